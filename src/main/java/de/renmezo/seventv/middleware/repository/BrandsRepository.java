/*
 * Fetches the brand list through BrandsApi and maps each emitted response to its inner page, so
 * callers get Page<Provider> without the envelope.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Provider;

public class BrandsRepository  {

    private final BrandsApi mBrandsApi;

    public BrandsRepository(final BrandsApi brandsApi) {
        mBrandsApi = brandsApi;
    }

    public rx.Observable<Page<Provider>> loadBrands() {
        return mBrandsApi.getBrands().map(BrandsUnwrapper.getInstance());
    }

}
