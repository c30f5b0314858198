/*
 * Shows a list of words passed in by the launching intent: the intent's "name" extra becomes the
 * toolbar title, and its "words" extra feeds a recycler adapter.
 */
package com.fentafen.jpldictee.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.adapters.DetailWordsFileAdapter;
import com.fentafen.jpldictee.customsObjectsDatas.SimpleWord;
import com.fentafen.jpldictee.databinding.ActivityDetailsWordsFileBinding;

import java.util.ArrayList;

public class DetailsWordsFileActivity extends AppCompatActivity {

    private ActivityDetailsWordsFileBinding binding;
    private ArrayList<SimpleWord> words = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_details_words_file);
        // A missing "name" extra gives a null title.
        binding.detailToolbar.setTitle(this.getIntent().getStringExtra("name"));
        // The caller must put a serializable ArrayList of SimpleWord under "words". The cast is
        // unchecked, so a list of another element type fails only when an element is read, and an
        // intent with no extras makes getExtras() null here.
        this.words = (ArrayList<SimpleWord>) this.getIntent().getExtras().get("words");
        this.binding.detailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.binding.detailsRecyclerView.setAdapter(new DetailWordsFileAdapter(this.words));
    }
}
