/*
 * Renders a row header as a TextView inflated from the text_header layout. It shows the header's
 * name and switches between two text colours by selection level. RowPresenterSelector returns it
 * for rows without a PresenterHeaderItem.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import de.renmezo.kabeleinsdoku.R;

public class TextHeaderPresenter extends RowHeaderPresenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, final Object item) {
        // A null row leaves the previous text in place.
        if (item == null) {
            return;
        }

        final Row row = (Row) item;
        // The row must have a header item, otherwise getName throws here.
        final HeaderItem headerItem = row.getHeaderItem();
        final TextView v = (TextView) viewHolder.view;
        v.setText(headerItem.getName());
    }

    @Override
    public void onUnbindViewHolder(final Presenter.ViewHolder viewHolder) {
        //Nothing to do
    }

    @Override
    protected void onSelectLevelChanged(final ViewHolder holder) {
        // The colour switches at once when the level leaves zero instead of following the
        // selection level.
        if (holder.getSelectLevel() > 0) {
            ((TextView) holder.view).setTextColor(holder.view.getResources().getColor(R.color.headerSelectedTextView));
        } else {
            ((TextView) holder.view).setTextColor(holder.view.getResources().getColor(R.color.headerTextView));
        }
    }

    public RowHeaderPresenter.ViewHolder createViewHolder(final ViewGroup parent) {
        final TextView v = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_header, parent, false);

        final RowHeaderPresenter.ViewHolder vh = new RowHeaderPresenter.ViewHolder(v);

        // Starting at level 0 gives a new header the unselected colour.
        setSelectLevel(vh, 0f);
        return vh;
    }
}
