/*
 * Wraps VideoApi so callers receive pages or single videos without the ApiResponse envelope, with
 * each request mapped through its own stateless unwrapper. The brand-aware loaders read the app
 * title on each call and send it as the brand when it is non-empty; otherwise they use the
 * unbranded overload. loadVideo, searchVideosPage and loadRecentVideosBySelection take the
 * selection from the caller. The other methods send fixed selections that list video fields,
 * wrapped in totalCount and data only for paged replies.
 */
package de.renmezo.seventv.middleware.repository;

import android.text.TextUtils;

import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;

public class VideoRepository  {

    private final VideoApi mVideoApi;

    public VideoRepository(final VideoApi videoApi) {
        mVideoApi = videoApi;
    }

    public rx.Observable<Page<Video>> loadRecentVideos() {
        final String appNameProvider = AppNameConfig.getAppTitle();
        // Without a configured brand the request is not restricted to one brand
        if (TextUtils.isEmpty(appNameProvider)) {
            // With no app title this uses the unbranded overload with a null limit, so neither a
            // brand nor a limit is sent.
            return loadRecentVideosBySelection(
                    "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}"
                );
        } else {
            // The null limit is left out of the request, so only the brand and the selection are
            // sent.
            return mVideoApi.getRecentVideos(
                    appNameProvider,
                    null,
                    "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}"
            ).map(RecentVideosUnwrapper.getInstance());
        }
    }

    /**
     * The int limit is boxed to a non-null Integer, so it is always sent; a limit of 10, for
     * example, becomes limit=10. The app title decides which overload and which unwrapper run.
     */
    public rx.Observable<Page<Video>> loadRecentVideosWithLimit(final int limit) {
        final String appNameProvider = AppNameConfig.getAppTitle();
        if (TextUtils.isEmpty(appNameProvider)) {
            return mVideoApi.getRecentVideos(
                    limit,
                    "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}"
            ).map(RecentVideosLimitUnwrapper.getInstance());
        } else {
            return mVideoApi.getRecentVideos(
                    appNameProvider,
                    limit,
                    "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}"
            ).map(RecentVideosBrandLimitUnwrapper.getInstance());
        }
    }

    public rx.Observable<Page<Video>> loadRecentVideosBySelection(final String selection) {
        // Java resolves this call to the (Integer, String) overload because it is the only
        // two-argument form, and the null limit is then omitted.
        return mVideoApi.getRecentVideos(null, selection)
                .map(RecentVideosSelectionUnwrapper.getInstance());
    }

    /**
     * Boxes the int limit and fixes the paged video selection before delegating to
     * searchVideosPage.
     */
    public rx.Observable<Page<Video>> searchVideos(final String query, final int limit) {
        return searchVideosPage(query, limit,
                "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}");
    }

    /**
     * Unlike searchVideos, the limit may be null here, which leaves it out of the request, and the
     * caller supplies the selection.
     */
    public rx.Observable<Page<Video>> searchVideosPage(final String query, final Integer limit, final String selection) {
        return mVideoApi.getVideos(query, limit, selection).map(VideosSearchUnwrapper.getInstance());
    }

    /**
     * sortAscending is boxed to a non-null Boolean, so it is always sent; a null tvShowId,
     * sortCriteria or limit leaves that parameter out.
     */
    public rx.Observable<Page<Video>> loadVideosForTvShow(final String tvShowId, final Integer limit, final String sortCriteria, final boolean sortAscending) {
        return mVideoApi.getVideosForTvShow(tvShowId,
                sortCriteria,
                sortAscending,
                limit,
                "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}")
                .map(VideosForTvShowUnwrapper.getInstance());
    }

    /**
     * loadVideoDetails passes a selection without the totalCount and data wrapper, because this
     * endpoint returns one video rather than a page.
     */
    public rx.Observable<Video> loadVideo(final String videoId, String selection) {
        return mVideoApi.getVideo(videoId, selection).map(VideoUnwrapper.getInstance());
    }

    /**
     * All five filters go straight into the query string, and any of them given as null is
     * omitted.
     */
    public rx.Observable<Page<Video>> loadVideosForAirdate(final String sortCriteria, final String brand, final String subType,
                                                   final String airdateFrom, final String airdateTo) {
        return mVideoApi.getVideosForAirdate(sortCriteria, brand, subType, airdateFrom, airdateTo,
                "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}")
                .map(AirdateVideosUnwrapper.getInstance());
    }

    public rx.Observable<Page<Video>> loadHighlights() {
        final String appNameProvider = AppNameConfig.getAppTitle();
        // TextUtils.isEmpty treats both null and an empty title as missing, which selects the
        // unbranded overload. In both branches the limit is null, so no limit is sent.
        return TextUtils.isEmpty(appNameProvider)
                ? mVideoApi.getHighlights(null,
                "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}")
                .map(HighlightsUnwrapper.getInstance())
                : mVideoApi.getHighlights(appNameProvider, null,
                "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}")
                .map(BrandHighlightsUnwrapper.getInstance());
    }

    public rx.Observable<Page<Video>> loadHighlightsWithLimit(final int limit) {
        final String appNameProvider = AppNameConfig.getAppTitle();
        // Makes the same brand choice as loadHighlights, but the int limit is always sent; for
        // example, 5 becomes limit=5 with or without a brand.
        return TextUtils.isEmpty(appNameProvider)
                ? mVideoApi.getHighlights(limit,
                "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}")
                .map(LimitedHighlightsUnwrapper.getInstance())
                : mVideoApi.getHighlights(appNameProvider, limit,
                "{totalCount,data{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}}")
                .map(BrandLimitedHighlightsUnwrapper.getInstance());
    }

    /**
     * Requests the same fields as the paged selection, but for one video, so there is no
     * totalCount or data wrapper.
     */
    public rx.Observable<Video> loadVideoDetails(final String videoId) {
        return loadVideo(videoId,
                "{id,clipId,duration,titles{default},tvShow{id,titles{default},brand},descriptions{default},images{id,subType,url},webExclusive,subType,copyright,productPlacement,episode}");
    }
}
