package de.renmezo.seventv.fragments;

import android.app.Fragment;

/**
 * First screen when the app does not start with home; MainActivity always starts with home, so
 * nothing shows it.
 */
public class IntroFragment extends Fragment {
}
