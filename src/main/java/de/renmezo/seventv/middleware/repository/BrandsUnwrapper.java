/*
 * Removes the ApiResponse envelope from the brand list reply for BrandsRepository.loadBrands, as
 * one shared stateless function object.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Provider;
import de.pritenia.helium.model.ApiResponse;

final class BrandsUnwrapper implements rx.functions.Func1<ApiResponse<Page<Provider>>, Page<Provider>> {

    private static final BrandsUnwrapper INSTANCE = new BrandsUnwrapper();

    private BrandsUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<Provider>>, Page<Provider>> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so any exception thrown here reaches subscribers as onError.
     */
    @Override
    public Page<Provider> call(final ApiResponse<Page<Provider>> response) {
        return response.getResponse();
    }
}
