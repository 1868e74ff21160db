package de.renmezo.seventv.presenters;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Chooses the header presenter for each row: PresenterHeaderItem headers get a sized, clickable
 * HeaderRowPresenter, every other row gets a text header.
 */
public class RowPresenterSelector extends PresenterSelector {

    @Override
    public Presenter getPresenter(final Object item) {
        if (item instanceof ListRow) {
            final HeaderItem headerItem = ((ListRow) item).getHeaderItem();
            if (headerItem instanceof PresenterHeaderItem) {
                // A new presenter is built on each call, so presenters are never shared between
                // rows.
                return new HeaderRowPresenter(((PresenterHeaderItem) headerItem).getWidth(),
                        ((PresenterHeaderItem) headerItem).getHeight(),
                        ((PresenterHeaderItem) headerItem).getClickListener());
            }
        }

        //Fallback
        return new TextHeaderPresenter();
    }
}
