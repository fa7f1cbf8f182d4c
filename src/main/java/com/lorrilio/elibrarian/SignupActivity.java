/*
 * Collects a new user's profile, stores it in Firebase Realtime Database, then moves to
 * HomeActivity. onCreate reads the user id, name, email and photo bytes from the launching intent
 * and prefills the name field. Tapping save builds a User from the form and writes it under
 * userdb/<uid>/binfo. Only after that write succeeds are the name, librarian flag, a record-exists
 * marker and the photo bytes saved to private preferences, and the next screen opened with the
 * same identity extras. onRadioButtonClicked sets the librarian flag before the save.
 */
package com.lorrilio.elibrarian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.lorrilio.elibrarian.userData.User;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;

public class SignupActivity extends AppCompatActivity {
    /**
     * Preferences file name and keys; they are written only after the profile reaches the
     * database.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String userPhotoURL = "userPhotoURL";
    public static final String isFirebaseDBExist = "isFirebaseDBExist";
    public static final String prefisLibrarian = "isLibrarian";
    public static final String userName = "userName";

    SharedPreferences sharedpreferences;

    ProgressDialog mProgressBar;
    AppCompatButton saveBtn;

    /**
     * These initializers run when the activity is constructed, before onCreate, and the reference
     * points at the "userdb" root.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference userdbRef = database.getReference("userdb");
    String Name = null;
    String FirebaseUID = null;
    byte[] mProfileImage;
    String Email;
    /**
     * Stays false unless a radio button changes it, so a user who picks neither is saved as not a
     * librarian.
     */
    private boolean isLibrarian = false;
    String ShortAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage("Saving...");
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        FirebaseUID = getIntent().getStringExtra("firebaseuid");
        Name = getIntent().getStringExtra("name");
        Email = getIntent().getStringExtra("email");
        mProfileImage = getIntent().getByteArrayExtra("profileimage");
        TextInputLayout fullName = findViewById(R.id.tiFullname);
        TextInputLayout fulladdress = findViewById(R.id.tiFulladdress);
        TextInputLayout state = findViewById(R.id.tistate);
        TextInputLayout pincode = findViewById(R.id.pincode);
        TextInputLayout region = findViewById(R.id.region);
        // This is only a starting value: the text in the field at save time is what gets stored
        // and passed on, even if the user edited it.
        fullName.getEditText().setText(Name);

        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled together with the non-cancelable dialog, so a second tap cannot start a
                // parallel write while one is pending.
                saveBtn.setEnabled(false);
                mProgressBar.show();
                // Joins three fields with semicolons: state "S", pincode "12345" and region "R"
                // give "S;12345;R", and three empty fields give ";;".
                ShortAddress = state.getEditText().getText().toString() + ";" + pincode.getEditText().getText().toString()+ ";" + region.getEditText().getText().toString();
                User user = new User(fullName.getEditText().getText().toString(),Email,isLibrarian,ShortAddress,fulladdress.getEditText().getText().toString());
                // setValue replaces whatever is already under this user's binfo node.
                userdbRef.child(FirebaseUID).child("binfo").setValue(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Navigation and the preference writes happen only after the server
                        // confirms the write.
                        Intent in  = new Intent(getApplicationContext(),HomeActivity.class);
                        in.putExtra("firebaseuid",FirebaseUID);
                        in.putExtra("name",fullName.getEditText().getText().toString());
                        in.putExtra("email",Email);
                        in.putExtra("islibrarian",isLibrarian);
                        in.putExtra("profileimage",mProfileImage);
                        SharedPreferences.Editor editor = sharedpreferences.edit();

                        editor.putString(userName,fullName.getEditText().getText().toString());
                        editor.putBoolean(prefisLibrarian, isLibrarian);
                        // 1 records that the database entry for this user now exists.
                        editor.putInt(isFirebaseDBExist,1);
                        // Arrays.toString stores the bytes as text such as "[12, -3, 7]", or
                        // "null" when the intent carried no image.
                        editor.putString(userPhotoURL, Arrays.toString(mProfileImage));
                        editor.apply();
                        mProgressBar.dismiss();
                        startActivity(in);
                        // Finishing removes this screen, so Back from the home screen does not
                        // return to the form.
                        finish();

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The user can try again.
                        mProgressBar.dismiss();
                        // Re-enabled only here, so the user can retry with the same form contents.
                        saveBtn.setEnabled(true);
                        Toast.makeText(getApplicationContext(),"Could not save, please try again",Toast.LENGTH_LONG).show();
                    }
                });



            }
        });



    }

    /**
     * Handles clicks on the two radio buttons. A click changes the flag only when the button ends
     * up checked: radio_pirates sets it to true and radio_ninjas sets it to false.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_pirates:
                if (checked)
                    isLibrarian = true;
                break;
            case R.id.radio_ninjas:
                if (checked)
                    isLibrarian = false;
                break;
        }
    }
}
