/*
 * Shows the settings screen, built from SettingRow fragments whose clicks come back through
 * onClickFragment and are dispatched by fragment id to one handler each. Values are kept per user
 * in SharedPreferences, under keys made of the currentUser name plus a fixed suffix. They are read
 * in onCreate and onStart, and the apply... methods show them again after each change.
 * Conservation duration lives in the activity's own getPreferences file, and the other values in
 * the "app" file. When online, the server settings are fetched into displayUserSetting, and a
 * changed duration is collected in jsonSettings and sent with patchSettings in onDestroy; offline,
 * the server-backed rows are disabled instead of wired to clicks.
 */
package com.fentafen.jpldictee.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.fentafen.jpldictee.BuildConfig;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.activities.RecipientsActivities.ManageRecipientsActivity;
import com.fentafen.jpldictee.customsUIObjects.SettingRow;
import com.fentafen.jpldictee.databinding.ActivitySettingsBinding;
import com.fentafen.jpldictee.dev.AboutActivity;
import com.fentafen.jpldictee.enumerations.Distributors;
import com.fentafen.jpldictee.interfaces.FragmentClickListener;
import com.fentafen.jpldictee.interfaces.SettingInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends DesignableAppCompatActivity implements SettingInterface, FragmentClickListener {

    public ActivitySettingsBinding binding;
    private Context context;
    /**
     * Collects server-side changes made on this screen; only conservation_duration is ever put
     * into it, and it is sent as one patch in onDestroy.
     */
    private JSONObject jsonSettings = new JSONObject();
    /**
     * Prefix of every per-user preference key used here, read from the currentUser entry of the
     * "app" file.
     */
    private String currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        context = this;

        currentUser = context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", "");;

        binding.versionText.setText("V : ".concat(BuildConfig.VERSION_NAME));

        // Fills the labels from stored preferences before any row gets a listener; the matrice
        // label is filled in onStart instead.
        applyCurrentLanguageTitle();
        applyCurrentTypeOfSpeechTitle();
        applyCurrentConservationDuration();

        hideNextSettings();

        // display admin tools (Create new user, ...) only if the user has dvt rights
        showAdminTools();

        setupSettingRows();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to this screen, so the matrice name is read again after
        // another activity was on top.
        applyCurrentMatriceUsed();
    }

    @Override
    public void setupDesignFromBundleName() {
        super.setupDesignFromBundleName();
        // Only the ISI_DICTEE distribution changes the about row, giving it its own logo image;
        // every other distribution keeps the default.
        switch (bundleType) {
            case ISI_DICTEE:
                SettingRow about = (SettingRow) getSupportFragmentManager().findFragmentById(R.id.aboutRow);
                about.setImage(R.drawable.ic_logo_jpl);
                break;
            default:
                break;
        }
    }

    public void setupSettingRows() {
        // Offline, the eight server-backed rows are greyed out and get no listener, so their
        // clicks never reach onClickFragment. Online, they get listeners and the settings are
        // fetched, with the answer arriving in displayUserSetting. The language, type-of-speech
        // and about rows get listeners in both cases.
        if (ApiClient.getInstance().isOffLine()) {
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.resetRow).getView(), false);
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.retrainRow).getView(), false);
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.manageMatrice).getView(), false);
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.editRecipient).getView(), false);
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.editConservationDuration).getView(), false);
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.editWord).getView(), false);
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.syncWord).getView(), false);
            Utils.enableElement(getSupportFragmentManager().findFragmentById(R.id.createNewUserRow).getView(), false);
        } else {
            ApiClient.getInstance().getSettings(this, this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.resetRow)).setOnClickListener(this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.retrainRow)).setOnClickListener(this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.manageMatrice)).setOnClickListener(this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.editRecipient)).setOnClickListener(this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.editConservationDuration)).setOnClickListener(this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.editWord)).setOnClickListener(this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.syncWord)).setOnClickListener(this);
            ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.createNewUserRow)).setOnClickListener(this);
        }
        ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.editLanguage)).setOnClickListener(this);
        ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.editTypeOfSpeech)).setOnClickListener(this);
        ((SettingRow)getSupportFragmentManager().findFragmentById(R.id.aboutRow)).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends whatever jsonSettings collected during the screen's lifetime, even when nothing
        // changed, then drops the reference.
        ApiClient.getInstance().patchSettings(this, jsonSettings);
        jsonSettings = null;
    }

    @Override
    public void displayUserSetting(JSONObject userSettings) {
        // Only the conservation duration is taken from the server answer; it is stored in the
        // activity's own getPreferences file, the one applyCurrentConservationDuration reads, not
        // in the "app" file.
        if (userSettings.has("conservation_duration")) {
            try {
                int conservationDuration = userSettings.getInt("conservation_duration");
                getPreferences(Context.MODE_PRIVATE).edit().putInt(currentUser.concat("conservationDuration"), conservationDuration).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the key is missing or unreadable, so the label still shows the stored or
        // default value.
        applyCurrentConservationDuration();
    }

    /**
     * Hides the type-of-speech, word-sync and word-editing rows plus the type-of-speech label in
     * one transaction, so those rows are not offered on this screen.
     */
    private void hideNextSettings() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(getSupportFragmentManager().findFragmentById(R.id.editTypeOfSpeech));
        fragmentTransaction.hide(getSupportFragmentManager().findFragmentById(R.id.syncWord));
        fragmentTransaction.hide(getSupportFragmentManager().findFragmentById(R.id.editWord));
        fragmentTransaction.commit();
        binding.currentTypeOfSpeech.setVisibility(View.GONE);
    }

    private void showAdminTools() {
        // The uid is read from the "apiClient" preferences file, not from the "app" file used
        // elsewhere here.
        SharedPreferences prefs = context.getSharedPreferences("apiClient", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", "");

        // Matches any address whose domain is exactly the fixed staff domain; other domains and
        // subdomains fail the match.
        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@dictation-vendor\\.example");
        Matcher matcher = pattern.matcher(uid);

        // apply dvt rights only for internal staff accounts or for the in-house distribution
        setupDesignFromBundleName();
        // The admin rows stay visible if either the uid matches or bundleType is the in-house
        // distributor; otherwise the admin header and the create-user row are hidden together.
        if (!matcher.matches() && bundleType != Distributors.JPL_SYSTEMES) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(getSupportFragmentManager().findFragmentById(R.id.headerAdminTools));
            fragmentTransaction.hide(getSupportFragmentManager().findFragmentById(R.id.createNewUserRow));
            fragmentTransaction.commit();
        }
    }

    private void applyCurrentConservationDuration() {
        // Reads the per-user duration in months, falling back to 0 when nothing was stored, which
        // is displayed as infinite.
        int conservation = getPreferences(Context.MODE_PRIVATE).getInt(currentUser.concat("conservationDuration"), 0);
        String conservationString = getConservationStringRepresentation(conservation);
        binding.currentConservationDuration.setText(conservationString);
    }

    /**
     * Maps months to a label: 0 gives infinite, 1 gives "1" plus month, 12 gives "1" plus year,
     * and any other n gives n plus months, so 6 becomes "6" plus months.
     */
    private String getConservationStringRepresentation( int conservation ) {
        switch (conservation) {
            case 0:
                return getString(R.string.infinite);
            case 1:
                return String.valueOf(conservation).concat(getString(R.string.month));
            case 12:
                return "1".concat(getString(R.string.year));
            default:
                return String.valueOf(conservation).concat(getString(R.string.months));
        }

    }

    private void applyCurrentLanguageTitle() {
        SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        String userCode = preferences.getString(currentUser.concat("languageCode"), "Fr");
        String language = Utils.getLanguageNameFromCode(SettingsActivity.this, userCode);
        binding.currentLanguage.setText(language);
    }

    private void applyCurrentTypeOfSpeechTitle() {
        int position = getSharedPreferences("app", Context.MODE_PRIVATE).getInt(currentUser.concat("typeOfSpeechPosition"), 0);
        // The stored position indexes the typeOfSpeech array directly; RegisterActivity writes
        // this key at sign-up from its spinner position.
        String typeOfSpeech = getResources().getStringArray(R.array.typeOfSpeech)[position];
        binding.currentTypeOfSpeech.setText(typeOfSpeech);
    }

    private void applyCurrentMatriceUsed() {
        // Shows an empty label when no matrice name is stored for the user.
        String matrice = context.getSharedPreferences("app", Context.MODE_PRIVATE).getString(currentUser.concat("name_matrice"), "");
        binding.currentMatriceUsed.setText(matrice);
    }

    @Override
    public void networkError(AlertDialog dlg) {
        dlg.show();
    }

    @Override
    public void onClickFragment(Fragment fragment) {
        // Dispatches on the fragment's layout id; an id not listed here does nothing.
        switch (fragment.getId()) {
            case R.id.resetRow:
                handleResetProfil();
                break;
            case R.id.retrainRow:
                handleRetrainProfil();
                break;
            case R.id.manageMatrice:
                handleMatriceActivity();
                break;
            case R.id.editLanguage:
                handleSelectLanguage();
                break;
            case R.id.aboutRow:
                handleAboutActivity();
                break;
            case R.id.editConservationDuration:
                handleSelectConservationDuration();
                break;
            case R.id.editRecipient:
                handleEditRecipients();
                break;
            case R.id.syncWord :
                handleSyncWord();
                break;
            case R.id.createNewUserRow :
                handleCreateNewUser();
                break;
            case R.id.editWord:
                handleManageWord();
                break;
            case R.id.editTypeOfSpeech :
                handleEditTypeOfSpeech();
                break;
        }
    }

    private void handleRetrainProfil() {
        Intent intent = new Intent(this, TrainingActivity.class);
        intent.putExtra("fromLoginClass", false);
        startActivity(intent);
    }

    private void handleResetProfil() {
        // The profile is reset only through the Yes button; No just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ResetProfile)
                .setMessage(R.string.ResetProfileMsg)
                .setPositiveButton(R.string.Yes, (dialog, which) -> ApiClient.getInstance().resetProfile(this, context))
                .setNegativeButton(R.string.No, (dialog, which) -> dialog.dismiss())
                .create();

        alertDialog.show();
    }

    private void handleMatriceActivity() {
        Intent myIntent = new Intent(this, MatriceActivity.class);

        startActivity(myIntent);
    }

    private void handleAboutActivity() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void handleEditRecipients() {
        Intent intent = new Intent(this, ManageRecipientsActivity.class);
        intent.putExtra("onlyEdit", true);
        startActivity(intent);
    }

    private void handleSelectConservationDuration() {
        // Uses the activity's own preferences file, the same one displayUserSetting and
        // applyCurrentConservationDuration use.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);

        // The item order must stay in step with the switch below, which maps indexes 0 to 5 to 0,
        // 1, 2, 4, 6 and 12 months.
        String[] items = {
                getString(R.string.infinite),
                "1".concat(getString(R.string.month)),
                "2".concat(getString(R.string.months)),
                "4".concat(getString(R.string.months)),
                "6".concat(getString(R.string.months)),
                "1".concat(getString(R.string.year))
        };



        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.select_duration_title)
                .setItems(items, (dialog, which) -> {

                    int month;
                    // Index 5, the year entry, falls to the default case and gives 12 months.
                    switch (which) {
                        case 0:
                            month = 0;
                            break;
                        case 1:
                            month = 1;
                            break;
                        case 2:
                            month = 2;
                            break;
                        case 3:
                            month = 4;
                            break;
                        case 4:
                            month = 6;
                            break;
                        default:
                            month = 12;
                            break;
                    }

                    // Any finite duration first asks for confirmation showing its label, for
                    // example index 3 shows 4 months; choosing infinite (0) is applied at once.
                    if (month != 0) {
                        // Copied into a local that is never reassigned, because month is assigned
                        // in several branches and cannot be captured by the lambda directly.
                        int finalMonth = month;
                        AlertDialog confirmationAlertDialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.confirmation)
                                .setMessage(getString(R.string.confirmationMessage).concat(getConservationStringRepresentation(month)))
                                .setPositiveButton(R.string.Ok, (dialog2, item) -> {
                                    // The finally block saves the value locally and refreshes the
                                    // label even if putting it into jsonSettings fails.
                                    try {
                                        jsonSettings.put("conservation_duration", finalMonth);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        preferences.edit().putInt(currentUser.concat("conservationDuration"), finalMonth).apply();
                                        applyCurrentConservationDuration();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null).create();

                        confirmationAlertDialog.show();
                    } else {
                        // The infinite choice follows the same path as a confirmed duration: queue
                        // it for the patch, then save and refresh in finally.
                        try {
                            jsonSettings.put("conservation_duration", month);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            preferences.edit().putInt(currentUser.concat("conservationDuration"), month).apply();
                            applyCurrentConservationDuration();
                        }
                    }

                })
                .create();

        alertDialog.show();
    }

    private void handleSelectLanguage() {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        View dialogView = getLayoutInflater().inflate(R.layout.language_selection_alert_dialog, null);
        Spinner spinner = dialogView.findViewById(R.id.LanguageSpinner);
        spinner.setAdapter(Utils.getArrayLanguageAdapter(SettingsActivity.this));
        // Defaults to "Fr" when the user has no stored code, the same default
        // applyCurrentLanguageTitle uses.
        final String languageCode = prefs.getString(currentUser.concat("languageCode"), "Fr");
        spinner.setSelection(Utils.getPositionFromCode(SettingsActivity.this, languageCode));

        // The dialog cannot be cancelled, so only Cancel or Ok closes it.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.SelectLanguage)
                .setView(dialogView)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.Ok), (dialog, which) -> {
                    // Turns the selected display name back into a language code before storing it,
                    // the reverse of the lookup used to preselect the spinner.
                    final String code = Utils.getUserLanguageCode(SettingsActivity.this, spinner.getSelectedItem().toString());
                    prefs.edit().putString(currentUser.concat("languageCode"), code).apply();
                    applyCurrentLanguageTitle();
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
    }

    private void handleEditTypeOfSpeech() {
        SharedPreferences preferences = getSharedPreferences("app", Context.MODE_PRIVATE);
        View dialogView = getLayoutInflater().inflate(R.layout.type_speech_selection_alert_dialog, null);
        Spinner spinner = dialogView.findViewById(R.id.typeOfSpeechSpinner);

        // Preselects the stored position, 0 by default; Ok stores the spinner's new position under
        // the same key and refreshes the label.
        final int position = preferences.getInt(currentUser.concat("typeOfSpeechPosition"), 0);
        spinner.setSelection(position);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.selectTypeOfSpeech)
                .setView(dialogView)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.Ok), (dialog, which) -> {
                    preferences.edit().putInt(currentUser.concat("typeOfSpeechPosition"), spinner.getSelectedItemPosition()).apply();
                    applyCurrentTypeOfSpeechTitle();
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
    }

    private void handleManageWord() {
        Intent intent = new Intent(this, WordActivity.class);
        startActivity(intent);
    }

    private void handleSyncWord() {
        // The sync request runs only after Yes, with this activity as both context and callback.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sync_words_title)
                .setPositiveButton(R.string.Yes, (dlg, which) -> ApiClient.getInstance().syncCustomWords(this, this, Utils.getUserLanguageCode(this, null)))
                .setNegativeButton(R.string.No, null)
                .create();
        dialog.show();
    }

    private void handleCreateNewUser() {
        // Opens the same registration form used for sign-up, reached here through the admin
        // create-user row.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

}
