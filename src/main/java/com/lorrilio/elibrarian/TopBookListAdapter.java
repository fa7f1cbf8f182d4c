/*
 * Shows a list of TopBookListData as rows, each with the book title and its read percentage as a
 * whole number followed by "%". notifyData swaps in a new list and redraws every row.
 */
package com.lorrilio.elibrarian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TopBookListAdapter extends RecyclerView.Adapter<TopBookListAdapter.RecyclerItemViewHolder> {
    private Context mContext;
    int mLastPosition = 0;
    public ArrayList<TopBookListData> myList ;

    public TopBookListAdapter(ArrayList<TopBookListData> list,Context context) {
        myList = list;
        mContext = context;
    }


    @Override
    public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_mylibrary_top_book_list, parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerItemViewHolder holder,int pos) {
        holder.mBookTitle.setText(myList.get(pos).getBookTitle());
        // getPercentage truncates, so 42.9 is shown as "42%".
        holder.mBookReadPercentage.setText(myList.get(pos).getPercentage() + "%");


    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return myList!=null?myList.size():0;
    }

    /**
     * Looks up the title and percentage views once per row view, so binding only has to set text.
     */
    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder{
        private TextView mBookTitle,mBookReadPercentage;

        public RecyclerItemViewHolder(View itemView) {
            super(itemView);
            mBookTitle = itemView.findViewById(R.id.tvtopbook);
            mBookReadPercentage = itemView.findViewById(R.id.tvtopbookper);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                }
            });
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, and each later bind reads from that same
     * list.
     */
    public void notifyData(ArrayList<TopBookListData> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }


}
