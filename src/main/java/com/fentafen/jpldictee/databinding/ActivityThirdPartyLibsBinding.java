/*
 * Holds the single TextView of R.layout.activity_third_party_libs and creates the binding by
 * inflating that layout or by binding an inflated view. Each factory passes
 * R.layout.activity_third_party_libs to ViewDataBinding. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). ActivityThirdPartyLibsBindingImpl supplies the label from
 * slot 1 of a two-slot array whose slot 0 is the root.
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
 * View holder for R.layout.activity_third_party_libs: the label whose text carries the FFmpeg links.
 */
public abstract class ActivityThirdPartyLibsBinding extends ViewDataBinding {
    @NonNull
    public final TextView ffmpegLabel;

    /**
     * Receives bindings[1], the slot mapped to R.id.ffmpegLabel, with 0 observable fields, since
     * the layout binds no data.
     */
    protected ActivityThirdPartyLibsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView ffmpegLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ffmpegLabel = ffmpegLabel;
    }

    @NonNull
    public static ActivityThirdPartyLibsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityThirdPartyLibsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        // With attachToRoot false, root is used only for layout parameters, and the view is
        // returned unattached.
        return ViewDataBinding.<ActivityThirdPartyLibsBinding>inflateInternal(inflater, R.layout.activity_third_party_libs, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityThirdPartyLibsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityThirdPartyLibsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        // No parent is given, so the caller must attach the returned root.
        return ViewDataBinding.<ActivityThirdPartyLibsBinding>inflateInternal(inflater, R.layout.activity_third_party_libs, null, false, component);
    }

    public static ActivityThirdPartyLibsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ActivityThirdPartyLibsBinding bind(@NonNull View view, @Nullable Object component) {
        // Works only on a view inflated from R.layout.activity_third_party_libs, because the
        // layout id decides which binding class the cast receives.
        return (ActivityThirdPartyLibsBinding)bind(component, view, R.layout.activity_third_party_libs);
    }
}
