/*
 * Binds either a Video or a TvShow into an image card according to the item's type; anything else
 * throws. Shows bind like TvShowCardPresenter but always get a channel badge. Videos show the show
 * title plus the episode title, or the episode title alone, and fall back to the provider
 * placeholder drawable when they have no image. They are badged and tagged with the app's brand
 * when BrandUtils counts the video as the app's own, otherwise with the video's provider.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.util.BrandUtils;

public class TvShowOrVideoPresenter extends BaseCardPresenter {

    public TvShowOrVideoPresenter(
            final Context context, final RequestManager imageLoader,
            final boolean showTitle, final int width,
            final int height, final boolean useBrandLogo, final boolean brandTagEnabled) {
        super(context, imageLoader, showTitle, width, height, useBrandLogo, brandTagEnabled);
    }

    private void bindTvShow(final ViewHolder viewHolder, final TvShow tvShow) {
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        bindTitles(cardView, tvShow.title, "");
        cardView.setMainImageDimensions(getWidth(), getHeight());
        cardView.getMainImageView().setScaleType(ScaleType.FIT_CENTER);
        loadImage(tvShow.image, tvShow.provider, cardView);
        setBadge((ImageView) cardView.findViewById(R.id.psd_extra_badge), tvShow.provider);
        cardView.setTag(R.id.tag_brand, isBrandTagEnabled() ? tvShow.provider : null);
    }

    private void bindVideo(final ViewHolder viewHolder, final Video video) {

        final ImageCardView cardView = (ImageCardView) viewHolder.view;

        // The show title is used only when it is present and titles are enabled; otherwise
        // bindTitles gets an empty title and moves video.title into the three-line title slot.
        if (!TextUtils.isEmpty(video.tvShowTitle) && isShowTitle()) {
            bindTitles(cardView, video.tvShowTitle, video.title);
        } else {
            bindTitles(cardView, "", video.title);
        }

        cardView.setMainImageDimensions(getWidth(), getHeight());
        cardView.getMainImageView().setScaleType(ScaleType.FIT_CENTER);

        // Unlike loadImage's null case, which leaves the view empty, a missing image here shows
        // the provider's placeholder resource.
        if (video.image != null) {
            loadImage(video.image, video.provider, cardView);
        } else {
            cardView.getMainImageView().setImageResource(BrandUtils.getPlaceholder(video.provider));
        }
        // When the video counts as the app's brand, the badge and tag use the app title, which
        // setBrandLogo matches against channel names; otherwise video.provider is used.
        final String brand = BrandUtils.isVideoOfBrand(AppNameConfig.getAppTitle(), video) ? AppNameConfig.getAppTitle() : video.provider;
        setBadge((ImageView) cardView.findViewById(R.id.psd_extra_badge), brand);
        cardView.setTag(R.id.tag_brand, isBrandTagEnabled() ? brand : null);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        if (item instanceof Video) {
            bindVideo(viewHolder, (Video) item);
        } else if (item instanceof TvShow) {
            bindTvShow(viewHolder, (TvShow) item);
        } else {
            throw new IllegalArgumentException(getClass().getSimpleName() + " can only present"
                    + Video.class.getSimpleName() + "s and " + TvShow.class.getSimpleName() + "s");
        }
    }
}
