/*
 * Binds Recipient objects to mail_cell_with_switch rows and remembers the holder bound at position
 * 0 so that its view can be handed out through getFirstCell. Each holder is built with the
 * constructor's context and RecipientsInterface.
 */
package com.fentafen.jpldictee.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsObjectsDatas.Recipient;
import com.fentafen.jpldictee.customsUIObjects.MailCellWithSwitchHolder;
import com.fentafen.jpldictee.interfaces.RecipientsInterface;

import java.util.ArrayList;

public class MailWithSwitchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Recipient> dataSource;
    private Context context;
    private RecipientsInterface recipientsInterface;
    /**
     * Holder last bound at position 0; null until that row has been bound once.
     */
    private MailCellWithSwitchHolder firstCell;

    public MailWithSwitchAdapter(ArrayList inDataSource, Context inContext,
                                 RecipientsInterface inRecipientsInterface) {
        dataSource = inDataSource;
        context = inContext;
        recipientsInterface = inRecipientsInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_cell_with_switch, parent, false);
        return new MailCellWithSwitchHolder(view, context, recipientsInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MailCellWithSwitchHolder mailCellHolder = (MailCellWithSwitchHolder) holder;
        mailCellHolder.update(dataSource.get(position));
        if (position == 0){
            firstCell = mailCellHolder;
        }

    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public void setDataSource(ArrayList<Recipient> inDataSource){
        // Neither notifies the RecyclerView nor resets firstCell.
        dataSource = inDataSource;
    }

    public View getFirstCell(){
        // Returns null before the first row is bound, for example while the list is empty.
        if(firstCell != null)
            return firstCell.getView();
        return null;
    }
}
