/*
 * Abstract base for screens that load a user's recipient addresses from the server, list them in a
 * RecyclerView, filter them by search and let rows be added or removed. onCreate binds the layout,
 * disables search and add, and requests the list. recipientsReceived parses the response and
 * re-enables those controls; subclasses create their adapter there. Three lists are shared:
 * recipients holds every entry, filtered holds search matches, and dataDisplayed points at one of
 * the two, so subclasses must hand the adapter the new reference whenever it changes. needSave
 * records unsaved state for the subclasses' back and menu handling.
 */
package com.fentafen.jpldictee.activities.RecipientsActivities;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.activities.ReLoginAppCompatActivity;
import com.fentafen.jpldictee.adapters.MailWithSwitchAdapter;
import com.fentafen.jpldictee.customsObjectsDatas.Recipient;
import com.fentafen.jpldictee.databinding.ActivityRecipientsBinding;
import com.fentafen.jpldictee.enumerations.StateMail;
import com.fentafen.jpldictee.interfaces.RecipientsInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecipientsActivity extends ReLoginAppCompatActivity implements RecipientsInterface, SearchView.OnQueryTextListener  {
    public ActivityRecipientsBinding binding;
    RecyclerView recyclerView;
    Context context;
    MailWithSwitchAdapter mailAdapter;
    /**
     * Master list of every entry, parsed rows first and then added ones; new ids are derived from
     * its last element.
     */
    ArrayList<Recipient> recipients = new ArrayList<>();
    /**
     * Reused buffer of search matches, cleared on every query change.
     */
    ArrayList<Recipient> filtered = new ArrayList<>();
    /**
     * An alias of either recipients or filtered, not a copy; the adapter reads it, so with no
     * search active, edits to recipients show up directly.
     */
    ArrayList<Recipient> dataDisplayed = new ArrayList<>();
    Boolean needSave = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_recipients);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        binding.searchBar.setOnQueryTextListener(this);
        // Search and add stay disabled until recipientsReceived has filled the list and a subclass
        // has created the adapter. Disabling the search view does not disable its text field.
        binding.searchBar.setEnabled(false);
        binding.searchBar.findViewById(R.id.search_src_text).setEnabled(false);

        binding.addButton.setOnClickListener(v -> appendMail());
        binding.addButton.setEnabled(false);

        this.context = this;

        // Starts loading the list; its response is expected in recipientsReceived, which finishes
        // the setup.
        ApiClient.getInstance().getRecipients(this, this);
    }

    @Override
    public void recipientsReceived(JSONArray response) {
        // Parsing runs before the controls are enabled, so search and add cannot act on a list
        // that has not been filled yet.
        parseMailsInRecipients(response);
        binding.searchBar.setEnabled(true);
        binding.searchBar.findViewById(R.id.search_src_text).setEnabled(true);
        binding.addButton.setEnabled(true);
    }

    private void parseMailsInRecipients(JSONArray response) {
        // Each element needs "email" and "isDefault". An element that fails is logged and skipped,
        // but its index is still used up, so ids follow array positions with gaps: if element 1
        // fails, the ids are 0 and 2.
        for(int i = 0; i < response.length(); i++) {
            try {
                JSONObject object = response.getJSONObject(i);
                String mail = object.getString("email");
                boolean isDefault = object.getBoolean("isDefault");

                recipients.add(new Recipient(mail, i, isDefault));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Shares the list rather than copying it, so additions and removals made to recipients are
        // what the adapter shows.
        dataDisplayed = recipients;
    }

    public void saveSuccess() {
        finish();
    }

    @Override
    public void networkError(AlertDialog alertDialog) {
        alertDialog.show();
        // A failed request puts the screen back into the unsaved state, so back asks again, and it
        // hides the progress overlay shown while sending.
        notifyNeedSave();
        hideOnActivityIndicator();
    }

    protected boolean checkMailsValidity(ArrayList<Recipient> recipients) {
        // Returns false at the first Invalid entry. Any other state counts as valid, and an empty
        // list returns true.
        for(Recipient recipient : recipients) {
            if(recipient.getState() == StateMail.Invalid)
                return false;
        }

        return true;
    }

    /******************** recyclerView and adapter ***************************************************/
    public void appendMail() {
        // Clearing the search first keeps the new row at the end of what is shown, which
        // subclasses rely on when they notify an insertion at the last displayed index.
        binding.searchBar.setQuery("", false);
        binding.searchBar.clearFocus();
        binding.searchBar.setIconified(true);

        notifyNeedSave();

        // Ids continue from the last entry: ids 0, 1, 2 give 3, and an empty list gives 1 (lastId
        // 0 plus 1).
        int lastId  = 0;
        if(recipients.size() != 0)
            lastId =recipients.get(recipients.size() - 1).getId();

        recipients.add(new Recipient("", (lastId + 1)));
    }

    public void deleteCell(int index) {
        // Removes by object, found through the displayed index, so the same index works whether or
        // not a filter is active.
        this.recipients.remove(this.dataDisplayed.get(index));

        // With no matches in use, dataDisplayed is recipients itself and is already updated; with
        // an active filter, the filtered list must drop the row too.
        if(!filtered.isEmpty())
            this.dataDisplayed.remove(index);
    }

    public void notifyNeedSave() {
        // Only raises the flag; the shown code clears it only when a send starts.
        needSave = true;
        binding.recipentsToolbar.setTitle(R.string.choose_recipients);
        setSupportActionBar(binding.recipentsToolbar);
    }

    // Search view
    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match: the query "Ab" matches any mail containing "ab" in any
        // case.
        String searchString = newText.toLowerCase();
        filtered.clear();

        // An empty query shows the full list again and leaves filtered empty, which deleteCell
        // uses to tell the two modes apart.
        if (searchString.isEmpty()) {
            dataDisplayed = recipients;
        } else {
            for (Recipient recipient : recipients) {
                if (recipient.getMail().toLowerCase().contains(searchString)) {
                    filtered.add(recipient);
                }
            }

            dataDisplayed = filtered;
        }

        // Returning false leaves the search view's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    protected void showOnActivityIndicator() {
        // The overlay stays visible until networkError hides it or the activity finishes.
        binding.indicatorActivityLayout.setVisibility(View.VISIBLE);
        binding.indicatorActivity.setVisibility(View.VISIBLE);
        binding.indicatorActivity.show();;
    }

    private void hideOnActivityIndicator() {
        binding.indicatorActivityLayout.setVisibility(View.GONE);
        binding.indicatorActivity.setVisibility(View.GONE);
        binding.indicatorActivity.hide();;
    }

    public View getFirstCell() {
        return null;
    }
}
