/*
 * Shared base for Leanback card presenters: it creates a focusable card view, fills its two text
 * lines, loads the main image through the given Glide RequestManager and picks a badge logo.
 * Subclasses bind items by calling these helpers and store a brand name under R.id.tag_brand.
 * ColoredImageCardView reads that tag on each selection change to pick the selected text colour,
 * so the tag from the latest bind decides it. Size, title and brand-tag flags are fixed at
 * construction and read by subclasses through getters.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.model.Image;
import de.renmezo.seventv.util.BrandUtils;

public abstract class BaseCardPresenter extends Presenter {

    private final RequestManager imageLoader;
    private final Drawable placeholder;
    private final int width;
    private final int height;
    private final boolean showTitle;
    private final boolean useBrandLogo;
    private boolean brandTagEnabled = true;

    public BaseCardPresenter(final Context context, final RequestManager imageLoader,
            final boolean showTitle, final int width, final int height, final boolean useBrandLogo, final boolean brandTagEnabled) {
        // The app title is read once here, so this Drawable does not follow the brand of each
        // bound item; loadImage uses a per-brand placeholder instead.
        this.placeholder = ContextCompat.getDrawable(
                context, BrandUtils.getPlaceholder(AppNameConfig.getAppTitle()));
        this.imageLoader = imageLoader;
        this.width = width;
        this.height = height;
        this.showTitle = showTitle;
        this.useBrandLogo = useBrandLogo;
        this.brandTagEnabled = brandTagEnabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Always a ColoredImageCardView, which MediathekCardPresenter relies on when it casts
        // viewHolder.view.
        final ImageCardView layout = new ColoredImageCardView(parent);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        return new ViewHolder(layout);
    }

    @Override
    public void onUnbindViewHolder(final ViewHolder viewHolder) {
        // Clearing both images stops a recycled card from showing the previous item's pictures;
        // titles and the brand tag are left for the next bind to overwrite.
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    protected class ColoredImageCardView extends ImageCardView {
        /**
         * Starts at the standard selected colour; MediathekCardPresenter resets or replaces it on
         * each bind, for example with a brand focus colour.
         */
        @ColorRes
        private int selectedBackgroundColorRes = R.color.imageCardViewInfoBackgroundSelected;

        public ColoredImageCardView(final ViewGroup parent) {
            super(parent.getContext());
        }

        public void setBackgroundColorSelectedRes(final @ColorRes int colorRes) {
            selectedBackgroundColorRes = colorRes;
        }

        @Override
        public void setSelected(final boolean selected) {
            // The tag may be null when brand tagging is off or no bind has run yet, and it is
            // still passed to BrandUtils.getSelectedTextColor.
            final String brandName = (String) getTag(R.id.tag_brand);
            final int colorId = selected ? selectedBackgroundColorRes : R.color.imageCardViewInfoBackground;
            setInfoAreaBackgroundColor(ContextCompat.getColor(getContext(), colorId));

            // Both colours are resolved on every call; the brand colour applies only while
            // selected, the default colour otherwise.
            @ColorInt int textColor = ResourcesCompat.getColor(getResources(), R.color.default_text_color, null);
            @ColorInt int selectedTextColor = ResourcesCompat.getColor(getResources(), BrandUtils.getSelectedTextColor(brandName), null);
            textColor = selected ? selectedTextColor : textColor;

            final TextView title = (TextView) findViewById(R.id.psd_title_text);
            final TextView content = (TextView) findViewById(R.id.psd_content_text);
            title.setTextColor(textColor);
            content.setTextColor(textColor);

            super.setSelected(selected);
        }

    }

    /**
     * With only one non-empty text, the title may wrap to three lines and the content line is
     * hidden. With two texts, a one-line title sits over up to two content lines. Both lines
     * ellipsize at the end.
     */
    public void bindTitles(final ImageCardView cardView, final String mediaTitle, final String episodeTitle) {
        final TextView title = (TextView) cardView.findViewById(R.id.psd_title_text);
        final TextView content = (TextView) cardView.findViewById(R.id.psd_content_text);
        String titleText = mediaTitle;
        String contentText = episodeTitle;
        // Example: mediaTitle "" with episodeTitle "Episode 3" becomes title "Episode 3" and
        // content null, so the single-text branch runs.
        if (TextUtils.isEmpty(titleText)) {
            titleText = contentText;
            contentText = null;
        }

        if (TextUtils.isEmpty(contentText)) {
            title.setText(titleText);
            title.setEllipsize(TruncateAt.END);
            title.setSingleLine(false);
            title.setMaxLines(3);
            content.setVisibility(View.GONE);
        } else {

            title.setText(titleText);
            title.setEllipsize(TruncateAt.END);
            title.setMaxLines(1);
            title.setSingleLine(true);
            content.setText(contentText);
            content.setEllipsize(TruncateAt.END);
            content.setMaxLines(2);
            title.setSingleLine(true);
            content.setVisibility(View.VISIBLE);
        }
        // Applied on every call, overriding gravity from an earlier bind; subclasses that centre
        // the title set gravity after calling this.
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    protected void hideBadge(final ImageView badgeView) {
        badgeView.setVisibility(View.GONE);
    }

    protected void setBadge(final ImageView badgeView, final String brandName) {
        // White is passed as false, so setBrandLogo's dark-variant cases are skipped.
        setBrandLogo(badgeView, brandName, false);
    }

    /**
     * A null image clears any Glide request on the main image view and leaves it empty, without a
     * placeholder. Otherwise the small image URL is centre-cropped into the view, with the brand's
     * placeholder shown until it loads.
     */
    protected void loadImage(final Image image, final String brandName, final ImageCardView cardview) {
        if (image == null) {
            Glide.clear(cardview.getMainImageView());
            return;
        }

        imageLoader.load(image.getSmallImageUrl()).centerCrop()
                .placeholder(cardview.getResources().getDrawable(BrandUtils.getPlaceholder(brandName)))
                .into(cardview.getMainImageView());
    }

    // Shows the app's logo when brand logos are enabled, otherwise the logo of the given channel
    private void setBrandLogo(final ImageView badgetView, final String brandName, final boolean white) {
        badgetView.setVisibility(View.VISIBLE);

        final String appTitle = AppNameConfig.getAppTitle();
        // brandName is ignored in this branch; an empty app title falls through to per-channel
        // matching even when useBrandLogo is true.
        if (!TextUtils.isEmpty(appTitle) && useBrandLogo) {

            if ("ProSiebenMaxx".equalsIgnoreCase(appTitle) && white) {
                badgetView.setImageResource(R.drawable.p7maxx_dark);
            } else {
                badgetView.setImageResource(R.drawable.brand_white);
            }

        } else if ("ProSieben".equalsIgnoreCase(brandName)) {
            // Channel names match case-insensitively but otherwise exactly; anything else,
            // including null, reaches the hiding fallback.
            badgetView.setImageResource(R.drawable.prosieben_white);
        } else if ("SAT.1".equalsIgnoreCase(brandName)) {
            badgetView.setImageResource(R.drawable.sat1_white);
        } else if ("kabel eins".equalsIgnoreCase(brandName)) {
            badgetView.setImageResource(R.drawable.kabeleins_white);
        } else if ("Sixx".equalsIgnoreCase(brandName)) {
            badgetView.setImageResource(R.drawable.sixx_white);
        } else if ("ProSiebenMaxx".equalsIgnoreCase(brandName)) {
            // Here the dark variant needs both white and a non-empty app title; if either is
            // missing, the light logo is used.
            if (white && !TextUtils.isEmpty(appTitle)) {
                badgetView.setImageResource(R.drawable.p7maxx_dark);
            } else {
                badgetView.setImageResource(R.drawable.p7maxx_white);
            }
        } else if ("SAT.1 Gold".equalsIgnoreCase(brandName)) {
            badgetView.setImageResource(R.drawable.sat1gold_white);
        } else if ("kabel eins Doku".equalsIgnoreCase(brandName)) {
            badgetView.setImageResource(R.drawable.kabeleinsdoku_white);
        } else {
            // Clearing the drawable as well keeps no stale logo on a recycled card.
            badgetView.setImageDrawable(null);
            badgetView.setVisibility(View.GONE);
        }

    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isBrandTagEnabled() {
        return brandTagEnabled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }
}
