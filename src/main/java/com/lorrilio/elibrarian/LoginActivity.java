package com.lorrilio.elibrarian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilio.elibrarian.googlesignin.GoogleSigninInit;
import com.lorrilio.elibrarian.userData.User;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The start: signs in with Google, then opens Home for a known user or Signup for a new one.
 */
public class LoginActivity extends AppCompatActivity {
    private static final int RC_SIGN_IN = 9001;

    SharedPreferences sharedpreferences;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference userdbRef = database.getReference("userdb");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedpreferences = getSharedPreferences(SignupActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = GoogleSignIn.getClient(LoginActivity.this, new GoogleSigninInit().InitializeGoogleSignin()).getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                final GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                final Uri photo = account.getPhotoUrl();
                if (photo == null) {
                    openNextScreen(account, new byte[0]);
                    return;
                }
                // The photo is read off the main thread; the next screen opens once it is here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final byte[] image = readPhoto(photo);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openNextScreen(account, image);
                            }
                        });
                    }
                }).start();
            } catch (ApiException e) {
                Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static byte[] readPhoto(Uri photo) {
        try (InputStream in = new URL(photo.toString()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * A user with a record under userdb/<uid>/binfo goes to Home with the stored name and role;
     * anyone else goes to Signup.
     */
    private void openNextScreen(final GoogleSignInAccount account, final byte[] profileImage) {
        userdbRef.child(account.getId()).child("binfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Intent in;
                if (snapshot.exists()) {
                    User user = snapshot.getValue(User.class);
                    // ProfileActivity compares its name field against this cached name.
                    sharedpreferences.edit().putString(SignupActivity.userName, user.nm).apply();
                    in = new Intent(getApplicationContext(), HomeActivity.class);
                    in.putExtra("name", user.nm);
                    in.putExtra("islibrarian", user.islbn);
                } else {
                    in = new Intent(getApplicationContext(), SignupActivity.class);
                    in.putExtra("name", account.getDisplayName());
                }
                in.putExtra("firebaseuid", account.getId());
                in.putExtra("email", account.getEmail());
                in.putExtra("profileimage", profileImage);
                startActivity(in);
                finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), "Could not read your profile", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
