/*
 * Declares one injection entry point per screen type. BaseActivity obtains an implementation from
 * the application component in onCreate, keeps it for activityComponent, and passes it to the
 * setActivityInjector hook, where MainActivity calls injectMainActivity on itself.
 */
package de.renmezo.seventv.activities;

import de.renmezo.seventv.fragments.BaseFragment;
import de.renmezo.seventv.fragments.DetailFragment;
import de.renmezo.seventv.fragments.BrowsePresenter;
import de.renmezo.seventv.fragments.ListFragment;
import de.renmezo.seventv.fragments.SearchFragment;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.VideoPlayerFragment;
import de.renmezo.seventv.fragments.leanback.LeanbackBaseFragment;

/**
 * Each method receives an already constructed instance whose members are to be filled.
 */
public interface ActivityInjector {
    void injectMainActivity(MainActivity activity);
    void injectDetailFragment(DetailFragment fragment);
    void injectListFragment(ListFragment fragment);
    void injectSearchFragment(SearchFragment fragment);
    void injectTvShowFragment(TvShowDetailsFragment fragment);
    void injectBaseFragment(BaseFragment fragment);
    void injectHomeFragment(BrowsePresenter fragment);
    void injectLeanbackBaseFragment(LeanbackBaseFragment fragment);
    void injectVodFragment(VideoPlayerFragment fragment);
}
