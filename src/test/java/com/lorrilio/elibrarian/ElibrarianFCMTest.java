package com.lorrilio.elibrarian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElibrarianFCMTest {

    private static RemoteMessage message(String key, String value) {
        return new RemoteMessage.Builder("x@gcm.googleapis.com").addData(key, value).build();
    }

    @Test
    public void configStateFollowsTheLatestMessageThatCarriesIt() {
        ElibrarianFCM fcm = Robolectric.buildService(ElibrarianFCM.class).create().get();
        SharedPreferences prefs = fcm.getSharedPreferences(ElibrarianFCM.FCMSHAREDPREFERENCE, Context.MODE_PRIVATE);

        fcm.onMessageReceived(message("CONFIG_STATE", "true"));
        assertTrue(prefs.getBoolean("CONFIG_STATE", false));
        fcm.onMessageReceived(message("other", "false"));
        assertTrue(prefs.getBoolean("CONFIG_STATE", false));
        fcm.onMessageReceived(message("CONFIG_STATE", "false"));
        assertFalse(prefs.getBoolean("CONFIG_STATE", true));
    }

    @Test
    public void newTokenSubscribesThroughFirebaseStartedFromTheAppsOwnSettings() throws Exception {
        // On a device the manifest's FirebaseInitProvider starts Firebase; Robolectric starts no providers.
        assertNotNull(FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()));
        try {
            ElibrarianFCM fcm = Robolectric.buildService(ElibrarianFCM.class).create().get();
            // As on a device past its first start: else Firebase, seeing a restored install, clears
            // the file below at a moment of its own.
            new File(fcm.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
            fcm.onNewToken("token");
            // FirebaseMessaging queues the topic operation here until it reaches Google's servers.
            SharedPreferences store = fcm.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
            String queued = "";
            for (int tries = 0; tries < 100 && !queued.contains("S!"); tries++) {
                Thread.sleep(50);
                Home.idle();
                queued = store.getString("topic_operation_queue", "");
            }
            assertTrue(queued, queued.contains("S!REMOTE_CONFIG_UPDATE"));
        } finally {
            FirebaseApp.clearInstancesForTest();
        }
    }

    @Test
    public void serviceReceivesMessagingEvents() {
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(ElibrarianFCM.class.getName(), found.get(0).serviceInfo.name);
    }
}
