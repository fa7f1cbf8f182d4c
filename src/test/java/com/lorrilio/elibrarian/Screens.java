package com.lorrilio.elibrarian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps: open a screen from Home's menu, run the main looper, read the database. */
final class Screens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T fromHome(Class<T> screen, int menuItem, String uid) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("firebaseuid", uid).putExtra("name", "Ann").putExtra("email", "ann@x.org")
                .putExtra("islibrarian", true).putExtra("profileimage", new byte[0]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, in).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Object read(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return out[0];
    }
}
