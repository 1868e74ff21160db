/*
 * Declares the Retrofit call that fetches the brand list as one page of Provider entries wrapped
 * in an ApiResponse.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Provider;
import de.pritenia.helium.model.ApiResponse;

import retrofit2.http.GET;

public interface BrandsApi {

    @GET("brands")
    rx.Observable<ApiResponse<Page<Provider>>> getBrands();
}
