/*
 * Lets the user edit the stored list of recipient addresses and save it to the server. It reuses
 * the base activity's loading, search and add/delete logic, and it supplies the adapter and
 * notifies it after each change the base makes to the displayed list. Saving is refused with a
 * dialog while any address is invalid. Leaving while needSave is set asks for confirmation first.
 */
package com.fentafen.jpldictee.activities.RecipientsActivities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.adapters.MailWithSwitchAdapter;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.json.JSONArray;

public class ManageRecipientsActivity extends RecipientsActivity  {

    public ManageRecipientsActivity() {
        super();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the screen as unsaved from the start, which also sets the toolbar title; this has
        // to come after super.onCreate because that is where binding is created.
        notifyNeedSave();
    }

    @Override
    public void onBackPressed() {
        if(needSave) {
            AlertDialog alertDialog = new AlertDialog.Builder(ManageRecipientsActivity.this)
                    .setIcon(android.R.drawable.ic_menu_send)
                    .setTitle(R.string.QuitWithoutSaveRecipients)
                    .setMessage(R.string.QuitWithoutSaveRecipientsMsg)
                    .setPositiveButton(R.string.No,(dialog, which) ->   dialog.dismiss())
                    .setNegativeButton(R.string.Yes,(dialog, which) ->{
                        // "Yes" sits on the negative button: it quits without saving, returning
                        // result code 1 with the launching intent, while "No" only closes the
                        // dialog.
                        ManageRecipientsActivity.this.setResult(1, getIntent());
                        finish();
                    })
                    .create();
            alertDialog.show();
        }
        else {
            super.onBackPressed();
        }
    }

    /******************** menu management ************************************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_settings_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save request starts before the item is handed on to the default handling, whose
        // result is returned.
        if(item.getItemId() == R.id.save)
            saveRecipients();
        return super.onOptionsItemSelected(item);
    }

    public void recipientsReceived(JSONArray response) {
        super.recipientsReceived(response);

        // The adapter can only be built here, after super has parsed the response into
        // dataDisplayed and enabled search and add; it is bound to that list reference.
        this.mailAdapter = new MailWithSwitchAdapter(this.dataDisplayed, this, this);
        recyclerView.setAdapter(mailAdapter);
    }

    public void saveRecipients() {
        // Validates every entry, including rows hidden by the current search; an empty list
        // passes. patchRecipients then receives the full list.
        if(checkMailsValidity(recipients)) {
            ApiClient.getInstance().patchRecipients(this, this.context, this.recipients);
        }
        else {
            AlertDialog alertDialog = new AlertDialog.Builder(ManageRecipientsActivity.this)
                    .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                    .setTitle(R.string.invalid)
                    .setMessage(R.string.correct_mail)
                    .setNeutralButton(R.string.Ok, null)
                    .create();
            alertDialog.show();
        }
    }

    public void sendSuccess() {

    }

    public void appendMail() {
        super.appendMail();
        // The base clears the search before adding, so the new entry is the last index of the
        // displayed list.
        mailAdapter.notifyItemInserted(this.dataDisplayed.size() - 1);
    }

    public void deleteCell(int index) {
        super.deleteCell(index);
        // Uses the same displayed index the base just removed, so the adapter's positions stay in
        // step.
        mailAdapter.notifyItemRemoved(index);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        super.onQueryTextChange(newText);
        // The base swaps dataDisplayed for a different list, so the adapter must get the new
        // reference before the full refresh, or it would keep drawing the old list.
        mailAdapter.setDataSource(this.dataDisplayed);
        mailAdapter.notifyDataSetChanged();
        return false;
    }
}
