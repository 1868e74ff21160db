/*
 * Supplies the image request client from an ActivityModule in factory form: get delegates to
 * provideClient, which asks the module for a client on each call and throws NullPointerException
 * with the given message if none comes back.
 */
package de.renmezo.seventv.activities;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientProviderFactory implements Factory<RequestManager> {
    private final ActivityModule activityModule;

    public ClientProviderFactory(ActivityModule activityModule) {
        assert activityModule != null;
        this.activityModule = activityModule;
    }

    public static Factory<RequestManager> create(ActivityModule activityModule) {
        return new ClientProviderFactory(activityModule);
    }

    @Override
    public RequestManager get() {
        return provideClient();
    }

    public RequestManager provideClient() {
        return Preconditions.checkNotNull(activityModule.getClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
