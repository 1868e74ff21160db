package de.renmezo.seventv.fragments;

import android.app.Fragment;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.EpgRepository;

/**
 * Injected screen that nothing opens; it holds only the members its injector fills.
 */
public class BaseFragment extends Fragment {
    /**
     * Package-private so the injector in this package can set them.
     */
    EpgRepository epgRepository;
    ContentStore analytics;
}
