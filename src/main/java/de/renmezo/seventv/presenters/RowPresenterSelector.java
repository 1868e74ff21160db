/*
 * Picks the header presenter for each row: a ListRow whose header is a PresenterHeaderItem gets a
 * cached HeaderRowPresenter, and every other item shares one TextHeaderPresenter.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.Map;
import java.util.WeakHashMap;

public class RowPresenterSelector extends PresenterSelector {

    private final Presenter textHeaderPresenter = new TextHeaderPresenter();
    /**
     * Weak keys let an entry be dropped once its HeaderItem is no longer referenced elsewhere.
     */
    private final Map<HeaderItem, Presenter> headerRowPresenters = new WeakHashMap<>();

    @Override
    public Presenter getPresenter(final Object item) {
        if (item instanceof ListRow) {
            final HeaderItem headerItem = ((ListRow) item).getHeaderItem();
            if (headerItem instanceof PresenterHeaderItem) {
                // One presenter per header, built on its first call, so the header's views are
                // recycled by one view type.
                Presenter presenter = headerRowPresenters.get(headerItem);
                // Size and listener are copied into the presenter here, so the first lookup fixes
                // them for that header.
                if (presenter == null) {
                    presenter = new HeaderRowPresenter(((PresenterHeaderItem) headerItem).getWidth(),
                            ((PresenterHeaderItem) headerItem).getHeight(),
                            ((PresenterHeaderItem) headerItem).getClickListener());
                    headerRowPresenters.put(headerItem, presenter);
                }
                return presenter;
            }
        }

        //Fallback
        return textHeaderPresenter;
    }
}
