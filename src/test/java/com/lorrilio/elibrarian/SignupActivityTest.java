/*
 * Tests a librarian signup. The activity starts with uid, name, email and image extras, the
 * address fields are filled, radio_pirates is clicked and save is tapped. The test then reads
 * userdb/s1/binfo, checks the cached user name, and checks that the intent to HomeActivity carries
 * every extra on.
 */
package com.lorrilio.elibrarian;

import static com.lorrilio.elibrarian.Home.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @After
    public void clearDatabase() {
        // Clears userdb so the user stored here doesn't leak into other tests that use the same
        // database.
        FirebaseDatabase.getInstance().getReference("userdb").setValue(null);
    }

    private static void fill(SignupActivity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void librarianSignupIsStoredAndGoesHome() {
        byte[] image = {1, 2};
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra("firebaseuid", "s1").putExtra("name", "Ann").putExtra("email", "ann@x.org")
                .putExtra("profileimage", image);
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class, start).setup().get();
        fill(a, R.id.tiFulladdress, "1 Main St");
        fill(a, R.id.tistate, "Kerala");
        fill(a, R.id.pincode, "682001");
        fill(a, R.id.region, "North");
        // The assertion that islbn is true below depends on this click.
        a.findViewById(R.id.radio_pirates).performClick();
        a.findViewById(R.id.saveBtn).performClick();
        idle();

        // binfo has children, so it is read back as a Map keyed by the short field names.
        Map<?, ?> binfo = (Map<?, ?>) Home.read("userdb/s1/binfo");
        assertEquals("Ann", binfo.get("nm"));
        assertEquals("ann@x.org", binfo.get("eml"));
        assertEquals(true, binfo.get("islbn"));
        // State, pincode and region are joined with semicolons in that order, as in
        // Kerala;682001;North, while the street address goes to fladd on its own.
        assertEquals("Kerala;682001;North", binfo.get("shrtadd"));
        assertEquals("1 Main St", binfo.get("fladd"));
        assertEquals("Ann", a.getSharedPreferences(SignupActivity.MyPREFERENCES, Context.MODE_PRIVATE)
                .getString(SignupActivity.userName, null));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("s1", home.getStringExtra("firebaseuid"));
        assertEquals("Ann", home.getStringExtra("name"));
        assertEquals("ann@x.org", home.getStringExtra("email"));
        assertTrue(home.getBooleanExtra("islibrarian", false));
        // The image bytes {1, 2} from the starting intent are passed to home unchanged.
        assertArrayEquals(image, home.getByteArrayExtra("profileimage"));
        assertTrue(a.isFinishing());
    }
}
