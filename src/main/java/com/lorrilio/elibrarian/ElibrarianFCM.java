/*
 * Handles Firebase Cloud Messaging events. A new token subscribes the app to the
 * REMOTE_CONFIG_UPDATE topic, and a data message carrying CONFIG_STATE has that flag saved to
 * private shared preferences under the same key.
 */
package com.lorrilio.elibrarian;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ElibrarianFCM extends FirebaseMessagingService {
    public static final String FCMSHAREDPREFERENCE="fcmSharedPreference";

    @Override
    public void onNewToken(@NonNull String token) {
        sendRegistrationToServer(token);
        FirebaseMessaging.getInstance().subscribeToTopic("REMOTE_CONFIG_UPDATE");
        Log.d("FCM",token);
    }

    private void sendRegistrationToServer(String token) {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if(remoteMessage.getData().containsKey("CONFIG_STATE")) {
            // parseBoolean gives true only for "true" in any letter case, so any other value, or a
            // null one, stores false.
            boolean state = Boolean.parseBoolean(remoteMessage.getData().get("CONFIG_STATE"));
            Log.d("FCM","CONFIG_STATE : "+state);
            getSharedPreferences(FCMSHAREDPREFERENCE, Context.MODE_PRIVATE).edit().putBoolean("CONFIG_STATE",state).apply();
        }
    }
}
