/*
 * Shows a result screen after an optimization run, with a tick image that flips in, text lines and
 * a button bar that fade in on a timed schedule, and a banner ad below. onCreate reads the stored
 * "time" preference once and keeps the elapsed milliseconds, which done() later uses to choose the
 * next screen. The tick flip is chained through this activity's own animation callbacks, and the
 * fades are posted to a Handler with fixed delays. The done button and the back key both go
 * through done(), while the exit button only finishes.
 */
package com.galtavan.freecoolmasterphonecooler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The activity is its own animation listener, so both halves of the flip report to onAnimationEnd,
 * which starts the second half when the first ends.
 */
public class AlreadyOptimize extends Activity implements
		Animation.AnimationListener {
	private Button doneBtn, exitBtn;
	private AdView adview;
	private LinearLayout bottomLay;
	private ImageView tickImg;
	private TextView  alreadyOpt,killed_app;
	private Animation toMidAnimation, fromMidAnimation, fadeIn;
	/**
	 * Read when toMidAnimation ends and toggled when fromMidAnimation ends.
	 */
	boolean isBackOfCardShowing = true;
	/**
	 * Created while the activity is constructed on the main thread, so every posted runnable runs
	 * on the UI thread.
	 */
	Handler handler = new Handler();
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * All three are wall-clock milliseconds, set once in onCreate and not refreshed afterwards.
	 */
	long	savedTime, currentTime, elapsed;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_optmize_lay);
		context = this;
		bottomLay = (LinearLayout) findViewById(R.id.BottomLay);
		doneBtn = (Button) findViewById(R.id.okButton);
		exitBtn = (Button) findViewById(R.id.exitBtn);
		tickImg = (ImageView) findViewById(R.id.tickImage);
		alreadyOpt = (TextView) findViewById(R.id.alreadyOpt);
		killed_app = (TextView) findViewById(R.id.killed_app);
		alreadyOpt.setTypeface(App.RobotoBold);
		killed_app.setTypeface(App.RobotoRegular);
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
		savedTime = pref.getLong("time", 0);
		currentTime = System.currentTimeMillis();
		// Milliseconds elapsed since the stored "time" value
		elapsed = currentTime - savedTime;

		adview = (AdView) findViewById(R.id.banner_ad_already);
		// The banner is made visible only once an ad has loaded, so a failed request leaves its
		// visibility as the layout set it.
		adview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adview.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		adview.loadAd(new AdRequest.Builder().build());

		toMidAnimation = AnimationUtils.loadAnimation(this, R.anim.to_middle);
		toMidAnimation.setAnimationListener(this);
		fromMidAnimation = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		fromMidAnimation.setAnimationListener(this);

		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// The staggered posts all count from onCreate: the flip starts at 500 ms, the heading at
		// 2500, the detail text at 3000 and the buttons at 3500.
		handler.postDelayed(new Runnable() {
			public void run() {
				tickImg.setAnimation(toMidAnimation);
				tickImg.startAnimation(toMidAnimation);
			}
		}, 500);

		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					alreadyOpt.setVisibility(View.VISIBLE);
					alreadyOpt.setAnimation(fadeIn);
				} catch (Exception e) {
					Log.e("AlreadyOptimize", "" + e.getMessage());
				}
			}
		}, 2500);
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					killed_app.setVisibility(View.VISIBLE);
					killed_app.setAnimation(fadeIn);
				} catch (Exception e) {
					Log.e("AlreadyOptimize", "" + e.getMessage());
				}
			}
		}, 3000);
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					bottomLay.setVisibility(View.VISIBLE);
					bottomLay.setAnimation(fadeIn);
				} catch (Exception e) {
					Log.e("AlreadyOptimize", "" + e.getMessage());
				}
			}
		}, 3500);

	}

	public void onAnimationStart(Animation animation) {

	}

	public void done() {
		// done() is called from a click or a back press, both already on the UI thread, so the
		// runnable runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// elapsed is the milliseconds counted in onCreate, so 110000 means 110
					// seconds. A "time" stored less than 110 seconds ago opens GraphActivity, an
					// older or missing one shows the tips screen. With no stored "time" the
					// default 0 makes elapsed the whole epoch time, so the tips branch is taken.
					if (elapsed < 110000) {
						startActivity(new Intent(context, GraphActivity.class));
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					} else {
						// commit() writes synchronously, so "layout" is stored before the tips
						// activity is started.
						editor.putInt("layout", 1);
						editor.commit();
						startActivity(new Intent(context, CoolingTipsActivity.class));
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}
					// Finishing in both branches keeps this screen from reappearing when the user
					// goes back from the next one.
					finish();

				} catch (Exception e) {
					Log.e("AlreadyOptimize", "" + e.getMessage());
				}

			}
		});
	}

	public void onAnimationEnd(Animation animation) {
		// toMidAnimation turns the tick to its midpoint, then the image is set and
		// fromMidAnimation brings it back. This gives a card-flip effect that runs once from
		// the 500 ms post.
		if (animation == toMidAnimation) {
			if (isBackOfCardShowing) {

				tickImg.setImageResource(R.drawable.tick);
			} else {

				tickImg.setImageResource(R.drawable.tick);

			}
			// The finished first half is cleared before the second half is attached, so only
			// fromMidAnimation drives the view.
			tickImg.clearAnimation();
			tickImg.setAnimation(fromMidAnimation);
			tickImg.startAnimation(fromMidAnimation);
		} else {

			// Only the end of fromMidAnimation flips the flag, so each complete flip toggles it
			// exactly once.
			isBackOfCardShowing = !isBackOfCardShowing;

		}

	}

	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onBackPressed() {
		// done() chooses and starts the next screen exactly as the done button does, and the
		// default back handling then runs after it.
		done();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Nothing is released here beyond the default handling.
		super.onDestroy();
	}

}
