/*
 * Shows a screen with two arc gauges and a temperature readout, fed by background threads, a
 * handler loop and a battery broadcast. A thread started in onCreate fills the RAM gauge one step
 * every 50 ms until it reaches the used-memory percentage, which comes from /proc/meminfo and
 * ActivityManager. While the screen is resumed, drawRunnable polls the bound ServiceReader every
 * five seconds and stores a CPU target in cpuTarget. The thread started in onStart walks the CPU
 * gauge toward that target until onStop interrupts it. The temperature comes from the saved
 * preference or the battery broadcast, depending on whether two minutes have passed since the
 * saved "time", and is shown in the unit set by the "tempunit" preference.
 */
package com.galtavan.freecoolmasterphonecooler;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavan.freecoolmasterphonecooler.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GraphActivity extends ActionBarActivity implements View.OnClickListener {

    Context context;
    private Handler mHandler = new Handler ();
    /**
     * Delay in milliseconds between drawRunnable runs, so the CPU reading is refreshed every 5
     * seconds.
     */
    private int intervalUpdate = 5 * 1000;

    private ArcProgress cpuArcprog;
    private ArcProgress ramArcprog;
    private float ramused;
    private int total_memory;
    private float percentagevalue;
    private long availableMegs;

    private TextView title;
    private TextView textView9;

    private ServiceReader mSR;
    private TextView cpuPercen;

    private String formattedValue;
    private float valueFloat;
    private int roundedValue;

    private TextView tempTitle;
    private TextView tempText;
    private TextView tempUnitText;
    private Button detectApps;

    long savedTime;
    long currentTime;
    long elapsed;

    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
    /**
     * US symbols keep the decimal separator a dot, which Float.parseFloat in setTextLabelCPU
     * needs; a comma-locale result such as "23,5" would not parse.
     */
    private DecimalFormat mFormatPercent = new DecimalFormat("##0.0", symbols);

    /**
     * 0 until the first CPU reading has been drawn straight onto the gauge, then 1.
     */
    int first = 0;
    public int wheelProgress = 0;
    boolean wheelRunning;
    /**
     * Counts back presses inside a 2 second window; see onBackPressed.
     */
    private int checkBack;
    private InterstitialAd interstitialAd;

    /**
     * Takes a Celsius value and shows it in the unit from the "tempunit" preference. A value of 2
     * converts to Fahrenheit through Utils, while 1, the default 0 and any other value keep
     * Celsius. It reads pref and the text views, so it must run after onCreate has set them; any
     * exception is logged and the display is left as it was.
     */
    public void setAccurateTemp(float tempBaseValue) {
        try {
            int unit = pref.getInt("tempunit", 0);

            if (unit == 1) {
                tempUnit = "\u00b0C";
                tempValue = tempBaseValue;

            } else if (unit == 2) {
                tempUnit = "\u00b0F";
                tempValue = Utils.convertIntoFahrenheit(tempBaseValue);
            } else {
                tempUnit = "\u00b0C";
                tempValue = tempBaseValue;
            }
            // tempValue keeps the converted number, so after a Fahrenheit call it no longer holds
            // Celsius.
            tempText.setText("" + tempValue);
            tempUnitText.setText("" + tempUnit);


        } catch (Exception e) {
            Log.e("Exception", "GraphActivity setAccurateTemp: " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        context = this;

        // The ad is shown from onAdLoaded as soon as loading finishes, so it can appear over this
        // screen at any point after creation.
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
        // pref and editor must be set before the temperature code below and the battery receiver
        // read them.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        tempUnitText = (TextView) findViewById(R.id.tempUnitTextView);

        cpuPercen = (TextView) findViewById(R.id.textView9);
        cpuArcprog = (ArcProgress) findViewById(R.id.arc_progress);
        ramArcprog = (ArcProgress) findViewById(R.id.ram_progrees);
        detectApps = (Button) findViewById(R.id.detectApps);
        detectApps.setOnClickListener(this);

        cpuPercen.setVisibility(View.INVISIBLE);

        title = (TextView) findViewById(R.id.textView);
        textView9 = (TextView) findViewById(R.id.textView9);
        tempText = (TextView) findViewById(R.id.tempValue);
        tempUnitText = (TextView) findViewById(R.id.tempUnitTextView);
        tempTitle = (TextView) findViewById(R.id.textView10);

        title.setTypeface(App.RobotoRegular);
        textView9.setTypeface(App.RobotoBold);
        tempText.setTypeface(App.RobotoRegular);
        tempUnitText.setTypeface(App.RobotoRegular);
        tempTitle.setTypeface(App.RobotoRegular);

        // Starts the RAM gauge animation on its own thread; it ends by itself once the gauge
        // reaches the used-memory percentage.
        new Thread(ramRunnable).start();

        savedTime = pref.getLong("time", 0);
        currentTime = System.currentTimeMillis();
        elapsed = currentTime - savedTime;

        // If two minutes or more have passed since the saved "time", the saved temperature is
        // shown as stored; otherwise decValueRun shows it 2.5 degrees lower. A saved value of 0
        // means nothing was stored, and no temperature is shown.
        if (elapsed >= 2 * DateUtils.MINUTE_IN_MILLIS) {
            tempValue = pref.getFloat("tempValue", 0);
            if (tempValue != 0) {
                tempBase = tempValue;
                checktemp = tempBase;
                setAccurateTemp(tempValue);


            }

        } else {

            tempValue = pref.getFloat("tempValue", 0);
            if (tempValue != 0) {

                tempBase = tempValue;
                checktemp = tempBase;
                mHandler.post (decValueRun);

            }
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right away as well as later changes.
        context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Removing first keeps repeated resumes from running two refresh loops at once.
            mHandler.removeCallbacks(drawRunnable);
            startService(new Intent(this, ServiceReader.class));
            mHandler.post(drawRunnable);
        } catch (Exception e) {
            Log.e("Exception", "GraphActivity onResume: " + e.getMessage());
        }
    }

    // Shows the saved temperature lowered by 2.5 degrees, truncated to two decimals
    Runnable decValueRun = new Runnable() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Example: a saved 31.237 becomes 28.737, and floor(2873.7) / 100 gives
                        // 28.73 to display.
                        tempBase = tempBase - 2.5f;
                        double truncatedDouble = Math.floor(tempBase * 100) / 100;
                        setAccurateTemp(Utils.doubleIntoFloat(truncatedDouble));

                    } catch (Exception e) {
                        Log.e("Exception", "GraphActivity decValueRun: " + e.getMessage());
                    }
                }
            });

        }
    };

    /**
     * Runs on the thread started in onCreate. Each pass raises wheelProgress by one and draws it
     * on the UI thread, then recomputes used RAM and stops once the gauge has reached that
     * percentage.
     */
    Runnable ramRunnable = new Runnable() {
        @Override
        public void run() {

            wheelRunning = true;
            while (wheelProgress < 100) {
                wheelProgress = wheelProgress + 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ramArcprog.setProgress(wheelProgress);
                    }
                });

                // getTotalMemory runs first, because Java evaluates left to right, and it also
                // sets total_memory, which the next line divides by.
                ramused = getTotalMemory() - available();

                // Example: 2048 MB total and 512 MB available give 1536 MB used and 75 percent, so
                // the loop stops when wheelProgress reaches 75, after about 75 × 50 ms ≈ 3.75 s.
                percentagevalue = ramused * 100 / total_memory;

                // The progress is drawn before this check, so the gauge ends on the first whole
                // number at or above the percentage, such as 76 for 75.3.
                if (wheelProgress > percentagevalue || wheelProgress == percentagevalue) {
                    return;
                } else {
                    try {
                        // The 50 ms pause sets the animation speed to about 20 points per second.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }

            wheelRunning = false;
        }
    };
    public int cpuProgress;
    // Runs cpuRunnable from onStart until onStop interrupts it.
    Thread cpuThread;
    Runnable cpuRunnable = new Runnable() {
        @Override
        public void run() {

            // The loop ends only when onStop interrupts the thread; onStart starts a new one.
            while (true) {


                try {
                    // An interrupt from onStop during the sleep ends the thread here. An interrupt
                    // that arrives between sleeps leaves the interrupt flag set, so the next sleep
                    // throws at once.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                // cpuTarget is written by setTextLabelCPU; the gauge moves one point per 50
                // ms toward it, so a jump from 20 to 60 takes about 2 seconds to show.
                if (cpuTarget != cpuProgress) {


                    // Targets below 1 or above 99 jump the gauge straight to 0 or 100 instead of
                    // stepping.
                    if (cpuTarget < 1) {
                        cpuProgress = 0;
                        setCpuProgress(cpuProgress);
                        continue;
                    }
                    if (cpuTarget > 99) {
                        cpuProgress = 100;
                        setCpuProgress(cpuProgress);
                        continue;
                    }


                    if (cpuTarget < cpuProgress) {

                        cpuProgress--;
                        setCpuProgress(cpuProgress);
                        continue;
                    }

                    if (cpuTarget > cpuProgress) {

                        cpuProgress++;
                        setCpuProgress(cpuProgress);

                    }

                }

            }
        }
    };

    public double checktemp = 0;

    public float tempValue = 0;

    private float tempBase;

    BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and temperature is a float, so
            // the division below keeps the fraction: 312 gives 31.2.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            savedTime = pref.getLong("time", 0);
            currentTime = System.currentTimeMillis();
            elapsed = currentTime - savedTime;

            // The battery reading replaces the display and the saved "tempValue" only once two
            // minutes have passed since the saved "time"; before that, the value set in onCreate
            // stays on screen.
            if (elapsed >= 2 * DateUtils.MINUTE_IN_MILLIS) {

                try {
                    float batteryTemp = temperature / 10;
                    setAccurateTemp(batteryTemp);
                    editor.putFloat("tempValue", batteryTemp);
                    editor.commit();


                } catch (Exception e) {
                    Log.e("Exception", "GraphActivity batteryInfoReceiver: " + e.getMessage());
                }
            }
        }
    };

    private float temperature;
    /**
     * Static, so the value carries over into a new instance of this activity. It is written by
     * setTextLabelCPU on the main thread and read by the CPU thread.
     */
    public static int cpuTarget = 0;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private String tempUnit;


    /**
     * Called from the CPU thread, so the gauge update is posted to the UI thread.
     */
    private void setCpuProgress(final int progress) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    cpuArcprog.setProgress(progress);

                } catch (Exception e) {
                    Log.e("Exception", "GraphActivity setCpuProgress: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns available memory in MB, availMem bytes divided by 1048576. If the query throws, it
     * returns the value from the last successful call, which is 0 at first.
     */
    public long available() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            availableMegs = mi.availMem / 1048576L;
        } catch (Exception e) {
            Log.e("Exception", "GraphActivity available: " + e.getMessage());
        }

        return availableMegs;
    }

    // Total memory in MB, read from the first line of /proc/meminfo
    public float getTotalMemory() {
        String path = "/proc/meminfo";
        float totalSize = -1;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            String firstLine = reader.readLine();
            String[] tokens = firstLine.split("\\s+");
            // The first line reads like "MemTotal: 2097152 kB", so tokens[1] is the size in kB and
            // dividing by 1024 gives 2048 MB. The result is also stored in total_memory for
            // ramRunnable.
            total_memory = Integer.parseInt(tokens[1]) / 1024;

            reader.close();
            totalSize = total_memory;
            return totalSize;
        } catch (IOException e) {
        }

        // On an IOException the method returns -1 and total_memory keeps its earlier value.
        return totalSize;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.detectApps:
                // Opens HomeScreen with a slide-left animation and finishes this activity, so it
                // is removed from the back stack.
                startActivity(new Intent(context, HomeScreen.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
        }

    }


    private void setTextLabelCPU(TextView txtTextViewAbs,
                                 TextView txtTextViewPercent, List<Float> lstUsagePercentage,
                                 List<Integer>... lstUsageAbsolutely) {
        // Reads only the first element of lstUsagePercentage; an empty list throws and is logged,
        // leaving the gauge unchanged.
        try {
            // Example: 23.46 formats as "23.5", parses to 23.5 and rounds to 24, which is shown as
            // text; adding 10 then makes the gauge target 34.
            formattedValue = mFormatPercent.format(lstUsagePercentage.get(0));
            valueFloat = Float.parseFloat(formattedValue);
            roundedValue = Math.round(valueFloat);
            txtTextViewPercent.setText(roundedValue + "");
            roundedValue = roundedValue + 10;

            // Only the first reading is drawn directly; later ones only change cpuTarget and the CPU
            // thread animates toward them.
            if (first == 0) {
                cpuArcprog.setProgress(roundedValue);
                first = 1;
            }
            cpuTarget = roundedValue;


        } catch (Exception e) {
            Log.e("Exception", "setTextLabelCPU Exception: " + e.getMessage());
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // The binder hands back the running ServiceReader, which drawRunnable polls while mSR
            // is non-null.
            mSR = ((ServiceReader.ServiceReaderDataBinder) serviceBinder).getService();


        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            mSR = null;
        }
    };

    private Runnable drawRunnable = new Runnable() {

        @Override
        @SuppressLint("NewApi")
        public void run() {
            try {
                // Rescheduling before the work keeps the 5 second loop alive even if the CPU read
                // below throws.
                mHandler.postDelayed(this, intervalUpdate);

                if (mSR != null) {
                    // mSR stays null until the binding made in onStart connects, so early runs
                    // draw nothing.
                    setTextLabelCPU(null, cpuPercen, mSR.getCPUTotalP());
                }
            } catch (Exception e) {
                Log.e("Exception", "GraphActivity drawRunnable: " + e.getMessage());
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();


        try {

            Intent intent = new Intent(this, ServiceReader.class);
            // Flag 0 instead of BIND_AUTO_CREATE means the bind does not create ServiceReader; it
            // connects only once onResume has started the service.
            bindService(intent, mServiceConnection, 0);
            // A new thread is made on each start, since onStop ends the previous one.
            cpuThread = new Thread(cpuRunnable);
            cpuThread.start();
        } catch (Exception e) {
            Log.e("Exception", "GraphActivity onStart: " + e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cpuThread != null) {
            cpuThread.interrupt();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {

            // All three calls share one try, so if unregistering throws, the unbind and stop are
            // skipped.
            unregisterReceiver(batteryInfoReceiver);
            unbindService(mServiceConnection);
            Intent intent = new Intent(context, ServiceReader.class);
            stopService(intent);
        } catch (Exception e) {
            Log.e("Exception", "GraphActivity onDestroy: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {


            // Stops the refresh loop and the service while paused; onResume restarts both.
            mHandler.removeCallbacks(drawRunnable);
            Intent intent = new Intent(context, ServiceReader.class);
            stopService(intent);
        } catch (Exception e) {
            Log.e("Exception", "GraphActivity onPause");
        }
    }


    @Override
    public void onBackPressed() {
        // Each press schedules a reset to 0 after 2 seconds, so two presses inside that window
        // leave the screen. A press at 0 s shows the toast, and one at 1.5 s reaches 2 and calls
        // super. A press after a reset counts as the first again.
        checkBack++;

        if (checkBack == 1) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.back_press), Toast.LENGTH_SHORT).show();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBack = 0;

            }
        }, 2000);

        if (checkBack == 2) {
            checkBack = 0;
            super.onBackPressed();
        }
    }
}
