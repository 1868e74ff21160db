package de.renmezo.seventv.activities;

import de.renmezo.seventv.advertising.AdvertisingIdProvider;
import de.renmezo.seventv.tracking.ContentStore;

/**
 * Passes the advertising id, once ready, to the ContentStore given at creation.
 */
final class MessageForwarder implements AdvertisingIdProvider.IdCallback {
    private final ContentStore target;

    private MessageForwarder(final ContentStore target) {
        this.target = target;
    }

    public static AdvertisingIdProvider.IdCallback create(final ContentStore target) {
        return new MessageForwarder(target);
    }

    @Override
    public void onIdReady(final String id) {
        // target is not checked; a null tracker makes this throw when the id arrives.
        target.trackEnvironmentValue(id);
    }
}
