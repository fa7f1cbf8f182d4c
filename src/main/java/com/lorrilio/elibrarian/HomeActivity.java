package com.lorrilio.elibrarian;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorrilio.elibrarian.ui.TabFragments.SectionsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Two tabs, the book list and the library details, and a menu to the user's other screens. The
 * extras Home was given (firebaseuid, name, email, islibrarian, profileimage) are passed on.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_profile:
                screen = ProfileActivity.class;
                break;
            case R.id.action_borrowed_books:
                screen = BorrowedBookActivity.class;
                break;
            case R.id.action_upload_ebook:
                screen = UploadeBookActivity.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen).putExtras(getIntent()));
        return true;
    }
}
