package de.renmezo.seventv.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.Video;

/**
 * Brand names (the providers of shows and videos) turned into URI schemes, labels, art and colours.
 */
public final class BrandUtils {
    private BrandUtils() {
    }

    /**
     * The brand as a URI scheme: lower case letters and digits only, e.g. "SAT.1" gives "sat1".
     * The app's deeplinks use it with the app title.
     */
    public static String getAppIdentifier(String brand) {
        // A null brand gives "" rather than null. Locale.ROOT keeps the lower-casing the same
        // whatever the device language is.
        return brand == null ? "" : brand.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * The brand's name as shown on a card.
     */
    public static String getAppIdentifier(Context context, String providerId) {
        // Gives the id back unchanged; the context is not read.
        return providerId;
    }

    public static boolean isVideoOfBrand(String brand, Video video) {
        // Case is ignored, and a null brand or video never matches.
        return brand != null && video != null && brand.equalsIgnoreCase(video.provider);
    }

    /**
     * True when the app is not bound to one brand (no app title).
     */
    public static boolean isNoBrandSelected() {
        // A null title and an empty title both count as no brand.
        return TextUtils.isEmpty(AppNameConfig.getAppTitle());
    }

    public static boolean isAllBrand(Provider provider) {
        // ID_ALL goes first, so a null id gives false. A null provider is never the all brand.
        return provider != null && Provider.ID_ALL.equals(provider.id);
    }

    /**
     * Every brand gets the same drawable; the brand argument is not read, here or in the colour
     * and logo getters below.
     */
    public static int getPlaceholder(String brand) {
        return R.drawable.placeholder;
    }

    public static int getTransparentLogo(String brand) {
        return R.drawable.logo_7tv_transparent;
    }

    public static int getActiveLogo(String brand) {
        return R.drawable.brand_white;
    }

    public static int getFocusColor(String brand) {
        return R.color.imageCardViewInfoBackgroundSelected;
    }

    public static int getSelectedTextColor(String brand) {
        return R.color.selected_text_color;
    }
}
