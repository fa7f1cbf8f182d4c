/*
 * Robolectric tests of the sign-in start screen. Each test starts LoginActivity through the
 * package's launch intent, clicks the sign-in button, answers the started sign-in intent, and then
 * checks where the app goes. A new account goes to signup with its details. An account already
 * stored under userdb goes home with its stored name and librarian flag. A cancelled status leaves
 * the screen open and shows a toast. All tests share one FirebaseDatabase instance, so userdb is
 * cleared after each one.
 */
package com.lorrilio.elibrarian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.database.FirebaseDatabase;
import com.lorrilio.elibrarian.userData.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void clearDatabase() {
        // Writing null removes the whole userdb subtree, so a user stored by one test can't be
        // found by the next.
        FirebaseDatabase.getInstance().getReference("userdb").setValue(null);
    }

    /** Starts the app from its launcher, taps sign-in and answers it as Play services would. */
    private static Activity signIn(Intent answer) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest makes LoginActivity the entry the launcher starts.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // A null answer is sent as RESULT_CANCELED and anything else as RESULT_OK. This includes
        // the cancelled Status, whose meaning travels in the extra and not in the result code.
        shadowOf(login).receiveResult(signIn, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Runs the work posted to the main looper, such as the listener callbacks the in-memory
        // database posts there, before the caller looks for the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static Intent account(String id, String name, String email) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + id + "\",\"email\":\"" + email
                + "\",\"displayName\":\"" + name + "\",\"expirationTime\":9999999999,"
                + "\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\"]}");
        // The account is returned in the extra googleSignInAccount, shaped like the result the
        // sign-in screen would send back.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    @Test
    public void newAccountGoesToSignupWithItsDetails() throws Exception {
        Activity login = signIn(account("u1", "Ann Reader", "ann@example.com"));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("firebaseuid"));
        assertEquals("Ann Reader", next.getStringExtra("name"));
        assertEquals("ann@example.com", next.getStringExtra("email"));
        // The account carries no photo, and the test expects an empty array here rather than a
        // missing extra.
        assertArrayEquals(new byte[0], next.getByteArrayExtra("profileimage"));
        // The login screen closes itself once it has handed over to signup.
        assertTrue(login.isFinishing());
    }

    @Test
    public void knownAccountGoesHomeWithItsStoredNameAndRole() throws Exception {
        // The User's public fields are stored as children of binfo before sign-in, so uid u2
        // counts as already signed up.
        FirebaseDatabase.getInstance().getReference("userdb").child("u2").child("binfo")
                .setValue(new User("Bob Keeper", "bob@example.com", true, "S;1;R", "Main St"));

        Activity login = signIn(account("u2", "Robert", "bob@example.com"));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The stored name Bob Keeper wins over the account's display name Robert.
        assertEquals("Bob Keeper", next.getStringExtra("name"));
        assertTrue(next.getBooleanExtra("islibrarian", false));
        // The stored name is also cached in shared preferences, under SignupActivity's preference
        // file and key.
        assertEquals("Bob Keeper", login.getSharedPreferences(SignupActivity.MyPREFERENCES, Context.MODE_PRIVATE)
                .getString(SignupActivity.userName, null));
    }

    @Test
    public void cancelledSignInStaysOnTheStart() throws Exception {
        // A CANCELED status inside the result intent is how a backed-out sign-in is answered here.
        Activity login = signIn(new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));

        // Nothing is started, and the screen stays open for another try.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());
    }
}
