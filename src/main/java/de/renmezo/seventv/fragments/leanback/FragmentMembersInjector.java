/*
 * Dagger members injector for LeanbackBaseFragment. Both injectMembers and the static injectField
 * assign one RequestManager from the provider on each call.
 */
package de.renmezo.seventv.fragments.leanback;

import com.bumptech.glide.RequestManager;

/**
 * Fills the fragment's imageLoader field from the given provider.
 */
public final class FragmentMembersInjector implements dagger.MembersInjector<LeanbackBaseFragment> {
    private final javax.inject.Provider<RequestManager> imageLoaderProvider;

    public FragmentMembersInjector(javax.inject.Provider<RequestManager> imageLoaderProvider) {
        // Checked only when Java assertions are enabled.
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    public static dagger.MembersInjector<LeanbackBaseFragment> create(javax.inject.Provider<RequestManager> imageLoaderProvider) {
        return new FragmentMembersInjector(imageLoaderProvider);
    }

    /**
     * Unlike injectMembers, this has no null check on instance, so a null fragment fails with a
     * plain NullPointerException on the assignment.
     */
    public static void injectField(LeanbackBaseFragment instance, javax.inject.Provider<RequestManager> imageLoaderProvider) {
        instance.imageLoader = imageLoaderProvider.get();
    }

    @Override
    public void injectMembers(LeanbackBaseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.imageLoader = imageLoaderProvider.get();
        }
    }
}
