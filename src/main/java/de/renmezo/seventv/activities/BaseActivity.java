/*
 * Base for activities that show their screens as fragments in one content frame. onCreate builds
 * the activity's injector from the application component, inflates the main layout, lets
 * subclasses inject themselves through setActivityInjector, and only then creates the navigator,
 * so pushFragment works only after onCreate has run. A stack of tags records pushed fragments so
 * the topmost live one can be found later.
 */
package de.renmezo.seventv.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.amazon.android.activity.AmazonActivity;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.component.ComponentLocator;
import de.renmezo.seventv.component.HasActivityComponent;
import de.renmezo.seventv.navigation.FragmentNavigator;
import de.renmezo.seventv.navigation.Navigator;

import java.util.Stack;

public abstract class BaseActivity extends AmazonActivity implements HasActivityComponent {

    private Navigator navigator;
    private ActivityInjector activityInjector;
    protected Stack<String> fragmentTags = new Stack<>();

    /**
     * Drops tags from the top whose fragment the manager no longer finds; e.g. tags [Home, Search]
     * after Search left the back stack yield Home, and an emptied stack yields null.
     */
    protected Fragment getTopFragment() {
        while (!fragmentTags.empty()) {
            final String fragmentTag = fragmentTags.peek();
            final Fragment fragmentByTag = getFragmentManager().findFragmentByTag(fragmentTag);
            if (fragmentByTag != null) {
                return fragmentByTag;
            }
            // removing non existing fragment from tag history
            fragmentTags.pop();
        }
        return null;
    }

    public void pushFragment(final Fragment fragment, final String tag, final boolean addToBackStack) {
        navigator.navigate(fragment, tag, addToBackStack);
        // The tag is recorded even when addToBackStack is false, and repeated tags are kept.
        fragmentTags.add(tag);
    }

    // hook for subclasses
    protected void setActivityInjector(final ActivityInjector activityInjector) {
        // empty implementation by purpose
    }

    @Override
    public ActivityInjector activityComponent() {
        return activityInjector;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Kiwi.onCreate(this, true);
        activityInjector =
                ComponentLocator.applicationComponentOf(this).createActivityComponent(new ActivityModule(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActivityInjector(activityInjector);
        navigator = new FragmentNavigator(this, R.id.content_frame);
    }

}
