/*
 * Declares the Retrofit endpoints for videos: recent videos, searches, videos of one TV show,
 * videos in an airdate range, a single video by id, and recent highlights. Recent videos and
 * highlights each come in two overloads, with and without a brand query. All results arrive
 * wrapped in ApiResponse and are paged, except for the single-video call.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;
import de.pritenia.helium.model.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoApi {

    /**
     * Retrofit drops any query parameter given as null, which VideoRepository relies on to leave
     * out the limit, the search term or the brand.
     */
    @GET("recent/videos")
    rx.Observable<ApiResponse<Page<Video>>> getRecentVideos(
            @Query("limit") Integer limit,
            @Query("selection") String selection
    );

    @GET("recent/videos")
    rx.Observable<ApiResponse<Page<Video>>> getRecentVideos(
            @Query("brand") String brand,
            @Query("limit") Integer limit,
            @Query("selection") String selection
    );

    @GET("videos")
    rx.Observable<ApiResponse<Page<Video>>> getVideos(
            @Query("search") String search,
            @Query("limit") Integer limit,
            @Query("selection") String selection
    );

    /**
     * sortAscending is a boxed Boolean that Retrofit sends as the text true or false, and a null
     * value leaves it out.
     */
    @GET("videos")
    rx.Observable<ApiResponse<Page<Video>>> getVideosForTvShow(
            @Query("tvShowId") String tvShowId,
            @Query("sortBy") String sortCriteria,
            @Query("sortAscending") Boolean sortAscending,
            @Query("limit") Integer limit,
            @Query("selection") String selection
    );

    @GET("videos")
    rx.Observable<ApiResponse<Page<Video>>> getVideosForAirdate(
            @Query("sortBy") String sortCriteria,
            @Query("brand") String brand,
            @Query("subType") String subType,
            @Query("airdateFrom") String airdateFrom,
            @Query("airdateTo") String airdateTo,
            @Query("selection") String selection
    );

    /**
     * The id fills the URL path, and Retrofit rejects a null path value with
     * IllegalArgumentException.
     */
    @GET("videos/{id}")
    rx.Observable<ApiResponse<Video>> getVideo(
            @Path("id") String id,
            @Query("selection") String selection
    );

    @GET("recent/highlights")
    rx.Observable<ApiResponse<Page<Video>>> getHighlights(
            @Query("brand") String brand,
            @Query("limit") Integer limit,
            @Query("selection") String selection);

    @GET("recent/highlights")
    rx.Observable<ApiResponse<Page<Video>>> getHighlights(
            @Query("limit") Integer limit,
            @Query("selection") String selection);
}
