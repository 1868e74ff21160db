/*
 * Requests three highlights and three recent videos, merges them into one ordered set without
 * duplicates, and posts a recommendation notification for each video. scheduleUpdates arms a
 * repeating alarm that starts this IntentService. onCreate injects the repository. onHandleIntent
 * then blocks its worker thread on the zipped fetch, creates the notification manager and builder,
 * and passes the set to showNotifications, which builds one card per video in merged order.
 */
package de.renmezo.seventv.recommendation;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.advertising.DeepLinks;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.component.ComponentLocator;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Image;
import de.renmezo.seventv.model.Video;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Background service for building notification bar recommendations.
 */
public class RecommendationsService extends IntentService {

    /**
     * Package-private so the members injector in this package can assign it; it is null until
     * onCreate has run the injection.
     */
    VideoRepository repository;

    /**
     * Advances only after a successful notify, so videos that yield no card do not consume an id.
     */
    private int notificationId = 0;

    private NotificationManager notificationManager;
    private NotificationBuilder notificationBuilder;

    public RecommendationsService() {
        super("RecommendationsService");
    }

    /**
     * Any non-empty configured app title selects the single brand icon whatever the provider is.
     * Otherwise the provider string is matched exactly, case included. Unmatched or null providers
     * fall back to the generic recommendation icon.
     */
    private int getBrandIcon(String brand) {
        int icon;
        if (!TextUtils.isEmpty(AppNameConfig.getAppTitle())) {
            icon = R.drawable.brand_recommendation;
        } else {
            if (TextUtils.equals(brand, "ProSieben")) {
                icon = R.drawable.prosieben_white;
            } else if (TextUtils.equals(brand, "SAT.1")) {
                icon = R.drawable.sat1_white;
            } else if (TextUtils.equals(brand, "kabel eins")) {
                icon = R.drawable.kabeleins_white;
            } else if (TextUtils.equals(brand, "Sixx")) {
                icon = R.drawable.sixx_white;
            } else if (TextUtils.equals(brand, "SAT.1 Gold")) {
                icon = R.drawable.sat1gold_white;
            } else if (TextUtils.equals(brand, "ProSiebenMaxx")) {
                icon = R.drawable.p7maxx_white;
            } else if (TextUtils.equals(brand, "kabel eins Doku")) {
                icon = R.drawable.kabeleinsdoku_white;
            } else {
                icon = R.drawable.recommendation_7tv;
            }
        }
        return icon;
    }

    /**
     * Returns null when the video has no image or the bitmap load fails. Glide's get() blocks, so
     * this must run off the main thread; here it runs on the IntentService worker thread.
     */
    private Notification buildNotification(int position, Video item) {
        Notification notification = null;
        try {
            Image image = item.image;
            if (image != null) {

                String backgroundUri = image.getLargeImageUrl();
                Bitmap bitmap = Glide.with(getApplicationContext())
                        .load(backgroundUri)
                        .asBitmap()
                        .into(313, 176)
                        .get();
                // Example of the priority: positions 0, 1 and 4 give priorities 3, 2 and -1.
                notification = notificationBuilder
                        .setBackgroundUri(backgroundUri)
                        .setId(notificationId) // Videos are always distinct notification
                        .setPriority(3 - position) // Keep the highest elements first
                        .setTitle(item.tvShowTitle)
                        .setDescription(item.title)
                        .setSmallIcon(getBrandIcon(item.provider))
                        .setIntent(createContentIntent(item))
                        .setBitmap(bitmap)
                        .build();
            }
        } catch (InterruptedException | ExecutionException e) {
            // Only interruption and load failure from Glide's future are caught here. Any other
            // exception propagates to the catch in onHandleIntent and ends the remaining cards.
            e.printStackTrace();
            notification = null;
        }

        return notification;
    }

    private PendingIntent createContentIntent(Video video) {
        Intent startWatchIntent = new Intent(this, MainActivity.class);
        startWatchIntent.setAction(Intent.ACTION_VIEW);
        startWatchIntent.setData(DeepLinks.videoDeeplink(video));
        // Cards for different videos get distinct PendingIntents because their deep-link data
        // differs, even though every card uses request code 0. FLAG_UPDATE_CURRENT refreshes an
        // existing PendingIntent for the same link.
        return PendingIntent.getActivity(this, 0, startWatchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent createServiceIntent(Context context) {
        return new Intent(context, RecommendationsService.class);
    }

    /**
     * Method to schedule update of recommendation cards.
     *
     * @param context - Android context.
     * @param delay   - Scheduled delay to start the update.
     */
    public static final void scheduleUpdates(Context context, long delay) {
        // When recommendations are switched off in resources, nothing is scheduled, and an alarm
        // set earlier is left in place.
        if (context.getResources().getBoolean(R.bool.recommendations_active)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The fixed request code plus an identical service intent makes the PendingIntent
            // match on every call. AlarmManager therefore replaces the previous repeating alarm
            // instead of adding a second one.
            final int requestId = 4212;
            PendingIntent pendingIntent = PendingIntent
                    .getService(context, requestId, createServiceIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);

            // A wall-clock wake-up alarm fires first after delay milliseconds (the boot receiver
            // passes 0) and then about every two hours. Inexact timing lets the system batch it
            // with other alarms.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
                    AlarmManager.INTERVAL_HOUR * 2, pendingIntent);
        }
    }

    /**
     * Position follows the iteration order of the collection, including videos whose notification
     * failed.
     */
    private void showNotifications(Collection<Video> videosForNotification) {
        int position = 0;
        for (Video item : videosForNotification) {
            Notification notification = buildNotification(position, item);
            // Posted under the id set on the builder; the next card gets the next id.
            if (notification != null) { notificationManager.notify(notificationId++, notification); }
            position++;
        }
    }

    /**
     * Videos are deduplicated through Video's equals/hashCode. A null list is treated as empty;
     * the first list's videos come first, in their order.
     */
    Set<Video> mergeVideos(Collection<Video> first, Collection<Video> second) {
        LinkedHashSet<Video> mergedSet = new LinkedHashSet<>();
        if (first != null) { mergedSet.addAll(first); }
        if (second != null) { mergedSet.addAll(second); }
        return mergedSet;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must happen here, before any intent is handled, because onHandleIntent uses
        // the repository straight away.
        ComponentLocator.applicationComponentOf(getApplicationContext()).injectRecommendationsService(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d("Updating recommendation cards");
        try {
            Observable<List<Video>> highlightsObservable = repository
                    .loadHighlightsWithLimit(3)
                    .map(PageItemsMapper.getInstance());
            Observable<List<Video>> recommendedVideosObservable = repository
                    .loadRecentVideosWithLimit(3)
                    .map(PageItemsFunction.getInstance());

            // zip pairs one emission from each source and merges them. toBlocking().single() then
            // blocks this worker thread until exactly one set arrives. It fails on an empty or
            // multi-item stream, and the outer catch logs that failure.
            Set<Video> videosForNotification = Observable.zip(highlightsObservable, recommendedVideosObservable, RecommendationsMerger.create(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toBlocking().single();

            // On an empty result no manager or builder is created and nothing is posted. The
            // builder is recreated on each non-empty run, but the id counter is not reset.
            if (videosForNotification.size() != 0) {
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationBuilder().setContext(getApplicationContext());
                showNotifications(videosForNotification);
            }
        } catch (Exception e) {
            Timber.e(e, "Error updating recommendation cards");
        }
    }
}
