/*
 * Turns any broadcast this receiver gets into a start request for the temperature-check service.
 */
package com.galtavan.freecoolmasterphonecooler.autocool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast received starts TempStatusService.
 */
public class NotificationReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		    final Intent serviceIntent = new Intent(context, TempStatusService.class); 
		    // The incoming intent is not forwarded. If the service is already running, this only
		    // delivers another onStartCommand to it.
		    context.startService(serviceIntent);
	
	}

}
