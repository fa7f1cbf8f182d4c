package com.lorrilio.elibrarian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BorrowedBookActivityTest {

    @After
    public void clearDatabase() {
        for (String root : new String[] {"userdb", "libdb", "bklend"}) {
            FirebaseDatabase.getInstance().getReference(root).setValue(null);
        }
    }

    private static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static List<String> cells(ViewGroup row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static BorrowedBookActivity open(String uid) throws InterruptedException {
        BorrowedBookActivity a = Home.fromHome(BorrowedBookActivity.class, R.id.action_borrowed_books, uid);
        for (int i = 0; i < 100 && a.mProgressBar.isShowing(); i++) {
            Thread.sleep(20);
            Home.idle();
        }
        return a;
    }

    @Test
    public void borrowedBookIsListedWithItsLoan() throws Exception {
        String lib = "L" + System.nanoTime();
        put("userdb/b1/libinfo/" + lib, Map.of("B7", "b", "B8", "r"));
        put("libdb/" + lib + "/nm", "City Library");
        // 5 and 19 Mar 2024, 12:00 UTC
        put("bklend/" + lib + "/b1/B7", Map.of("isdt", 1709640000000L, "rtdt", 1710849600000L, "fine", 2.5));
        FirebaseFirestore.getInstance().collection("libks").document(lib).collection("bks").document("B7")
                .set(Map.of("nm", "Dune", "bid", 7L));

        BorrowedBookActivity a = open("b1");
        TableLayout table = a.findViewById(R.id.tlTable);

        assertEquals(3, table.getChildCount()); // header, book, divider
        assertEquals(Arrays.asList("ID", "Book Name", "Issue Date", "Return Date", "Fine", "Library Name"),
                cells((ViewGroup) table.getChildAt(0)));
        assertEquals(Arrays.asList("7", "Dune", "05 Mar, 2024", "19 Mar, 2024", "2.50", "City Library"),
                cells((ViewGroup) table.getChildAt(1)));
        assertEquals("Borrowed Books (1)", a.getSupportActionBar().getTitle());
    }

    @Test
    public void loanWithoutItsBookIsLeftOutAndNoLoansGiveAnEmptyTable() throws Exception {
        String lib = "L" + System.nanoTime();
        put("userdb/b2/libinfo/" + lib + "/B6", "b");
        put("userdb/b2/libinfo/" + lib + "/B7", "b");
        put("libdb/" + lib + "/nm", "City Library");
        put("bklend/" + lib + "/b2/B6", Map.of("isdt", 1L, "rtdt", 1L, "fine", 9));
        put("bklend/" + lib + "/b2/B7", Map.of("isdt", 1709640000000L, "rtdt", 1710849600000L, "fine", 2.5));
        FirebaseFirestore.getInstance().collection("libks").document(lib).collection("bks").document("B7")
                .set(Map.of("nm", "Dune", "bid", 7L));

        TableLayout table = open("b2").findViewById(R.id.tlTable);
        assertEquals(3, table.getChildCount());
        assertEquals(Arrays.asList("7", "Dune", "05 Mar, 2024"), cells((ViewGroup) table.getChildAt(1)).subList(0, 3));

        BorrowedBookActivity none = open("b3");
        assertFalse(none.mProgressBar.isShowing());
        assertEquals(1, ((TableLayout) none.findViewById(R.id.tlTable)).getChildCount());
        assertEquals("Borrowed Books (0)", none.getSupportActionBar().getTitle());
    }
}
