/*
 * Lets the user manage a list of matrices. On creation the server's matrices are loaded into a
 * MatriceAdapter. The user can add .docx files through the system document picker and delete a
 * selection, and saving sends one JSON patch of additions and removals. The adapter calls
 * updateOptionMenu and updateOptionMenuTitle to switch between the add menu and the selection
 * menu. After a successful save, saveSuccess may store the selected matrice's id in the "app"
 * preferences under the adapter's key, then the screen closes.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.adapters.MatriceAdapter;
import com.fentafen.jpldictee.customsObjectsDatas.Matrice;
import com.fentafen.jpldictee.enumerations.ListChoiceMode;
import com.fentafen.jpldictee.interfaces.ListAdapterListener;
import com.fentafen.jpldictee.interfaces.MatriceNetworkListener;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatriceActivity extends ReLoginAppCompatActivity implements MatriceNetworkListener, ListAdapterListener {
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    MatriceAdapter adapter;
    /**
     * The menu resource that onCreateOptionsMenu inflates; updateOptionMenu changes it and
     * invalidates the menu so it is inflated again.
     */
    private int currentOptionMenuId = R.menu.menu_append_new_matrice;
    /**
     * Set through setNeedUpdateIdAfterSave; when true, saveSuccess looks up the selected matrice's
     * id in the save response.
     */
    boolean needUpdateIdAfterSave = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrice);

        toolbar = findViewById(R.id.matriceToolbar);
        setSupportActionBar(toolbar);


        mRecyclerView = findViewById(R.id.matriceRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MatriceAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // The answer arrives in matricesLoaded, or as a dialog passed to networkError.
        ApiClient.getInstance().getMatrices(this, this);
    }

    @Override
    public void updateOptionMenu(final ListChoiceMode choiceMode) {
        switch (choiceMode) {
        case NormalMode: currentOptionMenuId = R.menu.menu_append_new_matrice; break;
        case SelectMode: currentOptionMenuId = R.menu.menu_selection_words; break;
        }

        updateOptionMenuTitle(choiceMode);

        invalidateOptionsMenu();
    }

    @Override
    public void updateOptionMenuTitle(final ListChoiceMode choiceMode) {
        switch (choiceMode) {
        case NormalMode: toolbar.setTitle(R.string.Matrices); break;
        case SelectMode:
            // A count of 0 or 1 uses the singular string, so 1 becomes "1" plus itemSelected; a
            // count of 3 gives "3" plus itemsSelected.
            if (adapter.getSelectedItemsCount() <= 1)
                toolbar.setTitle(String.valueOf(adapter.getSelectedItemsCount()).concat(getString(R.string.itemSelected)));

            else
                toolbar.setTitle(String.valueOf(adapter.getSelectedItemsCount()).concat(getString(R.string.itemsSelected)));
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
        // In selection mode, back only leaves selection mode and keeps the screen open.
        switch (adapter.getChoiceMode()) {
        case NormalMode: super.onBackPressed(); break;
        case SelectMode: adapter.disableSelectionMode(); break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.append: {
            handleAddMatrice();
            return true;
        }
        case R.id.saveWords: {
            handleSaveWords();
            return true;
        }
        case R.id.word_delete: {
            adapter.deleteSelection();
            return true;
        }
        default: return super.onOptionsItemSelected(item);
        }
    }

    private void handleAddMatrice() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type is narrowed by the two MIME types given in EXTRA_MIME_TYPES.
        intent.setType("*/*");
        String[] mimetypes = {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        // Request code 42 is matched again in onActivityResult.
        startActivityForResult(intent, 42);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                DocumentFile documentFile = DocumentFile.fromSingleUri(this, uri);
                String fileName = documentFile.getName();
                Log.d("file", "File Path: " + fileName);

                // The extension is compared with its leading dot; anything other than ".docx",
                // including ".doc", is rejected with a toast.
                String extension = Utils.getExtentionFile(fileName);

                if (!extension.equals(".docx")) {
                    Toast.makeText(this, R.string.incompatibleFile, Toast.LENGTH_LONG).show();
                    return;
                }

                Matrice matrice;
                InputStream fileInputStream;
                try {

                    // The opened stream goes into the Matrice together with the display name from
                    // Utils.getName and the file size.
                    fileInputStream = getContentResolver().openInputStream(uri);
                    String matriceName = Utils.getName(documentFile.getName());
                    long size = documentFile.length();
                    matrice = new Matrice(matriceName, fileName, fileInputStream, size);

                    adapter.addDynamically(matrice);

                }
                catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }

        // The superclass is called for every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    private void handleSaveWords() {
        ApiClient.getInstance().patchMatrice(this, this, getJson());
    }

    @Override
    public void matricesLoaded(final JSONObject response) {
        String prefMatrice = adapter.getKey();
        // Defaults to 0 when nothing is stored. Example: a stored value of 7 marks the matrice
        // with id 7 as in use and clears the flag on all others.
        int selectedMatriceId = getSharedPreferences("app", MODE_PRIVATE).getInt(prefMatrice, 0);

        for (Matrice matrice : parseMatriceJson(response)) {
            if (matrice.getId() == selectedMatriceId)
                matrice.setCurrentUsed(true);
            else
                matrice.setCurrentUsed(false);

            adapter.addDynamically(matrice);
        }
    }

    private ArrayList<Matrice> parseMatriceJson(final JSONObject response) {
        ArrayList<Matrice> matrices = new ArrayList<>();

        JSONArray matricesJson;

        try {
            // Expects the array at content.matrices; if either key is missing, an empty list is
            // returned.
            matricesJson = response.getJSONObject("content").getJSONArray("matrices");
        }
        catch (JSONException e) {
            e.printStackTrace();
            return matrices;
        }

        // Each entry is parsed on its own, so an entry that throws is skipped without losing the
        // rest.
        for (int i = 0 ; i < matricesJson.length() ; i++)
            try {
                matrices.add(new Matrice(matricesJson.getJSONObject(i)));
            }
            catch (JSONException | ParseException e) {
                e.printStackTrace();
            }

        return matrices;
    }

    private JSONObject getJson() {
        JSONArray matrices_added = new JSONArray();
        JSONObject json = new JSONObject();

        for (Matrice toSave : adapter.getMatrices()) {

            // Only matrices with id 0 are sent as additions; any other id is skipped.
            if (toSave.getId() != 0)
                continue;

            try {
                matrices_added.put(toSave.toJson());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray matrices_removed = new JSONArray();

        try {
            // The result has the shape {"matrices_added": [...], "id_matrices_deleted": [ids]}; if
            // a put fails, the object is sent with only what was added before the failure.
            json.put("matrices_added", matrices_added);

            for (Integer toRemoveId : adapter.getMatricesIdRemoved()) {
                matrices_removed.put(toRemoveId.intValue());
            }

            json.put("id_matrices_deleted", matrices_removed);
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }

        return json;
    }

    @Override
    public void networkError(final AlertDialog errorAlertDialog) {
        errorAlertDialog.show();
    }

    @Override
    public void saveSuccess(final JSONObject response) {

        if (needUpdateIdAfterSave) {
            ArrayList<Matrice> matrices = parseMatriceJson(response);
            // The id comes from the first matrice in the response whose name equals the adapter's
            // selected name; with no match, 0 is stored.
            String selectedMatrice = adapter.getSelectedMatriceName();

            int mId = 0;

            for (Matrice m : matrices) {

                if (!m.getName().equals(selectedMatrice))
                    continue;
                mId = m.getId();
                break;
            }

            String prefMatrice = adapter.getKey();

            getSharedPreferences("app", MODE_PRIVATE).edit().putInt(prefMatrice, mId).apply();
        }


        // The screen closes after every successful save, whether or not an id was stored.
        finish();
    }

    public void setNeedUpdateIdAfterSave(final boolean needUpdate) {
        needUpdateIdAfterSave = needUpdate;
    }
}
