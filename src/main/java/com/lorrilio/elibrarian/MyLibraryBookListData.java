/*
 * Holds one book's fields as the library list, dialogs and activities use them: strings for text
 * and counts, and a byte array for the cover. Fields are package-private, so code in the same
 * package can read them directly, as the adapter does with Booktitle, besides the getters and
 * setters. Pages and BookmarkPageNumber start at "0" so the adapter can parse them as integers
 * even when never set.
 */
package com.lorrilio.elibrarian;

import androidx.recyclerview.widget.RecyclerView;

public class MyLibraryBookListData {

    RecyclerView data;
    String ID;
    String AuthorName;
    String Booktitle;
    String Publisher;
    String PublicationDate;
    /**
     * Default "0" keeps Integer.parseInt in the adapter's bind from seeing null when the page
     * count was never set.
     */
    String Pages = "0";
    String Volume;
    String Category;
    String Series;
    String ISBN;
    String Summary;
    /**
     * Raw image bytes passed to BitmapFactory.decodeByteArray on bind; null means the row shows no
     * cover.
     */
    byte[] BookImage;
    /**
     * Kept as text; the adapter's bookmark dialog only stores 1 to 9 digits here, and "0" shows
     * the red read mark.
     */
    String BookmarkPageNumber = "0";
    String BookmarkDescription;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBooktitle() {
        return Booktitle;
    }

    public void setBookTitle(String booktitle) {
        this.Booktitle = booktitle;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String authorName) {
        this.AuthorName = authorName;
    }

    public void setPublisher(String publisher){
        this.Publisher = publisher;
    }

    public String getPublisher(){
        return Publisher;
    }

    public String getPublicationDate(){
        return PublicationDate;
    }

    public void setPublicationDate(String publicationDate){
        this.PublicationDate = publicationDate;
    }

    public String getPages(){
        return Pages;
    }

    public void setPages(String pages){
        this.Pages = pages;
    }

    public String getVolume(){
        return Volume;
    }

    public void setVolume(String volume){
        this.Volume = volume;
    }

    public String getCategory(){
        return Category;
    }

    public void setCategory(String category){
        this.Category = category;
    }

    public String getSeries(){
        return Series;
    }

    public void setSeries(String series){
        this.Series = series;
    }

    public String getISBN(){
        return ISBN;
    }

    public void setISBN(String isbn){
        this.ISBN = isbn;
    }

    public String getSummary(){
        return Summary;
    }

    public void setSummary(String summary){
        this.Summary = summary;
    }

    public void setBookImage(byte[] bookImage){
        this.BookImage = bookImage;
    }

    public byte[] getBookImage(){
        return BookImage;
    }

    public void setBookmarkPageNumber(String bookmarkPageNumber){
        this.BookmarkPageNumber = bookmarkPageNumber;
    }

    public String getBookmarkPageNumber(){
        return BookmarkPageNumber;
    }

    public void setBookmarkDescription(String bookmarkDescription){
        this.BookmarkDescription = bookmarkDescription;
    }

    public String getBookmarkDescription(){
        return BookmarkDescription;
    }


}
