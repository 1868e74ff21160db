package de.renmezo.seventv.helper;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a spinner in the fragment's container while loading.
 */
public class DefaultFragmentHelper implements FragmentHelper {
    private ViewGroup container;
    private ProgressBar progressBar;

    @Override
    public void attach(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
    }

    @Override
    public void start() {
        // Skips when attach gave no container or a spinner is already shown, so repeated start()
        // calls add at most one.
        if (container != null && progressBar == null) {
            progressBar = new ProgressBar(container.getContext());
            container.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    public void release() {
        // The spinner is only created with a container, so removeView has one. Clearing the field
        // makes another release a no-op.
        if (progressBar != null) {
            container.removeView(progressBar);
            progressBar = null;
        }
    }
}
