/*
 * Robolectric tests of the home screen. One checks that there are two tabs and that the tab text
 * colours and the tab indicator colour differ from the strip's fill colour. The other taps three
 * options-menu items and checks which activity each one starts and what extras it carries. The
 * helper open clicks one item, checks that the next started activity has the expected class and
 * the firebaseuid extra "uid1", and returns that intent for further checks.
 */
package com.lorrilio.elibrarian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTheBookListAndLibraryDetailsTabs() throws Exception {
        HomeActivity home = Home.open().get();

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("My Books", tabs.getTabAt(0).getText().toString());
        assertEquals("Library Details", tabs.getTabAt(1).getText().toString());
        // The selected title and its indicator must stand out from the strip they are drawn on.
        int strip = ((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor();
        // A one-element state set asks the ColorStateList for the selected tab's colour, and 0 is
        // what comes back if no state matches.
        int[] selected = {android.R.attr.state_selected};
        assertNotEquals(strip, tabs.getTabTextColors().getColorForState(selected, 0));
        // The default colour covers the unselected tabs, so every tab title must differ from the
        // strip, not just the selected one.
        assertNotEquals(strip, tabs.getTabTextColors().getDefaultColor());
        XmlResourceParser layout = home.getResources().getLayout(R.layout.activity_home);
        // Skips parser events until the first start tag whose name ends in TabLayout, so that the
        // attributes read next are the ones written on that tag in activity_home.
        while (!(layout.next() == XmlPullParser.START_TAG && layout.getName().endsWith("TabLayout"))) { }
        // Resolves the tag's attributes together with the theme's tabStyle, so the indicator
        // colour is found whether the layout or the style sets it.
        TypedArray look = home.obtainStyledAttributes(layout, R.styleable.TabLayout, R.attr.tabStyle, 0);
        // Passing strip as the default means an indicator colour that nothing sets comes back
        // equal to the strip, and the assertion fails.
        assertNotEquals(strip, look.getColor(R.styleable.TabLayout_tabIndicatorColor, strip));
    }

    private static Intent open(HomeActivity home, int item, Class<?> screen) {
        // clickMenuItem gives false when the activity does not handle the item, so an unwired menu
        // entry fails here before any intent is looked for.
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
        // Only the target and the uid matter for borrowed books, so the returned intent is
        // dropped.
        open(home, R.id.action_borrowed_books, BorrowedBookActivity.class);
        Intent upload = open(home, R.id.action_upload_ebook, UploadeBookActivity.class);
        // The upload screen must receive the same photo bytes that the profile screen gets.
        assertArrayEquals(Home.PHOTO, upload.getByteArrayExtra("profileimage"));
    }
}
