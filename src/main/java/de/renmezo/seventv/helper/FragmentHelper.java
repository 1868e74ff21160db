package de.renmezo.seventv.helper;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Loading indicator of a screen: attached with the fragment's view, started before each load and
 * released once content arrives or the view goes. release may run more than once.
 */
public interface FragmentHelper {
    /**
     * Receives the fragment's container; implementations keep what they need for later start and
     * release calls.
     */
    void attach(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void start();

    void release();
}
