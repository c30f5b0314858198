/*
 * Exposes the five TextViews of R.layout.activity_settings so callers can set their text directly,
 * without looking views up by id. The binding is created by inflating the layout or by binding an
 * inflated view. Both paths pass R.layout.activity_settings to ViewDataBinding, and the plain
 * overloads supply the default component. ActivitySettingsBindingImpl resolves the views into a
 * six-slot array and passes them to the constructor. The constructor stores them in final fields.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.jpldictee.R;

/**
 * View holder for R.layout.activity_settings. The rows and headers are fragments, which data binding
 * skips, so only the value labels beside the rows are fields here.
 */
public abstract class ActivitySettingsBinding extends ViewDataBinding {
    @NonNull
    public final TextView currentConservationDuration;
    @NonNull
    public final TextView currentLanguage;
    @NonNull
    public final TextView currentMatriceUsed;
    @NonNull
    public final TextView currentTypeOfSpeech;
    @NonNull
    public final TextView versionText;

    /**
     * Parameters run in alphabetical order, while the Impl's slots follow layout order, so the
     * Impl passes bindings[4], [2], [3], [1], [5]. For example, currentConservationDuration is the
     * first parameter, but R.id.currentConservationDuration is mapped to slot 4. All five are
     * TextViews, so if this order changed without the matching casts, every cast would still
     * succeed and the labels would silently swap.
     */
    protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView currentConservationDuration
        , TextView currentLanguage
        , TextView currentMatriceUsed
        , TextView currentTypeOfSpeech
        , TextView versionText) {
        // The Impl passes 0 here, so the base class watches no observable fields for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.currentConservationDuration = currentConservationDuration;
        this.currentLanguage = currentLanguage;
        this.currentMatriceUsed = currentMatriceUsed;
        this.currentTypeOfSpeech = currentTypeOfSpeech;
        this.versionText = versionText;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Routes through the deprecated overload with the default component, so all inflation goes
        // through inflateInternal.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        // When attachToRoot is false, root only lends layout parameters and the returned binding's
        // root is not added to it.
        return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the root view itself.
        return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
    }

    public static ActivitySettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind chooses the binding class from the layout id. The cast is valid
        // only for a view inflated from R.layout.activity_settings.
        return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
    }
}
