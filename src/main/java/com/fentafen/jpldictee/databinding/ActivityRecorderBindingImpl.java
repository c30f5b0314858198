/*
 * Builds the concrete recorder binding by finding every view of the layout once and handing the
 * views to the parent constructor. A static table maps each view id to a slot in the array that
 * mapBindings fills from the root view. The private constructor then reads the slots back in the
 * parameter order the parent expects. The layout binds no variables or expressions, so the rebind
 * cycle only keeps a dirty flag: invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is set.
 */
package com.fentafen.jpldictee.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fentafen.jpldictee.R;

public class ActivityRecorderBindingImpl extends ActivityRecorderBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because no included layouts are mapped.
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 is kept for the root view. For example,
        // R.id.audioDuration maps to 12, so bindings[12] becomes the audioDuration field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.indicatorActivityLayout, 1);
        sViewsWithIds.put(R.id.indicatorActivity, 2);
        sViewsWithIds.put(R.id.indicatorMerging, 3);
        sViewsWithIds.put(R.id.leftActivityIndicatorGuide, 4);
        sViewsWithIds.put(R.id.rightActivityIndicatorGuide, 5);
        sViewsWithIds.put(R.id.recorderToolbar, 6);
        sViewsWithIds.put(R.id.storageLayout, 7);
        sViewsWithIds.put(R.id.storageLabel, 8);
        sViewsWithIds.put(R.id.storageProgressBar, 9);
        sViewsWithIds.put(R.id.durationLayout, 10);
        sViewsWithIds.put(R.id.audioTimerLabel, 11);
        sViewsWithIds.put(R.id.audioDuration, 12);
        sViewsWithIds.put(R.id.linkImageButton, 13);
        sViewsWithIds.put(R.id.linkImageTextView, 14);
        sViewsWithIds.put(R.id.playerButton, 15);
        sViewsWithIds.put(R.id.sendButton, 16);
        sViewsWithIds.put(R.id.langButton, 17);
        sViewsWithIds.put(R.id.recordButtonLayout, 18);
        sViewsWithIds.put(R.id.recordButton, 19);
        sViewsWithIds.put(R.id.stopButtonGuideLine, 20);
        sViewsWithIds.put(R.id.stopButton, 21);
        sViewsWithIds.put(R.id.commentaryButton, 22);
        sViewsWithIds.put(R.id.guideline, 23);
        sViewsWithIds.put(R.id.guidelinePlayerLeft, 24);
        sViewsWithIds.put(R.id.guidelinePlayerRight, 25);
    }
    /**
     * Starts at -1L, with all bits set, so the binding counts as pending even before the
     * constructor's invalidateAll sets the value to the single flag 0x1L.
     */
    private long mDirtyFlags = -1L;

    public ActivityRecorderBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 26 covers the 25 mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityRecorderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is tracked. Each slot is cast to the
        // parent's parameter type, and bindings[0], the root, becomes topRecorderLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.LinearLayout) bindings[10]
            , (android.support.constraint.Guideline) bindings[23]
            , (android.support.constraint.Guideline) bindings[24]
            , (android.support.constraint.Guideline) bindings[25]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[3]
            , (android.widget.Button) bindings[17]
            , (android.support.constraint.Guideline) bindings[4]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (com.fentafen.jpldictee.customsUIObjects.PlayPauseButton) bindings[15]
            , (com.fentafen.jpldictee.customsUIObjects.RecorderButton) bindings[19]
            , (android.support.constraint.ConstraintLayout) bindings[18]
            , (android.support.v7.widget.Toolbar) bindings[6]
            , (android.support.constraint.Guideline) bindings[5]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[21]
            , (android.support.constraint.Guideline) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[9]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            );
        // Clears the tag the root carried from the layout, and setRootTag then stores this binding
        // on the root view.
        this.topRecorderLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind, so a new binding always has a
        // pending pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes under the same lock that executeBindings uses to read and clear the flags, so the
        // two never interleave.
        synchronized(this) {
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
        // The layout declares no variables, so any id is accepted, nothing is stored and true is
        // returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable field registered, no change can ever mark the binding dirty from
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step. No view is updated because nothing is
            // bound, and hasPendingBindings returns false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
