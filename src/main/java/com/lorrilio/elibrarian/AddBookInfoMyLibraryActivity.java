package com.lorrilio.elibrarian;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Adds a book to the local library, or edits one when started with update=true and the book's
 * id and values. The author names are a list of fields, joined with ", " on save.
 */
public class AddBookInfoMyLibraryActivity extends AppCompatActivity implements RemoveClickListner {
    private static final int PICK_IMAGE = 20;

    DatabaseHelper databaseHelper;
    ArrayList<RecyclerData> myList = new ArrayList<>();
    private RecyclerAdapter mRecyclerAdapter;
    TextInputLayout tiTitle, tiSummary, tiSeries, tiVolume, tiCategory, tiPublicationDate, tiPublisher, tiISBN, tiPages;
    private ImageView ivBookImage;
    private byte[] bookImage;
    private boolean update;
    private String bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_info_my_library);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        databaseHelper = new DatabaseHelper(this, intent.getStringExtra("firebaseuid"));
        update = intent.getBooleanExtra("update", false);
        bookId = intent.getStringExtra("id");

        tiTitle = filled(R.id.tiTitle, intent.getStringExtra("title"));
        tiSummary = filled(R.id.tiSummary, intent.getStringExtra("Summary"));
        tiSeries = filled(R.id.tiSeries, intent.getStringExtra("Series"));
        tiVolume = filled(R.id.tiVolume, intent.getStringExtra("Volume"));
        tiCategory = filled(R.id.tiCategory, intent.getStringExtra("Category"));
        tiPublicationDate = filled(R.id.tiPublicationDate, intent.getStringExtra("PublicationDate"));
        tiPublisher = filled(R.id.tiPublisher, intent.getStringExtra("publisher"));
        tiISBN = filled(R.id.tiISBN, intent.getStringExtra("ISBN"));
        tiPages = filled(R.id.tiPages, intent.getStringExtra("Pages"));

        ivBookImage = findViewById(R.id.ivBookImage);
        bookImage = intent.getByteArrayExtra("BookImage");
        if (bookImage != null) {
            ivBookImage.setImageBitmap(BitmapFactory.decodeByteArray(bookImage, 0, bookImage.length));
        }
        ivBookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });

        RecyclerData author = new RecyclerData();
        author.setTitle(intent.getStringExtra("author"));
        myList.add(author);
        mRecyclerAdapter = new RecyclerAdapter(myList, this);
        RecyclerView authors = findViewById(R.id.rvAuthorNames);
        authors.setLayoutManager(new LinearLayoutManager(this));
        authors.setAdapter(mRecyclerAdapter);

        findViewById(R.id.btnSaveBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBook();
            }
        });
    }

    private TextInputLayout filled(int id, String value) {
        TextInputLayout field = findViewById(id);
        field.getEditText().setText(value);
        return field;
    }

    private static String text(TextInputLayout field) {
        return field.getEditText().getText().toString();
    }

    private void saveBook() {
        // The list and the reading stats parse the pages as an int.
        String pages = text(tiPages);
        if (!pages.matches("\\d{1,9}")) {
            tiPages.setError("Pages must be a whole number");
            return;
        }
        ArrayList<String> authorNames = new ArrayList<>();
        for (RecyclerData data : myList) {
            if (!TextUtils.isEmpty(data.getTitle())) {
                authorNames.add(data.getTitle());
            }
        }
        String author = TextUtils.join(", ", authorNames);
        if (update) {
            databaseHelper.updateData(bookId, text(tiTitle), author, text(tiSummary), text(tiSeries), text(tiVolume),
                    text(tiCategory), text(tiPublicationDate), text(tiPublisher), text(tiISBN), pages, bookImage);
        } else {
            databaseHelper.insertData(text(tiTitle), author, text(tiSummary), text(tiSeries), text(tiVolume),
                    text(tiCategory), text(tiPublicationDate), text(tiPublisher), text(tiISBN), pages, bookImage);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // The picked file's bytes are kept as they are; the list decodes them when it shows the book.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                bookImage = out.toByteArray();
                ivBookImage.setImageBitmap(BitmapFactory.decodeByteArray(bookImage, 0, bookImage.length));
            } catch (IOException e) {
                Toast.makeText(this, "Could not read the image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void OnRemoveClick(int position) {
        myList.remove(position);
        mRecyclerAdapter.notifyData(myList);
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
