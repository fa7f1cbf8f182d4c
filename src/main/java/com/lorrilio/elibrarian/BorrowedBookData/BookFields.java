/*
 * Public-field record describing one borrowed book, its lending dates and any fine owed.
 */
package com.lorrilio.elibrarian.BorrowedBookData;

import java.util.Date;

public class BookFields{
    public Long bookId;
    public String bookName;
    public String libraryName;
    public Date issueDate;
    public Date returnDate;
    public float fine;
    public int id;
}
