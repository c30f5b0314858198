/*
 * Gives callers typed access to seven views of R.layout.activity_training: two buttons, two text
 * views, a progress bar, and two app-specific views, RecorderButton and VolumeMeterView. A binding
 * is obtained by inflating the layout through ViewDataBinding.inflateInternal or by wrapping an
 * inflated view through ViewDataBinding.bind. Both use the same layout id. The overloads that take
 * no component pass DataBindingUtil.getDefaultComponent(). Views arrive already typed through the
 * constructor and are kept in final fields, so each field refers to the same view for the
 * binding's lifetime.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.VolumeMeter.VolumeMeterView;
import com.fentafen.jpldictee.customsUIObjects.RecorderButton;

/**
 * View holder for R.layout.activity_training. All fields are final and assigned once in the
 * constructor.
 */
public abstract class ActivityTrainingBinding extends ViewDataBinding {
    @NonNull
    public final Button nextParagraphButton;
    @NonNull
    public final TextView paragraphText;
    /**
     * Typed as the app's RecorderButton, so callers reach its own methods without a cast.
     */
    @NonNull
    public final RecorderButton recordButton;
    @NonNull
    public final TextView recordDuration;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final ProgressBar trainingProgress;
    /**
     * Typed as VolumeMeterView, so callers can drive the meter directly through this field.
     */
    @NonNull
    public final VolumeMeterView volumeMeter;

    /**
     * Parameters are in alphabetical order of view id; the subclass passes views by position.
     */
    protected ActivityTrainingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button nextParagraphButton, TextView paragraphText, RecorderButton recordButton
        , TextView recordDuration, Button sendButton, ProgressBar trainingProgress
        , VolumeMeterView volumeMeter) {
        // The base class takes the binding component, the root view, and the count of observable
        // fields it must track.
        super(_bindingComponent, _root, _localFieldCount);
        this.nextParagraphButton = nextParagraphButton;
        this.paragraphText = paragraphText;
        this.recordButton = recordButton;
        this.recordDuration = recordDuration;
        this.sendButton = sendButton;
        this.trainingProgress = trainingProgress;
        this.volumeMeter = volumeMeter;
    }

    @NonNull
    public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload so that inflation takes a single path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        // With attachToRoot false, root supplies only layout parameters, and the inflated root is
        // returned unattached.
        return ViewDataBinding.<ActivityTrainingBinding>inflateInternal(inflater, R.layout.activity_training, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form, with a null root and no attach.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        // Inflates without a parent, so the caller is responsible for attaching the returned root
        // view.
        return ViewDataBinding.<ActivityTrainingBinding>inflateInternal(inflater, R.layout.activity_training, null, false, component);
    }

    public static ActivityTrainingBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ActivityTrainingBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind uses the layout id to choose the binding class. The cast therefore
        // holds only for a view inflated from R.layout.activity_training.
        return (ActivityTrainingBinding)bind(component, view, R.layout.activity_training);
    }
}
