/*
 * Loads the custom words of the stored user language at creation, and jsonToData appends them to
 * the adapter. The adapter reports changes of choice mode through updateOptionMenu, which swaps
 * the menu resource and the title. Edits stay in the adapter until the save item sends both of its
 * lists; saveSuccess then closes the screen.
 */
package com.fentafen.jpldictee.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.adapters.WordAdapter;
import com.fentafen.jpldictee.customsObjectsDatas.SimpleWord;
import com.fentafen.jpldictee.customsObjectsDatas.WordGroup;
import com.fentafen.jpldictee.enumerations.ListChoiceMode;
import com.fentafen.jpldictee.interfaces.ListAdapterListener;
import com.fentafen.jpldictee.interfaces.WordsInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom words of the user's language: single words, and groups imported from a text file (one
 * "written" or "written;spoken" line per word). The lists are edited here and sent back in one
 * PATCH by the save item. A tap on a group opens its words in DetailsWordsFileActivity.
 */
public class WordActivity extends ReLoginAppCompatActivity implements WordsInterface, ListAdapterListener {
    RecyclerView mRecyclerView;
    WordAdapter adapter;
    private String lang;
    /**
     * Menu resource inflated by onCreateOptionsMenu; it starts on the normal-mode menu because the
     * list opens outside selection.
     */
    private int currentOptionMenuId = R.menu.menu_append_new_matrice;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        lang = Utils.getUserLanguageCode(this, null);

        mRecyclerView = findViewById(R.id.wordRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The activity is the adapter's context: group rows start DetailsWordsFileActivity with it.
        adapter = new WordAdapter(null, null, this, this);
        mRecyclerView.setAdapter(adapter);
        // The title is set before any word has loaded, since the adapter only calls back once its
        // choice mode changes.
        updateOptionMenuTitle(ListChoiceMode.NormalMode);

        // The reply reaches jsonToData on success, networkError otherwise.
        ApiClient.getInstance().getCustomWords(this, this, lang);
    }

    @Override
    public void updateOptionMenu(final ListChoiceMode choiceMode) {
        switch (choiceMode) {
        case NormalMode: currentOptionMenuId = R.menu.menu_append_new_matrice; break;
        case SelectMode: currentOptionMenuId = R.menu.menu_selection_words; break;
        }

        updateOptionMenuTitle(choiceMode);

        // Makes the system call onCreateOptionsMenu again with the new id; without it the previous
        // mode's items would stay visible.
        invalidateOptionsMenu();
    }

    @Override
    public void updateOptionMenuTitle(final ListChoiceMode choiceMode) {
        switch (choiceMode) {
        case NormalMode: setTitle(R.string.words_title); break;
        case SelectMode:
            // Zero or one selected item takes the singular string, for example 1 gives "1"
            // followed by itemSelected, and 3 gives "3" followed by itemsSelected.
            int count = adapter.getSelectedItemsCount();
            setTitle(String.valueOf(count).concat(getString(count <= 1 ? R.string.itemSelected : R.string.itemsSelected)));
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(currentOptionMenuId, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves the selection and keeps the screen open.
        switch (adapter.getChoiceMode()) {
        case NormalMode: super.onBackPressed(); break;
        case SelectMode: adapter.disableSelectionMode(); break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.append: {
            showAddWordDialog();
            return true;
        }
        case R.id.saveWords: {
            // Both lists are sent whole, not as a diff of the edits.
            ApiClient.getInstance().patchCustomWords(this, this, adapter.getWords(), adapter.getWordGroups(), lang);
            return true;
        }
        case R.id.word_delete: {
            adapter.deleteSelection();
            return true;
        }
        default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds one word (an empty spoken form means "as written"), or imports a file as a group.
     */
    private void showAddWordDialog() {
        EditText written = new EditText(this);
        EditText spoken = new EditText(this);
        written.setHint(R.string.written_form);
        spoken.setHint(R.string.spoken_form);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(written);
        fields.addView(spoken);

        new AlertDialog.Builder(this)
                .setTitle(R.string.add_word)
                .setView(fields)
                .setPositiveButton(R.string.Ok, (dialog, which) -> {
                    // A blank or whitespace-only written form adds nothing. The written text is
                    // kept as typed, while the spoken form is trimmed.
                    if (!written.getText().toString().trim().isEmpty())
                        adapter.appendWordToList(new SimpleWord(written.getText().toString(), spoken.getText().toString().trim(), lang));
                })
                .setNeutralButton(R.string.import_words_file, (dialog, which) -> pickWordsFile())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void pickWordsFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");

        // Request code 42 is the one onActivityResult checks to recognise this picker's result.
        startActivityForResult(intent, 42);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        if (requestCode == 42 && resultCode == Activity.RESULT_OK && resultData != null) {
            Uri uri = resultData.getData();
            // WordGroup reads a file path and takes its title from the file name, so the document
            // is copied to the cache under its own name first.
            File file = new File(getCacheDir(), DocumentFile.fromSingleUri(this, uri).getName());

            // Any failure here, whether opening, copying or building the group, shows the
            // incompatible-file toast and appends nothing.
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(in, out);
                adapter.appendFileToList(new WordGroup(file.getPath(), null, lang));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, R.string.incompatibleFile, Toast.LENGTH_LONG).show();
            }
            // The cache copy is deleted whether the import worked or not, so the group is built
            // inside the try while the file still exists.
            file.delete();
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * The reply holds content.simple_words and content.groups, as the PATCH body does.
     */
    @Override
    public void jsonToData(final JSONObject json) {
        try {
            // Both arrays are fetched before either loop. If "groups" is missing, the
            // JSONException skips the loops, and no simple word is appended either.
            JSONObject content = json.getJSONObject("content");
            JSONArray words = content.getJSONArray("simple_words");
            JSONArray groups = content.getJSONArray("groups");

            for (int i = 0 ; i < words.length() ; i++) {
                SimpleWord word = SimpleWord.fromJson(words.getJSONObject(i));
                // Entries that fromJson turns into null are skipped, and the rest of the list
                // still loads.
                if (word != null) adapter.appendWordToList(word);
            }
            for (int i = 0 ; i < groups.length() ; i++) {
                WordGroup group = WordGroup.fromJson(groups.getJSONObject(i));
                if (group != null) adapter.appendFileToList(group);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(final AlertDialog errorAlertDialog) {
        // On a failed load or save the list keeps its current content, so a save can be tried
        // again.
        errorAlertDialog.show();
    }

    @Override
    public void saveSuccess() {
        // Closing drops the adapter's lists; only what the server accepted remains.
        finish();
    }
}
