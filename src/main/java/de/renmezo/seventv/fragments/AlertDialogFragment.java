/*
 * Builds a dialog that cannot be cancelled, entirely from the fragment's argument Bundle. The
 * Bundle holds icon, title and message resource IDs, plus up to three buttons, each pairing a
 * title with a PendingIntent and a dismiss flag. AlertDialogFragmentBuilder writes those keys and
 * attaches the Bundle, and onCreateDialog reads them back. onCreateDialog registers one
 * PendingIntentClickListener per button in a SparseArray, and after the dialog is shown it rewires
 * each button to call its listener directly. A clicked button sends its intent and closes the
 * dialog only if its flag says so.
 */
package de.renmezo.seventv.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import androidx.annotation.StringRes;

public class AlertDialogFragment extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Arguments must be set, as build does; a fragment created without them fails on the first
    // containsKey below.
    Bundle args = getArguments();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    final SparseArray<DialogInterface.OnClickListener> listeners = new SparseArray<>();
    
    // Without an icon key the standard alert icon is used.
    if (args.containsKey("icon")) {
      builder.setIcon(args.getInt("icon", android.R.drawable.ic_dialog_alert));
    } else {
      builder.setIcon(android.R.drawable.ic_dialog_alert);
    }
    
    if (args.containsKey("title")) {
      builder.setTitle(args.getInt("title"));
    }
    
    if (args.containsKey("message")) {
      builder.setMessage(args.getInt("message"));
    }

    // A button appears only when both its action and title keys exist. The builder always writes
    // both, even for a null PendingIntent, so such a button is still shown. Clicking it then only
    // dismisses, or does nothing if its flag is false.
    if (args.containsKey("posBtnAction") && args.containsKey("posBtnTitle")) {
      PendingIntent pendingIntent = args.getParcelable("posBtnAction");
      boolean posBtnDismiss = args.getBoolean("posBtnDismiss", true);

      // The listener is stored under the button constant, so onShow can find both the button and
      // its listener from the same key.
      listeners.put(DialogInterface.BUTTON_POSITIVE, new PendingIntentClickListener(pendingIntent, posBtnDismiss));
      builder.setPositiveButton(args.getInt("posBtnTitle", android.R.string.yes), listeners.get(DialogInterface.BUTTON_POSITIVE));
    }

    if (args.containsKey("neutBtnAction") && args.containsKey("neutBtnTitle")) {
      PendingIntent pendingIntent = args.getParcelable("neutBtnAction");
      boolean neutBtnDismiss = args.getBoolean("neutBtnDismiss", true);
      listeners.put(DialogInterface.BUTTON_NEUTRAL, new PendingIntentClickListener(pendingIntent, neutBtnDismiss));
      builder.setNeutralButton(args.getInt("neutBtnTitle", android.R.string.ok), listeners.get(DialogInterface.BUTTON_NEUTRAL));
    }

    if (args.containsKey("negBtnAction") && args.containsKey("negBtnTitle")) {
      PendingIntent pendingIntent = args.getParcelable("negBtnAction");
      boolean negBtnDismiss = args.getBoolean("negBtnDismiss", true);
      listeners.put(DialogInterface.BUTTON_NEGATIVE, new PendingIntentClickListener(pendingIntent, negBtnDismiss));
      builder.setNegativeButton(args.getInt("negBtnTitle", android.R.string.yes), listeners.get(DialogInterface.BUTTON_NEGATIVE));
    }
    
    // The dialog cannot be cancelled with back or an outside touch; it closes only through its
    // buttons. The fragment's own flag is set too, as the fragment hands it to the dialog.
    setCancelable(false);
    final AlertDialog dialog = builder.setCancelable(false).create();
    // AlertDialog dismisses after every button click; the buttons call their listeners directly
    // instead, so a button dismisses only when its dismiss flag is set.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface shown) {
        // Walks only the buttons that were added, so getButton has a real button for each key.
        for (int i = 0; i < listeners.size(); i++) {
          final int which = listeners.keyAt(i);
          dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              listeners.get(which).onClick(dialog, which);
            }
          });
        }
      }
    });
    return dialog;
  }

  public static class AlertDialogFragmentBuilder {
    /**
     * Collects the keys that onCreateDialog reads; nothing is checked until the dialog is created.
     */
    private final Bundle arguments = new Bundle();
    
    public AlertDialogFragmentBuilder title(@StringRes int titleResourceId) {
      arguments.putInt("title", titleResourceId);
      return this;
    }
    
    public AlertDialogFragmentBuilder message(@StringRes int messageResourceId) {
      arguments.putInt("message", messageResourceId);
      return this;
    }

    /**
     * The two-argument forms default the dismiss flag to true.
     */
    public AlertDialogFragmentBuilder positiveButton(@StringRes int titleResourceId, PendingIntent clickIntent) {
      return positiveButton(titleResourceId, clickIntent, true);
    }

    public AlertDialogFragmentBuilder positiveButton(@StringRes int titleResourceId, PendingIntent clickIntent, boolean dismiss) {
      arguments.putInt("posBtnTitle", titleResourceId);
      arguments.putParcelable("posBtnAction", clickIntent);
      arguments.putBoolean("posBtnDismiss", dismiss);
      return this;
    }

    public AlertDialogFragmentBuilder negativeButton(@StringRes int titleResourceId, PendingIntent clickIntent) {
      return negativeButton(titleResourceId, clickIntent, true);
    }

    public AlertDialogFragmentBuilder negativeButton(@StringRes int titleResourceId, PendingIntent clickIntent, boolean dismiss) {
      arguments.putInt("negBtnTitle", titleResourceId);
      arguments.putParcelable("negBtnAction", clickIntent);
      arguments.putBoolean("negBtnDismiss", dismiss);
      return this;
    }

    /**
     * Wraps the collected arguments in a new fragment; the dialog itself is built only when the
     * fragment is shown and onCreateDialog runs.
     */
    public AlertDialogFragment build() {
      AlertDialogFragment fragment = new AlertDialogFragment();
      fragment.setArguments(arguments);
      return fragment;
    }
  }
  
  /**
   * Sends its PendingIntent, if any, and then dismisses when asked. A canceled intent is only
   * logged, and the dismiss still follows.
   */
  private class PendingIntentClickListener implements DialogInterface.OnClickListener {
    private final PendingIntent intent;
    private final boolean dismiss;
    
    public PendingIntentClickListener(PendingIntent intent, boolean dismiss) {
      this.intent = intent;
      this.dismiss = dismiss;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (intent != null) {
        try {
          intent.send();
        } catch (PendingIntent.CanceledException e) {
          e.printStackTrace();
        }
      }
      
      if (dismiss) {
        dialog.dismiss();
      }
    }
  }
}
