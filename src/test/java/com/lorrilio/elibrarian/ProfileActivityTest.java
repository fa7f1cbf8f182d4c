/*
 * Tests saving the full name on the profile screen. The helper save caches Ann as the user name,
 * opens ProfileActivity from home's profile item for uid p1, types the name and taps save. A
 * changed name is written to userdb/p1/binfo/nm and shown, with the progress dialog closed
 * afterwards. An unchanged name writes nothing and shows a toast instead.
 */
package com.lorrilio.elibrarian;

import static com.lorrilio.elibrarian.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @After
    public void clearDatabase() {
        FirebaseDatabase.getInstance().getReference("userdb").setValue(null);
    }

    /** Opens the profile with "Ann" cached in MyPrefs, as the start does, and saves the name. */
    private static ProfileActivity save(String name) {
        // The edit uses commit(), which writes synchronously, so the cached name is in place
        // before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(SignupActivity.MyPREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(SignupActivity.userName, "Ann").commit();
        ProfileActivity p = Home.fromHome(ProfileActivity.class, R.id.action_profile, "p1");
        // "Librarian" follows from the islibrarian extra that home passes on, which
        // HomeActivityTest shows is true.
        assertEquals("Account Info . Librarian", text(p, R.id.tvHeadertext));
        ((TextInputLayout) p.findViewById(R.id.tiFullname)).getEditText().setText(name);
        shadowOf(p).clickMenuItem(R.id.action_profile_save);
        Home.idle();
        return p;
    }

    @Test
    public void changedNameIsSavedAndShown() {
        ProfileActivity p = save("Ann Lee");

        assertEquals("Ann Lee", Home.read("userdb/p1/binfo/nm"));
        assertEquals("Ann Lee", text(p, R.id.readonlySelfProfileName));
        assertEquals("Successfully updated you Name", ShadowToast.getTextOfLatestToast());
        // assertSame makes sure the latest dialog is the activity's own progress dialog, so the
        // isShowing check below is about that dialog.
        assertSame(p.mProgressBar, ShadowDialog.getLatestDialog());
        assertFalse(p.mProgressBar.isShowing());
    }

    @Test
    public void unchangedNameIsNotSaved() {
        ProfileActivity p = save("Ann");

        // Nothing exists under userdb/p1 at all, which shows that no write happened.
        assertNull(Home.read("userdb/p1"));
        assertEquals("Please change you Name field", ShadowToast.getTextOfLatestToast());
    }
}
