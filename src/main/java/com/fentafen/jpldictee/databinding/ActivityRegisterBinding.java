/*
 * Gives typed, final access to the views of the activity_register layout: the EditText fields, a
 * SecurePasswordProgressBar, a Spinner, a Switch, the buttons and the layout guidelines. The
 * protected constructor receives every view from a subclass and stores it once. The inflate
 * methods build the tree from R.layout.activity_register, and the bind methods wrap an existing
 * tree. Overloads without a component pass DataBindingUtil.getDefaultComponent() to the overloads
 * that take one.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsUIObjects.SecurePasswordProgressBar;

public abstract class ActivityRegisterBinding extends ViewDataBinding {
    /**
     * Every field is assigned once in the constructor, and the annotation declares it non-null for
     * the binding's lifetime.
     */
    @NonNull
    public final TextView agreementLabel;
    @NonNull
    public final Switch agreementSwitch;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final EditText email;
    /**
     * The six guidelines share one type and differ only by number, so only their position in the
     * constructor decides which view lands in which field.
     */
    @NonNull
    public final Guideline guideline2;
    @NonNull
    public final Guideline guideline3;
    @NonNull
    public final Guideline guideline4;
    @NonNull
    public final Guideline guideline5;
    @NonNull
    public final Guideline guideline6;
    @NonNull
    public final Guideline guideline7;
    @NonNull
    public final ConstraintLayout mainLayout;
    @NonNull
    public final EditText name;
    @NonNull
    public final EditText password;
    @NonNull
    public final SecurePasswordProgressBar passwordProgressBar;
    @NonNull
    public final Button registerButton;
    @NonNull
    public final ConstraintLayout relativeLayout;
    @NonNull
    public final EditText repeatPassword;
    @NonNull
    public final TextView typeOfSpeechLabel;
    @NonNull
    public final Spinner typeOfSpeechSpinner;
    @NonNull
    public final Button userConditionButton;
    @NonNull
    public final EditText username;

    /**
     * Arguments follow the field order. The EditText parameters (email, name, password,
     * repeatPassword, username) share a type, so a swap compiles but binds the wrong field.
     */
    protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView agreementLabel, Switch agreementSwitch, Button cancelButton, EditText email,
            Guideline guideline2, Guideline guideline3, Guideline guideline4, Guideline guideline5,
            Guideline guideline6, Guideline guideline7, ConstraintLayout mainLayout, EditText name,
            EditText password, SecurePasswordProgressBar passwordProgressBar, Button registerButton,
            ConstraintLayout relativeLayout, EditText repeatPassword, TextView typeOfSpeechLabel,
            Spinner typeOfSpeechSpinner, Button userConditionButton, EditText username) {
        // The base class receives the observed local field count, which the implementing subclass
        // sets to 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.agreementLabel = agreementLabel;
        this.agreementSwitch = agreementSwitch;
        this.cancelButton = cancelButton;
        this.email = email;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.guideline5 = guideline5;
        this.guideline6 = guideline6;
        this.guideline7 = guideline7;
        this.mainLayout = mainLayout;
        this.name = name;
        this.password = password;
        this.passwordProgressBar = passwordProgressBar;
        this.registerButton = registerButton;
        this.relativeLayout = relativeLayout;
        this.repeatPassword = repeatPassword;
        this.typeOfSpeechLabel = typeOfSpeechLabel;
        this.typeOfSpeechSpinner = typeOfSpeechSpinner;
        this.userConditionButton = userConditionButton;
        this.username = username;
    }

    /**
     * Uses the default binding component. With attachToRoot false, the caller adds the returned
     * root view itself.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The generic type argument of inflateInternal fixes the return type, so no cast is
        // written here.
        return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent and without attaching, so the root view gets no container
        // layout parameters.
        return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, bindingComponent);
    }
    /**
     * Wraps views that were already inflated from activity_register.
     */
    public static ActivityRegisterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Hands the layout id to the base bind and casts the result to this type.
        return (ActivityRegisterBinding)bind(bindingComponent, view, R.layout.activity_register);
    }
}
