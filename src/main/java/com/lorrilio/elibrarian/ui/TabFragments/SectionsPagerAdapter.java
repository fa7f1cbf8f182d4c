/*
 * Supplies the two tabs of a ViewPager: position 0 is the book list and position 1 the library
 * details view. Tab titles are read from string resources through the stored context.
 */
package com.lorrilio.elibrarian.ui.TabFragments;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilio.elibrarian.R;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so its length must match getCount and the cases in getItem.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_3};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch(position){
            case 0:
                return new BookListFragment();
            case 1:
                return new LibraryDetailsFragment();
            default:
                // Not reached while getCount returns 2.
                return null;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}
