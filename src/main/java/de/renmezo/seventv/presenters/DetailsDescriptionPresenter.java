/*
 * Fills the title of a Leanback details description from a TvShow or a Video and clears the body
 * text; any other item type leaves the views untouched.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(final ViewHolder viewHolder, final Object item) {
        // A null item fails both instanceof tests and leaves earlier text in place.
        if (item instanceof TvShow) {
            final TvShow tvshow = (TvShow) item;

            if (tvshow != null) {
                viewHolder.getTitle().setText(tvshow.title);
                viewHolder.getBody().setText(null);
            }
        } else if (item instanceof Video) {
            final Video video = (Video) item;

            if (video != null) {
                viewHolder.getTitle().setText(video.title);
                viewHolder.getBody().setText(null);
            }
        }

    }
}
