/*
 * Extends the recipient mail row with a checkbox that is enabled only while the mail is valid. On
 * the recipient selection screen the box toggles whether the recipient is sent to, without a save
 * notice; on other screens it toggles the default flag and asks for a save. The screen is told
 * apart by the runtime class of the RecipientsInterface.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.activities.RecipientsActivities.ManageRecipientsActivity;
import com.fentafen.jpldictee.activities.RecipientsActivities.SelectRecipientsActivity;
import com.fentafen.jpldictee.customsObjectsDatas.Recipient;
import com.fentafen.jpldictee.enumerations.StateMail;
import com.fentafen.jpldictee.interfaces.RecipientsInterface;

public class MailCellWithSwitchHolder
    extends MailCellHolder
    implements CompoundButton.OnCheckedChangeListener
{

    /**
     * INNER VIEWS
     */

    CheckBox toSendCheckBox;

    /**
     * Kept here because the base class receives null, which disables its focus-based save notice;
     * deleteAction uses this field instead.
     */
    RecipientsInterface recipientsInterface;
    private View view;

    /**
     * HOLDER CONSTRUCTORS
     */

    public MailCellWithSwitchHolder(View itemView, Context context, RecipientsInterface recipientsInterface) {

        super(itemView, context, null);

        this.toSendCheckBox = itemView.findViewById(R.id.toSendCheckBox);
        this.toSendCheckBox.setOnCheckedChangeListener(this);

        // Starts disabled and unchecked until a valid mail is bound.
        this.toSendCheckBox.setEnabled(false);
        this.toSendCheckBox.setChecked(false);

        this.recipientsInterface = recipientsInterface;

        this.view = itemView;
    }

    /**
     * UPDATE
     */

    @Override
    public void update(Recipient recipient) {

        // Setting the text runs onTextChanged below, which enables or disables the box before it
        // is checked.
        super.update(recipient);

        // On the manage screen the box shows the default flag instead of toSend. Only one of them
        // is applied: each setChecked writes its value back through onCheckedChanged.
        if (this.recipientsInterface instanceof ManageRecipientsActivity) {
            this.toSendCheckBox.setChecked(recipient.getDefault());
        } else {
            this.toSendCheckBox.setChecked(recipient.getToSend());
        }

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        super.onTextChanged(charSequence, i, i1, i2);

        if (recipient.getState() == StateMail.Valid) {

            this.toSendCheckBox.setEnabled(true);

        } else {

            this.toSendCheckBox.setEnabled(false);
            // Unchecking an invalid mail goes through onCheckedChanged, so the recipient's toSend
            // or default flag is also cleared.
            this.toSendCheckBox.setChecked(false);

        }

    }

    /**
     * ON CHECKED CHANGED
     */

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Selection changes are not saved; any other screen stores the default flag and asks for a
        // save.
        if (this.recipientsInterface instanceof SelectRecipientsActivity) {
            recipient.setToSend(isChecked);
        }

        else {
            recipient.setDefault(isChecked);
            this.recipientsInterface.notifyNeedSave();
        }

    }

    @Override
    protected void deleteAction() {
        this.recipientsInterface.notifyNeedSave();
        this.recipientsInterface.deleteCell(getAdapterPosition());

    }

    public View getView() {
        return view;
    }
}
