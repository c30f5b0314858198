/*
 * Binds one audio record to a list row and handles the row's taps, long-press menu and deletion.
 * update copies the record's name, date, duration and status into the views, and keeps its id,
 * file name and state, plus the record itself for unsynchronised audios. The menu actions later
 * read these fields. A tap is forwarded to the adapter interface with the row position. A long
 * press opens a popup whose delete, edit and send items either act on the local file or pass the
 * server id on. For a server deletion the holder passes itself to the API client, and deleted
 * removes the row whose id was recorded when that deletion began.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.activities.DesignableAppCompatActivity;
import com.fentafen.jpldictee.activities.EditorActivity;
import com.fentafen.jpldictee.activities.RecipientsActivities.SelectRecipientsActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.enumerations.Distributors;
import com.fentafen.jpldictee.enumerations.StateAudio;
import com.fentafen.jpldictee.interfaces.AudioAdapterInterface;
import com.fentafen.jpldictee.interfaces.AudiosCellInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AudiosCellHolder extends RecyclerView.ViewHolder implements AudiosCellInterface, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener {
	Context context;
	protected TextView nameLabel;
	protected ImageView transcriptionStatusImage;
	protected AVLoadingIndicatorView transcriptionStatusAnimation;
	protected TextView durationLabel;
	protected TextView updateDateLabel;

	String nameFile;
	int idCellItem;
	AudioAdapterInterface audioAdapterInterface;
	StateAudio state;
	View onLoadingView;
	ProgressBar progressBar;
	View view;
	/**
	 * Set by update only for not_Synchronised audios and null otherwise, so a null here means the
	 * row shows a synced audio; the send action relies on this.
	 */
	AudioData notSyncAudioData;
	/**
	 * Id captured when a server deletion starts; deleted compares rows against it rather than
	 * idCellItem, which a later update may change.
	 */
	int idDeleting;

	public AudiosCellHolder(View view, AudioAdapterInterface audioAdapterInterface, Context context) {
		super(view);
		this.view=view;
		this.context = context;
		this.audioAdapterInterface = audioAdapterInterface;

		nameLabel = view.findViewById(R.id.nameLabel);
		transcriptionStatusImage = view.findViewById(R.id.transcriptionStatus);
		transcriptionStatusAnimation = view.findViewById(R.id.transcriptionStatusAnimated);
		durationLabel = view.findViewById(R.id.durationLabel);
		updateDateLabel = view.findViewById(R.id.updateDateLabel);

		// getAdapterPosition is read at click time, so the adapter receives the row's current
		// position even after rows above it have moved.
		itemView.setOnClickListener((v) -> {
			Log.d("Cell clicked", "the cell at position " + Integer.toString(getAdapterPosition()) + "have been clicked");
			audioAdapterInterface.cellClicked(this,getAdapterPosition());
		});
		view.setOnLongClickListener(this);

		onLoadingView = new View(context);
		onLoadingView.setVisibility(View.INVISIBLE);
		onLoadingView.setBackgroundResource(R.color.transparent_light_gray);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.animate();

	}


	public void update(AudioData audioData,boolean isSelected) {
		nameLabel.setText(audioData.getName());

		showIndicatorOrDrawable(audioData);

		updateDateLabel.setText(audioData.getUpdateDate());

		this.nameFile = audioData.getNameFile();
		this.state = audioData.getStateAudio();

		// The duration unit follows the state: a local record's duration goes through the
		// millisecond helper, a synced record's through the seconds helper.
		if (audioData.getStateAudio() == StateAudio.not_Synchronised) {
			durationLabel.setText(Utils.mSecToTimeStrWithoutMs(audioData.getDuration()));
			this.notSyncAudioData = audioData;
		} else {
			durationLabel.setText(Utils.secToTimeStrWithoutMs(audioData.getDuration()));
			this.notSyncAudioData = null;
		}
		// Clears any loading state left from the row this recycled holder showed before.
		this.hideActivityIndicator();
		this.idCellItem = audioData.getId();
		setIsSelected(isSelected);
	}

	public void setIsSelected(boolean isSelected) {
		if (isSelected) {
			itemView.setBackgroundColor(Color.LTGRAY);
		} else {
			itemView.setBackgroundColor(context.getResources().getColor(R.color.listBackGround));
		}
	}

	private void showIndicatorOrDrawable(AudioData audioData) {
		Drawable drawable = audioData.getDrawable(context);
		// A null drawable means the animated indicator takes the status slot; the other view is
		// set GONE so only one of the two occupies it.
		if (drawable == null) {
			transcriptionStatusImage.setVisibility(View.GONE);
			transcriptionStatusAnimation.setVisibility(View.VISIBLE);
			transcriptionStatusAnimation.show();
		} else {
			transcriptionStatusImage.setVisibility(View.VISIBLE);
			transcriptionStatusImage.setImageDrawable(drawable);
			transcriptionStatusAnimation.setVisibility(View.GONE);
			transcriptionStatusAnimation.hide();
		}

	}

	@Override
	public void deleted(Boolean deleted) {
		// Only a confirmed deletion removes the row; false leaves the list unchanged. The row is
		// found by the deleted audio's id, because this holder may show another audio by now.
		if (deleted) {
			ArrayList<AudioData> rows = this.audioAdapterInterface.getDataSource();
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).getId() == idDeleting) {
					this.audioAdapterInterface.deleteCell(i);
					break;
				}
			}
		}
	}

	@Override
	public void showLoginAlertFragment(LoginAlertFragment loginAlertDialog) {
	}

	@Override
	public void networkError(AlertDialog errorDialog) {
		errorDialog.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.delete:
				Log.i("contextMenuInfo", "delete button as touch ");
				// The Yes handler reads state, nameFile and idCellItem when it is tapped, not when
				// the menu opened.
				new AlertDialog.Builder(context)
						.setTitle(R.string.delete)
						.setMessage(R.string.deleteMsg)
						// Specifying a listener allows you to take an action before dismissing the dialog.
						// The dialog is automatically dismissed when a dialog button is clicked.
						.setPositiveButton(R.string.Yes, (dialog, which) -> {
							// An unsynchronised audio exists only as a local file; its row is
							// removed at the holder's current position only when
							// deleteInLocalByNameFile returns true.
							if (state == StateAudio.not_Synchronised) {
								if (Utils.deleteInLocalByNameFile(nameFile, context)) {
									audioAdapterInterface. deleteCell(getAdapterPosition());
								};
							} else {

								// showActivityIndicator must run before the request so that
								// idDeleting already holds this audio's id; the holder passes
								// itself as the callback.
								showActivityIndicator();
								ApiClient.getInstance().deleteAudioById(this, context,idCellItem);

							}

						})
						.setNegativeButton(R.string.No, (dialog, which) -> dialog.dismiss())
						.create()
						.show();
				return true;

			case R.id.edit:
				Log.i("contextMenuInfo", "edit button as touch ");
				// Passes -1 to setCellWithPlayer before opening the editor.
				audioAdapterInterface.setCellWithPlayer(-1);
				intent = new Intent(context, EditorActivity.class);
				// A local audio goes to the editor as the full record under "audioData", a synced
				// one as its id under "id".
				if (state == StateAudio.not_Synchronised) {
					intent.putExtra("audioData",notSyncAudioData);
				} else {

					intent.putExtra("id",idCellItem);
				}

				context.startActivity(intent);
				return true;
			case R.id.send:
				Log.i("contextMenuInfo", "send button as touch ");

				 intent = new Intent(context, SelectRecipientsActivity.class);
				// Tests notSyncAudioData instead of state; update sets it exactly when the state
				// is not_Synchronised, so both tests pick the same branch. Local audios also carry
				// isLocalFile true.
				if (notSyncAudioData == null ) {
					intent.putExtra("id", idCellItem);
				} else {
					intent.putExtra("audioData",notSyncAudioData);
					intent.putExtra("isLocalFile",true);

				}
				context.startActivity(intent);
				return true;
			default:
				return false;
		}


	}

	/**
	 * Called when a view has been clicked and held.
	 *
	 * @param v The view that was clicked and held.
	 * @return true if the callback consumed the long click, false otherwise.
	 */
	@SuppressLint("RestrictedApi")
	@Override
	public boolean onLongClick(View v) {
		// In selection mode the long press is not consumed and no menu opens.
		if(audioAdapterInterface.isOnSelectionMode()) {
			return false;
		}
		PopupMenu popup = new PopupMenu(context, v);

		// The menu resource depends on whether ApiClient reports offline mode.
		if (ApiClient.getInstance().isOffLine()) {
			popup.getMenuInflater().inflate(R.menu.menu_long_click_cell_offline_mode, popup.getMenu());
		} else {
			popup.getMenuInflater().inflate(R.menu.menu_long_click_cell, popup.getMenu());
		}

		// Edit is removed when the hosting activity's bundleType is anything other than
		// JPL_SYSTEMES; contexts that are not a DesignableAppCompatActivity keep it.
		if (context instanceof DesignableAppCompatActivity && ((DesignableAppCompatActivity) context).bundleType != Distributors.JPL_SYSTEMES) {
			popup.getMenu().removeItem(R.id.edit);
		}
		Field[] fields;
		try {
			// Reflection finds PopupMenu's field named mPopup and calls setForceShowIcon(true) on
			// the helper it holds, so the menu items show their icons.
			fields = popup.getClass().getDeclaredFields();
			for (Field f : fields) {
				if (f.getName().equals("mPopup")) {
					f.setAccessible(true);
					Object menuPopupHelper = f.get(popup);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper
							.getClass().getName());
					Method setFource = classPopupHelper.getMethod(
							"setForceShowIcon", boolean.class);
					setFource.invoke(menuPopupHelper, true);
				}
			}
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			// If the helper class or method is missing, the exception is only printed and the menu
			// still opens, without icons.
			e.printStackTrace();
		}
		popup.setOnMenuItemClickListener(this);

		popup.show();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;

	}

	/**
	 * Called when a server deletion of the audio shown starts, so deleted() knows which audio it was.
	 */
	public void showActivityIndicator() {
		idDeleting = idCellItem;
		onLoadingView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from update on each bind.
	 */
	protected void hideActivityIndicator() {
		onLoadingView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public View getView() {
		return view;
	}


	public TextView getNameLabel() {
		return nameLabel;
	}

	public TextView getDurationLabel() {
		return durationLabel;
	}

	public TextView getUpdateDateLabel() {
		return updateDateLabel;
	}

	public ImageView getTranscriptionStatusImage() {
		return transcriptionStatusImage;
	}
}
