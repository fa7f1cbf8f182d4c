/*
 * Lets a user pick a PDF and upload it with its book details to Firebase. The upload button opens
 * the system document picker, and onActivityResult turns a primary-storage document path into a
 * file path shown on screen. Saving is handled by onClick for the view with id saveBtn. It checks
 * the ISBNs and the path, then runs three asynchronous steps in order: set ebooks/<uid> with a
 * premAc flag, add an eBooksData entry to that document's bks subcollection, then put the file in
 * Storage under eBooks/<uid>/<new entry id>/. Each step starts only in the previous step's success
 * callback.
 */
package com.lorrilio.elibrarian;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilio.elibrarian.userData.eBooksData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadeBookActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Initialized at construction; the Storage root "eBooks" and the Firestore collection "ebooks"
     * are the two places a saved book ends up.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference eBookStorageReference = storage.getReference("eBooks");
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    CollectionReference colRef = firestore.collection("ebooks");
    TextInputLayout ipTitle, ipAuthor, ipISBN_10, ipISBN_13, ipEdition, ipPublication_Year, ipPublisher;
    private byte[] profileImagebyteArray;
    private TextView filePath;
    ProgressDialog mProgressBar;
    private String mFirebaseUid;
    private Intent FileIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_ebook);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        profileImagebyteArray = getIntent().getByteArrayExtra("profileimage");
        mProgressBar = new ProgressDialog(this);
        // The user cannot dismiss this dialog, so every path that shows it must dismiss it in
        // code.
        mProgressBar.setCancelable(false);
        mFirebaseUid = getIntent().getStringExtra("firebaseuid");
        ipTitle = findViewById(R.id.ipTitle);
        ipAuthor = findViewById(R.id.ipAuthor);
        ipPublisher = findViewById(R.id.ipPublisher);
        ipISBN_10 = findViewById(R.id.ipISBN_10);
        ipISBN_13 = findViewById(R.id.ipISBN_13);
        ipEdition = findViewById(R.id.ipEdition);
        ipPublication_Year = findViewById(R.id.ipPublication_Year);
        Button btnUpload = findViewById(R.id.upload_btn);
        btnUpload.setOnClickListener(this);
        filePath = findViewById(R.id.uploadFilePath);

        // Replaces the activity listener set just above, so tapping upload_btn opens the picker
        // instead of reaching onClick.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application/pdf type limits the picker to PDFs, and request code 10 is
                // matched in onActivityResult.
                FileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                FileIntent.setType("application/pdf");
                startActivityForResult(FileIntent, 10);

            }
        });
    }

    private boolean properValidation() {

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action bar Up arrow behaves like Back and closes this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {

            // Only picks from primary storage become a path: "/document/primary:Download/a.pdf"
            // becomes "/storage/emulated/0/Download/a.pdf". Any other pick leaves the field as it
            // was, and the save check refuses the field when it is empty.
            if(data.getData().getPath().contains("/document/primary:")){
                filePath.setText(data.getData().getPath().replace("/document/primary:","/storage/emulated/0/"));
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveBtn) {
            // The ISBNs are stored as numbers, so dashes are dropped; an ISBN that is then not a
            // number, or no file path (none picked, or a pick from another provider than primary
            // storage), is refused here, before anything is written.
            String isbn10 = ipISBN_10.getEditText().getText().toString().replace("-", "");
            String isbn13 = ipISBN_13.getEditText().getText().toString().replace("-", "");
            // Each ISBN must be 1 to 13 digits once dashes are removed: "978-0-12-345678-9"
            // becomes "9780123456789" and passes, while "0-12-345678-X" fails on the X. Thirteen
            // digits always fit in a long.
            if (!isbn10.matches("\\d{1,13}") || !isbn13.matches("\\d{1,13}") || filePath.getText().length() == 0) {
                Toast.makeText(this, "Pick a PDF on the device storage and enter the ISBNs as numbers", Toast.LENGTH_LONG).show();
                return;
            }
            // One document per user id, so all of a user's books share it.
            DocumentReference docRef = colRef.document(mFirebaseUid);
            mProgressBar.setMessage("Saving file data");
            mProgressBar.show();
            Map<String, Boolean> userInfoObj = new HashMap<>();
            // set without merge replaces the whole document, so each save resets premAc to false.
            userInfoObj.put("premAc", false);
            docRef.set(userInfoObj).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The ISBN strings checked above are parsed here; Long.valueOf drops leading
                    // zeros, so "0123456789" is stored as 123456789.
                    eBooksData ebook = new eBooksData(
                            ipTitle.getEditText().getText().toString(),
                            ipAuthor.getEditText().getText().toString(),
                            ipPublisher.getEditText().getText().toString(),
                            Long.valueOf(isbn10),
                            Long.valueOf(isbn13),
                            ipEdition.getEditText().getText().toString(),
                            ipPublication_Year.getEditText().getText().toString()
                    );
                    // add creates a fresh id every time, so saving the same book twice gives two
                    // entries.
                    docRef.collection("bks").add(ebook).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            String ebookID = documentReference.getId();
                            // The path shown on screen becomes a file URI, and the upload reads
                            // the file from that path.
                            Uri file = Uri.fromFile(new File(filePath.getText().toString()));
                            // Each entry gets its own folder named by its id, holding the file
                            // under its own name, e.g. eBooks/<uid>/<entry id>/a.pdf.
                            UploadTask uploadTask = eBookStorageReference.child(mFirebaseUid).child(ebookID).child(file.getLastPathSegment()).putFile(file);
                            // Register observers to listen for when the upload is done or if it fails
                            uploadTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // Handle unsuccessful uploads
                                    System.out.println("File Uploaded Failed" + exception.getMessage());
                                    mProgressBar.dismiss();
                                    Toast.makeText(getApplicationContext(), "File Upload Failed", Toast.LENGTH_LONG).show();
                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // On success the dialog closes and the form stays open with
                                    // its contents.
                                    mProgressBar.dismiss();
                                }
                            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                    // Percent of bytes sent: 512 of 2048 gives 25.0, shown as
                                    // "Uploading File 25%".
                                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                    mProgressBar.setMessage("Uploading File " + (int) progress + "%");
                                    mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                }
                            });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failure here leaves the ebooks/<uid> document from the first step
                            // already written.
                            mProgressBar.dismiss();
                            Toast.makeText(getApplicationContext(), "Document Failed to Save", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The progress dialog cannot be cancelled by the user, so it is closed here.
                    System.out.println("Document Failed to Save. " + e.getMessage());
                    mProgressBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Document Failed to Save", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
