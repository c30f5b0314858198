/*
 * Exposes the views of the activity_login layout as typed, non-null final fields: the app logo,
 * the username and password inputs, the login, register and forgot-password controls, a
 * fingerprint button with its hint, and three guidelines. The login button is an
 * ActionProcessButton from the com.dd.processbutton library. A concrete subclass passes the views
 * once to the protected constructor. The static inflate methods inflate R.layout.activity_login,
 * and the bind methods wrap an existing tree. Both routes return that subclass through the data
 * binding library, using the default or a given binding component.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.fentafen.jpldictee.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull
    public final ImageView appLogo;
    @NonNull
    public final ImageView fingerprintButton;
    @NonNull
    public final TextView fingerprintHint;
    /**
     * Typed as a TextView rather than a Button, so callers use View click listeners on it.
     */
    @NonNull
    public final TextView forgotPasswordButton;
    @NonNull
    public final Guideline imageBottomGuide;
    @NonNull
    public final Guideline leftGuideLine;
    @NonNull
    public final ActionProcessButton loginButton;
    @NonNull
    public final LinearLayout loginButtonsLayout;
    @NonNull
    public final LinearLayout loginInfo;
    /**
     * Holds the layout's root, a ConstraintLayout, which the implementation takes from slot 0.
     */
    @NonNull
    public final ConstraintLayout loginRelativeLayout;
    @NonNull
    public final Button registerButton;
    @NonNull
    public final Guideline rightGuideLine;
    /**
     * passwordField and usernameField are declared after the guideline, but the constructor takes
     * them in alphabetical position, with passwordField between loginRelativeLayout and
     * registerButton.
     */
    @NonNull
    public final EditText passwordField;
    @NonNull
    public final EditText usernameField;

    /**
     * After the three base arguments, the views arrive in alphabetical order of their names and
     * are each stored once into the final fields; none can be reassigned afterwards.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView appLogo, ImageView fingerprintButton, TextView fingerprintHint
        , TextView forgotPasswordButton, Guideline imageBottomGuide, Guideline leftGuideLine
        , ActionProcessButton loginButton, LinearLayout loginButtonsLayout, LinearLayout loginInfo
        , ConstraintLayout loginRelativeLayout, EditText passwordField, Button registerButton
        , Guideline rightGuideLine, EditText usernameField) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appLogo = appLogo;
        this.fingerprintButton = fingerprintButton;
        this.fingerprintHint = fingerprintHint;
        this.forgotPasswordButton = forgotPasswordButton;
        this.imageBottomGuide = imageBottomGuide;
        this.leftGuideLine = leftGuideLine;
        this.loginButton = loginButton;
        this.loginButtonsLayout = loginButtonsLayout;
        this.loginInfo = loginInfo;
        this.loginRelativeLayout = loginRelativeLayout;
        this.registerButton = registerButton;
        this.rightGuideLine = rightGuideLine;
        this.passwordField = passwordField;
        this.usernameField = usernameField;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component; root and attachToRoot keep their usual
        // LayoutInflater meaning.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        // Inflates R.layout.activity_login and returns the binding mapped to that layout, typed as
        // ActivityLoginBinding.
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless variant: inflation continues with a null root and attachToRoot false,
        // returning a detached tree.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
    }

    public static ActivityLoginBinding bind(@NonNull View view) {
        // Binds an existing view tree with the default component instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of an activity_login tree, so that the lookup by
        // layout id yields this type.
        return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
    }
}
