/*
 * Concrete binding for activity_login: it maps the root and 13 id-bearing views into a 14-slot
 * array, casts them and passes them to the parent constructor. Rebinding carries only a dirty flag
 * under a lock, because the binding has no variables or observable fields.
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

import com.dd.processbutton.iml.ActionProcessButton;
import com.fentafen.jpldictee.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 13 hold the id-bearing views; slot 0 stays free for the root, so
        // usernameField, for one, sits at bindings[3].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appLogo, 1);
        sViewsWithIds.put(R.id.loginInfo, 2);
        sViewsWithIds.put(R.id.usernameField, 3);
        sViewsWithIds.put(R.id.passwordField, 4);
        sViewsWithIds.put(R.id.loginButtonsLayout, 5);
        sViewsWithIds.put(R.id.loginButton, 6);
        sViewsWithIds.put(R.id.forgotPasswordButton, 7);
        sViewsWithIds.put(R.id.registerButton, 8);
        sViewsWithIds.put(R.id.fingerprintButton, 9);
        sViewsWithIds.put(R.id.fingerprintHint, 10);
        sViewsWithIds.put(R.id.imageBottomGuide, 11);
        sViewsWithIds.put(R.id.leftGuideLine, 12);
        sViewsWithIds.put(R.id.rightGuideLine, 13);
    }
    /**
     * Every bit is set at construction, so the binding reports pending work until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root at 0 plus the 13 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameters: loginRelativeLayout is
        // bindings[0], the root, and passwordField (slot 4) comes before usernameField (slot 3).
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[7]
            , (Guideline) bindings[11]
            , (Guideline) bindings[12]
            , (ActionProcessButton) bindings[6]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (EditText) bindings[4]
            , (Button) bindings[8]
            , (Guideline) bindings[13]
            , (EditText) bindings[3]
            );
        // Clears the root's plain tag, then setRootTag stores this binding on the root view, and
        // invalidateAll schedules the first pass.
        this.loginRelativeLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, the initial -1 included, counts as a pending rebind.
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
        // No observable fields were registered (local field count 0), so no field change can dirty
        // the binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
