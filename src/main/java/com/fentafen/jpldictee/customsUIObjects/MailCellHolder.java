/*
 * Binds one editable recipient email row in a RecyclerView and writes each edit straight into its
 * Recipient, coloring the row by the mail's validity. Edits the user makes, and deletions, are
 * reported to the RecipientsInterface so the screen knows it has unsaved changes.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsObjectsDatas.Recipient;
import com.fentafen.jpldictee.enumerations.StateMail;
import com.fentafen.jpldictee.interfaces.RecipientsInterface;

public class MailCellHolder
    extends RecyclerView.ViewHolder
    implements TextWatcher
{

    private Context context;
    private RecipientsInterface recipientsInterface;

    /**
     * Protected so subclasses can read the bound recipient's state in their own text handling.
     */
    protected Recipient recipient;

    private EditText mailEdit;
    private RelativeLayout backgroundCell;

    /**
     * HOLDER CONSTRUCTOR
     * @param itemView current view
     */

    public MailCellHolder(View itemView, Context context, RecipientsInterface recipientsInterface) {

        super(itemView);

        this.mailEdit = itemView.findViewById(R.id.mailEdit);
        // The watcher fires on programmatic text too, so update must assign recipient before
        // calling setText.
        this.mailEdit.addTextChangedListener(this);

        this.backgroundCell = itemView.findViewById(R.id.backgroundCell);

        ImageButton deleteButton = itemView.findViewById(R.id.deleteButton);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteAction();

            }
        });

        this.context = context;
        this.recipientsInterface = recipientsInterface;

    }

    /**
     * UPDATE
     * @param recipient current recipient
     */

    public void update(Recipient recipient) {

        this.recipient = recipient;
        // Triggers onTextChanged, which writes the same mail back and recolors the row without a
        // save notice, because the field is not focused.
        this.mailEdit.setText(recipient.getMail());

    }


    /**
     * MAIL EDIT EDITION
     * @param charSequence text edited
     */

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // The mail is written first so getState reflects the new text.
        recipient.setMail(mailEdit.getText().toString());

        if (recipient.getState() == StateMail.Valid) {

            backgroundCell.setBackgroundColor(context.getResources().getColor(R.color.blueMailCell));

        } else {

            backgroundCell.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));

        }

        // If has focus : has been edited
        if (this.recipientsInterface != null && mailEdit.isFocused()) {

            this.recipientsInterface.notifyNeedSave();

        }

    }

    protected void deleteAction() {

        this.recipientsInterface.notifyNeedSave();
        // Notifies save before removal; getAdapterPosition can be RecyclerView.NO_POSITION if the
        // row is no longer bound.
        this.recipientsInterface.deleteCell(getAdapterPosition());

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
