package com.lorrilio.elibrarian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Opens Home as the start does, reaches into its book list and screens, and reads the database. */
final class Home {

    static final byte[] PHOTO = {1, 2, 3};

    static Intent extras() {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("firebaseuid", "uid1").putExtra("name", "Ann").putExtra("email", "ann@example.com")
                .putExtra("islibrarian", true).putExtra("profileimage", PHOTO);
    }

    static ActivityController<HomeActivity> open() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, extras()).setup();
        idle();
        return home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), "uid1");
    }

    static void addBook(String title, String author, String pages) {
        db().insertData(title, author, "A summary", "S1", "V2", "Fiction", "2001", "Pub", "123", pages, null);
    }

    static RecyclerView bookList(HomeActivity home) {
        return home.findViewById(R.id.rvBookList);
    }

    static View row(HomeActivity home, int position) {
        return bookList(home).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens a screen from Home's menu, as the user does. */
    static <T extends Activity> T fromHome(Class<T> screen, int menuItem, String uid) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, extras().putExtra("firebaseuid", uid)).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static Object read(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return out[0];
    }

    /** Opens a row's menu and picks one of its items. */
    static void rowMenu(HomeActivity home, int position, int item) {
        row(home, position).findViewById(R.id.textViewOptions).performClick();
        idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView items = findList(windows.get(windows.size() - 1));
        int index = item == R.id.bookmark_in_book ? 0 : item == R.id.edit_this_book ? 1 : 2;
        shadowOf(items).performItemClick(index);
        idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
