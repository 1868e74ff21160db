package de.renmezo.seventv.fragments.leanback;

import com.b.a.j_2;

/**
 * Fills the fragment's service field from the given provider.
 */
public final class FragmentMembersInjector implements b.a_2<LeanbackBaseFragment> {
    private final c.a.a_2<j_2> providerProvider;

    public FragmentMembersInjector(c.a.a_2<j_2> providerProvider) {
        assert providerProvider != null;
        this.providerProvider = providerProvider;
    }

    public static b.a_2<LeanbackBaseFragment> create(c.a.a_2<j_2> providerProvider) {
        return new FragmentMembersInjector(providerProvider);
    }

    /**
     * Static form for callers that already hold the instance; it does no null check, so a null
     * instance fails on the field write.
     */
    public static void injectField(LeanbackBaseFragment instance, c.a.a_2<j_2> providerProvider) {
        instance.service = providerProvider.a();
    }

    @Override
    public void a(LeanbackBaseFragment instance) {
        // A null instance is rejected with an explicit message rather than failing on the field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.service = providerProvider.a();
        }
    }
}
