/*
 * Exposes the views of the activity_editor layout as typed, non-null final fields, so activity
 * code can reach the player button, name input, time readouts, edit buttons and guidelines without
 * looking each one up by id. A concrete subclass hands every view to the protected constructor,
 * which stores each one once. The static inflate methods inflate the layout and return that
 * subclass through the data binding library. The bind methods wrap a view tree that already
 * exists. Every overload ends by passing R.layout.activity_editor and a binding component, the
 * default one unless a component is given.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsUIObjects.PlayPauseButton;

public abstract class ActivityEditorBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout baseLayout;
    @NonNull
    public final TextView currentTime;
    @NonNull
    public final LinearLayout currentTimeLayout;
    @NonNull
    public final Button deleteCursors;
    @NonNull
    public final Guideline guidelinePlayerLeft;
    @NonNull
    public final Guideline guidelinePlayerRight;
    @NonNull
    public final Button leftEditionButton;
    @NonNull
    public final Guideline leftGuideLine;
    @NonNull
    public final Guideline midGuideLine;
    @NonNull
    public final EditText nameField;
    @NonNull
    public final ConstraintLayout nameLayout;
    @NonNull
    public final PlayPauseButton playerButton;
    @NonNull
    public final Button rightEditionButton;
    @NonNull
    public final Guideline rightGuideLine;
    @NonNull
    public final Button secondCursorButton;
    @NonNull
    public final Button toggleSelectionModeButton;
    @NonNull
    public final TextView totalDuration;
    @NonNull
    public final LinearLayout totalDurationLayout;
    @NonNull
    public final Button userLangButton;
    /**
     * The toolbar and the three label fields are declared last here, but the constructor takes its
     * parameters in alphabetical order, so currentTimeLabel arrives third and editorToolbar sixth;
     * match arguments by name, not by declaration position, when editing.
     */
    @NonNull
    public final TextView currentTimeLabel;
    @NonNull
    public final Toolbar editorToolbar;
    @NonNull
    public final TextView nameLabel;
    @NonNull
    public final TextView totalDurationLabel;

    /**
     * After the component, root and local field count, the views arrive in alphabetical order of
     * their names, and each is stored once in the final field of the same name; a subclass must
     * supply every view here, since the fields are final and cannot be set later.
     */
    protected ActivityEditorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout baseLayout, TextView currentTime, TextView currentTimeLabel
        , LinearLayout currentTimeLayout, Button deleteCursors, Toolbar editorToolbar
        , Guideline guidelinePlayerLeft, Guideline guidelinePlayerRight, Button leftEditionButton
        , Guideline leftGuideLine, Guideline midGuideLine, EditText nameField, TextView nameLabel
        , ConstraintLayout nameLayout, PlayPauseButton playerButton, Button rightEditionButton
        , Guideline rightGuideLine, Button secondCursorButton, Button toggleSelectionModeButton
        , TextView totalDuration, TextView totalDurationLabel, LinearLayout totalDurationLayout
        , Button userLangButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.baseLayout = baseLayout;
        this.currentTime = currentTime;
        this.currentTimeLayout = currentTimeLayout;
        this.deleteCursors = deleteCursors;
        this.guidelinePlayerLeft = guidelinePlayerLeft;
        this.guidelinePlayerRight = guidelinePlayerRight;
        this.leftEditionButton = leftEditionButton;
        this.leftGuideLine = leftGuideLine;
        this.midGuideLine = midGuideLine;
        this.nameField = nameField;
        this.nameLayout = nameLayout;
        this.playerButton = playerButton;
        this.rightEditionButton = rightEditionButton;
        this.rightGuideLine = rightGuideLine;
        this.secondCursorButton = secondCursorButton;
        this.toggleSelectionModeButton = toggleSelectionModeButton;
        this.totalDuration = totalDuration;
        this.totalDurationLayout = totalDurationLayout;
        this.userLangButton = userLangButton;
        this.currentTimeLabel = currentTimeLabel;
        this.editorToolbar = editorToolbar;
        this.nameLabel = nameLabel;
        this.totalDurationLabel = totalDurationLabel;
    }

    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component; attachToRoot true adds the inflated tree
        // to root, while false uses root only to build the root view's layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        // inflateInternal inflates R.layout.activity_editor and returns the binding object the
        // data binding library maps to that layout, typed here as ActivityEditorBinding.
        return ViewDataBinding.<ActivityEditorBinding>inflateInternal(inflater, R.layout.activity_editor, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater) {
        // For callers with no parent view: the next overload inflates with a null root and
        // attachToRoot false, so the tree comes back detached and its root element gets no
        // parent-based layout parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        return ViewDataBinding.<ActivityEditorBinding>inflateInternal(inflater, R.layout.activity_editor, null, false, component);
    }

    public static ActivityEditorBinding bind(@NonNull View view) {
        // Wraps a view tree that already exists instead of inflating a new one, using the default
        // binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ActivityEditorBinding bind(@NonNull View view, @Nullable Object component) {
        // The inherited static bind looks the binding up by layout id; the cast holds only when
        // view is the root of an activity_editor tree.
        return (ActivityEditorBinding)bind(component, view, R.layout.activity_editor);
    }
}
