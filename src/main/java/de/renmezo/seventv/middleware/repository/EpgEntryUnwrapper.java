package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.EpgEntry;
import de.pritenia.helium.model.ApiResponse;

/**
 * Reduces the paged EPG reply to a single entry for EpgRepository.loadPlayingEpgEntry, with one
 * shared stateless instance.
 */
final class EpgEntryUnwrapper implements rx.functions.Func1<ApiResponse<Page<EpgEntry>>, EpgEntry> {

    private static final EpgEntryUnwrapper INSTANCE = new EpgEntryUnwrapper();

    private EpgEntryUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<EpgEntry>>, EpgEntry> getInstance() {
        return INSTANCE;
    }


    /**
     * Delegates to EpgRepository.extractFirstEntry, so both places share one rule for choosing the
     * entry.
     */
    @Override
    public EpgEntry call(final ApiResponse<Page<EpgEntry>> response) {
        return EpgRepository.extractFirstEntry(response);
    }
}
