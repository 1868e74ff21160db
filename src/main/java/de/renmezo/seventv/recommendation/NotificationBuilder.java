/*
 * Fluent setters store the fields of one recommendation card, and build() turns them into a
 * Notification through NotificationCompat. RecommendationsService creates one instance per
 * non-empty update run and sets the context once. For each video it then sets the remaining fields
 * and calls build(). build() does not clear the fields, so any field left unset keeps the value
 * from the previous card. Each setter returns the same instance so calls can be chained.
 */
package de.renmezo.seventv.recommendation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import de.renmezo.kabeleinsdoku.R;

import timber.log.Timber;

/**
 * Helper class for building recommendation notification cards.
 */
public class NotificationBuilder {

	/**
	 * Must be set before build(). It is handed to the NotificationCompat builder and also resolves
	 * the card colour resource.
	 */
	private Context context;
	private int id;
	private int priority;
	private int smallIcon;
	private String title;
	private String description;

	private String backgroundUri;
	private Bitmap bitmap;

	private PendingIntent intent;

	/**
	 * Creates a new Notification from the current field values and leaves the fields untouched, so
	 * the same builder can serve the next card. The card is ongoing, local-only and in the
	 * recommendation category. It gets the brand colour and is wrapped in BigPictureStyle before
	 * building.
	 */
	public Notification build() {
		Timber.d("Building notification");
		Bundle extras = new Bundle();

        // The background address reaches the notification only as an extra under the
        // android.backgroundImageUri key. Without an address the extras bundle is attached empty.
        if (backgroundUri != null) {
            Timber.d("Background - %s", backgroundUri);
            extras.putString("android.backgroundImageUri", backgroundUri);
        }
        // Build a new Notification
        return new NotificationCompat.BigPictureStyle(
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setPriority(priority)
                        .setLocalOnly(true)
                        .setOngoing(true)
                        .setColor(ContextCompat.getColor(context, R.color.recommendationBackground))
                        .setCategory(Notification.CATEGORY_RECOMMENDATION)
                        .setLargeIcon(bitmap)
                        .setSmallIcon(smallIcon)
                        .setContentIntent(intent)
                        .setAutoCancel(true)
                        .setExtras(extras)).build();
    }

    public NotificationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public NotificationBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public NotificationBuilder setBitmap(Bitmap userLogo) {
        bitmap = userLogo;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setBackgroundUri(String backgroundUri) {
        this.backgroundUri = backgroundUri;
        return this;
    }

    @Override
    public String toString() {
        // Debug text of the stored fields; the bitmap and the intent appear through their own
        // toString.
        return "RecommendationBuilder{" +
                ", mId=" + id +
                ", mPriority=" + priority +
                ", mSmallIcon=" + smallIcon +
                ", mTitle='" + title + '\'' +
                ", mDescription='" + description + '\'' +
                ", mBitmap='" + bitmap + '\'' +
                ", mBackgroundUri='" + backgroundUri + '\'' +
                ", mIntent=" + intent +
                '}';
    }
}
