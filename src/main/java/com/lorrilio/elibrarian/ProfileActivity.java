/*
 * Shows the signed-in user's profile from values passed in the starting Intent and lets them
 * change only the display name. onCreate reads the extras, decodes the profile image, fills the
 * read-only name and email and the role header, and prefills the editable name field. The save
 * action compares the field with the name kept in shared preferences and, when it differs, writes
 * it to Firebase Realtime Database under userdb/<firebaseuid>/binfo/nm. After a successful write
 * the shown name and the stored preference are updated, so the next save compares against the new
 * value.
 */
package com.lorrilio.elibrarian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Private preferences file "MyPrefs"; the key "userName" holds the last saved name that save
     * compares against.
     */
    SharedPreferences sharedpreferences;
    String userName = "userName";
    String MyPREFERENCES = "MyPrefs" ;

    private Boolean Islibrarian;
    private Long Uniqueid;
    private TextInputLayout tiName;
    String Name,Email;
    private Long ContactNumber;
    ProgressDialog mProgressBar;
    /**
     * Firebase user ID from the Intent; it forms the database path, so save needs it set.
     */
    String firebaseuid;
    private byte[] profileImagebyteArray;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Not cancelable, so the user waits on the spinner until the database write completes.
        mProgressBar=new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage("Saving...");
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        Intent intent = getIntent();
        firebaseuid = intent.getStringExtra("firebaseuid");
        Name = intent.getStringExtra("name");
        Email = intent.getStringExtra("email");
        // Missing extras fall back to 0 for the numbers and false for the role flag, which shows
        // the reader header.
        ContactNumber = intent.getLongExtra("contact", 0);
        Uniqueid = intent.getLongExtra("uniqueid", 0);
        Islibrarian=intent.getBooleanExtra("islibrarian",false);
        profileImagebyteArray=intent.getByteArrayExtra("profileimage");
        // The image extra is decoded from its full length and shown as the profile picture.
        Bitmap bmp = BitmapFactory.decodeByteArray(profileImagebyteArray, 0, profileImagebyteArray.length);

        ImageView profileimage = findViewById(R.id.ivProfileImage);
        profileimage.setImageBitmap(bmp);
        // The toolbar title joins name and email with a dot.
        getSupportActionBar().setTitle(Name+"."+Email);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tiName=findViewById(R.id.tiFullname);
        TextView tvHeadertext = findViewById(R.id.tvHeadertext);
        TextView tvNameText = findViewById(R.id.readonlySelfProfileName);
        TextView tvEmailText = findViewById(R.id.readonlySelfProfileEmail);
        tvNameText.setText(Name);
        tvEmailText.setText(Email);
        if(Islibrarian){
            tvHeadertext.setText("Account Info . Librarian");
        }else{
            tvHeadertext.setText("Account Info . Reader");

        }

        // Prefilled with the current name so an unchanged save hits the "change your Name" branch.
        tiName.getEditText().setText(Name);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_profile_save:

                // When the field equals the stored name, nothing is written and only a toast is
                // shown.
                if(sharedpreferences.getString(userName,null).equals(tiName.getEditText().getText().toString())){
                    Toast.makeText(getApplicationContext(),"Please change you Name field",Toast.LENGTH_LONG).show();

                }else{
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference databaseReference = database.getReference("userdb");

                    // Shown before the write starts and dismissed in onComplete on both success
                    // and failure.
                    mProgressBar.show();
                    // Only the name child under the user's binfo node is overwritten; other
                    // profile data is left as is.
                    databaseReference.child(firebaseuid).child("binfo").child("nm").setValue(tiName.getEditText().getText().toString())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    mProgressBar.dismiss();
                                    if(!task.isSuccessful()){
                                        Toast.makeText(getApplicationContext(),"Could not update Name",Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(getApplicationContext(),"Successfully updated you Name",Toast.LENGTH_LONG).show();
                                        TextView tvNameText = findViewById(R.id.readonlySelfProfileName);
                                        tvNameText.setText(tiName.getEditText().getText().toString());

                                        // apply saves in the background, while the in-memory
                                        // preference value changes at once for the next
                                        // comparison.
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        editor.putString(userName,tiName.getEditText().getText().toString());
                                        editor.apply();

                                    }
                                }
                            });

                }

                return true;


            // The toolbar up arrow is handled the same as the back button.
            case android.R.id.home:
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
