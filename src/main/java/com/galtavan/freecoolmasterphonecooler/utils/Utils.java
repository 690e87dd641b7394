/*
 * Provides static helpers shared across the app. It collects installed package names into
 * installAppList and looks up a package name in a RunningItem list, reporting the outcome through
 * static fields. It also converts dp and sp to pixels, converts temperatures with rounding through
 * US number formatting, formats kilobyte sizes, and converts between Unix seconds and Date. The
 * static fields are process-wide, so their values are seen by every caller.
 */
package com.galtavan.freecoolmasterphonecooler.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.media.AudioManager;

import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
	/**
	 * InstallApp only appends to this list, so calling it again adds every package a second time.
	 */
	public static ArrayList<RunningItem> installAppList = new ArrayList<RunningItem>();
	public static int noOfProcess = 0;
	/**
	 * Both are written by contain; matchIndex keeps the index of the most recent match.
	 */
	private static int result, matchIndex;

	public static void InstallApp(Context mContext) {
	
		List<PackageInfo> packs = mContext.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);

			// Only the package name is set on each entry.
			RunningItem app = new RunningItem();

			app.setPak(p.packageName);
			installAppList.add(app);
		}

	}

	public static AudioManager SoundModeStatus(Context context) {

		return (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Returns 1 if key matches a package name while ignoring case, and sets matchIndex to
	 * that index; otherwise returns 2. On no match matchIndex keeps its old value.
	 */
	public static int contain(ArrayList<RunningItem> arr, String key) {
		if (arr.size() == 0)
			result = 2;
		for (int i = 0; i < arr.size(); i++) {
			String n = arr.get(i).getPak();
			// Case is ignored, and the first match wins because the loop breaks at once.
			if (n.equalsIgnoreCase(key)) {
				result = 1;
				matchIndex = i;
				break;
			} else
				result = 2;
		}
		return result;

	}
	/*
	 * converts dp to its equivalent px
	 */
	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		// The extra 0.5 lets a caller that casts to int round to the nearest pixel: 11 dp at
		// density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
		return dp * scale + 0.5f;
	}
	
	/*
	 * converts sp to its equivalent px
	 */
	public static float sp2px(Resources resources, float sp){
	    final float scale = resources.getDisplayMetrics().scaledDensity;
	    // No rounding offset is added here: 14 sp at a scaledDensity of 2 gives 28.
	    return sp * scale;
	}
	
	public static float doubleIntoFloat(double temp){
		// The US number format keeps at most three decimals, so 36.66667 is formatted as "36.667"
		// and parsed back to 36.667.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		 
			 String formatted = nf.format(temp);
		 

		 return Float.valueOf(formatted);
	}
	
	public static Float convertIntoFahrenheit(float temp){
		// For example, 37.2 °C gives 98.96 °F.
		float fahrenheitVal = 9 * temp / 5 + 32;
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		 
			 String formatted = nf.format(fahrenheitVal);
		 

		 return Float.valueOf(formatted);
	}
	
	public static Float convertIntoCelsius(float temp){
		// For example, 98.6 °F gives (98.6 - 32) * 5 / 9, which is about 37, formatted as "37" and
		// parsed back to 37.0.
		float celsiusVal = (temp - 32) * 5 / 9;
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		 
			 String formatted = nf.format(celsiusVal);
		 

		 return Float.valueOf(formatted);
	}
	
	public static String formatSize(float size) {
		String suffix = "KB";

		// The input is in KB, and each step divides by 1024. For example, 1536 becomes 1.5 and is
		// shown as "1 MB" because the int cast truncates, and 3145728 is shown as "3 GB".
		if (size >= 1024) {
			suffix = "MB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "GB";
				size /= 1024;
			}
		}

		return String.format(Locale.US, "%d %s", (int)size, suffix);
	}

	
	public static Date toDate(long unixTime){
		// Unix seconds are multiplied by 1000 to get the milliseconds that Date expects.
		return new Date(unixTime * 1000L);
	}
	
	public static long getCurrentUnixTime(){
		// Integer division drops the milliseconds, giving whole seconds that match toDate's input.
		return System.currentTimeMillis() / 1000L;
	}
	
	
}
