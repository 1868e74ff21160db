/*
 * Declares the Retrofit call for the EPG entries playing now. The request is filtered by a brand
 * query value and a selection string that names the fields to return.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.EpgEntry;
import de.pritenia.helium.model.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EpgApi {

    @GET("epg/now")
    rx.Observable<ApiResponse<Page<EpgEntry>>> getPlayingEpgEntry(
            @Query("brand") String brand,
            @Query("selection") String selection
    );
}
