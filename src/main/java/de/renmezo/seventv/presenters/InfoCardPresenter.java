/*
 * Binds Info items to image cards. The title appears alone and centred, and the item's local
 * drawable resource is fitted into the main image with fixed padding instead of a loaded image.
 * The badge gets an empty brand name, which setBrandLogo turns into the app logo or a hidden
 * badge.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.model.Info;

public class InfoCardPresenter extends BaseCardPresenter {

    public InfoCardPresenter(
            final Context context, final RequestManager imageLoader,
            final boolean showTitle, final int width,
            final int height, final boolean useBrandLogo, final boolean brandTagEnabled) {
        super(context, imageLoader, showTitle, width, height, useBrandLogo, brandTagEnabled);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        // Any other type, null included, throws, because instanceof is false for null.
        if (!(item instanceof Info)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " can only present"
                    + Info.class.getSimpleName() + " objects");
        }

        final Info info = (Info) item;
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        bindTitles(cardView, info.title, "");
        final TextView title = (TextView) cardView.findViewById(R.id.psd_title_text);
        // Set after bindTitles, which resets gravity to left.
        title.setGravity(Gravity.CENTER);

        cardView.setMainImageDimensions(getWidth(), getHeight());
        cardView.getMainImageView().setImageDrawable(getPlaceholder());

        final ImageView mainView = cardView.getMainImageView();
        mainView.setScaleType(ScaleType.FIT_CENTER);
        // Padding shrinks the area the drawable is fitted into, and it stays on the recycled view.
        mainView.setPadding(15, 30, 15, 30);
        mainView.setImageResource(info.drawable);

        setBadge((ImageView) cardView.findViewById(R.id.psd_extra_badge), "");
    }
}
