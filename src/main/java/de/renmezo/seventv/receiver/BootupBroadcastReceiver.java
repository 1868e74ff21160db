/*
 * Schedules the recurring recommendation updates with no initial delay when a broadcast arrives
 * whose action ends with the boot-completed action. Any other broadcast is only logged.
 */
package de.renmezo.seventv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.renmezo.seventv.recommendation.RecommendationsService;

import timber.log.Timber;

/**
 * Bootup broadcast receiver.
 */

public class BootupBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Timber.d("BootupActivity initiated");
		if (intent.getAction().endsWith(Intent.ACTION_BOOT_COMPLETED)) {
			RecommendationsService.scheduleUpdates(context, 0);
		}
	}
}
