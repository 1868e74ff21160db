/*
 * Loads the EPG entry currently playing for the configured app title and reduces the paged reply
 * to its first entry. The request asks only for id, title, start and end times, cover images and
 * the show title.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.EpgEntry;
import de.pritenia.helium.model.ApiResponse;

public class EpgRepository {

    private final EpgApi mEpgApi;

    public EpgRepository(final EpgApi epgApi) {
        mEpgApi = epgApi;
    }

    public rx.Observable<EpgEntry> loadPlayingEpgEntry() {
        return mEpgApi.getPlayingEpgEntry(
                AppNameConfig.getAppTitle(),
                "{data{id,title,startTime,endTime,images(subType:\"cover\"){id,subType,url},tvShow{title}}}"
        ).map(EpgEntryUnwrapper.getInstance());
    }

    /**
     * An empty data list makes get(0) throw IndexOutOfBoundsException, which map passes downstream
     * as onError.
     */
    static EpgEntry extractFirstEntry(final ApiResponse<Page<EpgEntry>> response) {

        final Page<EpgEntry> page = response.getResponse();

        return page.getItems().get(0);
    }

}
