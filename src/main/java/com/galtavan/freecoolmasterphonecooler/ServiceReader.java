package com.galtavan.freecoolmasterphonecooler;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Samples the first line of /proc/stat every second while it runs and keeps the total CPU use in
 * percent over each interval, newest first. GraphActivity binds to it and reads get(0).
 */
public class ServiceReader extends Service {

    /**
     * One read a second, and at most 300 kept, so the list spans about five minutes.
     */
    private static final int intervalRead = 1000;
    private static final int maxSamples = 300;

    private Handler mHandler = new Handler();
    private IBinder mBinder = new ServiceReaderDataBinder();
    private List<Float> mCpuTotal = new ArrayList<Float>();
    /**
     * Both stay zero until the first read, and a zero mLastTotal means there is no baseline yet.
     */
    private long mLastWork, mLastTotal;

    public class ServiceReaderDataBinder extends Binder {
        public ServiceReader getService() {
            return ServiceReader.this;
        }
    }

    private Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            read();
            // The runnable schedules itself again after each read, so reading goes on until
            // onDestroy removes it.
            mHandler.postDelayed(this, intervalRead);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler.post(readRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(readRunnable);
        super.onDestroy();
    }

    /**
     * Returns the list itself, not a copy, newest at index 0. It is empty until the second read.
     */
    public List<Float> getCPUTotalP() {
        return mCpuTotal;
    }

    // The line reads "cpu user nice system idle iowait irq softirq steal ...", in clock ticks
    // since boot; idle and iowait are the idle time, and the first eight figures the whole.
    private void read() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
            // Splitting on runs of whitespace absorbs the double space after "cpu", so fields[0]
            // is the label and the figures start at 1.
            String[] fields = reader.readLine().split("\\s+");
            reader.close();
            long total = 0;
            // Stops at eight figures or at the line's end. Guest figures after steal are not
            // added.
            for (int i = 1; i <= 8 && i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            long work = total - Long.parseLong(fields[4]) - Long.parseLong(fields[5]);
            // Skips the first read, which has no baseline, and any interval where the counters did
            // not advance, which would divide by zero.
            if (mLastTotal != 0 && total > mLastTotal) {
                // If total grew by 200 ticks and work by 50, the sample is 50 * 100 / 200 = 25.
                mCpuTotal.add(0, (work - mLastWork) * 100f / (total - mLastTotal));
                if (mCpuTotal.size() > maxSamples) {
                    // Index 0 is the newest, so removing index maxSamples drops the oldest.
                    mCpuTotal.remove(maxSamples);
                }
            }
            mLastWork = work;
            mLastTotal = total;
        } catch (IOException e) {
            Log.e("Exception", "ServiceReader read: " + e.getMessage());
        }
    }
}
