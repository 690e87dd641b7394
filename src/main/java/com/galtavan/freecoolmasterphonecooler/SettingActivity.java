/*
 * A settings screen that stores three choices in the default shared preferences: sound on or off,
 * Celsius or Fahrenheit, and notifications on or off. For each pair it highlights the selected
 * option and greys out the other. onCreate reads the stored values into the screen, and click
 * handling flips them, with every write going through one shared editor and committed at once. The
 * unit choice is also copied into a static field, and turning notifications on schedules a
 * repeating broadcast to NotificationReceiver. The screen also opens the store page, a more-apps
 * page, a feedback email and an about dialog, and its back actions return to RunningApps.
 */
package com.galtavan.freecoolmasterphonecooler;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavan.freecoolmasterphonecooler.autocool.NotificationReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class SettingActivity extends ActionBarActivity implements View.OnClickListener {
	SharedPreferences pref;
	/**
	 * One editor is created in onCreate and reused by every toggle; each put is followed by
	 * commit, so a value is on disk before the next call reads it back through pref.
	 */
	SharedPreferences.Editor editor;
	private RelativeLayout backLay, rateLay, aboutLay, morelay,
			feedbacklay, soundLay, soundOnLay, tempUnitLay, soundOffLay,
			fahrenheitLay, degreeLay, alarmLay, notifyOnLay, notifyOffLay;
	private CheckBox notificationchk;
	private TextView aboutUsText, rateUsText, title, moreappText, feedbackText,
			soundText, soundOnText, soundOffText, temptxt, fahrenheitTxt,
			degreeTxt, notifyTxt, notifyOnTxt, notifyOffTxt;
	/**
	 * Only read once in onCreate to choose the starting sound state; later clicks read the
	 * preference instead.
	 */
	private boolean soundEnabled;
	private AdView adview;
	private String osRelease;
	private String model;
	/**
	 * Stored unit code: 1 means degrees and 2 means Fahrenheit; onCreate treats any other value,
	 * including the default 0 when nothing is stored, as degrees.
	 */
	private int tempUnit;
	Context context;
	// 1 = degrees selected, 0 = Fahrenheit selected
	public static int tempUnitMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		context = this;
		// FindIDS
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The editor must exist before the soundOn/soundOff and notifyOn/notifyOff calls below,
		// because they all write through it.
		editor = pref.edit();
		backLay = (RelativeLayout) findViewById(R.id.backlay);
		rateLay = (RelativeLayout) findViewById(R.id.RateUslay);
		aboutLay = (RelativeLayout) findViewById(R.id.aboutuslay);
		notificationchk = (CheckBox)findViewById(R.id.checkBox);
		morelay = (RelativeLayout) findViewById(R.id.moreappsLay);
		feedbacklay = (RelativeLayout) findViewById(R.id.feedbackLay);
		soundLay = (RelativeLayout) findViewById(R.id.soundLay);
		tempUnitLay = (RelativeLayout) findViewById(R.id.temUnitlay);
		soundOnLay = (RelativeLayout) findViewById(R.id.soundOnLay);
		soundOffLay = (RelativeLayout) findViewById(R.id.soundOffLay);
		fahrenheitLay = (RelativeLayout) findViewById(R.id.farronLay);
		degreeLay = (RelativeLayout) findViewById(R.id.degreeLay);
		alarmLay = (RelativeLayout) findViewById(R.id.alarmLay);
		notifyOnLay = (RelativeLayout) findViewById(R.id.notifyOnLay);
		notifyOffLay = (RelativeLayout) findViewById(R.id.notifyOffLay);

		notifyOnTxt = (TextView) findViewById(R.id.notifyOnTxt);
		notifyOffTxt = (TextView) findViewById(R.id.notifyOffTxt);
		notifyTxt = (TextView) findViewById(R.id.notifyTxt);
		title = (TextView) findViewById(R.id.textView8);
		aboutUsText = (TextView) findViewById(R.id.textView10);
		rateUsText = (TextView) findViewById(R.id.textView11);
		moreappText = (TextView) findViewById(R.id.moreappTxt);
		feedbackText = (TextView) findViewById(R.id.feedbackTxt);
		soundText = (TextView) findViewById(R.id.soundTxt);
		soundOnText = (TextView) findViewById(R.id.soundOnTxt);
		soundOffText = (TextView) findViewById(R.id.soundOffTxt);
		temptxt = (TextView) findViewById(R.id.temptxt);
		fahrenheitTxt = (TextView) findViewById(R.id.faroonTxt);
		degreeTxt = (TextView) findViewById(R.id.degreeTxt);

		// Typefaces
		notifyOnTxt.setTypeface(App.RobotoRegular);
		notifyOffTxt.setTypeface(App.RobotoRegular);
		notifyTxt.setTypeface(App.RobotoRegular);
		title.setTypeface(App.RobotoRegular);
		aboutUsText.setTypeface(App.RobotoRegular);
		rateUsText.setTypeface(App.RobotoRegular);
		moreappText.setTypeface(App.RobotoRegular);
		feedbackText.setTypeface(App.RobotoRegular);
		soundText.setTypeface(App.RobotoRegular);
		soundOnText.setTypeface(App.RobotoRegular);
		soundOffText.setTypeface(App.RobotoRegular);
		temptxt.setTypeface(App.RobotoRegular);
		fahrenheitTxt.setTypeface(App.RobotoRegular);
		degreeTxt.setTypeface(App.RobotoRegular);

		// Sound On/off
		soundEnabled = pref.getBoolean("soundchk", true);
		// Calling one of these always writes "soundchk", so after onCreate the key exists and the
		// click handler's different default of false is never used.
		if (soundEnabled) {
			soundOn();
		} else {
			soundOff();
		}

		// Notification On/off
		boolean notifyVal = pref.getBoolean("notify", false);
		// With notifications stored as on, notifyOn runs again on every open of this screen, so
		// the repeating alarm is rescheduled each time.
		if (notifyVal) {
			notifyOn();
		} else {
			notifyOff();
		}
		
		// Tempunits
		tempUnit = pref.getInt("tempunit", 0);

		// The unit block maps the stored code to the static mode, for example stored 2 gives
		// tempUnitMode 0, and writes the code back so a missing or unknown value is saved as 1.
		if (tempUnit == 1) {
			degreeLay.setBackgroundColor(getResources().getColor(
					R.color.colorPrimaryDark));
			degreeTxt.setTextColor(getResources().getColor(R.color.listitem));
			fahrenheitLay.setBackgroundColor(getResources().getColor(
					R.color.disable));
			fahrenheitTxt.setTextColor(getResources().getColor(
					R.color.colorPrimaryText));
			editor.putInt("tempunit", 1);
			editor.commit();
			tempUnitMode = 1;
		} else if (tempUnit == 2) {
			fahrenheitLay.setBackgroundColor(getResources().getColor(
					R.color.colorPrimaryDark));
			fahrenheitTxt.setTextColor(getResources().getColor(R.color.listitem));
			degreeLay.setBackgroundColor(getResources().getColor(
					R.color.disable));
			degreeTxt.setTextColor(getResources().getColor(R.color.colorPrimaryText));
			editor.putInt("tempunit", 2);
			editor.commit();
			tempUnitMode = 0;
		} else {
			// This is the fallback for a missing or unknown code; it behaves exactly like code 1,
			// so a first launch shows and saves degrees.
			degreeLay.setBackgroundColor(getResources().getColor(
					R.color.colorPrimaryDark));
			degreeTxt.setTextColor(getResources().getColor(R.color.listitem));
			fahrenheitLay.setBackgroundColor(getResources().getColor(
					R.color.disable));
			fahrenheitTxt.setTextColor(getResources().getColor(
					R.color.colorPrimaryText));
			editor.putInt("tempunit", 1);
			editor.commit();
			tempUnitMode = 1;
		}

		// The notify on/off layouts get no listener; notifications are toggled only through
		// alarmLay.
		backLay.setOnClickListener(this);
		rateLay.setOnClickListener(this);
		aboutLay.setOnClickListener(this);
		morelay.setOnClickListener(this);
		feedbacklay.setOnClickListener(this);
		soundLay.setOnClickListener(this);
		tempUnitLay.setOnClickListener(this);
		alarmLay.setOnClickListener(this);

		// adMob
		adview = (AdView) findViewById(R.id.banner_ad);
		// The banner is made visible only after an ad has loaded.
		adview.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				adview.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

		});

		AdRequest adRequest = new AdRequest.Builder().build();

		adview.loadAd(adRequest);

	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable row, and it branches on the view id.
		switch (v.getId()) {
		case R.id.backlay:
			back();
			break;

		case R.id.aboutuslay:
			dialog();
			break;

		case R.id.RateUslay:
			Intent rateUs = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.galtavan.freecoolmasterphonecooler"));
			startActivity(rateUs);
			break;

		case R.id.moreappsLay:
			Intent moreApps = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://moreapps.example"));
			startActivity(moreApps);
			break;

		case R.id.feedbackLay:

			// The try covers startActivity, which throws when no app handles the message/rfc822
			// type, and that case ends in the toast below.
			try {
				// The subject ends with "[<model>-<release>]".
				osRelease = Build.VERSION.RELEASE;
				model = Build.MODEL;

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "feedback@apps.example" });
				// For example, a device whose model is "Pixel" running release "9" produces a
				// subject ending in "[Pixel-9]".
				i.putExtra(Intent.EXTRA_SUBJECT,
						"Feedback - Cool Master" + " 1.1.9" + " ["
								+ model + "-" + osRelease + "]");
				i.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(i);

			} catch (Exception e) {
				Toast.makeText(context, "Please Install app for email",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.soundLay:
			// The handler reads the saved value rather than soundEnabled, so repeated clicks keep
			// alternating: true leads to soundOff, which saves false, and the next click leads to
			// soundOn.
			boolean soundCheck = pref.getBoolean("soundchk", false);

			if (soundCheck) {
				soundOff();
			} else {
				soundOn();
			}
			break;

		case R.id.temUnitlay:

			// The toggle uses the static mode, not the stored code: mode 0 (Fahrenheit) switches
			// to degrees and saves 1, and any other mode switches to Fahrenheit and saves 2.
			if (tempUnitMode == 0) {
				degreeLay.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark));
				degreeTxt.setTextColor(getResources().getColor(R.color.listitem));
				fahrenheitLay.setBackgroundColor(getResources().getColor(
						R.color.disable));
				fahrenheitTxt.setTextColor(getResources().getColor(
						R.color.colorPrimaryText));
				editor.putInt("tempunit", 1);
				editor.commit();
				tempUnitMode = 1;
			} else {
				// This branch mirrors the tempUnit == 2 case in onCreate, so the highlight and
				// saved value stay in step whichever path sets them.
				fahrenheitLay.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark));
				fahrenheitTxt.setTextColor(getResources().getColor(R.color.listitem));
				degreeLay.setBackgroundColor(getResources().getColor(
						R.color.disable));
				degreeTxt.setTextColor(getResources().getColor(R.color.colorPrimaryText));
				editor.putInt("tempunit", 2);
				editor.commit();
				tempUnitMode = 0;
			}

			break;
			
		
		case R.id.alarmLay:
			// The default of false means a missing key counts as off, so the first click turns
			// notifications on.
			boolean notifyCheck  = pref.getBoolean("notify", false);
			
			if(notifyCheck)
				{
					notifyOff();
				}else
				{
					notifyOn();
				}
			
			break;
			
			
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first, and back() then starts RunningApps with
		// the slide animation.
		super.onBackPressed();
		back();

	}

	/**
	 * Opens RunningApps, applies the left-push transition and finishes this screen; any exception
	 * is swallowed, so a failure leaves the user where they are.
	 */
	public void back() {
		try {
			startActivity(new Intent(context, RunningApps.class));
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			finish();
		} catch (Exception e) {
		}

	}

	// dialog//
	public void dialog() {

		// The dialog has no title bar, and its whole body comes from the inflated about layout.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.alert_aboutus, null);
		TextView okButton = (TextView) promptsView.findViewById(R.id.okButton);
		TextView content = (TextView) promptsView.findViewById(R.id.textView2);
		TextView heading = (TextView) promptsView.findViewById(R.id.textView4);

		okButton.setTypeface(App.RobotoRegular);
		content.setTypeface(App.RobotoBold);
		heading.setTypeface(App.RobotoBold);

		RelativeLayout okbtn = (RelativeLayout) promptsView
				.findViewById(R.id.dialogButton);
		// The OK row only cancels the dialog and changes no state.
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				dialog.cancel();

			}
		});

		dialog.setContentView(promptsView);
		dialog.show();

	}

	// SoundOn//
	public void soundOn() {
		// Highlights the On option with the dark primary background and list-item text, greys the
		// Off option, and saves true; soundOff is its exact mirror.
		soundOnLay.setBackgroundColor(getResources().getColor(
				R.color.colorPrimaryDark));
		soundOnText.setTextColor(getResources().getColor(R.color.listitem));
		soundOffLay.setBackgroundColor(getResources()
				.getColor(R.color.disable));
		soundOffText.setTextColor(getResources().getColor(
				R.color.colorPrimaryText));
		editor.putBoolean("soundchk", true);
		editor.commit();
	}

	// SoundOff/
	public void soundOff() {
		soundOffLay.setBackgroundColor(getResources().getColor(
				R.color.colorPrimaryDark));
		soundOffText.setTextColor(getResources().getColor(R.color.listitem));
		soundOnLay.setBackgroundColor(getResources().getColor(R.color.disable));
		soundOnText.setTextColor(getResources().getColor(R.color.colorPrimaryText));
		editor.putBoolean("soundchk", false);
		editor.commit();
	}
	
	
	// NotificationOn//
		public void notifyOn() {
			// Updates the highlight and saves true before scheduling the alarm, so the preference
			// already reads on when setHeatUpAlarm runs.
			notifyOnLay.setBackgroundColor(getResources().getColor(
					R.color.colorPrimaryDark));
			notifyOnTxt.setTextColor(getResources().getColor(R.color.listitem));
			notifyOffLay.setBackgroundColor(getResources()
					.getColor(R.color.disable));
			notifyOffTxt.setTextColor(getResources().getColor(
					R.color.colorPrimaryText));
			editor.putBoolean("notify", true);
			editor.commit();
			setHeatUpAlarm();
		}

		// NotificationOff/
		public void notifyOff() {
			// Only the highlight and the saved flag change here; nothing in this method touches
			// the alarm set by setHeatUpAlarm.
			notifyOffLay.setBackgroundColor(getResources().getColor(
					R.color.colorPrimaryDark));
			notifyOffTxt.setTextColor(getResources().getColor(R.color.listitem));
			notifyOnLay.setBackgroundColor(getResources().getColor(R.color.disable));
			notifyOnTxt.setTextColor(getResources().getColor(R.color.colorPrimaryText));
			editor.putBoolean("notify", false);
			editor.commit();
		}
		
		public void setHeatUpAlarm() {

			// The first trigger is 15 minutes after the current time, for example a call at 10:00
			// first fires at 10:15, and it then repeats every fifteen minutes.
			Calendar now = Calendar.getInstance();
			Calendar firstAlarm = (Calendar) now.clone();
			firstAlarm.add(Calendar.MINUTE, 15);

			Intent myIntent = new Intent(context, NotificationReceiver.class);
			// Request code 0 with the same receiver intent yields an equal PendingIntent each
			// call, and AlarmManager replaces an existing alarm for an equal PendingIntent, so
			// repeated calls reschedule one alarm rather than adding more.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake a sleeping device, so a delivery can be
			// held until the device wakes.
			alarmManager.setRepeating(AlarmManager.RTC, firstAlarm.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);

		}
		

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
