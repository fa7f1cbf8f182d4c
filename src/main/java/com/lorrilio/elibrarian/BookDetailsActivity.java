package com.lorrilio.elibrarian;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one book's details as the book list sends them, most of them already labelled.
 */
public class BookDetailsActivity extends AppCompatActivity {

    private static final String[] EXTRAS = {"title", "author", "publisher", "PublicationDate", "Pages",
            "Volume", "Category", "Series", "ISBN", "Summary"};
    private static final int[] VIEWS = {R.id.tvTitle, R.id.tvAuthor, R.id.tvPublisher, R.id.tvPublicationDate,
            R.id.tvPages, R.id.tvVolume, R.id.tvCategory, R.id.tvSeries, R.id.tvISBN, R.id.tvSummary};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        for (int i = 0; i < EXTRAS.length; i++) {
            ((TextView) findViewById(VIEWS[i])).setText(intent.getStringExtra(EXTRAS[i]));
        }
        byte[] image = intent.getByteArrayExtra("BookImage");
        if (image != null) {
            ((ImageView) findViewById(R.id.ivBookImage)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
