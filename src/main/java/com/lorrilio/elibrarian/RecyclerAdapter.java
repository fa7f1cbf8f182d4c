/*
 * Edits a growing list of text entries, one text field per row, backed by a list of RecyclerData.
 * Each bind fills the field from the item and attaches a TextWatcher that copies edits back into
 * the item, so the list is the only store of what is typed. Row 0 shows only an Add button, which
 * appends an item and rebinds all rows; every other row shows only a Remove button, which removes
 * its own item. Because myList is the caller's object, the caller reads the entries back from the
 * list it passed in.
 */
package com.lorrilio.elibrarian;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter <RecyclerAdapter.RecyclerItemViewHolder> {

    public ArrayList<RecyclerData> myList;

    private RemoveClickListner mListner;

    /**
     * Set to the position of each bind; after a scroll it holds the last row bound.
     */
    int mLastPosition = 0;

    public RecyclerAdapter(ArrayList<RecyclerData> list ,RemoveClickListner removeClickListner){
        myList = list;
        mListner = removeClickListner;
    }

    @NonNull
    @Override
    public RecyclerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_add_authorname,parent,false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerItemViewHolder holder, final int position) {

        // The watcher of the row's earlier bind is taken off, and the field is filled from the item
        // before the new watcher is attached, so this setText does not write back into the list.
        holder.etTitleTextView.getEditText().removeTextChangedListener(holder.mWatcher);
        holder.etTitleTextView.getEditText().setText(myList.get(position).getTitle());

        holder.etTitleTextView.getEditText().addTextChangedListener(holder.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Copies each change into the item at the row's current position, which moves
                // when an earlier row is removed, so myList always holds the text as typed.
                myList.get(holder.getAdapterPosition()).title = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Example with three rows: row 0 shows Add, rows 1 and 2 show Remove, so the first entry
        // cannot be removed.
        if(position == 0){
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mRemove.setVisibility(View.GONE);
        }  else {
            holder.mAdd.setVisibility(View.GONE);
            holder.mRemove.setVisibility(View.VISIBLE);
        }

        mLastPosition = position;

    }

    @Override
    public int getItemCount() {

        if(myList!=null){
            return myList.size();
        }else
        {
            return 0;
        }
    }

    /**
     * Takes the list, which may be the same object, and rebinds every row; Add ends here.
     */
    public void notifyData(ArrayList<RecyclerData> myList){
        this.myList = myList;
        notifyDataSetChanged();
    }

    // Stores and recycles views as they are scrolled off screen
    public class  RecyclerItemViewHolder extends RecyclerView.ViewHolder  {
        private final TextInputLayout etTitleTextView;
        private LinearLayout mainLayout;
        private Button mAdd;
        private Button mRemove;
        /**
         * Kept on the holder so the next bind can detach it before setting the field text.
         */
        private TextWatcher mWatcher;
        public RecyclerItemViewHolder(@NonNull final View itemView) {
            super(itemView);


            etTitleTextView = itemView.findViewById(R.id.titleofAUthor);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            mAdd = itemView.findViewById(R.id.btnAdd);
            mRemove = itemView.findViewById(R.id.btnRemove);

            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends a new item with a preset title, then rebinds all rows so the new row
                    // appears at the end.
                    RecyclerData data = new RecyclerData();
                    data.setTitle("HIIIII");
                    myList.add(data);
                    notifyData(myList);

                    // Writes every title to standard output after the change.
                    for (int i=0;i<myList.size();i++){
                        System.out.println("List Items : "+myList.get(i).title);
                    }
                }
            });

            mRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position, so the removed item is the one this row
                    // shows now, even after earlier removals.
                    notifyItemRemoved(getAdapterPosition());
                    myList.remove(getPosition());

                    for (int i=0;i<myList.size();i++){
                        System.out.println("List Items : "+myList.get(i).title);
                    }

                }
            });

            etTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(itemView.getContext(),etTitleTextView.getEditText().toString(),Toast.LENGTH_SHORT).show();

                }
            });


        }

    }


}
