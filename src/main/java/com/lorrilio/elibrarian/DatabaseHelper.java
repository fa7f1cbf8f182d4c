/*
 * Keeps books in a local SQLite table, Add_book, through SQLiteOpenHelper: onCreate builds the
 * table the first time the database is opened, and onUpgrade rebuilds it. Callers add a book with
 * insertData and read every row through the cursor from getAllData. They change a book's details
 * or its bookmark by row id and remove a book with deleteData. Each row carries text fields, an
 * image as bytes, and a bookmark page and note.
 */
package com.lorrilio.elibrarian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "Elibrarian.db";
    public static final String TABLE_NAME = "Add_book";
    /**
     * col_1 to col_14 name the columns in the order of the create statement; col_1 is the
     * autoincremented key, so insertData leaves it out.
     */
    public static final String col_1 = "ID";
    public static final String col_2 = "TITLE";
    public static final String col_3 = "AUTHOR";
    public static final String col_4 = "SUMMARY";
    public static final String col_5 = "SERIES";
    public static final String col_6 = "VOLUME";
    public static final String col_7 = "CATEGORY";
    public static final String col_8 = "PUBLICATIONDATE";
    public static final String col_9 = "PUBLISHER";
    public static final String col_10 = "ISBN";
    public static final String col_11 = "PAGES";
    public static final String col_12 = "BOOK_IMG";
    public static final String col_13 = "BOOKMARK_PAGE_NUM";
    public static final String col_14 = "BOOKMARK_DESC";
    public DatabaseHelper(Context context, String databaseName) {
        // Opens the file named by DATABASE_NAME at schema version 1; onUpgrade runs only when that
        // number is raised.
        super(context, DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // BOOK_IMG is a BLOB holding image bytes; every other column except ID is TEXT, including
        // PAGES and the bookmark page number.
        db.execSQL("create table " + TABLE_NAME +"(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TITLE TEXT, AUTHOR TEXT," +
                "SUMMARY TEXT, SERIES TEXT, VOLUME TEXT, CATEGORY TEXT, PUBLICATIONDATE TEXT, PUBLISHER TEXT, " +
                "ISBN TEXT, PAGES TEXT, BOOK_IMG BLOB, " +
                "BOOKMARK_PAGE_NUM TEXT, BOOKMARK_DESC TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so every stored row is lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }
    /**
     * Returns false only when db.insert reports -1. A new book's bookmark starts at page "0" with
     * an empty description.
     */
    public boolean insertData(String  title, String  author,
                              String  summary, String  series,
                              String  volume, String  category,
                              String  publicationdate, String  publisher,
                              String  isbn, String  pages, byte[] imageInBytes ){


        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_2, title);
        contentValues.put(col_3,author);
        contentValues.put(col_4,summary);
        contentValues.put(col_5,series);
        contentValues.put(col_6,volume);
        contentValues.put(col_7,category);
        contentValues.put(col_8,publicationdate);
        contentValues.put(col_9,publisher);
        contentValues.put(col_10,isbn);
        contentValues.put(col_11,pages);
        contentValues.put(col_12,imageInBytes);
        contentValues.put(col_13,"0");
        contentValues.put(col_14,"");
        long result = db.insert(TABLE_NAME,null,contentValues);
        if(result==-1)
            return false;
        else
            return true;
    }

    public Cursor getAllData() {
        // Returns an open cursor over every row; the columns come in table order, and closing the
        // cursor is left to the caller.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor res = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME,null);
        return res;

    }

    public Integer deleteData (String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Returns the number of rows deleted, which is 0 when no row has that id.
        return sqLiteDatabase.delete(TABLE_NAME,"ID=?",new String[]{id});
    }


    public boolean updateData(String id,String  title, String  author,
                              String  summary, String  series,
                              String  volume, String  category,
                              String  publicationdate, String  publisher,
                              String  isbn, String  pages, byte[] imageInBytes ) {

        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, id);
        contentValues.put(col_2, title);
        contentValues.put(col_3,author);
        contentValues.put(col_4,summary);
        contentValues.put(col_5,series);
        contentValues.put(col_6,volume);
        contentValues.put(col_7,category);
        contentValues.put(col_8,publicationdate);
        contentValues.put(col_9,publisher);
        contentValues.put(col_10,isbn);
        contentValues.put(col_11,pages);
        contentValues.put(col_12,imageInBytes);
        // The id is bound as a selection argument, and the result is the number of rows changed.
        int updated = db.update(TABLE_NAME, contentValues, "ID = ?",new String[] { id });
        db.close();
        // Returns false when no row matched the id.
        return updated > 0;
    }

    /**
     * Changes only the two bookmark columns and reports nothing, so an id with no row leaves the
     * table unchanged without notice.
     */
    public void updateBookMarkData(String id, String pageNumber, String memoDesc ) {

        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_13,pageNumber);
        contentValues.put(col_14,memoDesc);
        db.update(TABLE_NAME, contentValues, "ID = ?",new String[] { id });
        db.close();

    }
}
