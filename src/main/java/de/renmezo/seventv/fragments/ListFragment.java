package de.renmezo.seventv.fragments;

import android.app.Fragment;

import de.renmezo.seventv.tracking.AppTracker;

/**
 * Injected screen that nothing opens; it holds only the member its injector fills.
 */
public class ListFragment extends Fragment {
    AppTracker analytics;
}
