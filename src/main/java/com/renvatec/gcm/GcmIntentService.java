/*
 * Runs each intent passed on by the GCM broadcast receiver on a worker thread, turns regular
 * messages into one status-bar notification and then releases the receiver's wake lock.
 * onHandleIntent copies mensaje and tipo from the extras into a JSON object. sendNotification
 * reads tipo back to choose the screen a tap opens and the title. Send-error and deleted messages
 * produce no notification.
 */
package com.renvatec.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renvatec.MensajeActivity;
import com.renvatec.PerfilesCompatibles;
import com.renvatec.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    /**
     * Every notification is posted under this id, so a new message replaces the one still shown.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; only regular GCM
             * messages are turned into notifications.
             */
        	JSONObject notification_data = new JSONObject();
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
               
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
    			// Post notification of received message.
            	try {
    				// A message with no mensaje extra puts null, which drops the key, so optString
    				// later yields an empty text.
    				notification_data.put("mensaje", extras.getString("mensaje"));
    				// GCM delivers every extra as a string; tipo defaults to 1, so a message without
    				// it opens MensajeActivity.
    				notification_data.put("tipo", 
    						extras.getString("tipo", "1"));
    				
    				sendNotification(notification_data);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    private void sendNotification(JSONObject notification_data) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
    	PendingIntent contentIntent = null;
        // optInt turns the string "2" into 2; a value that is not a number falls back to 1, so
        // "abc" also opens MensajeActivity.
        switch (notification_data.optInt("tipo", 1)) {
		case 1:
			contentIntent = PendingIntent.getActivity(this, 0,
	                new Intent(this, MensajeActivity.class), 0);
	        
	        mBuilder.setContentTitle(getString(R.string.nuevo_mensaje_recibido));
			break;

		// Any tipo other than 1 opens PerfilesCompatibles, titled with the app name.
		default:
			contentIntent = PendingIntent.getActivity(this, 0,
	                new Intent(this, PerfilesCompatibles.class), 0);
	    
			mBuilder.setContentTitle(getString(R.string.app_name));
			break;
		}
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        // The message is set both as the expanded big text and as the one-line content text, so a
        // long message can be read in full when the notification is expanded.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
    		.bigText(notification_data.optString("mensaje")));
        
        mBuilder.setContentText(notification_data.optString("mensaje"));
        // Tapping the notification also removes it.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
    
}
