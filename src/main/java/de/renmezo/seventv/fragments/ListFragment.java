package de.renmezo.seventv.fragments;

import android.app.Fragment;

import de.renmezo.seventv.tracking.ContentStore;

/**
 * Injected screen that nothing opens; it holds only the member its injector fills.
 */
public class ListFragment extends Fragment {
    /**
     * Package-private so ListFragmentMembersInjector can set it; null until injection has run.
     */
    ContentStore analytics;
}
