package com.dorviria.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.helper.SessionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles GCM intents handed over by GcmBroadcastReceiver on the IntentService worker thread, one
 * intent at a time.
 */
public class GCMNotificationIntentService extends IntentService {
    
	private static final String TAG = GCMNotificationIntentService.class.getSimpleName();

	// multiple notification id
	private static final int NOT_SHOW_NOTICATION = -1;
	/**
	 * A single fixed id, so each new push replaces the notification already shown.
	 */
	public static final int notifyID = 9001;

	private AppConfig appConfig;
	NotificationCompat.Builder builder;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // Created on every intent, before sendNotification reaches updateSession, which reads
        // appConfig.
        appConfig = new AppConfig(getApplicationContext());

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // With empty extras nothing is shown, but the wake lock below is still released.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Post notification of received message.
                sendNotification("" + extras.get("m"));
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
	
	/**
	 * Only refreshes when there is a stored session that is logged in with a user id above 0;
	 * otherwise it does nothing.
	 */
	private void updateSession(){
		SessionUser session = SessionHelper.getSession(getApplicationContext());
		if(session != null){
			if(session.isLoggedIn()){
				int userId = session.getUserId();
				if(userId > 0){
					String requestUrl = appConfig.get_GET_USER_BY_ID() + 
							"?userid=" + userId +
							"&token=" + session.getToken(); 
					
					Log.d(TAG, "sending request user id: " + userId);
					loadDataUser(requestUrl);
				}
			}
		}
	}
	
	/**
	 * Uses the application's request queue. Volley delivers the response on the main thread; a
	 * parse failure or network error is only logged.
	 */
	private void loadDataUser(String url){
		StringRequest stringReq = new StringRequest(Request.Method.GET, 
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
			            	JSONObject jResponse = new JSONObject(response);
			            	Log.d(TAG, "response : " + response);
			            	
			            	SessionUserDAO sessionUserDAO = new SessionUserDAO(getApplicationContext());
			            	SessionUser session = sessionUserDAO.getSession();

			            	// The stored token is passed along with the fetched user data.
			            	session = SessionHelper.jsonUserToSession(jResponse, session, session.getToken());
			            	sessionUserDAO.update(session);
			            	sessionUserDAO.close();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		// 10000 ms timeout, 0 retries, backoff multiplier 1.0, so exactly one attempt is made.
		stringReq.setRetryPolicy(new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1.0f));
		AppController.getInstance().addToRequestQueue(stringReq, TAG);

	}

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

    	Log.d(TAG, "receiver push message : " + msg);
		Intent resultIntent = new Intent(this, MainActivity.class);
		
		// Default drawer index 2 applies to an unknown type and to a message that is not JSON; in
		// that case msg is shown as received.
		int indexDrawer = 2;
		
		// Expected shape is {"type": ..., "data": {"message": ...}}. If "data" or "message" is
		// missing, indexDrawer is already set but msg stays the raw JSON text.
		try{			
			JSONObject jsonResponse = new JSONObject(msg);
			String strType = jsonResponse.getString("type");
			if(strType.equalsIgnoreCase("home")){
				indexDrawer = 0;
			}else if(strType.equalsIgnoreCase("history_reward")){
				indexDrawer = 2;
			}else if(strType.equalsIgnoreCase("history_redeem")){
				indexDrawer = 2;
			}else if(strType.equalsIgnoreCase("redeem")){
				indexDrawer = 3;
			}else if(strType.equalsIgnoreCase("update")){
				indexDrawer = 4;
			}else if(strType.equalsIgnoreCase("logout")){
				indexDrawer = 5;
			}
			
			JSONObject jsonData = jsonResponse.getJSONObject("data");
			msg = jsonData.getString("message");

			Log.d(TAG, "type push message: " + strType + ", index drawer: " + indexDrawer);
		}catch(JSONException e){
			e.printStackTrace();
		}		
		
		Log.d(TAG, "index_drawer's value send to intent: " + indexDrawer);
		// Put before the branches: for index 4 the intent is replaced and this extra is dropped.
		resultIntent.putExtra("index_drawer", indexDrawer);

		if(indexDrawer == 4){
			// open the store page of the app
			resultIntent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/details?id=com.momofutura.ajimumpung"));
		}else if(indexDrawer == 5){
			SessionUser session = SessionHelper.getSession(getApplicationContext());
			// After a logout there is no session row, and getSession returns null.
			Log.d(TAG, "session data: " + session);
			
			if(session != null && session.isLoggedIn()){
				Log.d(TAG, "calling method send request logout");
				
				// A logout push for a logged-in user opens drawer 0; indexDrawer stays 5, so the
				// session refresh is skipped and the notification is shown. For a logged-out user
				// the notification is suppressed.
				resultIntent.putExtra("index_drawer", 0);
			}else{
				indexDrawer = NOT_SHOW_NOTICATION;
			}
		}

		// Every other type, including a suppressed one, triggers a session refresh.
		if(indexDrawer != 5){
			updateSession();
		}
		 
		// Request code 0 with FLAG_ONE_SHOT: the pending intent can be sent only once.
		// FLAG_UPDATE_CURRENT puts this push's index_drawer into a pending intent still held by an
		// earlier push's notification.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		 
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap bmIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		
		final NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("Ajimumpung").setContentText(msg)
				.setSmallIcon(R.mipmap.ic_logo_white)
				.setLargeIcon(bmIcon)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

		mNotifyBuilder.setContentIntent(resultPendingIntent);

		// Set Vibrate, Sound and Light
		int defaults = 0;

		// Lights, vibration and sound are OR-ed into one defaults mask.
		defaults = defaults | Notification.DEFAULT_LIGHTS;
		defaults = defaults | Notification.DEFAULT_VIBRATE;
		defaults = defaults | Notification.DEFAULT_SOUND;

		mNotifyBuilder.setDefaults(defaults);
		// Set autocancel
		mNotifyBuilder.setAutoCancel(true);
		
		mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		// Post a notification
		if (indexDrawer != NOT_SHOW_NOTICATION) {
			mNotificationManager.notify(notifyID, mNotifyBuilder.build());
		}

    }
}
