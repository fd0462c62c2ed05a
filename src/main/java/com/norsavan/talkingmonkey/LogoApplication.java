/*
 * Runs once per app process: multidex support is installed while the base context attaches, and
 * then onCreate starts the Facebook and StartApp ad SDKs with ids from AdKeys and sets up
 * OneSignal. Opened notifications go to a handler that only logs their custom data and button id.
 */
package com.norsavan.talkingmonkey;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.j;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.json.JSONObject;

public class LogoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so the secondary dex files are loaded before onCreate touches any SDK
        // classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        j.a(AdKeys.facebookAppId);  


        StartAppAd.init(getApplicationContext(), AdKeys.startAppDeveloperId, AdKeys.startAppAppId);

        OneSignal.b(this)
        .setNotificationOpenedHandler(new NotificationHandler())
        .a(true)
        .a();
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult val) {
            OSNotificationAction.ActionType action = val.b.a;

            // Get custom datas from notification
            JSONObject data = val.a.d.f;
            // The notification's custom data can be null, and optString's null fallback means a
            // missing key logs nothing.
            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            // The button id is logged only when the action type is ActionTaken.
            if (action == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + val.b.b);
        }
    }
}
