/*
 * Checks the reading figures on the library-details tab. Six books of 100 pages each are seeded,
 * with 10, 100, 20, 50, 30 and 40 pages read.
 */
package com.lorrilio.elibrarian;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.eazegraph.lib.charts.PieChart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class LibraryDetailsFragmentTest {

    @Test
    public void showsPagesReadAndUnreadTheTopFiveBooksAndAPie() {
        String[] titles = {"Ten", "Hundred", "Twenty", "Fifty", "Thirty", "Forty"};
        String[] read = {"10", "100", "20", "50", "30", "40"};
        for (int i = 0; i < titles.length; i++) {
            Home.addBook(titles[i], "Someone", "100");
            // The ids 1 to 6 rely on the rows being numbered in the order the books were added.
            Home.db().updateBookMarkData(String.valueOf(i + 1), read[i], "");
        }

        HomeActivity home = Home.open().get();

        // 10+100+20+50+30+40 gives 250 pages read, and 600 pages in all minus 250 gives 350
        // unread. The trailing .0 shows that both values are printed as floating point numbers.
        assertEquals("Pages Read: 250.0", Home.text(home, R.id.tvTotalReadPage));
        assertEquals("Unread Page: 350.0", Home.text(home, R.id.tvTotalPage));
        RecyclerView top = home.findViewById(R.id.rvTopBookList);
        assertEquals(5, top.getAdapter().getItemCount());
        // The list is ordered by pages read, highest first, and capped at five, so Ten with its 10
        // pages is left out.
        String[] expected = {"Hundred", "Fifty", "Forty", "Thirty", "Twenty"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], Home.text(top.findViewHolderForAdapterPosition(i).itemView, R.id.tvtopbook));
        }
        // The top book has read 100 of its 100 pages, which shows as 100%.
        assertEquals("100%", Home.text(top.findViewHolderForAdapterPosition(0).itemView, R.id.tvtopbookper));
        assertEquals(2, ((PieChart) home.findViewById(R.id.piechart2)).getData().size());
    }
}
