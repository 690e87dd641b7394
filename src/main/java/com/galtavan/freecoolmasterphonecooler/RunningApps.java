/*
 * Shows the running apps held in HomeScreen.runningList, lets the user tick which ones to stop,
 * and on the cool button kills the ticked apps' background processes and plays a timed cool-down
 * sequence before moving to the tips screen. A battery broadcast receiver feeds the temperature
 * display, converting it to the unit chosen in the "tempunit" preference and saving it back in
 * Celsius. Default shared preferences carry state across screens: "unixTime" for the last
 * cool-down, "tempValue", "tempVal" and "layout". The cool-down is a set of handler posts at fixed
 * offsets from the click, and the fan flip at its end is finished by this activity's animation
 * listener callbacks.
 */
package com.galtavan.freecoolmasterphonecooler;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.adaptors.AppsItemAdapter;
import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;
import com.galtavan.freecoolmasterphonecooler.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Handles clicks for settings, back and the cool button, and listens to the two flip animations so
 * the fan icon can be swapped halfway through the flip.
 */
public class RunningApps extends ActionBarActivity implements View.OnClickListener, Animation.AnimationListener {

    public static boolean runningAppExist = true;
    /**
     * Temperature as shown, in the chosen unit; set by setTempAndUnit and, after a unit change, by
     * resume.
     */
    public float tempValue = 0;
    private RelativeLayout headlay, backlay, mainLay, animationLay, settingLay;
    private Button coolBtn;
    private ImageView fanBg, fanImg, shadowImg;
    private TextView title, textView13, tempText, tempUnitText, desText, pleaseWaitText, killingMsg, memoryCleanMsg;
    private AdView adview1, adview2;
    private InterstitialAd interstitialAd;

    private ListView appsListView;
    private ActivityManager am;
    private float tem;
    /**
     * Created with the activity on the main thread; every delayed step of onCreate and
     * coolDownButton is posted here, so onDestroy can drop them all at once.
     */
    private Handler handler = new Handler();
    private Animation rotation, fromMidAnimation, toMidAnimation, grow_from_middle, shrink_to_middle, fadeIn;
    private RelativeLayout tranparent;
    private MediaPlayer mp;
    private boolean soundEnabled;
    private SwingBottomInAnimationAdapter animationAdapter;
    /**
     * Used twice: as the delay before the adapter is attached and as the swing-in animator's
     * initial delay.
     */
    private static final int INITIAL_DELAY_MILLIS = 100;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    AppsItemAdapter rAdaptor;
    /**
     * Starts true, so the first flip shows the tick; it is toggled when the second half of a flip
     * ends.
     */
    boolean isBackOfCardShowing = true;
    Context context;
    /**
     * Indices into HomeScreen.runningList that count as selected; they drive the cool button's
     * enabled state, the process count and the memory total.
     */
    ArrayList<Integer> mSelectedPositions = new ArrayList<>();
    private int totalAppsCount;
    private String tempUnit;
    /**
     * Day-month-year with a 12-hour clock and an AM/PM marker, used for the last cooled text.
     */
    private Format format = new SimpleDateFormat("dd-MM-yyyy, hh:mm:ss aa");
    /**
     * Read from "unixTime"; 0 means no cool-down has been saved yet.
     */
    long lastCooledTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        // The fan sound is created before the layout and released in onDestroy.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.fan_sound);
        editor.putInt("layout", 0);
        // commit writes synchronously, so the value is stored before this screen goes on.
        editor.commit();
        setContentView(R.layout.activity_running_list);
        context = this;

        settingLay = (RelativeLayout) findViewById(R.id.settingLay);
        settingLay.setOnClickListener(this);

