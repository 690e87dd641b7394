/*
 * Shows a list of three HTML cooling tips under a parallax header that reports the battery
 * temperature, in one of two states chosen by the stored "layout" preference. onCreate registers a
 * battery receiver, loads a banner ad and an interstitial ad, then calls createAdapter, which
 * builds the rows, fills the header and, in state 0, runs a timed tick-then-fade animation.
 * setAccurateTemp writes a Celsius reading to the header in the unit stored under "tempunit".
 * resume converts the shown text again if that unit changed while the settings screen was open,
 * and onDestroy unregisters the receiver.
 */
package com.galtavan.freecoolmasterphonecooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.ArrayList;

public class CoolingTipsActivity extends ActionBarActivity implements View.OnClickListener {
    Context context;
    private RecyclerView mRecyclerView;
    private TextView headingText;
    private TextView cpuHotTxt;
    private Animation grow_from_middle;
    private RelativeLayout cooledTempLay;
    private ImageView tickImage;
    private TextView temptxt, CooledTemTxt, unitTxt, cooledUnitTxt, littleTxt, cpuhotTxt, optTxt, insTxt;
    /**
     * Last number written to the header texts, in the unit held by tempUnit; resume replaces it
     * only after it converts the text.
     */
    public float tempValue = 0.0F;
    public float cooledTempValue = 0.0F;
    private float temperature;
    private float tem;
    SharedPreferences pref;
    private String tempUnit;
    private Button okButton;
    SharedPreferences.Editor editor;
    private RelativeLayout littleHigh_Layout;
    private RelativeLayout optimized_Layout;
    private RelativeLayout settingLay;
    /**
     * Read once in createAdapter from "layout": 0 selects the optimized view with a cooled
     * temperature, and any other value selects the hot view, the only state in which the battery
     * receiver stores new readings.
     */
    private int layoutType;
    private ArrayList<String> itemsList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Set in createAdapter to match layoutType; onClick uses it to choose where the OK button
     * leads.
     */
    private boolean isShowingHotLayout = false;
    private TextView hotTxt;
    private InterstitialAd interstitialAd;
    private AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooling_tips);
        context = this;
        grow_from_middle = AnimationUtils.loadAnimation(context,
                R.anim.grow_from_middle);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        // ACTION_BATTERY_CHANGED is sticky, so a current reading arrives soon after registering.
        // Delivery runs on the main thread after onCreate returns, so layoutType has already been
        // read by then.
        context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        settingLay = (RelativeLayout) findViewById(R.id.settingLay);
        settingLay.setOnClickListener(this);
        headingText = (TextView) findViewById(R.id.textView8);
        headingText.setTypeface(App.RobotoRegular);
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        adview = (AdView) findViewById(R.id.Ads);
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner view is revealed only after an ad has actually loaded.
                adview.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        //interestial ad start
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interserial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The interstitial is shown over this screen as soon as it finishes loading.
                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
            }
        });
        //interestial ad end
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        createAdapter(mRecyclerView);
    }

    private void createAdapter(RecyclerView recyclerView) {
        // itemsList must be filled before the adapter wraps it, because getItemCountImpl reads its
        // size directly.
        addTipRows();
        ParallaxRecyclerAdapter<String> adapter = new ParallaxRecyclerAdapter<String>(itemsList) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<String> adapter, int i) {
                ViewHolder holder = (ViewHolder) viewHolder;
                // Each row string is the HTML built in addTipRows, rendered here into styled text.
                holder.textView.setText(Html.fromHtml(adapter.getData().get(i)));

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<String> adapter, int i) {
                return new ViewHolder(getLayoutInflater().inflate(R.layout.row_recyclerview_cards, viewGroup, false));
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<String> adapter) {
                return itemsList.size();
            }


        };

        adapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int i) {
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));

