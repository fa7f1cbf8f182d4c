/*
 * Shows each book of one library table as a row with its title, author, cover and a colored read
 * mark, and gives every row a popup menu to bookmark, edit or delete the book. Rows are bound from
 * myList by position. The bookmark and delete actions write through a DatabaseHelper opened on the
 * table named in the constructor, then change the same list items and call notifyData, which
 * rebinds every row so marks and order follow the data. Tapping a row opens BookDetailsActivity
 * with labelled fields, while Edit opens AddBookInfoMyLibraryActivity with raw values and an
 * update flag.
 */
package com.lorrilio.elibrarian;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyLibraryBookListAdapter extends RecyclerView.Adapter<MyLibraryBookListAdapter.RecyclerItemViewHolder> {

    /**
     * Backing list for every bind and listener; it is the caller's own list object, so a delete
     * here removes the item from the caller's list as well.
     */
    public ArrayList<MyLibraryBookListData> myList;

    private RemoveClickListner mListner;

    /**
     * Used to build popup menus and dialogs and to start the details and edit activities.
     */
    private Context mContext;

    int mLastPosition = 0;

    /**
     * Bound to one table name; all bookmark updates and deletes go through it keyed by the book's
     * ID string.
     */
    private DatabaseHelper databaseHelper;

    public MyLibraryBookListAdapter(ArrayList<MyLibraryBookListData> list ,RemoveClickListner removeClickListner,Context context,String tablename){
        databaseHelper= new DatabaseHelper(context,tablename);
        myList = list;
        mListner = removeClickListner;
        mContext = context;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so shown rows change only at
     * the next notify or rebind.
     */
    public void AddList(ArrayList<MyLibraryBookListData> mMyList){
        myList=mMyList;
    }

    @NonNull
    @Override
    public RecyclerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_mylibrary_book_list,parent,false);
        return new RecyclerItemViewHolder(view);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerItemViewHolder holder, final int position) {

        holder.mBookTitle.setText(myList.get(position).getBooktitle());
        holder.mAuthorName.setText(myList.get(position).getAuthorName());

        // Both counts are kept as text in the item and parsed on each bind; the "0" defaults in
        // MyLibraryBookListData keep unset values parseable.
        int totalPages = Integer.parseInt(myList.get(position).getPages());
        int bookmarkPage =  Integer.parseInt(myList.get(position).getBookmarkPageNumber());

        // Example with totalPages = 300: a bookmark of 0 or 1 shows red, 150 shows green, and 300
        // or more shows blue.
        if(bookmarkPage < 2){
            holder.bookReadMark.setImageResource(R.drawable.ic_check_red_24dp);
        }
        else if(bookmarkPage>=2 && bookmarkPage<=totalPages-1){
            holder.bookReadMark.setImageResource(R.drawable.ic_check_green_24dp);
        }
        else if(bookmarkPage >= totalPages){
            holder.bookReadMark.setImageResource(R.drawable.ic_check_blue_24dp);
        }

        // The cover is decoded only when image bytes are present; else a recycled row's cover
        // is cleared.
        if(myList.get(position).getBookImage()!=null){
            // The whole byte array is decoded; if the bytes are not a readable image,
            // decodeByteArray returns null and the cover ends up empty.
            Bitmap bmp = BitmapFactory.decodeByteArray(myList.get(position).getBookImage(), 0,myList.get(position).getBookImage().length );
            holder.mBookImage.setImageBitmap(bmp);
        }
        else{
            holder.mBookImage.setImageDrawable(null);
        }

         // Setting a new listener replaces the one left from this recycled row's previous bind.
         holder. buttonViewOption.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(mContext, holder.buttonViewOption);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_mylibrary_list_options);
                //adding click listener
                //implement click events
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.bookmark_in_book:
                                AlertDialog.Builder bookmarkBuilder = new AlertDialog.Builder(mContext);
                                LayoutInflater inflater = LayoutInflater.from(mContext);
                                // Inflated with no parent because the AlertDialog hosts the view
                                // through setView.
                                final View dialogView = inflater.inflate(R.layout.dialouge_bookmark_mylibrary,null,false);
                                final EditText mBookMarkPageNum=dialogView.findViewById(R.id.page_upto_read);
                                final EditText mBookMarkDescription=dialogView.findViewById(R.id.bookmark_desc);
                                TextView mTotalPages= dialogView.findViewById(R.id.total_page_number);
                                // Shows " / total" next to the editable page field, which is
                                // prefilled with the current bookmark so the user edits rather
                                // than retypes it.
                                mTotalPages.setText(" / "+myList.get(position).getPages());
                                mBookMarkPageNum.setText(myList.get(position).getBookmarkPageNumber());
                                mBookMarkDescription.setText(myList.get(position).getBookmarkDescription());

                                bookmarkBuilder.setView(dialogView);
                                // Not cancelable, so only Save or Cancel closes the dialog;
                                // tapping outside or pressing back does nothing.
                                bookmarkBuilder.setCancelable(false);
                                bookmarkBuilder.setTitle("Bookmark");
                                bookmarkBuilder.setCancelable(false).setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The database is written first. The same text is then
                                        // copied into the in-memory item, so the next bind
                                        // recomputes the read mark without reloading the table.
                                        // The page is parsed as an integer on the next bind, so
                                        // anything but a whole number is refused.
                                        if(!mBookMarkPageNum.getEditableText().toString().matches("\\d{1,9}")){
                                            Toast.makeText(mContext,"Page must be a whole number",Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Keyed by the item's ID, so the row written is the one
                                        // this bind captured, not whatever row is on screen now.
                                        databaseHelper.updateBookMarkData(myList.get(position).getID(),mBookMarkPageNum.getEditableText().toString(),mBookMarkDescription.getEditableText().toString());
                                        myList.get(position).setBookmarkPageNumber(mBookMarkPageNum.getEditableText().toString());
                                        myList.get(position).setBookmarkDescription(mBookMarkDescription.getEditableText().toString());
                                        mBookMarkPageNum.setText(myList.get(position).getBookmarkPageNumber());
                                        mBookMarkDescription.setText(myList.get(position).getBookmarkDescription());
                                        // A full rebind recomputes this row's read mark from the
                                        // new bookmark text.
                                        notifyData(myList);
                                        Toast.makeText(holder.buttonViewOption.getContext(),myList.get(position).Booktitle+" Bookmark set",Toast.LENGTH_SHORT).show();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog bookmarkDialog = bookmarkBuilder.create();
                                bookmarkDialog.show();
                                break;
                            case R.id.edit_this_book:
                                // Extras carry update=true, the row ID and every field as stored,
                                // with no labels added, unlike the details screen.
                                Intent editinfo = new Intent(mContext, AddBookInfoMyLibraryActivity.class);
                                editinfo.putExtra("update",true);
                                editinfo.putExtra("id",myList.get(position).getID());
                                editinfo.putExtra("title",myList.get(position).getBooktitle());
                                editinfo.putExtra("author",myList.get(position).getAuthorName());
                                editinfo.putExtra("publisher",myList.get(position).getPublisher());
                                editinfo.putExtra("PublicationDate",myList.get(position).getPublicationDate());
                                editinfo.putExtra("Pages",myList.get(position).getPages());
                                editinfo.putExtra("Volume",myList.get(position).getVolume());
                                editinfo.putExtra("Category",myList.get(position).getCategory());
                                editinfo.putExtra("Series",myList.get(position).getSeries());
                                editinfo.putExtra("ISBN",myList.get(position).getISBN());
                                editinfo.putExtra("Summary",myList.get(position).getSummary());
                                editinfo.putExtra("BookImage",myList.get(position).getBookImage());
                                mContext.startActivity(editinfo);
                                break;
                            case R.id.delete_from_library:
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("Are you sure, you want to delete this book ?")
                                        .setTitle("Confirmation");
                                builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The toast is built before removal because it reads the
                                        // title of the item about to be removed.
                                        Toast.makeText(holder.buttonViewOption.getContext(), myList.get(position).Booktitle+" has been removed from library", Toast.LENGTH_SHORT).show();
                                        // The database row is deleted first, then the list item;
                                        // the full rebind that follows makes every row capture its
                                        // new, shifted position.
                                        databaseHelper.deleteData(myList.get(position).getID());
                                        myList.remove(position);
                                        notifyData(myList);
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                break;
                        }
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });


    }

    @Override
    public int getItemCount() {

        // A null list is shown as zero rows instead of failing.
        if(myList!=null){
            return myList.size();
        }else
        {
            return 0;
        }
    }

    /**
     * Takes the list, which may be the same object, and rebinds all rows; bookmark and delete both
     * end here.
     */
    public void notifyData(ArrayList<MyLibraryBookListData> myList){
        this.myList = myList;
        notifyDataSetChanged();
    }

    // Stores and recycles views as they are scrolled off screen
    public class  RecyclerItemViewHolder extends RecyclerView.ViewHolder  {
        private TextView mBookTitle;
        private TextView mAuthorName;
        private ImageView mBookImage;
        private ImageView bookReadMark;
        private RelativeLayout mainLayout;
        public TextView buttonViewOption;

        public RecyclerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mBookTitle =  itemView.findViewById(R.id.tvBookTitle);
            mAuthorName = itemView.findViewById(R.id.ivAuthorName);
            bookReadMark = itemView.findViewById(R.id.ivReadMark);
            buttonViewOption = itemView.findViewById(R.id.textViewOptions);
            mBookImage = itemView.findViewById(R.id.ivBookImage);
            mainLayout = itemView.findViewById(R.id.rvBookList);

            // Set once per holder; the position is read at click time, so it follows whichever
            // item is bound now. Most extras get a label, e.g. Pages "300" becomes "Pages: 300",
            // while title, author, date, summary and image pass unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext,BookDetailsActivity.class);
                    intent.putExtra("title",myList.get(getPosition()).getBooktitle());
                    intent.putExtra("author",myList.get(getPosition()).getAuthorName());
                    intent.putExtra("publisher","Publisher: "+myList.get(getPosition()).getPublisher());
                    intent.putExtra("PublicationDate",myList.get(getPosition()).getPublicationDate());
                    intent.putExtra("Pages","Pages: "+myList.get(getPosition()).getPages());
                    intent.putExtra("Volume","Volume: "+myList.get(getPosition()).getVolume());
                    intent.putExtra("Category","Category: "+myList.get(getPosition()).getCategory());
                    intent.putExtra("Series","Series: "+myList.get(getPosition()).getSeries());
                    intent.putExtra("ISBN","ISBN-10: "+myList.get(getPosition()).getISBN());
                    intent.putExtra("Summary",myList.get(getPosition()).getSummary());
                    intent.putExtra("BookImage",myList.get(getPosition()).getBookImage());
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
