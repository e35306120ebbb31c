/*
 * Holds app-wide state in a single Application instance that other classes reach through
 * getInstance(), which stays null until onCreate has run. applyConfig parses the startup JSON into
 * the download link, size and ad settings, and then hands the signature, version check and
 * maintenance flag to the Splash screen. isAdEnabled later reads per-slot flags from the stored
 * ads object. findBlockedApp scans the package list in Json.pkg and records the index of the first
 * hit, which showBlockedAppDialog then uses to name that app in a non-cancelable dialog.
 */
package com.garnomex.cricpk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.callbacks.ShareDialogListener;
import app.interfaces.SplashCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.garnomex.cricpk.Models.Channels;
import com.garnomex.cricpk.Models.Json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    public static App instance;
    /**
     * Default value that applyConfig overwrites with the config's "link" once it parses.
     */
    public String link = "https://streamhub.example/download";
    /**
     * Where Helpers.ApiClient sends its requests; tests and the start point it at the API stand-in.
     */
    public String apiBase = "https://sportsapp.example/api/";

    public String adId= "";
    public String size;

    /**
     * Kept whole so that isAdEnabled can read the "ad1" and "ad2" flags after applyConfig has run.
     */
    public JSONObject adsObject;
    public boolean adsEnabled = false;
    public String unityId;
    public ArrayList<Channels> channels;
    public boolean initialized = false;
    public boolean checked = false;
    /**
     * Position in both Json.pkg and Json.names, so the two arrays must stay in the same order.
     */
    public int blockedAppIndex = 0;
    public Context context;

    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Every key is read with a throwing getter, so one missing or mistyped key ends parsing at
     * that point. Fields assigned before the failure keep their new values, and checkAppVersion is
     * then never called. For example, config version 10 passes true and version 9 passes false.
     * The callback must be a Splash, because it is cast to one.
     */
    public void applyConfig(String jsonData, SplashCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String signature = jsonObject.getString("signature");
            size = jsonObject.getString("size");
            link = jsonObject.getString("link");
            int versionCode = jsonObject.getInt("version");
            boolean maintenance = jsonObject.getBoolean("enabled");
            adsObject = jsonObject.getJSONObject("ads");
            adsEnabled = adsObject.getBoolean("enabled");
            adId = adsObject.getString("id");
            unityId = adsObject.getString("unityId");
            ((Splash) callback).checkAppVersion(signature, versionCode > 9, maintenance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes with Base64.DEFAULT and builds the String with the platform default charset.
     */
    public String decodeBase64(String data){
       return new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
    }

    /**
     * Only indexes 1 and 2 map to flags. Any other index, or a missing or non-boolean key, returns
     * false.
     */
    public final boolean isAdEnabled(int index) {
        if (index == 1) {
            try {
                return adsObject.getBoolean("ad1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(index == 2) {
            try {
                return adsObject.getBoolean("ad2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.context = this;

    }

    /**
     * Returns false for a null context, when there is no active network, or when any exception is
     * thrown. A connecting network also counts as available.
     */
    public final boolean isNetworkAvailable(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    return activeNetworkInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Checks the packages in array order and stops at the first one that is installed and enabled.
     * An installed but disabled package is skipped. Call this before showBlockedAppDialog so that
     * blockedAppIndex points at the detected app.
     */
    public boolean findBlockedApp(PackageManager packageManager) {
        for (int i = 0; i < Json.pkg.length; i++) {
            try {
                final ApplicationInfo info = packageManager.getApplicationInfo(Json.pkg[i], 0);
                if (info.enabled) {
                    blockedAppIndex = i;
                    return true;  // One of the blocked apps was found.
                }
            } catch (PackageManager.NameNotFoundException e) {
                // This is expected when the app is not installed
            }
        }
        return false;  // None of the blocked apps were found.
    }


    public void showBlockedAppDialog(Activity activity) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
        builder.setTitle("Detected " + Json.names[blockedAppIndex]);
        builder.setMessage("Our app has detected that you'r are using ( " + Json.names[blockedAppIndex] + " ) app in your device. if you want to continue to our app then uninstall it.");
        builder.setPositiveButton("Exit", new ShareDialogListener(this, activity));
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Only the positive button is set on this dialog; the builder is non-cancelable, so Exit
        // is the way out.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.back));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.back));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.back));
    }
}
