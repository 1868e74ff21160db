package de.renmezo.seventv.analytics;

import com.a.a.l;
import com.a.a.q;

/**
 * Bridges Adjust attribution callbacks into the TrackerSetup that created it.
 */
final class AdjustAttributionListener implements l {

    @Override
    public void a(q event) {
        // Every callback goes straight through; nothing is filtered or changed.
        this.trackerSetup.trackAdjustEvent(event);
    }

    private final TrackerSetup trackerSetup;

    private AdjustAttributionListener(TrackerSetup tracker) {
        this.trackerSetup = tracker;
    }

    public static l create(TrackerSetup trackerSetup) {

        return new AdjustAttributionListener(trackerSetup);
    }
}
