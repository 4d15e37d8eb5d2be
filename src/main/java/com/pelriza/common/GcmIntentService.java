/*
 * Handles incoming GCM intents on the IntentService worker thread and turns each one into a system
 * notification. onHandleIntent picks the text by message type: send errors and deleted-message
 * notices use a dump of the extras, while ordinary messages pass on the message, title, image and
 * notificationtype extras. setBigPictureStyleNotification downloads the image when a URL is given
 * and posts a big-picture notification, otherwise a big-text one. In both branches
 * notificationtype "1" opens Test on the now-showing tab and any other value opens Cafe_Luxe on
 * deals.
 */
package com.pelriza.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelriza.main.Cafe_Luxe;
import com.pelriza.main.R;
import com.pelriza.main.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@SuppressLint("NewApi")
public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		// The name is handed to IntentService, which uses it for its worker thread.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// With no extras nothing is posted, but control still reaches the completeWakefulIntent
		// call below.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				setBigPictureStyleNotification(
						"Send error: " + extras.toString(), "", "", "");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				setBigPictureStyleNotification(
						"Deleted messages on server: " + extras.toString(), "",
						"", "");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// A missing extra comes back as null; a null image passes TextUtils.isEmpty, so
				// the message falls through to the big-text branch.
				setBigPictureStyleNotification(extras.getString("message"),
						extras.getString("title"), extras.getString("image"),
						extras.getString("notificationtype"));

				Log.e("Notification", "Received: " + extras.toString());

			}
		}
		// Reached on every path, including empty extras and unknown types, so GcmBroadcastReceiver
		// is always told that this intent is finished.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBigPictureStyleNotification(String message, String title,
			String image, String notificationtype) {

		if (!TextUtils.isEmpty(image)) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(GcmIntentService.this);
			builder.setSmallIcon(R.drawable.j_logo_cut);
			builder.setColor(0x00ED194C);
			builder.setContentTitle(title);
			builder.setContentText(message);

			URL url = null;
			Bitmap bitmap = null;
			// The download runs on the worker thread, not the main thread; if it throws
			// IOException the bitmap stays null and the notification is still built and posted.
			try {
				url = new URL(image);
				InputStream in = (InputStream) url.getContent();
				bitmap = BitmapFactory
						.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle()
					.bigPicture(bitmap);
			s.setSummaryText(message);

			builder.setStyle(s);

			TaskStackBuilder stackBuilder;
			// The match ignores case, and a null type gives false, so anything other than "1" goes
			// to Cafe_Luxe. The static CUR_TAB is set before Test starts so that it can read it.
			if ("1".equalsIgnoreCase(notificationtype)) {
				App_Constants.CUR_TAB = "NOW SHOWING";
				Intent resultIntent = new Intent(GcmIntentService.this,
						Test.class);
				resultIntent.putExtra("selecet", "0");
				stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
				// addParentStack adds the parent activities declared for the target, so pressing
				// Back from the opened screen leads into the app instead of out of it.
				stackBuilder.addParentStack(Test.class);
				stackBuilder.addNextIntent(resultIntent);
			} else {

				Intent resultIntent = new Intent(GcmIntentService.this,
						Cafe_Luxe.class);
				resultIntent.putExtra("cafe/eight", "DEALS");
				stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
				stackBuilder.addParentStack(Cafe_Luxe.class);
				stackBuilder.addNextIntent(resultIntent);

			}
			// With request code 0 and FLAG_UPDATE_CURRENT, each new notification updates the
			// extras of the one existing PendingIntent rather than creating another.
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(resultPendingIntent);

			builder.setAutoCancel(true);
			builder.build();

			Notification notification = builder.build();
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults |= Notification.DEFAULT_ALL;
			notification.priority |= Notification.PRIORITY_HIGH;

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Every notification is posted under the fixed id 11221, so a new one replaces the
			// previous one instead of stacking.
			notificationManager.notify(11221, notification);

		} else {
			// This branch builds with the framework Notification.Builder; any exception while
			// building or posting is printed and the notification is dropped.
			try {
				TaskStackBuilder stackBuilder;
				if ("1".equalsIgnoreCase(notificationtype)) {
					App_Constants.CUR_TAB = "NOW SHOWING";
					Intent resultIntent = new Intent(GcmIntentService.this,
							Test.class);
					resultIntent.putExtra("selecet", "0");
					stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
					stackBuilder.addParentStack(Test.class);
					stackBuilder.addNextIntent(resultIntent);
				} else {

					Intent resultIntent = new Intent(GcmIntentService.this,
							Cafe_Luxe.class);
					resultIntent.putExtra("cafe/eight", "DEALS");
					stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
					stackBuilder.addParentStack(Cafe_Luxe.class);
					stackBuilder.addNextIntent(resultIntent);

				}
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new Notification.Builder(this)
						.setContentTitle(title).setContentText(message)
						.setColor(0x00ED194C).setSmallIcon(R.drawable.j_logo_cut)
						.setAutoCancel(true)
						.setStyle(new Notification.BigTextStyle().bigText(message)
								.setBigContentTitle(title))
						.setContentIntent(resultPendingIntent).build();
				// Adds light display, the default sound, vibration and lights, and high priority
				// on top of what the builder set.
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.defaults |= Notification.DEFAULT_ALL;
				notification.priority |= Notification.PRIORITY_HIGH;

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(11221, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
