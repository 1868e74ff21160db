package de.renmezo.seventv.fragments;

import android.app.Fragment;

import com.bumptech.glide.RequestManager;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.TvShowRepository;

/**
 * Injected screen that nothing opens; it holds only the members its injector fills.
 */
public class DetailFragment extends Fragment {
    /**
     * Package-private so DetailFragmentMembersInjector, in the same package, can assign these
     * fields directly.
     */
    TvShowRepository showRepository;
    RequestManager imageLoader;
    ContentStore analytics;
}
