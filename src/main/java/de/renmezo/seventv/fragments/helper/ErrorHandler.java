/*
 * Turns error messages sent to a Handler into an alert dialog shown over a fragment. handleMessage
 * maps the message code to a title, a text, a close label and a close action. It then builds two
 * one-shot PendingIntents that reopen MainActivity, one with the action "retry" and one with the
 * close action, and attaches them to the dialog's buttons. Messages that arrive after the fragment
 * is gone or detached are dropped.
 */
package de.renmezo.seventv.fragments.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.fragments.AlertDialogFragment;

import java.lang.ref.WeakReference;

public class ErrorHandler extends Handler {

    /**
     * Held weakly so that pending messages do not keep a destroyed fragment alive.
     */
    private final WeakReference<Fragment> fragmentRef;

    public ErrorHandler(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public WeakReference<Fragment> getFragmentRef() {
        return fragmentRef;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every handled case replaces these zero and null defaults, and unknown codes return
        // before the defaults are used.
        int errorMsg=0;
        int errorTitle=0;
        String closeAction=null;
        int closeText=0;

        // The activity and fragment manager used below are only usable while the fragment is
        // attached, so the message is dropped otherwise.
        if(fragmentRef.get() == null || !fragmentRef.get().isAdded()) return;
        Activity activity = fragmentRef.get().getActivity();

        // Codes 1426 to 1429 close with "stopPlayback" and the action_close label, while 1425 uses
        // "quitApp" with the app-close label. Any other code shows nothing.
        switch(msg.what) {
            case 1428:
                errorMsg = R.string.error_try_again;
                errorTitle = R.string.video_error_media_video_error;
                closeAction = "stopPlayback";
                closeText = R.string.action_close;
                break;
            case 1426:
                errorMsg = R.string.video_error_media_io;
                errorTitle = R.string.video_error_media_load_timeout;
                closeAction = "stopPlayback";
                closeText = R.string.action_close;
                break;
            case 1427:
                errorMsg = R.string.error_try_again;
                errorTitle = R.string.video_error_media_load_error;
                closeAction = "stopPlayback";
                closeText = R.string.action_close;
                break;
            case 1425:
                errorTitle = R.string.failed_to_launch_app;
                errorMsg = R.string.error_network_problems;
                closeText = R.string.action_app_close;
                closeAction = "quitApp";
                break;
            case 1429:
                errorMsg = R.string.error_mds_client;
                closeText = R.string.action_close;
                closeAction = "stopPlayback";
                errorTitle = R.string.video_error_media_video_error;
                break;

            default:
                // don't handle
                return;
        }

        // define retry action
        final Intent retryIntent = new Intent(activity, MainActivity.class);
        retryIntent.setAction("retry");
        // Both PendingIntents use request code 0 and the same activity, but their different
        // actions keep them apart, since Intent matching compares actions.
        PendingIntent pendingRetry = PendingIntent.getActivity(
                activity, 0, retryIntent, PendingIntent.FLAG_ONE_SHOT);

        // define close action
        final Intent closeIntent = new Intent(activity, MainActivity.class);
        closeIntent.setAction(closeAction);
        PendingIntent pendingClose = PendingIntent.getActivity(
                activity, 0, closeIntent, PendingIntent.FLAG_ONE_SHOT);

        // show error fragment
        new AlertDialogFragment.AlertDialogFragmentBuilder()
                .title(errorTitle)
                .message(errorMsg)
                .positiveButton(R.string.action_retry, pendingRetry)
                .negativeButton(closeText, pendingClose)
                .build()
                .show(fragmentRef.get().getFragmentManager(), "error");
    }
}
