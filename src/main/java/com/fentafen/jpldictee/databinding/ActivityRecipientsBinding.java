/*
 * Exposes the views of the activity_recipients layout as typed final fields. These are a toolbar,
 * a tools bar with an add button and a SearchView, a RecyclerView, and a loading indicator from
 * the com.wang.avi library, which sits in its own layout between two guidelines. The layout's root
 * view has no field here; only the concrete subclass keeps it. The protected constructor takes the
 * views once. The static inflate and bind methods produce or attach that subclass through the data
 * binding library, using R.layout.activity_recipients and either the default or a given binding
 * component.
 */
package com.fentafen.jpldictee.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fentafen.jpldictee.R;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class ActivityRecipientsBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton addButton;
    @NonNull
    public final ConstraintLayout frameToolsBar;
    @NonNull
    public final AVLoadingIndicatorView indicatorActivity;
    @NonNull
    public final ConstraintLayout indicatorActivityLayout;
    @NonNull
    public final Guideline leftActivityIndicatorGuide;
    @NonNull
    public final Toolbar recipentsToolbar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout recyclerTools;
    @NonNull
    public final Guideline rightActivityIndicatorGuide;
    @NonNull
    public final SearchView searchBar;

    /**
     * After the base arguments, the views come in alphabetical order, so recyclerTools precedes
     * recyclerView, and each is stored once into its final field.
     */
    protected ActivityRecipientsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton addButton, ConstraintLayout frameToolsBar, AVLoadingIndicatorView indicatorActivity
        , ConstraintLayout indicatorActivityLayout, Guideline leftActivityIndicatorGuide
        , Toolbar recipentsToolbar, RelativeLayout recyclerTools, RecyclerView recyclerView
        , Guideline rightActivityIndicatorGuide, SearchView searchBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.frameToolsBar = frameToolsBar;
        this.indicatorActivity = indicatorActivity;
        this.indicatorActivityLayout = indicatorActivityLayout;
        this.leftActivityIndicatorGuide = leftActivityIndicatorGuide;
        this.recipentsToolbar = recipentsToolbar;
        this.recyclerTools = recyclerTools;
        this.recyclerView = recyclerView;
        this.rightActivityIndicatorGuide = rightActivityIndicatorGuide;
        this.searchBar = searchBar;
    }

    @NonNull
    public static ActivityRecipientsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; with attachToRoot false the tree is returned unattached, and
        // root only shapes the layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityRecipientsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup root, boolean attachToRoot,
                             @Nullable Object component) {
        // Inflates R.layout.activity_recipients and returns the binding mapped to that layout.
        return ViewDataBinding.<ActivityRecipientsBinding>inflateInternal(inflater, R.layout.activity_recipients, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityRecipientsBinding inflate(@NonNull LayoutInflater inflater) {
        // For callers with no parent: the next overload passes a null root and false, so the tree
        // is inflated detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ActivityRecipientsBinding inflate(@NonNull LayoutInflater inflater,
                             @Nullable Object component) {
        return ViewDataBinding.<ActivityRecipientsBinding>inflateInternal(inflater, R.layout.activity_recipients, null, false, component);
    }

    public static ActivityRecipientsBinding bind(@NonNull View view) {
        // Attaches to an existing view tree using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ActivityRecipientsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when view is the root of an activity_recipients tree.
        return (ActivityRecipientsBinding)bind(component, view, R.layout.activity_recipients);
    }
}
