/*
 * Robolectric tests of the book list on the home screen, backed by the local book database reached
 * through Home.db(). They seed books, open HomeActivity, and check the rows, each row's read mark,
 * the empty-library dialog, deletion after confirmation, the bookmark dialog and the details
 * screen that a row opens. The helper readMark returns the resource id a row's mark image was
 * created from, so the red, green and blue marks can be compared by id.
 */
package com.lorrilio.elibrarian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    private static int readMark(HomeActivity home, int position) {
        ImageView mark = Home.row(home, position).findViewById(R.id.ivReadMark);
        // Under Robolectric, getCreatedFromResId gives the drawable resource the image was loaded
        // from, which is how the icon colour is told apart.
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheBooksOfTheDatabaseWithTheirReadMarks() {
        Home.addBook("Dune", "Frank Herbert", "300");
        Home.addBook("Emma", "Jane Austen", "200");
        Home.addBook("Ulysses", "James Joyce", "100");
        Home.addBook("Ivanhoe", "Walter Scott", "100");
        // Ids 2 to 4 are Emma, Ulysses and Ivanhoe, in insert order. Dune has no bookmark and
        // shows red. Emma at 150 of 200 and Ivanhoe at 2 of 100 are partly read and show green.
        // Ulysses at 100 of 100 shows blue.
        Home.db().updateBookMarkData("2", "150", "");
        Home.db().updateBookMarkData("3", "100", "");
        Home.db().updateBookMarkData("4", "2", "");

        HomeActivity home = Home.open().get();

        assertEquals(4, Home.bookList(home).getAdapter().getItemCount());
        assertEquals("Dune", Home.text(Home.row(home, 0), R.id.tvBookTitle));
        assertEquals("Jane Austen", Home.text(Home.row(home, 1), R.id.ivAuthorName));
        assertEquals(R.drawable.ic_check_red_24dp, readMark(home, 0));
        assertEquals(R.drawable.ic_check_green_24dp, readMark(home, 1));
        assertEquals(R.drawable.ic_check_blue_24dp, readMark(home, 2));
        assertEquals(R.drawable.ic_check_green_24dp, readMark(home, 3));
    }

    @Test
    public void emptyLibrarySaysNothingFound() {
        // With no books added, opening home shows a dialog, and the test reads the dialog's
        // standard message view.
        Home.open();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Nothing found! Add some book", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheBookFromListAndDatabase() {
        // Dune goes in with the shared photo bytes and empty strings for most columns, while Emma
        // is added through addBook.
        Home.db().insertData("Dune", "Frank Herbert", "", "", "", "", "", "", "", "300", Home.PHOTO);
        Home.addBook("Emma", "Jane Austen", "200");
        HomeActivity home = Home.open().get();

        Home.rowMenu(home, 0, R.id.delete_from_library);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Home.idle();

        assertEquals(1, Home.bookList(home).getAdapter().getItemCount());
        assertEquals("Emma", Home.text(Home.row(home, 0), R.id.tvBookTitle));
        // Row 0 showed Dune's photo before the delete, so a null drawable shows that the photo is
        // not left behind in the row Emma now uses.
        assertNull(((ImageView) Home.row(home, 0).findViewById(R.id.ivBookImage)).getDrawable());
        Cursor rows = Home.db().getAllData();
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void bookmarkStoresPageAndNoteAndMovesTheReadMark() {
        Home.addBook("Dune", "Frank Herbert", "300");
        HomeActivity home = Home.open().get();
        Home.rowMenu(home, 0, R.id.bookmark_in_book);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.page_upto_read)).setText("");
        // Saving with an empty page field leaves the book unread, so the mark stays red.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Home.idle();
        assertEquals(R.drawable.ic_check_red_24dp, readMark(home, 0));

        Home.rowMenu(home, 0, R.id.bookmark_in_book);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the book's 300 total pages after the slash.
        assertEquals(" / 300", ((TextView) dialog.findViewById(R.id.total_page_number)).getText().toString());
        ((EditText) dialog.findViewById(R.id.page_upto_read)).setText("400");
        ((EditText) dialog.findViewById(R.id.bookmark_desc)).setText("Finished");
        // The 400 entered is more than the 300 pages, yet it is stored, and the book is marked as
        // read in blue.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Home.idle();

        assertEquals(R.drawable.ic_check_blue_24dp, readMark(home, 0));
        Cursor rows = Home.db().getAllData();
        rows.moveToFirst();
        // Columns 12 and 13 of getAllData hold the bookmarked page and the note.
        assertEquals("400", rows.getString(12));
        assertEquals("Finished", rows.getString(13));
        rows.close();
    }

    @Test
    public void tappingARowShowsThatBooksDetails() {
        Home.addBook("Dune", "Frank Herbert", "300");
        HomeActivity home = Home.open().get();

        Home.row(home, 0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        // The intent the row click started is fed to a real BookDetailsActivity, so the test can
        // check that its extras reach the views.
        BookDetailsActivity screen = Robolectric.buildActivity(BookDetailsActivity.class, details).setup().get();

        assertEquals("Dune", Home.text(screen, R.id.tvTitle));
        assertEquals("Frank Herbert", Home.text(screen, R.id.tvAuthor));
        assertEquals("Pages: 300", Home.text(screen, R.id.tvPages));
        // The category and summary were not passed to addBook above, so they come from values
        // addBook sets itself.
        assertEquals("Category: Fiction", Home.text(screen, R.id.tvCategory));
        assertEquals("A summary", Home.text(screen, R.id.tvSummary));
    }
}
