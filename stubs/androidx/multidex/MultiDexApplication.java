/*
 * Stand-in for androidx.multidex.MultiDexApplication (artifact androidx.multidex:multidex, an AAR from
 * Google's Maven repository, which this build cannot reach). Only the base class is needed; on the
 * supported Android versions multidex needs no set-up, so it is a plain Application.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
