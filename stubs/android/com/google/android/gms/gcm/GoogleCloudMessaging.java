// Stand-in for Google Cloud Messaging (Google Play services): registration and the message types
// of received pushes. No Google server is involved: register() hands out a registration id
// "standin-<uuid>", made once per sender and kept in the app's preferences ("standin_gcm"), so it
// stays the same for the same app install; getMessageType reads the pushed intent's
// "message_type" extra (MESSAGE_TYPE_MESSAGE when absent). Only the members the app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instancia;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instancia == null || instancia.context != context.getApplicationContext()) {
			instancia = new GoogleCloudMessaging(context);
		}
		return instancia;
	}

	/**
	 * The registration id for these senders: the one given before for the same senders, or a new
	 * "standin-<uuid>" that is kept.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		StringBuilder clave = new StringBuilder("regid");
		for (String sender : senderIds) {
			clave.append(':').append(sender);
		}
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences("standin_gcm", Context.MODE_PRIVATE);
			String id = prefs.getString(clave.toString(), null);
			if (id == null) {
				id = "standin-" + UUID.randomUUID();
				prefs.edit().putString(clave.toString(), id).commit();
			}
			return id;
		}
	}

	/** The type of a received push: its "message_type" extra, or MESSAGE_TYPE_MESSAGE. */
	public String getMessageType(Intent intent) {
		String tipo = (intent == null) ? null : intent.getStringExtra("message_type");
		return (tipo != null) ? tipo : MESSAGE_TYPE_MESSAGE;
	}
}
