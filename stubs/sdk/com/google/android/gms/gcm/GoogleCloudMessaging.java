/*
 * Stand-in for Google Cloud Messaging (play-services-gcm): GoogleCloudMessaging, which registers
 * the app for pushes and tells the kind of a received push. There is no GCM server here:
 * register makes a new random registration id, kept until unregister.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private String registrationId;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * The registration id, the same one until unregister. An empty sender id is refused.
	 */
	public synchronized String register(String senderId) throws IOException {
		if (TextUtils.isEmpty(senderId)) {
			throw new IOException("INVALID_SENDER");
		}
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
		}
		return registrationId;
	}

	/**
	 * Only forgets the id, while GCM's unregister is a blocking server call that can throw
	 * IOException, which this one never does.
	 */
	public synchronized void unregister() throws IOException {
		registrationId = null;
	}

	/**
	 * The push's "message_type" extra; a push without one is an ordinary message.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
