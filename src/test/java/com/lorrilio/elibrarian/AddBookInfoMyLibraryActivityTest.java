package com.lorrilio.elibrarian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddBookInfoMyLibraryActivityTest {

    private static AddBookInfoMyLibraryActivity form(Intent intent) {
        AddBookInfoMyLibraryActivity form = Robolectric.buildActivity(AddBookInfoMyLibraryActivity.class, intent).setup().get();
        Home.idle();
        return form;
    }

    private static AddBookInfoMyLibraryActivity addFromList(HomeActivity home) {
        home.findViewById(R.id.add_book_fab).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals("uid1", add.getStringExtra("firebaseuid"));
        return form(add);
    }

    private static void type(AddBookInfoMyLibraryActivity form, int field, String text) {
        ((TextInputLayout) form.findViewById(field)).getEditText().setText(text);
    }

    private static RecyclerView authors(AddBookInfoMyLibraryActivity form) {
        return form.findViewById(R.id.rvAuthorNames);
    }

    private static EditText author(AddBookInfoMyLibraryActivity form, int row) {
        TextInputLayout field = authors(form).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.titleofAUthor);
        return field.getEditText();
    }

    private static void click(AddBookInfoMyLibraryActivity form, int row, int button) {
        authors(form).findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        Home.idle();
    }

    private static void reload(ActivityController<HomeActivity> home) {
        home.pause().resume();
        Home.idle();
    }

    @Test
    public void bookAddedFromTheListShowsWithItsAuthorsJoined() {
        ActivityController<HomeActivity> home = Home.open();
        AddBookInfoMyLibraryActivity form = addFromList(home.get());
        type(form, R.id.tiTitle, "Good Omens");
        type(form, R.id.tiPages, "400");
        author(form, 0).setText("Terry Pratchett");
        click(form, 0, R.id.btnAdd);
        author(form, 1).setText("Neil Gaiman");

        form.findViewById(R.id.btnSaveBook).performClick();
        assertTrue(form.isFinishing());
        reload(home);

        assertEquals("Good Omens", Home.text(Home.row(home.get(), 0), R.id.tvBookTitle));
        assertEquals("Terry Pratchett, Neil Gaiman", Home.text(Home.row(home.get(), 0), R.id.ivAuthorName));
    }

    @Test
    public void editedBookShowsItsChanges() {
        Home.addBook("Dune", "Frank Herbert", "300");
        ActivityController<HomeActivity> home = Home.open();
        Home.rowMenu(home.get(), 0, R.id.edit_this_book);
        AddBookInfoMyLibraryActivity form = form(shadowOf(home.get()).getNextStartedActivity());
        assertEquals("Frank Herbert", author(form, 0).getText().toString());

        type(form, R.id.tiTitle, "Dune Messiah");
        type(form, R.id.tiPages, "250");
        form.findViewById(R.id.btnSaveBook).performClick();
        reload(home);

        assertEquals(1, Home.bookList(home.get()).getAdapter().getItemCount());
        assertEquals("Dune Messiah", Home.text(Home.row(home.get(), 0), R.id.tvBookTitle));
        Cursor rows = Home.db().getAllData();
        rows.moveToFirst();
        assertEquals("250", rows.getString(10));
        assertEquals("A summary", rows.getString(3));
        rows.close();
    }

    @Test
    public void pagesThatAreNotAWholeNumberAreRefused() {
        AddBookInfoMyLibraryActivity form = addFromList(Home.open().get());
        type(form, R.id.tiTitle, "Dune");
        type(form, R.id.tiPages, "many");

        form.findViewById(R.id.btnSaveBook).performClick();

        assertFalse(form.isFinishing());
        assertEquals("Pages must be a whole number", ((TextInputLayout) form.findViewById(R.id.tiPages)).getError().toString());
        Cursor rows = Home.db().getAllData();
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void addGivesAnotherAuthorRowAndRemoveTakesOneAwayKeepingTheTypedNames() {
        AddBookInfoMyLibraryActivity form = addFromList(Home.open().get());
        author(form, 0).setText("Ann");
        click(form, 0, R.id.btnAdd);
        click(form, 0, R.id.btnAdd);
        assertEquals(3, authors(form).getAdapter().getItemCount());
        author(form, 1).setText("Bob");
        author(form, 2).setText("Cy");

        click(form, 1, R.id.btnRemove);
        author(form, 1).setText("Dee");

        assertEquals(2, authors(form).getAdapter().getItemCount());
        type(form, R.id.tiPages, "10");
        form.findViewById(R.id.btnSaveBook).performClick();
        Cursor rows = Home.db().getAllData();
        rows.moveToFirst();
        assertEquals("Ann, Dee", rows.getString(2));
        rows.close();
    }
}
