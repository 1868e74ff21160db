/*
 * Declares the Retrofit endpoints for TV shows: recent shows with or without a brand, a search or
 * listing with a limit, one show by path id, and shows for a brand. Each returns its data wrapped
 * in ApiResponse.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.TvShow;
import de.pritenia.helium.model.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TvShowApi {

    /**
     * Both overloads share this path, and the three-argument form below adds a brand query.
     * Retrofit leaves out any query parameter passed as null.
     */
    @GET("recent/tvshows")
    rx.Observable<ApiResponse<Page<TvShow>>> getRecentTvShows(
            @Query("selection") String selection,
            @Query("filter") String filter
    );

    @GET("recent/tvshows")
    rx.Observable<ApiResponse<Page<TvShow>>> getRecentTvShows(
            @Query("brand") String provider,
            @Query("selection") String selection,
            @Query("filter") String filter
    );

    @GET("tvshows")
    rx.Observable<ApiResponse<Page<TvShow>>> getTvShows(
            @Query("search") String search,
            @Query("limit") Integer limit,
            @Query("selection") String selection,
            @Query("filter") String filter
    );

    /**
     * The id is placed in the URL path, and Retrofit rejects a null path value with
     * IllegalArgumentException.
     */
    @GET("tvshows/{id}")
    rx.Observable<ApiResponse<TvShow>> getTvShow(
            @Path("id") String id,
            @Query("selection") String selection,
            @Query("filter") String filter
    );

    @GET("tvshows")
    rx.Observable<ApiResponse<Page<TvShow>>> getTvShowForProvider(
            @Query("brand") String brand,
            @Query("limit") Integer limit,
            @Query("selection") String selection,
            @Query("filter") String filter
    );

}
