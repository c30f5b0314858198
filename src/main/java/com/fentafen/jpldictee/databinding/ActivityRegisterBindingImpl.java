/*
 * Creates the register binding by mapping each view id of the layout to an array slot, letting
 * mapBindings collect the views from the root, and passing them in order to the parent
 * constructor. The layout binds no variables, so the rebind cycle only sets and clears a dirty
 * flag under the binding's lock.
 */
package com.fentafen.jpldictee.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fentafen.jpldictee.R;

public class ActivityRegisterBindingImpl extends ActivityRegisterBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 20 hold the mapped ids and slot 0 holds the root. For example, R.id.password
        // maps to 4, so bindings[4] becomes the password field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.name, 1);
        sViewsWithIds.put(R.id.username, 2);
        sViewsWithIds.put(R.id.email, 3);
        sViewsWithIds.put(R.id.password, 4);
        sViewsWithIds.put(R.id.passwordProgressBar, 5);
        sViewsWithIds.put(R.id.repeatPassword, 6);
        sViewsWithIds.put(R.id.typeOfSpeechLabel, 7);
        sViewsWithIds.put(R.id.typeOfSpeechSpinner, 8);
        sViewsWithIds.put(R.id.userConditionButton, 9);
        sViewsWithIds.put(R.id.relativeLayout, 10);
        sViewsWithIds.put(R.id.agreementLabel, 11);
        sViewsWithIds.put(R.id.agreementSwitch, 12);
        sViewsWithIds.put(R.id.guideline2, 13);
        sViewsWithIds.put(R.id.cancelButton, 14);
        sViewsWithIds.put(R.id.registerButton, 15);
        sViewsWithIds.put(R.id.guideline3, 16);
        sViewsWithIds.put(R.id.guideline4, 17);
        sViewsWithIds.put(R.id.guideline5, 18);
        sViewsWithIds.put(R.id.guideline6, 19);
        sViewsWithIds.put(R.id.guideline7, 20);
    }
    /**
     * Every bit starts set, so the binding reads as pending until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityRegisterBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 21 is the 20 mapped ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root at bindings[0] becomes mainLayout, and each other slot is cast to the parent's
        // parameter type in order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.Switch) bindings[12]
            , (android.widget.Button) bindings[14]
            , (android.widget.EditText) bindings[3]
            , (android.support.constraint.Guideline) bindings[13]
            , (android.support.constraint.Guideline) bindings[16]
            , (android.support.constraint.Guideline) bindings[17]
            , (android.support.constraint.Guideline) bindings[18]
            , (android.support.constraint.Guideline) bindings[19]
            , (android.support.constraint.Guideline) bindings[20]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (com.fentafen.jpldictee.customsUIObjects.SecurePasswordProgressBar) bindings[5]
            , (android.widget.Button) bindings[15]
            , (android.support.constraint.ConstraintLayout) bindings[10]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.EditText) bindings[2]
            );
        // Removes the root's layout tag, and setRootTag then links this binding to the root view.
        this.mainLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Guarded by the same lock that executeBindings uses, so a flag set here is not
                // lost between that method's read and its clear.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist for this layout, so every id returns true and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so field changes never schedule a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them under one lock ends the pending state, and no view
            // is touched.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
