/*
 * Navigator that puts fragments into one fixed container of a BaseActivity with a fade transition,
 * optionally recording the change on the back stack. navigate always replaces; performTransaction
 * also supports adding through Operation.ACTION_ADD. commit only schedules the transaction, and
 * FragmentTransaction.commit throws if called after the activity has saved its state.
 */
package de.renmezo.seventv.navigation;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;

import de.renmezo.seventv.activities.BaseActivity;

public class FragmentNavigator implements Navigator {

    private final BaseActivity activity;
    private final int containerId;

    public FragmentNavigator(BaseActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @SuppressLint("NewApi")
    private void performTransaction(int containerId, int operation, Fragment fragment, String tag, boolean addToBackstack) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (addToBackstack) {
            // The unnamed entry lets a back press undo this transaction.
            transaction.addToBackStack(null);
        }

        switch (operation) {
            case Operation.ACTION_ADD:
                transaction.add(containerId, fragment, tag);
                break;
            case Operation.ACTION_REPLACE:
                transaction.replace(containerId, fragment, tag);
                break;
            default:
                // An unknown operation throws before commit, so nothing is applied.
                throw new IllegalStateException("Unknown navigation operation");
        }

        transaction.commit();
    }

    @Override
    public void navigate(Fragment fragment, String tag, boolean addToBackstack) {
        // Replace removes the fragments currently in the container before adding the new one under
        // the tag.
        performTransaction(containerId, Operation.ACTION_REPLACE, fragment, tag, addToBackstack);
    }

    /**
     * Operation codes accepted by performTransaction; other values throw.
     */
    public static class Operation {
        public static final int ACTION_ADD = 1;
        public static final int ACTION_REPLACE = 2;
    }
}
