/*
 * A Leanback HeaderItem that carries a header view's size, click listener and the action that
 * fills its view. RowPresenterSelector reads the size and listener to build a HeaderRowPresenter,
 * which runs the HeaderAction on each bind.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.HeaderItem;
import android.view.View.OnClickListener;

import de.renmezo.seventv.fragments.ContentTarget;

public class PresenterHeaderItem extends HeaderItem {

    private int width;
    private int height;
    private OnClickListener clickListener;
    private HeaderAction headerAction;

    public PresenterHeaderItem(final long id, final String name, final int width, final int height, final OnClickListener clickListener, final HeaderAction headerAction) {
        super(id, name);
        this.width = width;
        this.height = height;
        this.clickListener = clickListener;
        this.headerAction = headerAction;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public HeaderAction getHeaderAction() {
        return headerAction;
    }

    /**
     * Called once per bind, with the header view as the target.
     */
    public interface HeaderAction {
        public void perform(final ContentTarget target);
    }
}
