package com.fentafen.jpldictee.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.adapters.AudiosAdapter;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.AudiosCellHolder;
import com.fentafen.jpldictee.enumerations.StateAudio;
import com.fentafen.jpldictee.interfaces.AudiosInterface;
import com.fentafen.jpldictee.interfaces.WebSocketInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;
import com.fentafen.jpldictee.networkFiles.NetworkStateReceiver;

import java.util.ArrayList;

public class AudiosActivity extends DesignableAppCompatActivity implements AudiosInterface,
        WebSocketInterface,
        View.OnCreateContextMenuListener,
        SwipeRefreshLayout.OnRefreshListener,
        NetworkStateReceiver.NetworkStateReceiverListener,
        View.OnClickListener {

    private ArrayList<AudioData> audioDataArrayList = new ArrayList<>();
    private Handler mainHandler;
    /**
     * The receiver is static, so it is shared by every instance of this activity; null means no
     * receiver is registered.
     */
    private static NetworkStateReceiver networkStateReceiver;

    private ProgressBar loadingSpinner;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private FrameLayout uploadingAudioViewItem;
    private TextView counterTextViewItem;

    private Button deleteButton;
    private Button cancelButton;
    private Button selectButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_audios);

        // Récupération indicateur de chargement
        this.loadingSpinner = this.findViewById(R.id.loadingSpinner);

        //Configuration RecyclerView
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setVisibility(RecyclerView.GONE);

        // Mise à jour de la tollbar pour mode suppression
        deleteButton = findViewById(R.id.DeleteButton);
        deleteButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(this);
        selectButton = findViewById(R.id.SelectButton);
        selectButton.setOnClickListener(this);




        Toolbar toolbar = this.findViewById(R.id.audiosToolbar);
        toolbar.setTitle(R.string.audios_actionbar_title);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Configuration RefreshControl
        this.swipeRefreshLayout = this.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // With a connection, the list stays hidden behind the spinner until audioLoaded or
        // networkError ends loading. Offline, the list is shown at once.
        if (Utils.checkConnection(this)) {
            this.setDataLoading(true);
        } else {
            this.setDataLoading(false);
        }

        // It is registered here, so the first onStart sees it non-null and skips. onStop
        // unregisters it and clears the field, so each later onStart registers a new one.
        networkStateReceiver = new NetworkStateReceiver(this, getApplicationContext());
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        //Récupérer audios du stockage interne
        this.audioDataArrayList = Utils.loadOfLocal(this);

        //Configuration et assignation de l'adapter
        this.recyclerView.setAdapter(new AudiosAdapter(this.audioDataArrayList, this.recyclerView, this));

        // The socket callbacks post adapter changes through this handler so that they run on the
        // main thread.
        this.mainHandler = new Handler(this.getMainLooper());
    }

    /**
     * Préparation du menu des options.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The badge views exist only from here on. Until they are found, updateAudioUploadingItem
        // does nothing.
        FrameLayout notifActionView = (FrameLayout) menu.findItem(R.id.uploadingAudio).getActionView();
        uploadingAudioViewItem = notifActionView.findViewById(R.id.gray_circle);
        counterTextViewItem = notifActionView.findViewById(R.id.audio_uploading_text_view);
        updateAudioUploadingItem(ApiClient.getInstance().getNbAudioUploading());
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Création du menu des options.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Inflation du menu option pour historical view
        this.getMenuInflater().inflate(R.menu.menu_action_historical_view, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Action à effectuer lorsque l'on appuie sur un bouton de la toolbar
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // The adapter set in onCreate is always an AudiosAdapter. Select shows Delete and Cancel,
        // and either of them ends selection mode.
        AudiosAdapter adapter = (AudiosAdapter) this.recyclerView.getAdapter();
        switch (view.getId()) {
            case R.id.DeleteButton:
                adapter.deleteSelectedItems();
                this.manageToolBar(false);
                break;
            case R.id.CancelButton:
                adapter.cancelSelection();
                this.manageToolBar(false);
                break;
            case R.id.SelectButton:
                adapter.startSelection();
                this.manageToolBar(true);
                break;
            default:
                break;
        }
    }

    /**
     * Permet d'afficher ou non les boutons de la toolbar selon l'état spécifié en paramètre.
     * @param state state
     */
    private void manageToolBar(final boolean state) {
        if (state) {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.selectButton.setVisibility(View.GONE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.GONE);
            this.selectButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAudioUploadingItem(int count) {
        if(uploadingAudioViewItem != null) {
            // INVISIBLE rather than GONE keeps the badge's space in the toolbar. At zero the badge
            // is hidden, but the counter text is still written.
            uploadingAudioViewItem.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            counterTextViewItem.setText(String.valueOf(count));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Vue d'audios créée, on peut spécifier la vue en tant que delegue.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // These are paired with onPause, so socket and upload events arrive only while the
        // activity is in the foreground. Every resume also reloads the list.
        ApiClient.getInstance().setWebSocketInterface(this);
        ApiClient.getInstance().registerAudioUploadingListener(this);

        this.onRefresh();
    }


    /**
     * Recois les nouveaux audios.
     */
    @Override
    public void audioLoaded(final ArrayList<AudioData> audioArray) {
        // Récupérer audios du stockage interne
        this.audioDataArrayList = Utils.loadOfLocal(this);

        // Local audios come first, followed by the received ones in their order. A new adapter
        // replaces the previous one, which drops any selection it held.
        this.audioDataArrayList.addAll(audioArray);

        //Configuration et assignation de l'adapter
        this.recyclerView.setAdapter(new AudiosAdapter(this.audioDataArrayList, this.recyclerView, this));

        // Stop du chargement
        this.setDataLoading(false);
    }

    /**
     * Erreur au niveau du réseau lors de la récuperation des audios.
     */
    @Override
    public void networkError(final AlertDialog dialog) {
        // Récupérer audios du stockage interne.
        this.audioDataArrayList = Utils.loadOfLocal(this);

        // On error, only the local audios are listed.
        this.recyclerView.setAdapter(new AudiosAdapter(this.audioDataArrayList, this.recyclerView, this));

        // Affichage notification
        if (ApiClient.getInstance().isOffLine()) {
            // Pas de popup d'erreur en mode hors ligne.
        } else if (!this.isFinishing()) {
            // The dialog is shown only online, and only while the activity is not closing.
            dialog.show();
        }

        // Stop du chargement
        this.setDataLoading(false);
    }

    @Override
    protected void onStart() {
        // This re-registers after onStop has cleared the receiver.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver(this, getApplicationContext());
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApiClient.getInstance().setWebSocketInterface(null);
        ApiClient.getInstance().unregisterAudioUploadingListener(this);
    }

    @Override
    protected void onStop() {
        // Désinscription au receiver si besoin
        if (networkStateReceiver != null) {
            // The field is cleared so that the next onStart registers again.
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }

        // Fermeture des lecteurs restées ouverts.
        AudiosAdapter adapter = (AudiosAdapter) this.recyclerView.getAdapter();
        // Releases the player a cell may still hold when the activity leaves the screen.
        if (adapter.getHistoricCellWithPlayerInterface() != null) {
            adapter.getHistoricCellWithPlayerInterface().resetPlayer();
        }

        super.onStop();
    }

    // MARK: - SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        // Récupère l'adapter et réinitialise la cellule avec lecteur (-1)
        AudiosAdapter adapter = (AudiosAdapter) this.recyclerView.getAdapter();
        if (adapter != null) {
            // -1 means no cell holds the player.
            adapter.setCellWithPlayer(-1);
        }

        // Loading ends through either audioLoaded or networkError.
        ApiClient.getInstance().getAudio(this, this);
    }


    // MARK: - NetworkStateReceiver.NetworkStateReceiverListener
    @Override
    public void networkAvailable() {
        this.onRefresh();
    }

    @Override
    public void networkUnavailable() {
        NotificationBanner.showError(this, R.string.no_network);
    }


    // MARK: - WebSocketInterface
    @Override
    public void socketDelete(final int audioID) {
        // The row is found on the main thread when it is removed, so a row that the user's own
        // delete has removed meanwhile is not taken for the next one. A row already marked
        // deleting is left to the deletion in progress.
        this.mainHandler.post(() -> {
            AudiosAdapter adapter = (AudiosAdapter) this.recyclerView.getAdapter();
            final int row = this.getIndexOfRow(audioID);
            if (row != -1 && adapter.getDataSource().get(row).getStateAudio() != StateAudio.deleting) {
                adapter.deleteCell(row);
            }
        });
    }

    @Override
    public void socketCreate(final AudioData audioData) {
        this.mainHandler.post(() -> {
            final AudiosAdapter adapter = (AudiosAdapter) this.recyclerView.getAdapter();
            // The audio is inserted at position 0, so the newest one is listed first.
            adapter.getDataSource().add(0, audioData);
            adapter.notifyItemInserted(0);
        });
    }

    @Override
    public void socketUpdate(final AudioData audioData) {
        // The row is found on the main thread when it is replaced, so an insertion queued before
        // it is counted. Updates for an id that is not in the list are ignored.
        this.mainHandler.post(() -> {
            final AudiosAdapter adapter = (AudiosAdapter) this.recyclerView.getAdapter();
            final int row = this.getIndexOfRow(audioData.getId());
            if (row != -1) {
                adapter.getDataSource().set(row, audioData);
                adapter.notifyItemChanged(row);
            }
        });
    }

    /**
     * Converti un id audio en rang dans la tableView.
     *
     * @param idAudio Id de l'audio
     *
     * @return Rang de l'audio dans la tableView
     */
    private int getIndexOfRow(final int idAudio) {
        // This is a linear scan. It returns the first match, or -1 when the id is absent or the
        // list is empty.
        AudiosAdapter adapter = (AudiosAdapter) this.recyclerView.getAdapter();
        ArrayList<AudioData> dataSource = adapter.getDataSource();

        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getId() == idAudio) {
                return i;
            }
        }

        return -1;
    }

        /* ****************************************************************
         *
         *                 Gestion de l'indicateur de chargement
         *
         ******************************************************************/

    /**
     * Active ou désactive l'indicateur de chargement.
     *
     * @param isLoading Booléen qui permet d'activer ou désactiver l'indicateur
     */
    private void setDataLoading(final boolean isLoading) {
        // runOnUiThread lets any thread call this, and it runs at once on the UI thread. Ending
        // loading also stops the pull-to-refresh indicator.
        if (isLoading) {
            this.runOnUiThread(() -> {
                this.recyclerView.setVisibility(RecyclerView.GONE);
                this.loadingSpinner.setVisibility(ProgressBar.VISIBLE);
            });
        } else {
            this.runOnUiThread(() -> {
                this.recyclerView.setVisibility(RecyclerView.VISIBLE);
                this.loadingSpinner.setVisibility(ProgressBar.GONE);

                this.swipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    public AudiosCellHolder getFirstCell() {
        return ((AudiosAdapter)recyclerView.getAdapter()).getFirstCell();
    }
}
