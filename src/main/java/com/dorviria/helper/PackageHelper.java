/*
 * Performs device checks for the app. It reports whether any package from a fixed list is
 * installed, whether a given package is installed, the app's own version code, and whether the
 * RootBeer library finds signs of root. Every method is static and keeps no state, asking
 * PackageManager or RootBeer afresh on each call.
 */
package com.dorviria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.scottyab.rootbeer.RootBeer;

public class PackageHelper {

    private static final String TAG = PackageHelper.class.getSimpleName();
    // return boolean is device secure

    public static boolean isAppInstalledSecure(Context context){

        String[] forbiddenPckgName = {"com.VTechno.androididchanger",
                "com.phoneinfo.changer", "com.makeinfo.androididchanger", "com.devicefaker.free",
                "com.phoneinfo.changerpro", "com.liamw.root.androididchanger", "tubiapp.com.deviceidchanger"};

        boolean isSecure = true;

        // check
        for (String  packageName : forbiddenPckgName){

            boolean isInstalled = isAppInstalled(context,packageName);

            Log.d(TAG,"check package: "+packageName+", is installed: "+isInstalled);

            // The list is checked in order and the loop stops at the first installed package. The
            // result is false as soon as any one listed package is present, and true only when
            // none is.
            if(isInstalled){
                isSecure = false;
                break;
            }
        }

        Log.d(TAG, "is device secure : "+isSecure);

       return isSecure;

    }


    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package PackageManager cannot
            // find, and this method maps that to false.
            pm.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    public static int getCurrentVersionCode(Context context){

        // Stays 0 when the app's own package info cannot be read, so callers get 0 rather than an
        // exception.
        int versionCode = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error get app version code: "+e.getMessage());
            e.printStackTrace();
        }

        Log.d(TAG, "current app version code: "+versionCode);

        return versionCode;
    }


    public static boolean checkRoot(Activity activity){

        boolean isRooted= false;

        RootBeer rootBeer = new RootBeer(activity);

        // The result is exactly RootBeer's verdict; the local variable only carries it to the
        // return.
        if (rootBeer.isRooted()) {
            //we found indication of root
            isRooted = true;
        } else {
            //we didn't find indication of root
        }
        return isRooted;
    }






}
