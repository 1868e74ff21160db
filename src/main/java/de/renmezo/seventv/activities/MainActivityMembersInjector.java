/*
 * Injects MainActivity's tracker field from a provider; create only wraps the constructor.
 */
package de.renmezo.seventv.activities;

import dagger.MembersInjector;
import de.renmezo.seventv.tracking.ContentStore;

import javax.inject.Provider;

/**
 * Fills MainActivity.tracker from the provider; a new provider.get() is made on every injection.
 */
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
    private final Provider<ContentStore> provider;

    public MainActivityMembersInjector(Provider<ContentStore> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<MainActivity> create(Provider<ContentStore> provider) {
        return new MainActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // A null activity fails at once with NullPointerException instead of later at the field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes directly to the package-private field, so this class must stay in MainActivity's
        // package.
        instance.tracker = provider.get();
    }
}
