/*
 * Holds typed references to the views of the activity_recorder layout, so callers reach each
 * widget through a final field instead of looking it up by id. A subclass hands the views to the
 * protected constructor, which stores each one once. The static inflate methods create the view
 * tree from R.layout.activity_recorder and return the binding made for it. The bind methods wrap a
 * view tree that already exists. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsUIObjects.PlayPauseButton;
import com.fentafen.jpldictee.customsUIObjects.RecorderButton;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class ActivityRecorderBinding extends ViewDataBinding {
    /**
     * Each view field is final and set only in the constructor, so it refers to the same widget
     * for the life of the binding, and the annotation declares that none of them is null.
     */
    @NonNull
    public final TextView audioDuration;
    @NonNull
    public final TextView audioTimerLabel;
    @NonNull
    public final ImageButton commentaryButton;
    @NonNull
    public final LinearLayout durationLayout;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final Guideline guidelinePlayerLeft;
    @NonNull
    public final Guideline guidelinePlayerRight;
    /**
     * indicatorActivity and indicatorMerging share a type, so swapping their constructor arguments
     * would still compile but would put each indicator in the other's field.
     */
    @NonNull
    public final AVLoadingIndicatorView indicatorActivity;
    @NonNull
    public final ConstraintLayout indicatorActivityLayout;
    @NonNull
    public final AVLoadingIndicatorView indicatorMerging;
    @NonNull
    public final Button langButton;
    @NonNull
    public final Guideline leftActivityIndicatorGuide;
    @NonNull
    public final Button linkImageButton;
    @NonNull
    public final TextView linkImageTextView;
    @NonNull
    public final PlayPauseButton playerButton;
    @NonNull
    public final RecorderButton recordButton;
    @NonNull
    public final ConstraintLayout recordButtonLayout;
    @NonNull
    public final Toolbar recorderToolbar;
    @NonNull
    public final Guideline rightActivityIndicatorGuide;
    @NonNull
    public final ImageButton sendButton;
    @NonNull
    public final ImageButton stopButton;
    @NonNull
    public final Guideline stopButtonGuideLine;
    @NonNull
    public final TextView storageLabel;
    @NonNull
    public final LinearLayout storageLayout;
    @NonNull
    public final ProgressBar storageProgressBar;
    @NonNull
    public final ConstraintLayout topRecorderLayout;

    /**
     * The view arguments follow the field order, not a grouping by type. Several of them share a
     * type, such as the Guidelines and the TextViews, so a reordered argument list compiles and
     * binds the wrong view without any error.
     */
    protected ActivityRecorderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView audioDuration, TextView audioTimerLabel, ImageButton commentaryButton,
            LinearLayout durationLayout, Guideline guideline, Guideline guidelinePlayerLeft,
            Guideline guidelinePlayerRight, AVLoadingIndicatorView indicatorActivity,
            ConstraintLayout indicatorActivityLayout, AVLoadingIndicatorView indicatorMerging,
            Button langButton, Guideline leftActivityIndicatorGuide, Button linkImageButton,
            TextView linkImageTextView, PlayPauseButton playerButton, RecorderButton recordButton,
            ConstraintLayout recordButtonLayout, Toolbar recorderToolbar,
            Guideline rightActivityIndicatorGuide, ImageButton sendButton, ImageButton stopButton,
            Guideline stopButtonGuideLine, TextView storageLabel, LinearLayout storageLayout,
            ProgressBar storageProgressBar, ConstraintLayout topRecorderLayout) {
        // The base class receives the count of observed local fields, and the implementing
        // subclass passes 0 here.
        super(_bindingComponent, _root, _localFieldCount);
        this.audioDuration = audioDuration;
        this.audioTimerLabel = audioTimerLabel;
        this.commentaryButton = commentaryButton;
        this.durationLayout = durationLayout;
        this.guideline = guideline;
        this.guidelinePlayerLeft = guidelinePlayerLeft;
        this.guidelinePlayerRight = guidelinePlayerRight;
        this.indicatorActivity = indicatorActivity;
        this.indicatorActivityLayout = indicatorActivityLayout;
        this.indicatorMerging = indicatorMerging;
        this.langButton = langButton;
        this.leftActivityIndicatorGuide = leftActivityIndicatorGuide;
        this.linkImageButton = linkImageButton;
        this.linkImageTextView = linkImageTextView;
        this.playerButton = playerButton;
        this.recordButton = recordButton;
        this.recordButtonLayout = recordButtonLayout;
        this.recorderToolbar = recorderToolbar;
        this.rightActivityIndicatorGuide = rightActivityIndicatorGuide;
        this.sendButton = sendButton;
        this.stopButton = stopButton;
        this.stopButtonGuideLine = stopButtonGuideLine;
        this.storageLabel = storageLabel;
        this.storageLayout = storageLayout;
        this.storageProgressBar = storageProgressBar;
        this.topRecorderLayout = topRecorderLayout;
    }

    /**
     * Uses the default binding component. With attachToRoot false, root only supplies layout
     * parameters, and the caller must add the returned binding's root view itself.
     */
    @NonNull
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflation goes through the base class with the fixed layout id, and the result is cast
        // back to this type.
        return (ActivityRecorderBinding)ViewDataBinding.<ActivityRecorderBinding>inflateInternal(inflater, R.layout.activity_recorder, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and no attachment, so the root view gets no layout parameters from a
     * container.
     */
    @NonNull
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityRecorderBinding)ViewDataBinding.<ActivityRecorderBinding>inflateInternal(inflater, R.layout.activity_recorder, null, false, bindingComponent);
    }
    /**
     * Wraps a view tree that was already inflated from activity_recorder instead of creating a new
     * one.
     */
    public static ActivityRecorderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRecorderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Passes the layout id so the base class can choose the binding for this layout, and the
        // cast assumes that binding is of this type.
        return (ActivityRecorderBinding)bind(bindingComponent, view, R.layout.activity_recorder);
    }
}
