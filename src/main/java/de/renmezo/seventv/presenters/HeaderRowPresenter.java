/*
 * Renders a row header as a SelectableHeaderView driven by the row's PresenterHeaderItem. Each
 * bind runs the item's HeaderAction on the view, sizes it to the width and height given at
 * construction, refreshes it and attaches the click listener. Selection level maps to the view's
 * selected state. RowPresenterSelector creates one instance per PresenterHeaderItem from that
 * item's size and listener.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.renmezo.seventv.fragments.helper.SelectableHeaderView;

public class HeaderRowPresenter extends RowHeaderPresenter {

    private int width;
    private int height;
    private OnClickListener clickListener;

    public HeaderRowPresenter(final int width, final int height, final OnClickListener clickListener) {
        this.width = width;
        this.height = height;
        this.clickListener = clickListener;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, final Object item) {
        if (item == null) {
            return;
        }

        final Row row = (Row) item;
        // Only rows whose header is a PresenterHeaderItem may reach this presenter; any other
        // header type throws ClassCastException here.
        final PresenterHeaderItem headerItem = (PresenterHeaderItem) row.getHeaderItem();
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.headerItem = headerItem;

        final SelectableHeaderView v = (SelectableHeaderView) viewHolder.view;
        // The action runs before refresh so the view redraws with what the action set; the view is
        // handed over as the ContentTarget the action expects.
        headerItem.getHeaderAction().perform(v);
        v.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        v.refresh();

        viewHolder.view.setOnClickListener(clickListener);
    }

    @Override
    public void onUnbindViewHolder(final Presenter.ViewHolder viewHolder) {
        //Nothing to do
    }

    @Override
    protected void onSelectLevelChanged(final ViewHolder viewHolder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        SelectableHeaderView v = (SelectableHeaderView) headerViewHolder.view;
        // Any level above zero, even partway into the selection animation, counts as selected.
        if (viewHolder.getSelectLevel() > 0) {
            v.setSelected(true);
        } else {
            v.setSelected(false);
        }

    }

    private static class HeaderViewHolder extends RowHeaderPresenter.ViewHolder {

        PresenterHeaderItem headerItem;

        public HeaderViewHolder(final View view) {
            super(view);
        }

    }

    public RowHeaderPresenter.ViewHolder createViewHolder(final ViewGroup parent) {
        final SelectableHeaderView v = new SelectableHeaderView(parent.getContext());

        final RowHeaderPresenter.ViewHolder vh = new HeaderViewHolder(v);

        setSelectLevel(vh, 0f);
        return vh;
    }
}
