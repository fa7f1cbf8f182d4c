/*
 * Shows the user's own library as a vertical list read from a local database scoped to the
 * Firebase user id passed in the hosting activity's intent. The view is built in onCreateView, and
 * FetchData reloads the list on every onResume, so books added through the add-book screen appear
 * when the user comes back. Removing an item goes through OnRemoveClick, which drops it from the
 * shared list and pushes that list to the adapter.
 */
package com.lorrilio.elibrarian.ui.TabFragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.elibrarian.AddBookInfoMyLibraryActivity;
import com.lorrilio.elibrarian.DatabaseHelper;
import com.lorrilio.elibrarian.MyLibraryBookListAdapter;
import com.lorrilio.elibrarian.MyLibraryBookListData;
import com.lorrilio.elibrarian.R;
import com.lorrilio.elibrarian.RemoveClickListner;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class BookListFragment extends Fragment implements RemoveClickListner {

    private RecyclerView mRecyclerView;
    private MyLibraryBookListAdapter mRecyclerAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    DatabaseHelper databaseHelper;
    private AdView mAdView;

    ArrayList<MyLibraryBookListData> myList= new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The uid comes from the activity intent extra "firebaseuid"; it scopes the DatabaseHelper
        // and is forwarded both to the add-book screen and to the adapter.
        final String mFirebaseuid = getActivity().getIntent().getStringExtra("firebaseuid");
        databaseHelper = new DatabaseHelper(getContext(), mFirebaseuid);

        View view = inflater.inflate(R.layout.book_list_fragment, container, false);

        FloatingActionButton addButton = view.findViewById(R.id.add_book_fab);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent IntoMyLibAct = new Intent(getActivity(), AddBookInfoMyLibraryActivity.class);
                IntoMyLibAct.putExtra("firebaseuid",mFirebaseuid);
                startActivity(IntoMyLibAct);
            }
        });

        mRecyclerView = view.findViewById(R.id.rvBookList);
        // The adapter is created here but attached to the RecyclerView only in FetchData after
        // rows are loaded, so when the table is empty on first load the list has no adapter.
        mRecyclerAdapter = new MyLibraryBookListAdapter(myList, this,getContext(),mFirebaseuid);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        FetchData();

    }

    private void FetchData() {
        // Cleared first because onResume runs on each return to the fragment; without it every row
        // would be appended again.
        myList.clear();
        Cursor data = databaseHelper.getAllData();
        // An empty table shows a notice dialog and returns early, leaving the adapter and list
        // view as they were.
        if(data.getCount() == 0){
            showMessage("Notice","Nothing found! Add some book");
            data.close();
            return;
        }
        while(data.moveToNext()){
            MyLibraryBookListData book = new MyLibraryBookListData();
            // Columns are read by position 0 to 13, so this order must match the table's column
            // order in DatabaseHelper; column 11 is read as a blob, the rest as strings.
            book.setID(data.getString(0));
            book.setBookTitle(data.getString(1));
            book.setAuthorName(data.getString(2));
            book.setSummary(data.getString(3));
            book.setSeries(data.getString(4));
            book.setVolume(data.getString(5));
            book.setCategory(data.getString(6));
            book.setPublicationDate(data.getString(7));
            book.setPublisher(data.getString(8));
            book.setISBN(data.getString(9));
            book.setPages(data.getString(10));
            book.setBookImage(data.getBlob(11));
            book.setBookmarkPageNumber(data.getString(12));
            book.setBookmarkDescription(data.getString(13));
            myList.add(book);
            mRecyclerAdapter.notifyData(myList);
        }
        data.close();
        mRecyclerAdapter.AddList(myList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

    }
    public void showMessage(String title,String Message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        builder.show();
    }
    // Delete from myList and mRecyclerAdapter
    @Override
    public void OnRemoveClick(int position) {
        // position indexes myList directly, so it must be a current adapter position within the
        // list's range.
        myList.remove(position);
        mRecyclerAdapter.notifyData(myList);
    }

}
