/*
 * Holds final references to the views of the activity_reset_password layout: an email EditText,
 * two Guidelines, an ImageView, a LinearLayout, two TextViews and a Button. A subclass supplies
 * them through the protected constructor. The inflate and bind factories create or wrap the tree
 * for R.layout.activity_reset_password, using the default binding component when none is given.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.jpldictee.R;

public abstract class ActivityResetPasswordBinding extends ViewDataBinding {
    @NonNull
    public final EditText emailField;
    @NonNull
    public final Guideline imageGuideLeft;
    @NonNull
    public final Guideline imageGuideRight;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final LinearLayout mailLayout;
    @NonNull
    public final TextView resetPasswordExplaintation;
    @NonNull
    public final TextView resetPasswordInstructionsResult;
    @NonNull
    public final Button sendInstructionsButton;

    /**
     * imageGuideLeft and imageGuideRight share a type, as do the two TextViews, so their argument
     * order alone decides which field each view fills.
     */
    protected ActivityResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText emailField, Guideline imageGuideLeft, Guideline imageGuideRight,
            ImageView imageView2, LinearLayout mailLayout, TextView resetPasswordExplaintation,
            TextView resetPasswordInstructionsResult, Button sendInstructionsButton) {
        // The base class receives the observed local field count before any view field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.emailField = emailField;
        this.imageGuideLeft = imageGuideLeft;
        this.imageGuideRight = imageGuideRight;
        this.imageView2 = imageView2;
        this.mailLayout = mailLayout;
        this.resetPasswordExplaintation = resetPasswordExplaintation;
        this.resetPasswordInstructionsResult = resetPasswordInstructionsResult;
        this.sendInstructionsButton = sendInstructionsButton;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters, and the returned root view
     * still has to be added by the caller.
     */
    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Delegates to the base inflateInternal with the fixed layout id, and the type argument
        // supplies the return type.
        return ViewDataBinding.<ActivityResetPasswordBinding>inflateInternal(inflater, R.layout.activity_reset_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and false, so the root view gets no container layout parameters.
        return ViewDataBinding.<ActivityResetPasswordBinding>inflateInternal(inflater, R.layout.activity_reset_password, null, false, bindingComponent);
    }
    public static ActivityResetPasswordBinding bind(@NonNull View view) {
        // Wraps an existing view tree using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityResetPasswordBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The base bind receives the layout id so it can produce the binding for that layout, and
        // the result is cast to this type.
        return (ActivityResetPasswordBinding)bind(bindingComponent, view, R.layout.activity_reset_password);
    }
}
