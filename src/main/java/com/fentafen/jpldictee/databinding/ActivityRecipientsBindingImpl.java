/*
 * Concrete binding for activity_recipients: one pass over the view tree fills an 11-slot array.
 * The ten id-bearing views go to the parent as typed fields, and the root, a RelativeLayout, is
 * kept in a private field because the parent declares none for it. With no variables or observable
 * fields, rebinding reduces to a dirty flag: invalidateAll sets it, hasPendingBindings reports it,
 * and executeBindings clears it, each under a lock on the binding.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fentafen.jpldictee.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ActivityRecipientsBindingImpl extends ActivityRecipientsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run from 1 to 10; slot 0 is reserved for the root, so recyclerView, for
        // example, lands in bindings[6].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recipentsToolbar, 1);
        sViewsWithIds.put(R.id.recyclerTools, 2);
        sViewsWithIds.put(R.id.frameToolsBar, 3);
        sViewsWithIds.put(R.id.addButton, 4);
        sViewsWithIds.put(R.id.searchBar, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.indicatorActivityLayout, 7);
        sViewsWithIds.put(R.id.indicatorActivity, 8);
        sViewsWithIds.put(R.id.leftActivityIndicatorGuide, 9);
        sViewsWithIds.put(R.id.rightActivityIndicatorGuide, 10);
    }
    private long mDirtyFlags = -1L;
    /**
     * The root RelativeLayout from slot 0; it has no public field, so outside code reaches it only
     * through the binding's root view.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityRecipientsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root at index 0 plus the 10 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityRecipientsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[4]
            , (ConstraintLayout) bindings[3]
            , (AVLoadingIndicatorView) bindings[8]
            , (ConstraintLayout) bindings[7]
            , (Guideline) bindings[9]
            , (Toolbar) bindings[1]
            , (RelativeLayout) bindings[2]
            , (RecyclerView) bindings[6]
            , (Guideline) bindings[10]
            , (SearchView) bindings[5]
            );
        // Assigned after the super call because Java allows no field writes before it; the tag is
        // then cleared on this root view.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            // Nonzero, including the initial -1, means executeBindings has not run since the last
            // invalidateAll.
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
            // Read and reset under the lock, so an invalidateAll arriving at the same time is not
            // overwritten unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
