/*
 * Watches battery-changed broadcasts and may post a custom overheating notification showing the
 * battery temperature in the user's chosen unit. onCreate loads the shared preferences that the
 * receiver needs. onStartCommand registers the receiver, and onDestroy unregisters it. Each
 * broadcast converts the battery temperature from tenths of a degree, then checks the "notify"
 * preference and the time since the stored "time" value. When all checks pass, setTempAndUnit
 * converts the unit, displayNotificationOne builds and posts the notification, and the service
 * stops itself. If the checks fail, the service keeps running and keeps listening.
 */
package com.galtavan.freecoolmasterphonecooler.autocool;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.galtavan.freecoolmasterphonecooler.R;
import com.galtavan.freecoolmasterphonecooler.SplashActivity;
import com.galtavan.freecoolmasterphonecooler.utils.Utils;

public class TempStatusService extends Service {

	/**
	 * This receiver is built in the constructor, registered in onStartCommand and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver batteryInfoReceiver;
	private Context context;
	private float temperature;
	public NotificationManager myNotificationManager;
	/**
	 * The id is fixed, so each new notification replaces the one already shown.
	 */
	private static int notificationIdOne = 1;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * All three values are wall-clock milliseconds.
	 */
	long savedTime, currentTime, elapsed;
	private String tempUnit;
	public float tempValue = 0;

	public TempStatusService() {
		batteryInfoReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				// pref is assigned in onCreate, which runs before onStartCommand registers this
				// receiver. A missing "time" reads as 0, which makes elapsed the whole epoch time
				// and passes the 15-minute check.
				savedTime = pref.getLong("time", 0);
				currentTime = System.currentTimeMillis();
				elapsed = currentTime - savedTime;

				// EXTRA_TEMPERATURE is given in tenths of a degree Celsius, and 0 is used when the
				// extra is absent.
				temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				try {
					// For example, a reading of 372 becomes 37.2, which is above the 35 threshold.
					float t = temperature / 10;
					float threshold = 35;

					boolean shouldNotify = pref.getBoolean("notify", false);
					// notify at most once per 15 minutes
					if (Float.compare(t, threshold) > 0 && shouldNotify
							&& elapsed > AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
						// This is reached only when the temperature is strictly above 35 (35.0
						// itself does not count), "notify" is on (it defaults to off), and more
						// than 900000 ms have elapsed.
						setTempAndUnit(t, context);
						// stopSelf leads to onDestroy, which unregisters the receiver.
						stopSelf();
					}
				} catch (Exception e) {
					// Errors are only logged, and the service stays registered.
					Log.e("Exception", "TempStatusService batteryInfoReceiver: "
							+ e.getMessage());
				}

			}
		};

	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
		// once and triggers a check immediately.
		context.registerReceiver(batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is unsupported, so the service can only be started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver was never registered, for example when the
			// service is destroyed before any onStartCommand, so the call is wrapped in a try
			// block.
			unregisterReceiver(batteryInfoReceiver);
		} catch (Exception e) {
			Log.e("onDestroy()", "" + e.getMessage());
		}
		super.onDestroy();
	}

	public void setTempAndUnit(float tempT, Context con) {

		// A stored 1 means Celsius and 2 means Fahrenheit. Any other value, including the default
		// of 0, falls back to Celsius.
		int unit = pref.getInt("tempunit", 0);
		if (unit == 1) {

			tempUnit = "°C";
			tempValue = tempT;

		} else if (unit == 2) {
			tempUnit = "°F";
			// For example, 37.2 becomes 9 * 37.2 / 5 + 32 = 98.96.
			tempValue = Utils.convertIntoFahrenheit(tempT);
		} else {
			tempUnit = "°C";
			tempValue = tempT;

		}
		displayNotificationOne(con, "" + tempUnit, "" + tempValue);

	}

	@SuppressWarnings("deprecation")
	public void displayNotificationOne(Context context, String unit,
			String temp) {
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, "", when);
		myNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.notification_lay);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_VIBRATE;

		remoteView.setTextViewText(R.id.tempText, "" + temp);
		remoteView.setTextViewText(R.id.unitTxt, "" + unit);
		// The custom sound plays only when the ringer is in normal mode and "soundchk" is on (it
		// defaults to on). In silent or vibrate mode, sound is set to null.
		boolean soundEnabled = pref.getBoolean("soundchk", true);
		AudioManager mManager = Utils.SoundModeStatus(context);
		if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && soundEnabled) {
			notification.sound = Uri
					.parse("android.resource://com.galtavan.freecoolmasterphonecooler/raw/notify");

		} else
			notification.sound = null;
		notification.contentView = remoteView;
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. Tapping
		// the notification opens SplashActivity.
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code 0 with an equal intent means every notification shares the same
		// PendingIntent.
		PendingIntent penInt = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = penInt;

		myNotificationManager.notify(notificationIdOne, notification);

	}

}
