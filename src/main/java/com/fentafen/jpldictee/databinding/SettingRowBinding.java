/*
 * Declares the typed view holder for the setting_row layout, with three public final fields for
 * the row's image, its root LinearLayout and its title. The fields are filled once by a subclass
 * constructor and never change. Each static inflate and bind method ends in
 * ViewDataBinding.inflateInternal or the framework bind, always with R.layout.setting_row, so the
 * data binding runtime picks the concrete class from that layout id. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent().
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.jpldictee.R;

/**
 * View holder for R.layout.setting_row. rowLayout is the root and takes the row's clicks.
 */
public abstract class SettingRowBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageRow;
    @NonNull
    public final LinearLayout rowLayout;
    @NonNull
    public final TextView titleRow;

    /**
     * The subclass locates the three views and passes them in, so this class never looks them up
     * itself; _localFieldCount goes straight to ViewDataBinding.
     */
    protected SettingRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageRow
        , LinearLayout rowLayout
        , TextView titleRow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageRow = imageRow;
        this.rowLayout = rowLayout;
        this.titleRow = titleRow;
    }

    @NonNull
    public static SettingRowBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated row is added to root; with false, root only supplies
        // layout params and the caller adds the row.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static SettingRowBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        return ViewDataBinding.<SettingRowBinding>inflateInternal(inflater, R.layout.setting_row, root, attachToRoot, component);
    }

    @NonNull
    public static SettingRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static SettingRowBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        // No parent and attachToRoot false, so the row is returned unattached and the caller adds
        // it to a container.
        return ViewDataBinding.<SettingRowBinding>inflateInternal(inflater, R.layout.setting_row, null, false, component);
    }

    public static SettingRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static SettingRowBinding bind(@NonNull View view, @Nullable Object component) {
        // The view is expected to be the root inflated from setting_row, since the result is cast
        // to this binding type.
        return (SettingRowBinding)bind(component, view, R.layout.setting_row);
    }
}
