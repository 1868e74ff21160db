/*
 * Binds TvShow items to image cards with the show title as the only text line and the show's image
 * loaded over a provider placeholder. A channel badge is shown only when no brand is selected. The
 * provider name becomes the card's brand tag unless brand tagging is off, in which case selection
 * uses a null brand.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.util.BrandUtils;

public class TvShowCardPresenter extends BaseCardPresenter {

    public TvShowCardPresenter(
            final Context context, final RequestManager imageLoader,
            final boolean showTitle, final int width, final int height, final boolean useBrandLogo, final boolean brandTagEnabled) {
        super(context, imageLoader, showTitle, width, height, useBrandLogo, brandTagEnabled);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        if (!(item instanceof TvShow)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " can only presentTv Shows");
        }

        final TvShow tvShow = (TvShow) item;
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        // An empty second text lets bindTitles give the title up to three lines.
        bindTitles(cardView, tvShow.title, "");
        cardView.setMainImageDimensions(getWidth(), getHeight());
        cardView.getMainImageView().setScaleType(ScaleType.FIT_CENTER);
        loadImage(tvShow.image, tvShow.provider, cardView);
        if (BrandUtils.isNoBrandSelected()) {
            setBadge((ImageView) cardView.findViewById(R.id.psd_extra_badge), tvShow.provider);
        } else {
            hideBadge((ImageView) cardView.findViewById(R.id.psd_extra_badge));
        }
        // Written on every bind so a recycled card never keeps the previous show's brand.
        cardView.setTag(R.id.tag_brand, isBrandTagEnabled() ? tvShow.provider : null);
    }
}
