package com.lorrilio.elibrarian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTheBookListAndLibraryDetailsTabs() {
        HomeActivity home = Home.open().get();

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("My Books", tabs.getTabAt(0).getText().toString());
        assertEquals("Library Details", tabs.getTabAt(1).getText().toString());
    }

    private static Intent open(HomeActivity home, int item, Class<?> screen) {
        assertTrue(shadowOf(home).clickMenuItem(item));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("uid1", next.getStringExtra("firebaseuid"));
        return next;
    }

    @Test
    public void menuOpensProfileBorrowedBooksAndUploadWithTheirExtras() {
        HomeActivity home = Home.open().get();

        Intent profile = open(home, R.id.action_profile, ProfileActivity.class);
        assertEquals("Ann", profile.getStringExtra("name"));
        assertEquals("ann@example.com", profile.getStringExtra("email"));
        assertTrue(profile.getBooleanExtra("islibrarian", false));
        assertArrayEquals(Home.PHOTO, profile.getByteArrayExtra("profileimage"));
        open(home, R.id.action_borrowed_books, BorrowedBookActivity.class);
        Intent upload = open(home, R.id.action_upload_ebook, UploadeBookActivity.class);
        assertArrayEquals(Home.PHOTO, upload.getByteArrayExtra("profileimage"));
    }
}
