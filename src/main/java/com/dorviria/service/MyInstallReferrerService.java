/*
 * Reacts to an install-referrer broadcast. It first hands the intent to the tag manager's
 * InstallReferrerReceiver, then posts a notification that opens MainActivity when tapped. The
 * notification text is the intent's string form. All of the work happens inside one onReceive
 * call, and nothing is kept between broadcasts.
 */
package com.dorviria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.tagmanager.InstallReferrerReceiver;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;

public class MyInstallReferrerService extends BroadcastReceiver{

	  @Override
	  public void onReceive(Context context, Intent intent) {

		InstallReferrerReceiver installReceiver = new InstallReferrerReceiver();
		// Passes the same broadcast on, so the library receiver handles it as well as this one.
		installReceiver.onReceive(context, intent);

	      Intent launchIntent = new Intent(context, MainActivity.class);
	      // Request code 0 with no flags means a later broadcast gets back the same matching
	      // pending intent.
	      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

	      NotificationManager notificationManager = (NotificationManager) context
	          .getSystemService(Context.NOTIFICATION_SERVICE);

	      String title = "Game on Reward";
	      String message = "data : " + intent.toString();

	      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	          .setSmallIcon(R.drawable.ic_install)
	          .setContentTitle(title)
	          .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
	          .setContentText(message)
	          .setTicker(title+"\n"+message).setOnlyAlertOnce(true).setAutoCancel(true);

	      Log.d("show notif", "");
	      
	      mBuilder.setContentIntent(contentIntent);
	      Notification notification = mBuilder.build();
	      // This is set on the built object, so the posted notification uses the default sound,
	      // vibration and lights.
	      notification.defaults = Notification.DEFAULT_ALL;
	      // Because the id is fixed at 1, a new referrer notification replaces the previous one
	      // instead of stacking.
	      notificationManager.notify(1, notification );
	      
	  }
}
