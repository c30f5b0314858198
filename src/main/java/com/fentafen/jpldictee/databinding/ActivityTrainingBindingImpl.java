/*
 * Creates the view holder for the training screen. The public constructor has mapBindings walk the
 * inflated tree once and fill an 8-slot array. The private constructor casts those slots to the
 * paragraph text, progress bar, volume meter, duration text and the next, record and send buttons,
 * and hands them to the base class. It then tags the root with this binding and requests a rebind,
 * but executeBindings only clears the flag because nothing is bound.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.VolumeMeter.VolumeMeterView;
import com.fentafen.jpldictee.customsUIObjects.RecorderButton;

/**
 * Concrete binding for the training layout. It has no variables or observed fields, so it only
 * locates views and tracks one dirty bit.
 */
public class ActivityTrainingBindingImpl extends ActivityTrainingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // View id to bindings slot in document order. Slot 0 is the root, so 7 ids plus the root
        // give the size 8 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.paragraphText, 1);
        sViewsWithIds.put(R.id.trainingProgress, 2);
        sViewsWithIds.put(R.id.volumeMeter, 3);
        sViewsWithIds.put(R.id.recordDuration, 4);
        sViewsWithIds.put(R.id.nextParagraphButton, 5);
        sViewsWithIds.put(R.id.recordButton, 6);
        sViewsWithIds.put(R.id.sendButton, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starting at -1 sets every bit, so hasPendingBindings is true even before invalidateAll runs;
     * afterwards only bit 0x1 is ever set.
     */
    private long mDirtyFlags = -1L;

    public ActivityTrainingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 must stay one above the highest slot in sViewsWithIds, or a slot index would fall
        // outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityTrainingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root of activity_training has no id; it must be a LinearLayout.
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (TextView) bindings[1]
            , (RecorderButton) bindings[6]
            , (TextView) bindings[4]
            , (Button) bindings[7]
            , (ProgressBar) bindings[2]
            , (VolumeMeterView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the inflated root carried; setRootTag then stores this binding on the
        // root in its place.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings reads and clears under the same lock.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step means an invalidateAll that arrives later
            // sets the bit again and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
