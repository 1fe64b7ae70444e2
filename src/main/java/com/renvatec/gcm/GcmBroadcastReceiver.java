package com.renvatec.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Recibe los mensajes de GCM y se los pasa a GcmIntentService manteniendo el dispositivo
 * despierto; el servicio libera el bloqueo con completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());
		startWakefulService(context, (intent.setComponent(comp)));
		// Los mensajes de GCM llegan como broadcast ordenado; solo entonces hay resultado que fijar.
		if (isOrderedBroadcast())
			setResultCode(Activity.RESULT_OK);
	}
}
