package de.renmezo.seventv.advertising;

import android.net.Uri;

import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.util.BrandUtils;

public class DeepLinks {

    public static Uri videoDeeplink(Video video) {
        return new Uri.Builder()
                .scheme(BrandUtils.getAppIdentifier(video.provider))
                .authority("deeplink")
                .appendQueryParameter("type", "vod")
                .appendQueryParameter("clipId", video.id)
                .build();
    }

    /**
     * Returns the URI as a String, while videoDeeplink returns a Uri object.
     */
    public static String showDeeplink(TvShow show) {
        return new Uri.Builder()
                .scheme(BrandUtils.getAppIdentifier(show.provider))
                .authority("deeplink")
                .appendQueryParameter("type", "tvshow")
                .appendQueryParameter("showId", show.id)
                .build().toString();
    }

}