        // Every lookup and setup step shares one try, so an exception logs its message and skips
        // all the steps after it.
        try {
            fanBg = (ImageView) findViewById(R.id.fanBg);
            shadowImg = (ImageView) findViewById(R.id.shadowimg);
            headlay = (RelativeLayout) findViewById(R.id.headlay);
            backlay = (RelativeLayout) findViewById(R.id.backlay);
            appsListView = (ListView) findViewById(R.id.runningList);
            mainLay = (RelativeLayout) findViewById(R.id.mainLay);
            animationLay = (RelativeLayout) findViewById(R.id.animation_lay);
            coolBtn = (Button) findViewById(R.id.button);
            fanImg = (ImageView) findViewById(R.id.fanImg);
            adview1 = (AdView) findViewById(R.id.bannerAd);
            adview2 = (AdView) findViewById(R.id.Ads1);
            tranparent = (RelativeLayout) findViewById(R.id.tranparent);
            title = (TextView) findViewById(R.id.textView);
            textView13 = (TextView) findViewById(R.id.textView13);
            tempText = (TextView) findViewById(R.id.tempText);
            tempUnitText = (TextView) findViewById(R.id.tempUnitTextView);
            desText = (TextView) findViewById(R.id.desText);
            pleaseWaitText = (TextView) findViewById(R.id.pleaseWaitText);
            killingMsg = (TextView) findViewById(R.id.killingMsg);
            memoryCleanMsg = (TextView) findViewById(R.id.memoryCleanMsg);

            title.setTypeface(App.RobotoRegular);
            textView13.setTypeface(App.RobotoBold);
            tempText.setTypeface(App.RobotoRegular);
            tempUnitText.setTypeface(App.RobotoRegular);
            desText.setTypeface(App.RobotoRegular);
            pleaseWaitText.setTypeface(App.RobotoRegular);
            killingMsg.setTypeface(App.RobotoRegular);
            memoryCleanMsg.setTypeface(App.RobotoRegular);

            //ad
            adview1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adview1.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            adview1.loadAd(new AdRequest.Builder().build());

            adview2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adview2.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            adview2.loadAd(new AdRequest.Builder().build());

            // The interstitial is shown as soon as it reports loaded, with no user action.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interserial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });

            coolBtn.setOnClickListener(this);
            // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the last battery state at
            // once and the temperature shows without waiting; pref must already be set, as
            // onReceive reads it.
            context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            grow_from_middle = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
            fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            toMidAnimation = AnimationUtils.loadAnimation(this, R.anim.to_middle);
            // Only these two animations report to this activity, which is what lets onAnimationEnd
            // tell them apart.
            toMidAnimation.setAnimationListener(this);
            fromMidAnimation = AnimationUtils.loadAnimation(this, R.anim.from_middle);
            fromMidAnimation.setAnimationListener(this);
            shrink_to_middle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Last cooled time
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lastCooledTime = pref.getLong("unixTime", 0);
                    if (lastCooledTime != 0 ){
                        desText.setText(getResources().getString(R.string.last_cooled) + " " + format.format(Utils.toDate(lastCooledTime)) + ", " + getResources().getString(R.string.cool_master_text));
                    }
                    else {
                        desText.setText(getResources().getString(R.string.last_cooled) + " " + "Never" + ", " + getResources().getString(R.string.cool_master_text));
                    }

                }
            });

            // The adapter wraps the same list object as HomeScreen, so removals made in
            // coolDownButton show after notifyDataSetChanged; rAdaptor stays null until this runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rAdaptor = new AppsItemAdapter(RunningApps.this, R.layout.running_item, HomeScreen.runningList);
                    animationAdapter = new SwingBottomInAnimationAdapter(rAdaptor);
                    animationAdapter.setAbsListView(appsListView);
                    animationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
                    appsListView.setAdapter(animationAdapter);
                }
            }, INITIAL_DELAY_MILLIS);


            // A tap flips the item's checked flag and keeps mSelectedPositions in step; e.g.
            // tapping position 2 while checked unchecks it and removes 2, and if the list is then
            // empty the cool button is disabled.
            appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (HomeScreen.runningList.get(i).isChk()) {
                        HomeScreen.runningList.get(i).setChk(false);
                    } else {
                        HomeScreen.runningList.get(i).setChk(true);
                    }

                    if (HomeScreen.runningList.get(i).isChk()) {
                        mSelectedPositions.add(i);
                    } else {
                        // The cast makes remove take an Object and remove the value i; without it
                        // remove(int) would drop whatever sits at index i.
                        mSelectedPositions.remove((Integer) i);
                    }

                    if (mSelectedPositions.size() == 0) {
                        coolBtn.setEnabled(false);
                    } else {
                        coolBtn.setEnabled(true);
                    }
                    rAdaptor.notifyDataSetChanged();
                }
            });

            backlay.setOnClickListener(this);

            // Elevation exists from API 21; older devices get the shadow image instead.
            if (Build.VERSION.SDK_INT >= 21) {
                headlay.setElevation(10);
            } else {
                shadowImg.setVisibility(View.VISIBLE);
            }

            // Every position starts selected, so the count and memory total cover the whole list
            // until the user taps items off.
            for (int i = 0; i < HomeScreen.runningList.size(); i++) {
                mSelectedPositions.add(i);
            }

        } catch (Exception ex) {
            Log.e("Exception", "RunningApps: " + ex.getMessage());
        }
    }


    /**
     * Settings and back both open another screen and finish this one; the cool button runs the
     * kill and animation sequence.
     */
    @Override
    public void onClick(View view) {
        Intent graphIntent;
        switch (view.getId()) {
            case R.id.settingLay:
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.backlay:
                graphIntent = new Intent(context, GraphActivity.class);
                startActivity(graphIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.button:
                try {
                    // Counted before coolDownButton removes items, so the figure shown later is
                    // the number selected at the click.
                    totalAppsCount = mSelectedPositions.size();
                    // getMemorySize runs as the argument, before coolDownButton removes items from
                    // the list, so the indices still point at the selected items.
                    coolDownButton(getMemorySize());
                }
                catch (Exception ex){
                    Log.e("Exception","RunningApps coolDownButton: "+ex.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * When the first half of the flip ends, the icon is swapped (tick first, since
     * isBackOfCardShowing starts true, else the fan) and the second half is started; when the
     * second half ends, only the flag flips.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (animation == toMidAnimation) {
                if (isBackOfCardShowing) {
                    fanBg.setVisibility(View.GONE);
                    fanImg.setImageResource(R.drawable.tick);
                } else {
                    fanImg.setImageResource(R.drawable.fan_image);
                }
                fanImg.clearAnimation();
                fanImg.setAnimation(fromMidAnimation);
                fanImg.startAnimation(fromMidAnimation);
            } else {
                isBackOfCardShowing = !isBackOfCardShowing;
            }
        } catch (Exception ex) {
            Log.e("Exception", "RunningApps onAnimationEnd: " + ex.getMessage());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Callbacks for a tap and a long press on a RecyclerView child, with its adapter position.
     */
    public interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Turns raw RecyclerView touches into tap and long press callbacks through a GestureDetector,
     * without consuming the touches.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is mapped back to the child under the press point; nothing is
                    // reported if no child is there.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {

                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // The && order means the detector is fed only events that land on a child while a
                // listener is set.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            }
            catch (Exception ex){
                Log.e("Exception","RunningApps onInterceptTouchEvent: "+ex.getMessage());
            }
            // Always false, so the touch is never intercepted and children still receive it.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The int extra becomes a float, defaulting to 0 when the intent lacks it.
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            try {
                float t = pref.getFloat("tempValue", 0);
                // The stored tempValue is shown only when the broadcast carries no reading; else
                // the live one is shown and saved.
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, e.g. 352 becomes 35.2.
                if (temperature == 0) {
                    setTempAndUnit(t);
                } else {
                    // Float division, since temperature is a float, so the tenths are kept.
                    t = temperature / 10;
                    setTempAndUnit(t);
                }
            }
            catch (Exception ex){
                Log.e("Exception","RunningApps batteryInfoReceiver: "+ex.getMessage());
            }


        }
    };

    /**
     * Unit 2 shows Fahrenheit through Utils.convertIntoFahrenheit; 1 and any other value,
     * including the default 0, show Celsius unchanged. The value is shown through string
     * concatenation of the float, e.g. "35.2".
     */
    public void setTempAndUnit(float tempT) {
        int unit = pref.getInt("tempunit", 0);
        if (unit == 1) {
            tempUnit = "\u00b0C";
            tempValue = tempT;
        } else if (unit == 2) {
            tempUnit = "\u00b0F";
            tempValue = Utils.convertIntoFahrenheit(tempT);
        } else {
            tempUnit = "\u00b0C";
            tempValue = tempT;
        }

        tem = tempValue;
        tempText.setText("" + tempValue);
        tempUnitText.setText("" + tempUnit);
        // The saved value stays in Celsius, as the other screens read it; it is read back as
        // tempT on the next broadcast.
        editor.putFloat("tempValue", tempT);
        editor.commit();
    }

    /**
     * Exceptions from resume, such as a failed number parse, are logged here so the screen still
     * resumes.
     */
    protected void onResume() {
        super.onResume();
        try {
            resume();
        }
        catch (Exception ex){
            Log.e("Exception","RunningApps onResume: "+ex.getMessage());
        }
    }

    /**
     * Back leads to the graph screen, not the previous one.
     */
    public void onBackPressed() {
        Intent graphIntent = new Intent(context, GraphActivity.class);
        startActivity(graphIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
        super.onBackPressed();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // A cool-down sequence still pending is dropped with the screen, before its player goes.
        handler.removeCallbacksAndMessages(null);
        if (mp != null) {
            mp.release();
        }
        try {
            // Wrapped because unregisterReceiver throws when the receiver is not registered, e.g.
            // when onCreate stopped before registering it.
            unregisterReceiver(batteryInfoReceiver);
        }
        catch (Exception ex){
            Log.e("Exception","RunningApps onDestroy: "+ex.getMessage());
        }
    }

    /**
     * Brings the shown temperature in line with the unit preference, which may have changed while
     * this screen was paused, by parsing the shown text and converting it. E.g. text "95.0" with
     * "°F" and unit now 1 goes through Utils.convertIntoCelsius and gets "°C".
     */
    public void resume() {
        String tempTextValue = null;
        String tempUnitValue = null;
        String unitTextValue = null;
        Float temp = null;
        // tempText is null only when the view lookup in onCreate did not reach it.
        if (tempText != null) {
            tempTextValue = tempText.getText().toString();
            unitTextValue = tempUnitText.getText().toString();
            int unit = pref.getInt("tempunit", 0);
            if (unit == 1) {
                // A non-numeric text, such as an empty one before any reading, makes Float.valueOf
                // throw; onResume catches and logs it.
                if (!unitTextValue.equals("\u00b0C")) {
                    temp = Utils.convertIntoCelsius(Float.valueOf(tempTextValue));
                    tempText.setText("" + temp);
                    tempUnitText.setText("\u00b0C");
                }
                tempUnitValue = "\u00b0C";
            } else if (unit == 2) {
                if (!unitTextValue.equals("\u00b0F")) {
                    temp = Utils.convertIntoFahrenheit(Float.valueOf(tempTextValue));
                    tempText.setText("" + temp);
                    tempUnitText.setText("\u00b0F");
                }
                tempUnitValue = "\u00b0F";
            }
            tempUnit = tempUnitValue;
            if (temp != null) {
                tempValue = temp;
            }

        }
    }

    /**
     * Saves the cool-down time, kills and removes every checked app, then schedules the sequence;
     * each delay is counted from this call, not from the previous step: 500 ms slide in, 1600 ms
     * sound and spin, 5000 ms hide the list, 6000 ms flip, 7200 ms set results, 8200 ms fade in,
     * 10000 ms leave.
     */
    public void coolDownButton(final float memory) {
        long time = System.currentTimeMillis();
        editor.putLong("time", time);
        // The same key is read in onCreate to build the last cooled text.
        editor.putLong("unixTime", Utils.getCurrentUnixTime());
        editor.putInt("tempVal", 1);
        editor.commit();
        // Only checked items are killed and removed; e.g. with [A checked, B, C checked], A goes
        // at i 0, B is checked at i 0 again and kept, C goes at i 1, leaving [B].
        for (int i = 0; i < HomeScreen.runningList.size(); i++) {
            if (HomeScreen.runningList.get(i).isChk()) {
                // killBackgroundProcesses takes a package name and needs the
                // KILL_BACKGROUND_PROCESSES permission.
                am.killBackgroundProcesses(HomeScreen.runningList.get(i).getPak());

                    HomeScreen.runningList.remove(i);
                    rAdaptor.notifyDataSetChanged();
                    // the next item moved into this index, check it again
                    i--;

            }
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Animation topBottom = AnimationUtils
                        .loadAnimation(context, R.anim.topbottom);
                Animation topanim = AnimationUtils
                        .loadAnimation(context, R.anim.topanim);
                // The animation layer slides in while the main layout animates out; the main
                // layout is hidden only at 5000 ms.
                animationLay.setVisibility(View.VISIBLE);
                animationLay.setAnimation(topBottom);
                mainLay.setAnimation(topanim);
            }
        }, 500);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mainLay.setVisibility(View.INVISIBLE);
            }
        }, 5000);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                soundEnabled = pref.getBoolean("soundchk", true);
                AudioManager mManager = Utils
                        .SoundModeStatus(RunningApps.this);
                boolean status = false;
                // Sound plays only in normal ringer mode and only when the "soundchk" preference,
                // true by default, is on.
                if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    status = true;
                } else if (mManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    status = false;
                } else if (mManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    status = false;
                }
                if (status == true) {
                    if (soundEnabled == true) {
                        mp.start();
                    }
                }
                fanImg.startAnimation(rotation);
                killingMsg.setVisibility(View.VISIBLE);
                // The background fades from red to the primary colour over 5000 ms, ending at 6600
                // ms from the click.
                ColorDrawable[] color = {new ColorDrawable(getResources().getColor(R.color.redcolor)), new ColorDrawable(getResources().getColor(R.color.colorPrimary))};
                TransitionDrawable trans = new TransitionDrawable(color);
                animationLay.setBackgroundDrawable(trans);
                trans.startTransition(5000);
            }
        }, 1600);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                killingMsg.setVisibility(View.GONE);
                // Spin and sound end together; after stop the player is not prepared again, and
                // the screen finishes at 10000 ms.
                rotation.cancel();
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                }
                // Only fanImg is started, and its end reaches onAnimationEnd, which swaps in the
                // tick and plays the second half of the flip.
                fanImg.setAnimation(toMidAnimation);
                fanBg.setAnimation(toMidAnimation);
                fanImg.startAnimation(toMidAnimation);
            }

        }, 6000);

		/* Please Wait Animation Start */

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The texts are updated while pleaseWaitText is hidden, so the fade-in at 8200 ms
                // shows the final values.
                pleaseWaitText.setVisibility(View.INVISIBLE);
                pleaseWaitText.setText(getString(R.string.ur_cpu_ok));
                killingMsg.setText(getResources().getString(R.string.process_killed) + " " + totalAppsCount);
                // memory is the total computed before the kill, formatted by Utils.formatSize.
                memoryCleanMsg.setText(getResources().getString(R.string.memory_cleaned) + " " + Utils.formatSize(memory));
            }

        }, 7200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pleaseWaitText.setVisibility(View.VISIBLE);
                pleaseWaitText.startAnimation(fadeIn);
                killingMsg.setVisibility(View.VISIBLE);
                killingMsg.startAnimation(fadeIn);
                memoryCleanMsg.setVisibility(View.VISIBLE);
                memoryCleanMsg.startAnimation(fadeIn);
            }

        }, 8200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finishing this screen runs onDestroy, which clears the handler and releases the
                // player.
                Intent tipIntent = new Intent(RunningApps.this, CoolingTipsActivity.class);
                startActivity(tipIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        }, 10000);
    }

    /**
     * Sums the sizes of the items at the selected positions; an empty selection gives 0, and an
     * index no longer in the list is logged and skipped. E.g. positions 0 and 2 with sizes 40 and
     * 60 give 100.
     */
    public float getMemorySize() {
        float size = 0;
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            try {
                RunningItem item = HomeScreen.runningList.get(mSelectedPositions.get(i));
                size += item.getSize();
            } catch (Exception ex) {
                Log.e("","" + ex.getMessage());
            }

        }
        return size;
    }
}
