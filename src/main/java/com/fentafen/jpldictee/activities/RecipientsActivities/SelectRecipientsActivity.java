/*
 * Lets the user choose which recipients receive an audio transcription, then sends it. It either
 * posts new audio data passed in the intent or resends an existing mail by its id. It reuses the
 * base loading, search and editing, and it provides the adapter and notifies it after each list
 * change. Only entries flagged to send are validated and mailed. While a send runs, the send item
 * is removed and a progress overlay is shown; a network error restores the unsaved state. Result
 * code 2 reports a send, and 1 reports leaving without sending.
 */
package com.fentafen.jpldictee.activities.RecipientsActivities;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.adapters.MailWithSwitchAdapter;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsObjectsDatas.Recipient;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;

public class SelectRecipientsActivity extends RecipientsActivity {
    public SelectRecipientsActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the unsaved state, which sets the toolbar and makes the send item available;
        // this needs the binding that super.onCreate creates.
        notifyNeedSave();
    }

    @Override
    public void onBackPressed() {
        // needSave is cleared when a send starts, so back during a send leaves without a prompt.
        if(needSave) {
            AlertDialog alertDialog = new AlertDialog.Builder(SelectRecipientsActivity.this)
                    .setIcon(android.R.drawable.ic_menu_send)
                    .setTitle(R.string.exit_without_send_mails)
                    .setMessage(R.string.save_before_quit_recipients_chose)
                    .setPositiveButton(R.string.No,(dialog, which) ->   dialog.dismiss())
                    .setNegativeButton(R.string.Yes,(dialog, which) ->{
                        // "Yes" is on the negative button: it leaves without sending, with result
                        // code 1.
                        SelectRecipientsActivity.this.setResult(1, getIntent());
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
        // The send item only exists while needSave is set. sendAudio clears the flag and rebuilds
        // the menu, so the item disappears and cannot start a second send.
        if(needSave) {
            getMenuInflater().inflate(R.menu.menu_send_recipients_view, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.send)
            sendAudio();
        return super.onOptionsItemSelected(item);
    }

    private void sendAudio() {
        // Only entries with toSend set are checked, so an invalid row that is not selected does
        // not block sending; an empty selection passes and sends an empty array.
        ArrayList<Recipient> recipients = getSelectedRecipients();
        if(checkMailsValidity(recipients)) {
            needSave = false;
            invalidateOptionsMenu();

            // to array to save
            String[] recipientsMails = new String[recipients.size()];
            for(int i = 0; i < recipients.size(); i++) {
                recipientsMails[i] = recipients.get(i).getMail();
            }

            // The caller supplies either "audioData" for a new transcription or an "id" for a mail
            // to resend; isLocalFile defaults to false.
            AudioData audioData = (AudioData) getIntent().getExtras().get("audioData");
            boolean isLocalFile = getIntent().getBooleanExtra("isLocalFile", false);

            if(audioData != null) {
                // it's a new audio transcription
                audioData.setRecipents(recipientsMails);
                ApiClient.getInstance().postAudio(this,this, audioData, isLocalFile);
                // Result 2 is set as soon as the upload starts; sendSuccess sets it again when the
                // send completes.
                setResult(2, getIntent());
            }
            else {
                int id = getIntent().getExtras().getInt("id");
                // The resend path sets no result here; it relies on sendSuccess.
                ApiClient.getInstance().resentMailById(this, context, id, recipientsMails);
            }

            showOnActivityIndicator();
        }
        else {
            AlertDialog alertDialog = new AlertDialog.Builder(SelectRecipientsActivity.this)
                    .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                    .setTitle(R.string.invalid)
                    .setMessage(R.string.correct_mail)
                    .setNeutralButton(R.string.Ok, null)
                    .create();
            alertDialog.show();
        }
    }

    private ArrayList<Recipient> getSelectedRecipients() {
        ArrayList<Recipient> selected = new ArrayList<>();

        for(Recipient rec : recipients) {
            // Scans the full list rather than the displayed rows, so selections hidden by the
            // search still count.
            if(rec.getToSend()) {
                selected.add(rec);
            }
        }

        return selected;
    }

    /******************** recyclerView and adapter ***************************************************/

    @Override
    public void appendMail() {
        super.appendMail();
        // The base clears the search before adding, so the new row is the last displayed index.
        mailAdapter.notifyItemInserted(this.dataDisplayed.size() - 1);
    }

    @Override
    public void deleteCell(int index) {
        super.deleteCell(index);
        // Notifies using the displayed index the base just removed.
        mailAdapter.notifyItemRemoved(index);
    }

    @Override
    public void sendSuccess() {
        // Reports the send with result 2 and closes the screen.
        setResult(2);
        finish();
    }

    // Search view
    @Override
    public boolean onQueryTextChange(String newText) {
        super.onQueryTextChange(newText);
        // The base points dataDisplayed at a different list, so the adapter needs the new
        // reference before refreshing.
        mailAdapter.setDataSource(this.dataDisplayed);
        mailAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void recipientsReceived(JSONArray response) {
        super.recipientsReceived(response);

        // Built after super has parsed the response and enabled the controls; the adapter reads
        // the dataDisplayed list itself.
        this.mailAdapter = new MailWithSwitchAdapter(this.dataDisplayed, this, this);
        recyclerView.setAdapter(mailAdapter);
    }

    @Override
    public void networkError(AlertDialog alertDialog) {
        // Made non-cancelable before the base shows it, so the dialog can only be closed through
        // its own buttons.
        alertDialog.setCancelable(false);
        super.networkError(alertDialog);
    }
}
