package com.galtavan.freecoolmasterphonecooler;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Holds the typefaces that every screen applies to its texts: the system's Roboto (sans-serif).
 */
public class App extends Application {

    public static Typeface RobotoRegular;
    public static Typeface RobotoBold;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens can read these
        // statics without null checks.
        RobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        RobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
    }
}
