/*
 * Holds a type code and a provider for one card, read by MediathekCardPresenter.
 */
package de.renmezo.seventv.presenters;

import de.renmezo.seventv.model.Provider;

public class MediathekEntry {

    public final int type;
    public final Provider provider;

    public MediathekEntry(final int type, final Provider provider) {
        this.type = type;
        this.provider = provider;
    }
}
