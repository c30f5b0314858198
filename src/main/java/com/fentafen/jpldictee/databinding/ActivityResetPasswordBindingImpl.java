/*
 * Binds the password-reset layout to its views. The public constructor has mapBindings fill a
 * nine-slot array with the root and the eight views listed by id, then hands them to the base
 * class. It then marks the binding dirty and requests a rebind. With no variables, a rebind only
 * clears the dirty flag, so hasPendingBindings reports true until executeBindings has run once.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.jpldictee.R;

/**
 * Concrete binding for R.layout.activity_reset_password.
 * It has no variables or observed fields, so it only locates views and keeps one dirty bit.
 */
public class ActivityResetPasswordBindingImpl extends ActivityResetPasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // View id to bindings slot, in document order. Slot 0 is the root, so 8 ids plus
        // the root give the size 9 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageGuideLeft, 1);
        sViewsWithIds.put(R.id.imageGuideRight, 2);
        sViewsWithIds.put(R.id.imageView2, 3);
        sViewsWithIds.put(R.id.resetPasswordExplaintation, 4);
        sViewsWithIds.put(R.id.mailLayout, 5);
        sViewsWithIds.put(R.id.emailField, 6);
        sViewsWithIds.put(R.id.sendInstructionsButton, 7);
        sViewsWithIds.put(R.id.resetPasswordInstructionsResult, 8);
    }
    /**
     * Starts with every bit set, before the constructor's invalidateAll narrows it to the single
     * bit in use.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root of the layout, kept here because the base class has no field for it.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 must be the highest slot in sViewsWithIds plus one, so a new id with slot 9 needs
        // this size raised to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order: slot 6, the
        // email field, comes first. Changing a view's type in the layout means changing its cast
        // here.
        super(bindingComponent, root, 0
            , (EditText) bindings[6]
            , (Guideline) bindings[1]
            , (Guideline) bindings[2]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (Button) bindings[7]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables there is one dirty bit, and any non-zero value means a rebind
                // is pending.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and cleared in one locked step, so an invalidateAll from another thread cannot
            // land between the two and be lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
