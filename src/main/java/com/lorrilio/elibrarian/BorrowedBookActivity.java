/*
 * Shows the signed-in user's borrowed books as a table, built from two Firebase stores. onCreate
 * takes the user id from the intent, shows a spinner that can't be cancelled and starts
 * LoadDataTask, whose onPostExecute reads the user's library map from the realtime database. For
 * every library it looks up the library's name. For every book marked "b" it reads the loan record
 * and then the book's Firestore document, adding each result to the shared lists and counters.
 * When the counters meet, the lists become a BookFields array that loadData turns into table rows,
 * and the spinner is dismissed.
 */
package com.lorrilio.elibrarian;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrilio.elibrarian.BorrowedBookData.BookFields;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BorrowedBookActivity extends AppCompatActivity{

    FirebaseDatabase database=FirebaseDatabase.getInstance();
    FirebaseFirestore firestore=FirebaseFirestore.getInstance();
    /**
     * Loan records live at bklend/<library id>/<user id>/<book id> and carry isdt, rtdt and fine
     * children.
     */
    DatabaseReference libReference = database.getReference("bklend");
    /**
     * userdb/<user id>/libinfo maps each library id to book ids and their status strings.
     */
    DatabaseReference userReference = database.getReference("userdb");
    /**
     * libdb/<library id>/nm holds a library's display name.
     */
    DatabaseReference libdbReference = database.getReference("libdb");
    /**
     * Book documents sit at libks/<library id>/bks/<book id> in Firestore and carry nm and bid
     * fields.
     */
    CollectionReference bookReference=firestore.collection("libks");

    /**
     * bookCount counts books marked "b" across all libraries, less those whose book document is
     * missing or can't be read, and fetchedbookCount counts book documents that have arrived. The
     * table is built only when the two are equal.
     */
    int bookCount=0,fetchedbookCount=0,libraryCount=0;

    TableLayout tableLayout;
    ProgressDialog mProgressBar;

    /**
     * These lists fill in arrival order, all six at once when a book document arrives, so index x
     * in each list is the same loan.
     */
    ArrayList<Long> bookIds =new ArrayList<Long>();
    ArrayList<String> bookNames =new ArrayList<String>();
    ArrayList<String> libraryNames =new ArrayList<String>();
    ArrayList<Long> issueDates =new ArrayList<Long>();
    ArrayList<Long> returnDates =new ArrayList<Long>();
    ArrayList<Float> fines =new ArrayList<Float>();
    /**
     * Maps a library id to the name read from libdb, for the lookup made when a book document
     * arrives.
     */
    Map<String, String> tempLibraryNames = new HashMap<>();
    /**
     * Stays null until the counters meet; then it holds one entry per found loan, in list order,
     * and is what loadData is given.
     */
    BookFields bookData[];


    /**
     * Set from the "firebaseuid" intent extra and used as a path segment in both the userdb and
     * the bklend reads.
     */
    private String mFirebaseUserId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowed_book);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent activityThatCalled = getIntent();
        mFirebaseUserId = activityThatCalled.getStringExtra("firebaseuid");

        mProgressBar=new ProgressDialog(this);
        tableLayout=findViewById(R.id.tlTable);
        tableLayout.setStretchAllColumns(true);

        // Not cancellable, so the spinner stays up until one of the Firebase callbacks dismisses
        // it.
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage("Getting Borrowed Books..");
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressBar.show();

        // The Firebase reads start in onPostExecute, which AsyncTask runs on the main thread after
        // doInBackground returns.
        new LoadDataTask().execute(0);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item is the up arrow enabled in onCreate; it acts like the back key and
        // consumes the event.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void	onBackPressed(){
        super.onBackPressed();
    }


    /**
     * Rebuilds the whole table from lData: one header row, then for each entry a six-cell row
     * followed by a thin divider row. With two entries the title reads "Borrowed Books (2)" and
     * the table gets five children: the header (id 0), two entry rows (ids 1 and 2) and two
     * dividers. An empty array leaves just the header row.
     */
    public void loadData(BookFields[] lData){
        // SimpleDateFormat takes month names from the device's default locale; the fine format
        // always shows two decimals, so 2.5 becomes 2.50 and 0 becomes 0.00.
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("dd MMM, yyyy");
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        int rows= lData.length;
        getSupportActionBar().setTitle("Borrowed Books ("+ rows +")");
        // Clears earlier rows so a second call replaces the table instead of appending to it.
        tableLayout.removeAllViews();

        // row -1 is the header row
        for(int i=-1; i< rows;i++){

            BookFields ld=null;
            if(i>-1){
                ld = lData[i];
            }

            TextView tvID = new TextView(this);
            TableRow.LayoutParams params =
                    new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 140);
            tvID.setLayoutParams(params);
            tvID.setGravity(Gravity.CENTER);
            tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD);
            tvID.setPadding(20,0,20,0);
            if(i==-1){
                tvID.setText("ID");
                tvID.setBackgroundColor(Color.parseColor("#f0f0f0"));
                // The header ID text size is 16 scaled pixels, while every other cell uses 40 raw
                // pixels, so only this cell follows the user's font scale.
                tvID.setTextSize(16);
            }
            else{
                tvID.setBackgroundColor(Color.parseColor("#f8f8f8"));
                tvID.setTextColor(Color.BLACK);
                tvID.setText(String.valueOf(ld.bookId));
                tvID.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            }

            TextView tvName=new TextView(this);
            tvName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 140));
            tvName.setGravity(Gravity.CENTER);
            tvName.setPadding(30,0,30,0);
            tvName.setTypeface(tvID.getTypeface(), Typeface.BOLD);
            if(i==-1) {
                tvName.setText("Book Name");
                tvName.setBackgroundColor(Color.parseColor("#f0f0f0"));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            }
            else{
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
                tvName.setBackgroundColor(Color.parseColor("#f8f8f8"));
                tvName.setText(ld.bookName);
                tvName.setTextColor(Color.BLACK);
            }
            tvName.setGravity(Gravity.CENTER);


            TextView tvIDate=new TextView(this);
            tvIDate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 140));
            tvIDate.setGravity(Gravity.CENTER);
            tvIDate.setPadding(20,0,20,0);
            if(i==-1) {
                tvIDate.setText("Issue Date");
                tvIDate.setBackgroundColor(Color.parseColor("#f0f0f0"));
                tvIDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
                tvIDate.setTypeface(tvID.getTypeface(), Typeface.BOLD);
            }
            else{
                tvIDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
                tvIDate.setTextColor(Color.parseColor("#009688"));
                // issueDate and returnDate must be non-null; the entries built in onPostExecute
                // always set both.
                tvIDate.setText(simpleDateFormat.format(ld.issueDate));
                tvIDate.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }

            TextView tvRDate=new TextView(this);
            tvRDate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 140));
            tvRDate.setGravity(Gravity.CENTER);
            tvRDate.setPadding(20,0,20,0);
            if(i==-1) {
                tvRDate.setText("Return Date");
                tvRDate.setBackgroundColor(Color.parseColor("#f7f7f7"));
                tvRDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
                tvRDate.setTypeface(tvID.getTypeface(), Typeface.BOLD);
            }
            else{
                tvRDate.setBackgroundColor(Color.WHITE);
                tvRDate.setTextColor(Color.parseColor("#673AB7"));
                tvRDate.setText(simpleDateFormat.format(ld.returnDate));
                tvRDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            }

            TextView tvFine=new TextView(this);
            tvFine.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 140));
            tvFine.setGravity(Gravity.CENTER);
            tvFine.setPadding(20,0,20,0);
            if(i==-1) {
                tvFine.setText("Fine");
                tvFine.setBackgroundColor(Color.parseColor("#f7f7f7"));
                tvFine.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
                tvFine.setTypeface(tvID.getTypeface(), Typeface.BOLD);
            }
            else{
                tvFine.setBackgroundColor(Color.WHITE);
                tvFine.setTextColor(Color.parseColor("#ff0000"));
                tvFine.setText(decimalFormat.format(ld.fine));
                tvFine.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            }

            TextView tvLibName=new TextView(this);
            tvLibName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 140));
            tvLibName.setPadding(20,0,20,0);
            if(i==-1) {
                tvLibName.setText("Library Name");
                tvLibName.setBackgroundColor(Color.parseColor("#f7f7f7"));
                tvLibName.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
                tvLibName.setTypeface(tvID.getTypeface(), Typeface.BOLD);
                tvLibName.setGravity(Gravity.CENTER);

            }
            else{
                tvLibName.setTextColor(Color.BLACK);
                // Library names are left aligned in body rows, while every other cell is centred.
                tvLibName.setGravity(Gravity.LEFT);
                tvLibName.setText(ld.libraryName);
                tvLibName.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            }


            TableRow tableRow=new TableRow(this);
            // Row ids run from 0 for the header to rows for the last entry; divider rows get no
            // id.
            tableRow.setId(i + 1);
            TableLayout.LayoutParams tableParams=new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
            tableParams.setMargins(0,0,0,0) ;
            tableRow.setLayoutParams(tableParams);

            tableRow.addView(tvID);
            tableRow.addView(tvName);
            tableRow.addView(tvIDate);
            tableRow.addView(tvRDate);
            tableRow.addView(tvFine);
            tableRow.addView(tvLibName);
            tableLayout.addView(tableRow, tableParams);

            // Dividers follow entry rows only, never the header.
            if( i > -1) {
                TableRow line=new TableRow(this);
                TableLayout.LayoutParams lineParams=new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
                lineParams.setMargins(0,0,0,0) ;
                line.setLayoutParams(lineParams);

                TextView divider = new TextView(this);
                TableRow.LayoutParams dividerParams =
                        new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                dividerParams.span = 4;
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(Color.parseColor("#d9d9d9"));
                // One pixel high, so the line is just its background colour.
                divider.setHeight(1);
                line.addView(divider);
                tableLayout.addView(line, lineParams);
            }

        }
    }

    /**
     * doInBackground only waits; the loading itself happens in the Firebase callbacks started from
     * onPostExecute.
     */
    class LoadDataTask extends AsyncTask<Integer, Integer, BookFields[]>
    {
        protected BookFields[] doInBackground(Integer... params) {
            try {
                // Pauses the worker thread for 100 ms; an interrupt only cuts the pause short and
                // prints the trace.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return bookData;
        }
        // Starts fetching the borrowed books; the table is filled once all book documents have arrived.
        protected void onPostExecute(BookFields[] result) {

            // Reads userdb/<uid>/libinfo once. Its children are library ids, each holding book ids
            // mapped to status strings; for example {L1: {B1: "b", B2: other}} counts one loan, B1
            // in L1.
            userReference.child(mFirebaseUserId).child("libinfo").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot libraries) {
                    //get library count and library names

                    for (final DataSnapshot libraryIdSnapshot : libraries.getChildren()) {

                        // libraryCount only feeds the log line below.
                        libraryCount++;
                        Log.d("time", "Value : " + libraryCount);

                        // The name lookup runs in parallel with the loan reads. If a book arrives
                        // before the name, the library name stays null for that entry.
                        libdbReference.child(libraryIdSnapshot.getKey()).child("nm").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // Stores the name under its library id so the book-document
                                // callback can attach it to each loan.
                                tempLibraryNames.put(libraryIdSnapshot.getKey(), snapshot.getValue().toString());
                            }
                            @Override
                            public void onCancelled(DatabaseError error) {
                            }
                        });
                        for(DataSnapshot bookStatus: libraryIdSnapshot.getChildren()){
                            // Only a status equal to the exact string "b" counts as borrowed; any
                            // other value is skipped and never read from bklend.
                            if(bookStatus.getValue().toString().equals("b")) {
                                // bookCount rises here and falls in the failure branches below; it
                                // is the target that fetchedbookCount must reach.
                                bookCount++;

                                // Reads the loan at bklend/<library id>/<uid>/<book id> once; its
                                // isdt, rtdt and fine children are parsed only after the book
                                // document arrives.
                                libReference.child(libraryIdSnapshot.getKey()).child(mFirebaseUserId).child(bookStatus.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        Log.d("time", ":" + dataSnapshot.child("isdt").getValue().toString());
                                        // The book document is read once its loan is in, and both are added to the
                                        // lists together, so index x in every list is the same loan.
                                        bookReference.document(libraryIdSnapshot.getKey()).collection("bks").document(bookStatus.getKey()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    DocumentSnapshot document = task.getResult();
                                                    if (document.exists()) {
                                                        // fetchedbookCount rises together with the six list
                                                        // additions, and the lists are filled nowhere else,
                                                        // so it always equals each list's size.
                                                        fetchedbookCount++;
                                                        bookNames.add(document.getString("nm"));
                                                        bookIds.add(document.getLong("bid"));
                                                        // isdt and rtdt are taken as epoch milliseconds, as
                                                        // setTimeInMillis below expects, and fine as a
                                                        // float: a stored 5 becomes 5.0 and is later shown
                                                        // as 5.00.
                                                        issueDates.add(Long.parseLong(dataSnapshot.child("isdt").getValue().toString()));
                                                        returnDates.add(Long.parseLong(dataSnapshot.child("rtdt").getValue().toString()));
                                                        fines.add(Float.parseFloat(dataSnapshot.child("fine").getValue().toString()));
                                                        libraryNames.add(tempLibraryNames.get(libraryIdSnapshot.getKey()));
                                                        Log.d("time",":"+ libraryNames);
                                                    } else {
                                                        // A loan whose book document is missing is left out.
                                                        bookCount--;
                                                        Log.d("store", "No such document");
                                                    }
                                                } else {
                                                    // So is a loan whose book document can't be read.
                                                    bookCount--;
                                                    Log.d("store", "get failed with ", task.getException());
                                                }

                                                // Every loan is counted before any book document is read,
                                                // so the counts meet once, when the last document has come
                                                // in or been left out.
                                                if(bookCount==fetchedbookCount) {
                                                    // Worked case: three loans give bookCount 3. The
                                                    // first document arrives (fetched 1), the second is
                                                    // missing (bookCount 2), the third arrives (fetched
                                                    // 2), so the counts meet at 2 and the array holds
                                                    // the two found books in arrival order.
                                                    bookData = new BookFields[bookCount];
                                                    // Both calendars are reused for every entry; getTime
                                                    // returns a new Date on each call, so entries don't
                                                    // share one Date.
                                                    Calendar issueCalendar = Calendar.getInstance();
                                                    Calendar returnCalendar = Calendar.getInstance();
                                                    for (int x = 0; x < bookCount; x++) {
                                                        BookFields ld = new BookFields();
                                                        // id is the 1-based position in the array.
                                                        ld.id = x + 1;
                                                        ld.libraryName = libraryNames.get(x);
                                                        ld.bookId = bookIds.get(x);
                                                        ld.bookName = bookNames.get(x);
                                                        ld.fine = fines.get(x);
                                                        issueCalendar.setTimeInMillis(issueDates.get(x));
                                                        ld.issueDate = issueCalendar.getTime();

                                                        returnCalendar.setTimeInMillis(returnDates.get(x));
                                                        ld.returnDate = returnCalendar.getTime();

                                                        bookData[x] = ld;
                                                    }

                                                    // The spinner is dismissed here, in the empty-map
                                                    // case and in the two cancel handlers.
                                                    mProgressBar.dismiss();
                                                    loadData(bookData);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        mProgressBar.dismiss();
                                        Toast.makeText(getApplicationContext(),"Could not get Borrowed Books",Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                    // With no borrowed books no document is read, so the empty table is shown here.
                    if(bookCount==0) {
                        mProgressBar.dismiss();
                        // An empty array draws just the header and sets the title count to 0.
                        loadData(new BookFields[0]);
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Called when the database cancels the libinfo read, for example when
                    // permission is denied; no loans are counted then.
                    mProgressBar.dismiss();
                    Toast.makeText(getApplicationContext(),"Could not get Borrowed Books",Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