// Inflate the header (it requires a container -> recyclerView)

        View header = getLayoutInflater().inflate(R.layout.header, recyclerView, false);


        cpuHotTxt = (TextView) header.findViewById(R.id.cpuhotTxt);
        tickImage = (ImageView) header.findViewById(R.id.tickImage);
        cooledTempLay = (RelativeLayout) header.findViewById(R.id.cooledTempLay);
        littleHigh_Layout = (RelativeLayout) header.findViewById(R.id.littleHigh_Layout);
        // Both state layouts start hidden; the branch on layoutType below reveals exactly one of
        // them.
        littleHigh_Layout.setVisibility(View.GONE);
        optimized_Layout = (RelativeLayout) header.findViewById(R.id.optimized_Layout);
        optimized_Layout.setVisibility(View.GONE);


        // hotTxt, cpuHotTxt and cpuhotTxt are looked up by the same id, so all three refer to one
        // view.
        hotTxt = (TextView) header.findViewById(R.id.cpuhotTxt);
        temptxt = (TextView) header.findViewById(R.id.TemTxt);

        CooledTemTxt = (TextView) header.findViewById(R.id.CooledTemTxt);
        cooledUnitTxt = (TextView) header.findViewById(R.id.cooledUnitTxt);
        unitTxt = (TextView) header.findViewById(R.id.unitTxt);
        littleTxt = (TextView) header.findViewById(R.id.littleTxt);

        cpuhotTxt = (TextView) header.findViewById(R.id.cpuhotTxt);
        optTxt = (TextView) header.findViewById(R.id.optTxt);
        insTxt = (TextView) header.findViewById(R.id.insTxt);

        hotTxt.setTypeface(App.RobotoRegular);
        temptxt.setTypeface(App.RobotoBold);
        cooledUnitTxt.setTypeface(App.RobotoRegular);
        CooledTemTxt.setTypeface(App.RobotoBold);
        unitTxt.setTypeface(App.RobotoRegular);
        littleTxt.setTypeface(App.RobotoBold);
        cpuhotTxt.setTypeface(App.RobotoRegular);
        optTxt.setTypeface(App.RobotoBold);
        insTxt.setTypeface(App.RobotoRegular);


        layoutType = pref.getInt("layout", 0);
        if (layoutType == 0) {
            isShowingHotLayout = false;
            okButton.setText(getResources().getString(R.string.ok));
            optimized_Layout.setVisibility(View.VISIBLE);

            // A stored 0.0, which is also the default when nothing was saved, skips the update and
            // leaves the header texts as the layout defines them.
            cooledTempValue = pref.getFloat("tempValue", 0.0f);
            if (cooledTempValue != 0.0f) {
                tem = cooledTempValue;
                // The cooled figure is the stored reading minus 2.5, cut to two decimals without
                // rounding: a stored 38.456 gives 35.956, times 100 is 3595.6, floor gives 3595,
                // and dividing by 100 gives 35.95.
                tem = tem - 2.5f;
                // Truncate to two decimal places
                double truncatedDouble = Math.floor(tem * 100) / 100;
                setAccurateTemp(Utils.doubleIntoFloat(truncatedDouble));
            }
            // After 600 ms the tick appears and the grow animation starts; the listener attached
            // below then chains the fade-out and the reveal of the cooled temperature.
            header.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tickImage.setVisibility(View.VISIBLE);
                    tickImage.startAnimation(grow_from_middle);
                }
            }, 600);

        } else {
            isShowingHotLayout = true;
            okButton.setText(getResources().getString(R.string.detect_apps));
            littleHigh_Layout.setVisibility(View.VISIBLE);
        }
        adapter.setParallaxHeader(header, recyclerView);


        adapter.setData(itemsList);

        recyclerView.setAdapter(adapter);

        // The listener is attached here, before the 600 ms delay has passed, so it is in place
        // when the animation starts; only the state-0 branch starts this animation.
        grow_from_middle.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fades the tick fully out over 500 ms; setFillAfter keeps it transparent
                        // once the fade ends.
                        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                        alphaAnim.setDuration(500);
                        alphaAnim.setFillAfter(true);
                        tickImage.startAnimation(alphaAnim);
                    }
                });
                // 1000 ms after the grow ends, which is 500 ms after the tick fade finishes, the
                // tick is hidden and the cooled-temperature layout fades in from 0.1 to full
                // opacity over 500 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tickImage.setVisibility(View.INVISIBLE);
                        cooledTempLay.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
                        alphaAnim.setDuration(500);
                        alphaAnim.setFillAfter(true);
                        cooledTempLay.startAnimation(alphaAnim);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Row holder for the tip cards; it looks up the text view once per inflated row and sets its
     * typeface.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.headingText);
            textView.setTypeface(App.RobotoRegular);
        }
    }

    /**
     * Takes a Celsius value and writes it, with its unit symbol, to both the current and the
     * cooled header texts. Any exception is logged, not thrown.
     */
    public void setAccurateTemp(float temp) {
        try {
            int temperatureUnit = pref.getInt("tempunit", 0);
            // Only unit 2 converts, to Fahrenheit; 1, the default 0 and any other stored value all
            // show Celsius unchanged.
            if (temperatureUnit == 1) {

                tempUnit = "\u00B0C";
                tempValue = temp;
            } else if (temperatureUnit == 2) {

                tempUnit = "\u00B0F";
                tempValue = Utils.convertIntoFahrenheit(temp);
            } else {
                tempUnit = "\u00B0C";
                tempValue = temp;
            }
            temptxt.setText("" + tempValue);
            unitTxt.setText("" + tempUnit);
            CooledTemTxt.setText("" + tempValue);
            cooledUnitTxt.setText("" + tempUnit);
        } catch (Exception e) {
            Log.e("Exception", "CoolingTipsActivity setAccurateTemp: " + e.getMessage());
        }
    }

    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_TEMPERATURE is given in tenths of a degree Celsius, and a missing extra reads
            // as 0. For example, 345 becomes 34.5 in the division below.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            savedTime = pref.getLong("time", 0);
            currentTime = System.currentTimeMillis();
            elapsed = currentTime - savedTime;
            // Stored readings are refreshed at most once per two minutes after the saved "time"
            // value, 120000 ms. With no "time" saved, the default 0 makes the gap
            // the whole epoch offset, so the first broadcast always passes.
            if (elapsed >= 2 * DateUtils.MINUTE_IN_MILLIS) {
                try {
                    // Only the hot state shows and stores the live reading; the optimized state
                    // later reads this stored value, less 2.5, in createAdapter.
                    if (layoutType != 0) {
                        float temp = temperature / 10f;
                        setAccurateTemp(temp);
                        editor.putFloat("tempValue", temp);
                        editor.commit();
                    }
                } catch (Exception e) {
                    Log.e("Exception", "CoolingTipsActivity batteryInfoReceiver: " + e.getMessage());
                }
            }
        }
    };
    /**
     * Scratch values used by batteryInfoReceiver for the two-minute check.
     */
    long savedTime, currentTime, elapsed;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                // From the hot view OK leads to HomeScreen, otherwise to GraphActivity; either way
                // this activity finishes.
                if (isShowingHotLayout) {
                    Intent intentBack = new Intent(context, HomeScreen.class);
                    startActivity(intentBack);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                } else {
                    Intent intentNext = new Intent(context, GraphActivity.class);
                    startActivity(intentNext);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
                break;
            case R.id.settingLay:
                // Open Setting Activity
                startActivity(new Intent(context, SettingActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    private void addTipRows() {
        // Each tip becomes an h5 heading followed by a paragraph, which onBindViewHolderImpl
        // renders with Html.fromHtml.
        String str1 = "<html><body><h5>" + getResources().getString(R.string.tip_heading1) + "</h5></br><div><p>" + getResources().getString(R.string.tip_des1) + "</p></div></body></html>";
        String str2 = "<html><body><h5>" + getResources().getString(R.string.tip_heading2) + "</h5></br><div><p>" + getResources().getString(R.string.tip_des2) + "</p></div></body></html>";
        String str3 = "<html><body><h5>" + getResources().getString(R.string.tip_heading3) + "</h5></br><div><p>" + getResources().getString(R.string.tip_des3) + "</p></div></body></html>";
        itemsList.add(str1);
        itemsList.add(str2);
        itemsList.add(str3);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to GraphActivity, whichever state is shown.
        Intent intentBack = new Intent(context, GraphActivity.class);
        startActivity(intentBack);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
        super.onBackPressed();
    }

    /**
     * Converts the shown header temperature when the unit text on screen differs from the stored
     * "tempunit". For example, 35.0 °C with the setting now 2 becomes the Fahrenheit value from
     * Utils. It does nothing before createAdapter has set temptxt.
     */
    public void resume() {
        if (temptxt != null) {
            Float convertedTemp = null;
            String unitValue = null;
            String tempTextValue = temptxt.getText().toString();
            String unitValueText = unitTxt.getText().toString();
            // With unit 0, neither branch runs, so unitValue stays null, tempUnit becomes null and
            // nothing is converted.
            int temperatureUnit = pref.getInt("tempunit", 0);
            if (temperatureUnit == 1) {
                if (!unitValueText.equals("\u00B0C")) {
                    // Float.valueOf throws on text that is not a number; onResume catches and logs
                    // that.
                    convertedTemp = Utils.convertIntoCelsius(Float.valueOf(tempTextValue));
                    temptxt.setText("" + convertedTemp);
                    unitTxt.setText("\u00B0C");
                }
                unitValue = "\u00B0C";
            } else if (temperatureUnit == 2) {
                if (!unitValueText.equals("\u00B0F")) {
                    convertedTemp = Utils.convertIntoFahrenheit(Float.valueOf(tempTextValue));
                    temptxt.setText("" + convertedTemp);
                    unitTxt.setText("\u00B0F");
                }
                unitValue = "\u00B0F";
            }
            tempUnit = unitValue;
            // tempValue changes only when a conversion happened, so it stays in the unit of the
            // shown text; the cooled text, which shows the same value, follows it.
            if (convertedTemp != null) {
                tempValue = convertedTemp;
                CooledTemTxt.setText("" + tempValue);
                cooledUnitTxt.setText("" + tempUnit);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            resume();
        } catch (Exception e) {
            Log.e("Exception", "CoolingTipsActivity onResume: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the catch only logs it.
            unregisterReceiver(batteryInfoReceiver);
        } catch (Exception ex) {

            Log.e("Exception", "CoolingTipsActivity onDestroy: " + ex.getMessage());

        }
    }
}
