/*
 * Runs the scanning screen. It shows a banner ad, may play a scanning sound, animates a scanner
 * bar and changes the status text while LongOperation fills the static runningList in the
 * background. The background pass reads running processes first and then running tasks. It keeps
 * entries that resolve to a package other than this app and for which Utils.contain returns 1,
 * fills their memory sizes through process_memory, then waits. onPostExecute stops the sound,
 * opens AlreadyOptimize or RunningApps depending on how long ago the "time" preference was saved,
 * and finishes this screen.
 */
package com.galtavan.freecoolmasterphonecooler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;
import com.galtavan.freecoolmasterphonecooler.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends ActionBarActivity {
	
    ActivityManager manager;
    PackageManager mPackManager;
    private ImageView mScanner;
    private String pkgnames;
    private Drawable icon;
    private CharSequence labl;
    private Context context;
    /**
     * Public and static, so the collected items stay available after this activity finishes; each
     * scan clears it before refilling.
     */
    public static ArrayList<RunningItem> runningList=new ArrayList<RunningItem>();
    private boolean soundEnabled;
    private Handler handler;
    private TextView scanText;
    private SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Millisecond values, used only in onPostExecute to choose the next screen.
     */
    long elapsed,savedTime,currentTime;
	private TranslateAnimation mAnimation;
	private MediaPlayer mp;
	private AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	
        // Every setup step, including starting the scan, sits in this one try, so an exception
        // anywhere here is only logged and LongOperation is then not started.
        try{//Get Ad
        	
		adview = (AdView) findViewById(R.id.Ads);
		// The ad view is set to VISIBLE in this callback, after an ad has loaded.
		adview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adview.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		adview.loadAd(new AdRequest.Builder().build());
		
        handler = new Handler();
		context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        mScanner=(ImageView)findViewById(R.id.layBar);
        scanText=(TextView)findViewById(R.id.scanText);
        scanText.setTypeface(App.RobotoRegular);
        // Swaps the status text after 2.5 seconds, while the background pass, which sleeps 3.3
        // seconds at its end, is normally still running.
        handler.postDelayed(new Runnable() {     
		 public void run() {
			 scanText.setText(getResources().getString(R.string.scanning_cpu));
		 		}}, 2500); 
        
        mp=MediaPlayer.create(getApplicationContext(), R.raw.scanning_sound);
        // Sound plays only when the "soundchk" preference is true (true if never saved) and the
        // ringer is in normal mode; silent or vibrate mode keeps it quiet.
        soundEnabled=pref.getBoolean("soundchk", true);
        AudioManager mManager=Utils.SoundModeStatus(this);
		if(mManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL && soundEnabled==true)
		{
		  	 mp.start();
        }
 	new LongOperation().execute(); 
    	
    	}catch (Exception e) {
    			Log.e("HomeScreen", "Exception: " + e.getMessage());
    		}
        
   }
    
    /**
     * Runs the scan off the UI thread; the String params are not read and doInBackground always
     * returns null.
     */
    public class LongOperation extends AsyncTask<String, Void, String> {
    @Override
    protected void onPreExecute() {
    super.onPreExecute();
    try{
    Animation sgAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.highlight);
 	mScanner.startAnimation(sgAnimation);
 	}catch (Exception e) {
		Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + e.getMessage());
}
    }
    
    @Override
    protected String doInBackground(String... params) {
   
       try{
    	   
       	// Cleared first so items from an earlier scan are not mixed in, since the list is static.
       	runningList.clear();
		manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		  List<ActivityManager.RunningTaskInfo> tasks = 
				manager.getRunningTasks(Integer.MAX_VALUE);
		        mPackManager = context.getPackageManager();
		        //Start fetching install app from list
		       Utils.InstallApp(context);
    		  List<ActivityManager.RunningAppProcessInfo> running = manager.getRunningAppProcesses();
    		  if(running!=null){
                      for(int k=0;k<running.size();k++)
                      {
	
    		              ActivityManager.RunningAppProcessInfo pInfo =
    		    		    		  running.get(k);
    		  
    			  RunningItem app=new RunningItem();
    			  PackageInfo packageInfo = null;
	    		  try {
	    		      // Process names that are not package names, such as a service's "pkg:remote"
	    		      // process, throw here, leave packageInfo null and are skipped.
	    		      packageInfo = getPackageManager().getPackageInfo(pInfo.processName, 0);
	    		  } catch (NameNotFoundException e) {
						
						e.printStackTrace();
				}
				 if(packageInfo!=null)
						    	 
    		  {
    			  // Leaves this app's own process out of the list.
    			  if(!(pInfo.processName.equalsIgnoreCase("com.galtavan.freecoolmasterphonecooler")))
    			  {
    			  app.setPak(pInfo.processName);
    			  app.setPid(pInfo.pid);
    			  CharSequence label = null;
    			  try {
    				    label = mPackManager.getApplicationLabel(
    		                      mPackManager.getApplicationInfo(running.get(k).processName,
    		                                PackageManager.GET_META_DATA));
    			  } catch (final NameNotFoundException e) {
    				    e.printStackTrace();
    				}
    			
    			  app.setLabel(label);	  
    			
    			  try {
    				    app.setIcon(mPackManager.getApplicationIcon(
    					        mPackManager.getApplicationInfo(running.get(k).processName,
    					                PackageManager.GET_META_DATA)));
				} catch (NameNotFoundException e) {
					
					e.printStackTrace();
				}
    			
    			  // Only a result of exactly 1 adds the item; any other value drops it, even
    			  // though its label and icon were already fetched.
    			  int ch=Utils.contain(Utils.installAppList,pInfo.processName);
    			  if(ch==1)
    			  {
    				  app.setChk(true);
    				  runningList.add(app);
    				    			  }
    				  				}
    					}
                   	}
    		  		}
    		    if(tasks != null){
    		    	// Counts every task returned, before the package and own-app filters; for
    		    	// example, five tasks including this app give 5.
    		    	Utils.noOfProcess=tasks.size();
    		    for (int k=0;k<tasks.size();k++){
    		    		 ActivityManager.RunningTaskInfo pInfo =
    		    		    		 tasks.get(k);
    		   PackageInfo packageInfo = null;
    		   try {
		    		      packageInfo = getPackageManager().getPackageInfo(pInfo.topActivity.getPackageName(), 0);
		    		  } catch (NameNotFoundException e) {
							
							e.printStackTrace();
					}
					 if(packageInfo!=null)
					{
					
					if(!(pInfo.topActivity.getPackageName().equalsIgnoreCase("com.galtavan.freecoolmasterphonecooler")))
					{
		   RunningItem app2=new RunningItem();
		   app2.setPid(pInfo.id);
		   

		   pkgnames = pInfo.topActivity.getPackageName();
		   app2.setPak(pkgnames);
		        try {
			        	    
			                icon=mPackManager.getApplicationIcon(
			                      mPackManager.getApplicationInfo(tasks.get(k).topActivity.getPackageName(),
			               	PackageManager.GET_META_DATA));
		        		} 
		        		catch (NameNotFoundException e) {
		        	        e.printStackTrace();
		        		}
		     
		        app2.setIcon(icon);
		       
		         try {
		        	    
		              	labl = mPackManager.getApplicationLabel(
		                      mPackManager.getApplicationInfo(tasks.get(k).topActivity.getPackageName(),
		               	PackageManager.GET_META_DATA));
		           		} 
		           		catch (NameNotFoundException e) {
		           	       e.printStackTrace();
		           		}
		         
		        app2.setLabel(labl.toString());
		   
		        int ch=Utils.contain(Utils.installAppList,pInfo.topActivity.getPackageName());
		        
		        // A task entry is added only when no equal item is in runningList yet.
		        // Equality comes from RunningItem's equals.
		        if(ch==1 && !runningList.contains(app2))
		        {
		        app2.setChk(true);
		        runningList.add(app2);		        	
		        }
    			}    					
    		}
    		      }
	    		  // Runs after both loops so every collected item gets a memory size, and before
	    		  // the sleep.
	    		  process_memory();	   
    		    try {
		     		// Holds the background thread for 3.3 seconds so the animation and sound
		     		// continue before onPostExecute switches screens; an interruption only prints
		     		// a trace and the pass goes on.
		     		Thread.sleep(3300);  
		     	} catch (InterruptedException e) {	     		
		     		e.printStackTrace();
		     	}
    			
    		    }     	   
    	       
} 
       catch (Exception e) {
Log.e("HomeScreen", "LongOperation doInBackground Exception: " + e.getMessage());
}

    return null;
    }

    @Override
    protected void onPostExecute(String s) {
    super.onPostExecute(s);
    try{  
    // "time" defaults to 0, which makes elapsed the whole current epoch time, far past two
    // minutes, so a first run goes to RunningApps.
    savedTime=pref.getLong("time", 0);
    currentTime=System.currentTimeMillis();
    elapsed=currentTime-savedTime;
    
    // runningAppExist is true only when at least one item was kept.
    if(runningList.size()>0)
    	RunningApps.runningAppExist=true;
    else
    	RunningApps.runningAppExist=false;
    // The player is stopped and released here, once per scan; mp is not used again afterwards.
    if(mp!=null && mp.isPlaying())
       mp.stop();
    if(mp!=null)
       mp.release();
    
    // Two minutes is 120000 ms. If "time" was saved 90 seconds ago, elapsed is 90000 and
    // AlreadyOptimize opens; at 150 seconds, RunningApps opens.
    if(elapsed<2 * DateUtils.MINUTE_IN_MILLIS)
    {
    Intent intent = new Intent(context, AlreadyOptimize.class);
    startActivity(intent);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	// finish removes this screen, so Back from the next screen does not return to the scan.
	finish();
    }
    else
    {
    Intent intent = new Intent(context, RunningApps.class);
    startActivity(intent);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	finish();
    }

}
    catch (Exception e) {
        Log.e("HomeScreen", "LongOperation onPostExecute Exception: " + e.getMessage());
    }
    }    
    }
    /**
     * Fills each runningList item's size with its total PSS, which Android reports in kilobytes.
     * The pid array is built in list order, so the k-th MemoryInfo returned belongs to the k-th
     * item. Any Throwable is swallowed, and the method always returns 0.
     */
    public int process_memory() {
    	try {
    		ActivityManager am = (ActivityManager) this
    				.getSystemService(ACTIVITY_SERVICE);
    		int[] pids = new int[HomeScreen.runningList.size()];	
    		for (int j = 0; j < HomeScreen.runningList.size(); j++) {
    			pids[j] = HomeScreen.runningList.get(j).getPid();
    		}
    		Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
    		for (int k = 0; k < memoryInfoArray.length; k++) {
    			HomeScreen.runningList.get(k).setSize(memoryInfoArray[k].getTotalPss());
    		}

    	} catch (Throwable e) {
}
    	return 0;
    }
    
    /**
     * Only defers to the superclass; the MediaPlayer is released in onPostExecute instead.
     */
    @Override
    protected void onDestroy() {
    super.onDestroy();        
        }    
   }
