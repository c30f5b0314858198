/*
 * Concrete binding for activity_editor: one pass over the view tree finds the root and the 22
 * id-bearing views, casts each to its type and hands them to the parent constructor. The binding
 * has no variables or observable fields, so its rebind cycle carries only a dirty flag:
 * invalidateAll sets it and asks for a rebind, hasPendingBindings reports it, and executeBindings
 * clears it. After construction, the flag is read and written only inside blocks synchronized on
 * the binding.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsUIObjects.PlayPauseButton;

public class ActivityEditorBindingImpl extends ActivityEditorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for
        // the root, so ids start at 1, and R.id.currentTime, for example, lands in bindings[9].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editorToolbar, 1);
        sViewsWithIds.put(R.id.nameLayout, 2);
        sViewsWithIds.put(R.id.nameLabel, 3);
        sViewsWithIds.put(R.id.nameField, 4);
        sViewsWithIds.put(R.id.userLangButton, 5);
        sViewsWithIds.put(R.id.playerButton, 6);
        sViewsWithIds.put(R.id.currentTimeLayout, 7);
        sViewsWithIds.put(R.id.currentTimeLabel, 8);
        sViewsWithIds.put(R.id.currentTime, 9);
        sViewsWithIds.put(R.id.totalDurationLayout, 10);
        sViewsWithIds.put(R.id.totalDurationLabel, 11);
        sViewsWithIds.put(R.id.totalDuration, 12);
        sViewsWithIds.put(R.id.toggleSelectionModeButton, 13);
        sViewsWithIds.put(R.id.deleteCursors, 14);
        sViewsWithIds.put(R.id.secondCursorButton, 15);
        sViewsWithIds.put(R.id.leftEditionButton, 16);
        sViewsWithIds.put(R.id.rightEditionButton, 17);
        sViewsWithIds.put(R.id.leftGuideLine, 18);
        sViewsWithIds.put(R.id.rightGuideLine, 19);
        sViewsWithIds.put(R.id.midGuideLine, 20);
        sViewsWithIds.put(R.id.guidelinePlayerLeft, 21);
        sViewsWithIds.put(R.id.guidelinePlayerRight, 22);
    }
    /**
     * Starts with every bit set, so a new binding counts as pending from the start; the
     * constructor then narrows it to the single bit 0x1 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs 23 slots: the root at index 0 plus the 22 mapped ids at 1 to 22 (1 + 22
        // = 23); a smaller count would leave no slot for index 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast and passed in the parent's alphabetical parameter order, not slot order,
        // so bindings[9] (currentTime) comes before bindings[8] (currentTimeLabel); the id map,
        // the slot count and this argument list have to change together.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[7]
            , (Button) bindings[14]
            , (Toolbar) bindings[1]
            , (Guideline) bindings[21]
            , (Guideline) bindings[22]
            , (Button) bindings[16]
            , (Guideline) bindings[18]
            , (Guideline) bindings[20]
            , (EditText) bindings[4]
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[2]
            , (PlayPauseButton) bindings[6]
            , (Button) bindings[17]
            , (Guideline) bindings[19]
            , (Button) bindings[15]
            , (Button) bindings[13]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[10]
            , (Button) bindings[5]
            );
        // Slot 0 is the root view, stored as baseLayout; its plain tag is cleared, and setRootTag
        // then records this binding on the root so the binding can be found from the view.
        this.baseLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called outside the lock and schedules executeBindings rather than
        // running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, means a rebind is still owed.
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
        // Returns false for every field because no observable fields were registered (the local
        // field count passed up is 0), so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step means an invalidateAll that races with this
            // call is either seen now or leaves the flag set for the next pass; afterwards
            // hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
