/*
 * Binds a list of Recipient objects to mail_cell rows, one MailCellHolder per row, each built with
 * the context and the RecipientsInterface given to the constructor.
 */
package com.fentafen.jpldictee.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsObjectsDatas.Recipient;
import com.fentafen.jpldictee.customsUIObjects.MailCellHolder;
import com.fentafen.jpldictee.interfaces.RecipientsInterface;

import java.util.ArrayList;

public class MailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    ArrayList<Recipient> dataSource;
    private Context context;
    private RecipientsInterface recipientsInterface;

    /**
     * The list is kept by reference, so changes the caller makes through the same list appear here
     * after a notify.
     */
    public MailAdapter(ArrayList inDataSource, Context inContext, RecipientsInterface inRecipientsInterface) {
        dataSource = inDataSource;
        context = inContext;
        recipientsInterface = inRecipientsInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_cell, parent, false);
        return new MailCellHolder(view, context, recipientsInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MailCellHolder mailCellHolder = (MailCellHolder) holder;
        mailCellHolder.update(dataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public void setDataSource(ArrayList<Recipient> inDataSource){
        // Only swaps the list: no notify is issued, so the rows on screen change only once the
        // RecyclerView is told of a data change.
        dataSource = inDataSource;
    }

}
