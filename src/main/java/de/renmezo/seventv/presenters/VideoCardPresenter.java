/*
 * Binds Video items into image cards showing the show title, when enabled, over the formatted
 * first airdate, together with the video's image. The badge is always hidden. The brand tag gets
 * the app title when the video counts as the app's own brand, otherwise the provider, or null when
 * brand tagging is off.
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
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.util.BrandUtils;
import de.renmezo.seventv.utils.DateUtils;

public class VideoCardPresenter extends BaseCardPresenter {

    public VideoCardPresenter(
            final Context context, final RequestManager imageLoader,
            final boolean showTitle, final int width, final int height, final boolean useBrandLogo, final boolean brandTagEnabled) {
        super(context, imageLoader, showTitle, width, height, useBrandLogo, brandTagEnabled);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        if (!(item instanceof Video)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " can only present"
                    + Video.class.getSimpleName() + "s");
        }

        final Video video = (Video) item;
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Empty when there is no show title or titles are disabled; bindTitles then moves the
        // airdate into the title slot.
        final String mainTitle = !TextUtils.isEmpty(video.tvShowTitle) && isShowTitle() ? video.tvShowTitle : "";
        // Only the first airdate is used, and a zero timestamp or an empty airdates array counts as
        // missing.
        final String airdate = video.episode != null && video.episode.airdates != null && video.episode.airdates.length > 0
                && video.episode.airdates[0] != null
                && video.episode.airdates[0].date != 0L ? DateUtils.formatTimestamp(video.episode.airdates[0].date,
                        cardView.getContext().getString(R.string.airdate_format)) : "";
        // With both strings empty, the title is blank and the content line is hidden.
        bindTitles(cardView, mainTitle, airdate);

        cardView.setMainImageDimensions(getWidth(), getHeight());
        cardView.getMainImageView().setScaleType(ScaleType.FIT_CENTER);

        loadImage(video.image, video.provider, cardView);

        final String brand = BrandUtils.isVideoOfBrand(AppNameConfig.getAppTitle(), video) ? AppNameConfig.getAppTitle() : video.provider;
        cardView.setTag(R.id.tag_brand, isBrandTagEnabled() ? brand : null);
        // The brand still goes into the tag so selection colours follow it, even though no badge
        // is shown.
        hideBadge((ImageView) cardView.findViewById(R.id.psd_extra_badge));
    }
}
