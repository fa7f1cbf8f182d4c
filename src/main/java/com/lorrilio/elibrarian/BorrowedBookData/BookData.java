/*
 * Holds handles to three Realtime Database paths and one Firestore collection, along with
 * per-field lists and counters meant for borrowed books. getBooks records the caller's user id in
 * mFirebaseUserId and hands back the data array as it stands when called.
 */
package com.lorrilio.elibrarian.BorrowedBookData;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

public class BookData {

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    DatabaseReference libReference = database.getReference("bklend");
    DatabaseReference userReference = database.getReference("userdb");
    DatabaseReference libdbReference = database.getReference("libdb");
    CollectionReference bookReference = firestore.collection("libks");
    String mFirebaseUserId;

    int bookCount=0;
    int fetchedbookCount=0;
    ArrayList<String> bookNames = new ArrayList<>();
    ArrayList<String> libraryNames = new ArrayList<>();
    ArrayList<Integer> issueDates = new ArrayList<>();
    ArrayList<Integer> returnDates = new ArrayList<>();
    ArrayList<Float> fines = new ArrayList<>();

    BookFields[] data;

    /**
     * Stores the user id before returning, so mFirebaseUserId reflects the latest caller; the
     * array field itself is returned, not a copy.
     */
    public BookFields[] getBooks(String fuserId){
        mFirebaseUserId=fuserId;
        return data;
    }

}
