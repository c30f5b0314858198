/*
 * Gives typed access to the toolbar and the RecyclerView of R.layout.activity_details_words_file,
 * and builds a binding either by inflating that layout or by attaching to a view already inflated
 * from it. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * same layout id. The overloads without a component fill in DataBindingUtil.getDefaultComponent().
 * ActivityDetailsWordsFileBindingImpl finds the views through mapBindings and hands them to the
 * constructor, which stores each one once in a final field.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;

/**
 * View holder for R.layout.activity_details_words_file: the toolbar that shows the group title and
 * the list of its words.
 */
public abstract class ActivityDetailsWordsFileBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar detailToolbar;
    @NonNull
    public final RecyclerView detailsRecyclerView;

    protected ActivityDetailsWordsFileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Toolbar detailToolbar
        , RecyclerView detailsRecyclerView) {
        // _localFieldCount is how many observable fields the base class tracks. The Impl passes 0
        // because it observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.detailToolbar = detailToolbar;
        this.detailsRecyclerView = detailsRecyclerView;
    }

    @NonNull
    public static ActivityDetailsWordsFileBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload so that inflation runs through a single path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityDetailsWordsFileBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        // With attachToRoot false, the root only supplies layout parameters and the inflated view
        // comes back unattached.
        return ViewDataBinding.<ActivityDetailsWordsFileBinding>inflateInternal(inflater, R.layout.activity_details_words_file, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDetailsWordsFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityDetailsWordsFileBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        // Passes a null parent and false, so the new root view gets no layout parameters from a
        // parent.
        return ViewDataBinding.<ActivityDetailsWordsFileBinding>inflateInternal(inflater, R.layout.activity_details_words_file, null, false, component);
    }

    public static ActivityDetailsWordsFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ActivityDetailsWordsFileBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks which binding class is built, so the cast holds only for a view
        // inflated from R.layout.activity_details_words_file.
        return (ActivityDetailsWordsFileBinding)bind(component, view, R.layout.activity_details_words_file);
    }
}
