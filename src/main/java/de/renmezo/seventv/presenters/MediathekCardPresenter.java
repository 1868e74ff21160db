/*
 * Binds MediathekEntry items into ColoredImageCardViews, choosing title, logo and selected colour
 * from the entry's type and provider. Type 0 cards show an overview title and logo. Type 1 cards
 * use the brand's active logo and focus colour, and other types get only the common steps. Every
 * card then gets a centred title, fixed dimensions, a badge from an empty brand name and the
 * provider id as its brand tag, which drives the selected text colour.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.util.BrandUtils;

public class MediathekCardPresenter extends BaseCardPresenter {

    public MediathekCardPresenter(final Context context, final RequestManager imageLoader,
            final boolean showTitle, final int width, final int height, final boolean useBrandLogo, final boolean brandTagEnabled) {
        super(context, imageLoader, showTitle, width, height, useBrandLogo, brandTagEnabled);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        if (!(item instanceof MediathekEntry)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " can only presentMediathek Items");
        }

        final MediathekEntry mediathekEntry = (MediathekEntry) item;

        // The cast holds because BaseCardPresenter.onCreateViewHolder always builds a
        // ColoredImageCardView.
        final ColoredImageCardView cardView = (ColoredImageCardView) viewHolder.view;

        final ImageView imageView = cardView.getMainImageView();

        final Context context = cardView.getContext();

        // Reset on every bind because a recycled card may still carry a brand focus colour from an
        // earlier type 1 entry.
        cardView.setBackgroundColorSelectedRes(R.color.imageCardViewInfoBackgroundSelected);

        switch (mediathekEntry.type) {
            // channel overview entry
            case 0:
                imageView.setPadding(15, 30, 15, 30);
                if (BrandUtils.isNoBrandSelected()) {
                    if (BrandUtils.isAllBrand(mediathekEntry.provider)) {
                        bindTitles(cardView, context.getString(R.string.mediathek_all_channels), null);
                        imageView.setImageResource(R.drawable.logo_7tv_transparent);
                    } else {
                        final String brand = BrandUtils.getAppIdentifier(context, mediathekEntry.provider.id);
                        bindTitles(cardView, brand, null);
                        imageView.setImageResource(BrandUtils.getTransparentLogo(mediathekEntry.provider.id));
                    }
                } else {
                    bindTitles(cardView, context.getString(R.string.mediathek_from_a_to_z), null);
                    imageView.setImageResource(R.drawable.logo_7tv_transparent);
                }

                break;
            // link to another channel's app
            case 1:

                final String brand = mediathekEntry.provider.id;
                final String title = context.getString(R.string.app_link_card_title, BrandUtils.getAppIdentifier(context, brand));
                bindTitles(cardView, title, null);
                // Padding goes back to zero because a recycled card may still have the overview
                // padding.
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageResource(BrandUtils.getActiveLogo(brand));
                cardView.setBackgroundColorSelectedRes(BrandUtils.getFocusColor(brand));
                break;
            default:
                break;
        }
        final TextView title = (TextView) cardView.findViewById(R.id.psd_title_text);
        title.setGravity(Gravity.CENTER);
        cardView.setMainImageDimensions(getWidth(), getHeight());

        setBadge((ImageView) cardView.findViewById(R.id.psd_extra_badge), "");
        // provider must be non-null for every type, since its id is read here even for unknown
        // types.
        cardView.setTag(R.id.tag_brand, mediathekEntry.provider.id);
    }
}
