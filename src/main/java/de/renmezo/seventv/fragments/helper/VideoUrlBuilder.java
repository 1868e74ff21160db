/*
 * Builds a playback URL from a base path plus fixed platform parameters and optional clip, ppid
 * and brand parameters.
 */
package de.renmezo.seventv.fragments.helper;

import android.net.Uri;

import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.util.BrandUtils;

/**
 * Builds video URLs with required attributes.
 */

public class VideoUrlBuilder
{

    public static String buildUrl(String baseUrl, Video clip, String ppid)
    {
        Uri.Builder url = new Uri.Builder();
        // encodedPath keeps baseUrl as given; base "/v" with clipId "12", no ppid and no brand
        // gives "/v?os=android&devicetype=tv&videoid=12".
        url.encodedPath(baseUrl);
        url.appendQueryParameter("os", "android");
        url.appendQueryParameter("devicetype", "tv");

        if (clip.clipId != null) {
            url.appendQueryParameter("videoid", clip.clipId);
        }

        if (ppid != null)
            url.appendQueryParameter("ppid", ppid);

        // append brand parameter if appropriate
        if (!BrandUtils.isNoBrandSelected())
            url.appendQueryParameter("brand", AppNameConfig.getAppTitle());

        return url.build().toString();
    }
}
