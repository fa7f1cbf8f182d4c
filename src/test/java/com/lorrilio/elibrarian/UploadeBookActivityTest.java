/*
 * Tests the ebook upload screen, opened from home's upload menu item. The helper pick clicks the
 * upload button and answers the document picker with a uri. Saving creates a Firestore document at
 * ebooks/<uid> and a book document in its bks subcollection. Saving also copies the PDF into
 * eBooks/<uid>/<folder> under the directory set in the elibrarian.storage.dir system property. The
 * property is cleared after each test, and each test that saves uses a fresh uid, since Firestore
 * is not reset between tests.
 */
package com.lorrilio.elibrarian;

import static com.lorrilio.elibrarian.Home.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UploadeBookActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearStorageDir() {
        // The property points at a temporary folder that is deleted after the test, so later tests
        // must not see it.
        System.clearProperty("elibrarian.storage.dir");
    }

    private static UploadeBookActivity open(String uid) {
        return Home.fromHome(UploadeBookActivity.class, R.id.action_upload_ebook, uid);
    }

    private static void pick(UploadeBookActivity a, String uri) {
        a.findViewById(R.id.upload_btn).performClick();
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // The picker must ask to open a document of type application/pdf. The uri below comes back
        // as the result's data.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        // The result is delivered straight to the activity, as if the picker had returned it.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    private static void fill(UploadeBookActivity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    private static DocumentSnapshot doc(String path) {
        return FirebaseFirestore.getInstance().collection("ebooks").document(path).get().getResult();
    }

    @Test
    public void pickedPdfOnPrimaryStorageShowsItsPath() {
        UploadeBookActivity a = open("u1");
        // A primary: document from the external storage provider maps to /storage/emulated/0 plus
        // the part after the colon, so primary:Books/a.pdf becomes
        // /storage/emulated/0/Books/a.pdf.
        pick(a, "content://com.android.externalstorage.documents/document/primary:Books/a.pdf");
        assertEquals("/storage/emulated/0/Books/a.pdf", text(a, R.id.uploadFilePath));

        // A downloads document with only a numeric id gives no path, and the path shown before
        // stays in place.
        pick(a, "content://com.android.providers.downloads.documents/document/42");
        assertEquals("/storage/emulated/0/Books/a.pdf", text(a, R.id.uploadFilePath));
    }

    @Test
    public void saveStoresTheDetailsAndUploadsTheFile() throws Exception {
        File storage = tmp.newFolder();
        System.setProperty("elibrarian.storage.dir", storage.getPath());
        File pdf = tmp.newFile("a.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 test".getBytes());
        // nanoTime makes a uid no earlier run has used, so the user document can't already exist.
        String uid = "u" + System.nanoTime();
        // The path is set directly to a real temporary file instead of using the picker, because a
        // picked uri gives no file that exists on this machine.
        UploadeBookActivity a = open(uid);
        ((TextView) a.findViewById(R.id.uploadFilePath)).setText(pdf.getPath());
        fill(a, R.id.ipTitle, "Dune");
        fill(a, R.id.ipAuthor, "Herbert");
        fill(a, R.id.ipPublisher, "Chilton");
        fill(a, R.id.ipISBN_10, "441013597");
        fill(a, R.id.ipISBN_13, "978-0-441-01359-3");
        fill(a, R.id.ipEdition, "1");
        fill(a, R.id.ipPublication_Year, "1965");
        a.findViewById(R.id.saveBtn).performClick();
        Home.idle();

        assertFalse(a.mProgressBar.isShowing());
        DocumentSnapshot user = doc(uid);
        assertTrue(user.exists());
        // The upload goes into its own subfolder under eBooks/uid, and that folder's name is also
        // the book's document id under bks.
        File[] books = new File(storage, "eBooks/" + uid).listFiles();
        assertEquals(1, books.length);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(books[0], "a.pdf").toPath()));
        DocumentSnapshot book = doc(uid + "/bks/" + books[0].getName());
        assertEquals("Dune", book.getString("Title"));
        assertEquals("Herbert", book.getString("Aut"));
        assertEquals("Chilton", book.getString("Pub"));
        assertEquals(Long.valueOf(441013597L), book.getLong("ISBN10"));
        // The ISBN-13 was typed with hyphens, yet it is stored as the number 9780441013593, so the
        // hyphens are dropped before the number is parsed.
        assertEquals(Long.valueOf(9780441013593L), book.getLong("ISBN13"));
        assertEquals("1", book.getString("Edn"));
        assertEquals("1965", book.getString("PubYr"));
    }

    @Test
    public void refusedOrFailedSaveClosesTheSpinnerAndSaysSo() {
        String uid = "u" + System.nanoTime();
        UploadeBookActivity a = open(uid);
        // The downloads uri leaves no device path. Save is refused with a toast even though both
        // ISBNs are numeric, and no user document is created.
        pick(a, "content://com.android.providers.downloads.documents/document/42");
        fill(a, R.id.ipISBN_10, "441013597");
        fill(a, R.id.ipISBN_13, "9780441013593");
        a.findViewById(R.id.saveBtn).performClick();
        Home.idle();
        assertEquals("Pick a PDF on the device storage and enter the ISBNs as numbers", ShadowToast.getTextOfLatestToast());
        assertFalse(doc(uid).exists());

        ((TextView) a.findViewById(R.id.uploadFilePath)).setText("/no/such.pdf");
        // A path to a file that doesn't exist passes the first check but makes the upload fail,
        // and the spinner must still close.
        a.findViewById(R.id.saveBtn).performClick();
        Home.idle();
        assertFalse(a.mProgressBar.isShowing());
        assertEquals("File Upload Failed", ShadowToast.getTextOfLatestToast());
    }
}
