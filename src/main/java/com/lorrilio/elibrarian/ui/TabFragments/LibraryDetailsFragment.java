/*
 * Summarises reading progress from the same local book table. onResume sums bookmarked and total
 * page counts, ranks books by read percentage and shows up to five of them, then setData draws a
 * two-slice pie chart of read versus unread pages. The totals are fields reset on each resume, so
 * setData must run after the loop that fills them.
 */
package com.lorrilio.elibrarian.ui.TabFragments;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.elibrarian.DatabaseHelper;
import com.lorrilio.elibrarian.R;
import com.lorrilio.elibrarian.TopBookListAdapter;
import com.lorrilio.elibrarian.TopBookListData;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class LibraryDetailsFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private TopBookListAdapter mRecyclerAdapter;
    TextView mTotalPage, mTotalReadPage;
    PieChart pieChart, pieChart2;
    private AdView mAdView;
    ArrayList<TopBookListData> myTopBookList = new ArrayList<>();
    private float CountTotalReadPage;
    private float CountTotalPage;
    DatabaseHelper databaseHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_details_fragment, container, false);

        final String mFirebaseuid = getActivity().getIntent().getStringExtra("firebaseuid");
        mRecyclerView = view.findViewById(R.id.rvTopBookList);
        databaseHelper = new DatabaseHelper(getContext(), mFirebaseuid);

        mTotalPage = view.findViewById(R.id.tvTotalPage);
        mTotalReadPage = view.findViewById(R.id.tvTotalReadPage);

        pieChart = view.findViewById(R.id.piechart2);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        myTopBookList.clear();
        CountTotalReadPage=0;
        CountTotalPage=0;

        Cursor cursor = databaseHelper.getAllData();
        while(cursor.moveToNext()){
            TopBookListData book = new TopBookListData();
            float bookmarkpagenum;
            float totalpage;
            // A book with an empty page-count column is skipped.
            if(cursor.getString(10).length()<1) {
                continue;
            }
            else {
                // Column 12 is the bookmark page and column 10 the page count; both must hold
                // numbers, because parseFloat throws on an empty or non-numeric bookmark value.
                bookmarkpagenum = Float.parseFloat(cursor.getString(12));
                totalpage = Float.parseFloat(cursor.getString(10));
            }
            CountTotalReadPage = CountTotalReadPage+bookmarkpagenum;
            CountTotalPage = CountTotalPage+totalpage;
            book.setBooktitle(cursor.getString(1));
            // Example: bookmark 50 of 200 pages gives 25.0. A page count of zero yields infinity
            // or NaN from float division rather than an exception.
            float percentage = (bookmarkpagenum/totalpage)*100.0f;
            book.setPercentage(percentage);
            myTopBookList.add(book);

        }
        cursor.close();
        // Sorted into descending order by TopBookListData's natural ordering, so the first entries
        // are the highest ranked.
        Collections.sort(myTopBookList, Collections.reverseOrder());
        ArrayList<TopBookListData> topBooks = new ArrayList<>();
        // Keeps at most the first five ranked books; with fewer books, all of them are kept.
        for(int i=0;i<myTopBookList.size();i++){
            if(i<5) {
                topBooks.add(myTopBookList.get(i));
            }
        }


        // A new adapter and layout manager are created on every resume, replacing the previous
        // ones.
        mRecyclerAdapter = new TopBookListAdapter(topBooks,getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter.notifyData(topBooks);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        setData();

    }
    private void setData() {

        // Cleared first so that slices from an earlier resume don't pile up.
        pieChart.clearChart();

        // Example: 300 total pages with 120 read gives 180 unread, shown as text and as the orange
        // slice.
        float unread = CountTotalPage-CountTotalReadPage;
        mTotalPage.setText("Unread Page: "+unread);
        mTotalReadPage.setText("Pages Read: "+CountTotalReadPage);

        pieChart.addPieSlice(new PieModel("Unread Pages", unread, Color.parseColor("#FFA726")));
        pieChart.addPieSlice(new PieModel("Pages Read", CountTotalReadPage, Color.parseColor("#66BB6A")));
        pieChart.startAnimation();
    }

}
