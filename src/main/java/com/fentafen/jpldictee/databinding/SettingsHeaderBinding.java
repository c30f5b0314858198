/*
 * Binds the settings_header layout, whose only named view is the TextView exposed as header. The
 * inflate overloads build the layout either under an optional parent or on its own, and bind wraps
 * a view already inflated from that layout. Overloads without a component pass DataBindingUtil's
 * default component to the deprecated ones, which hand R.layout.settings_header to
 * ViewDataBinding's inflateInternal or bind.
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

public abstract class SettingsHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView header;

  /**
   * Subclasses pass in the header TextView they found in the layout; the count of observed local
   * fields goes straight to ViewDataBinding.
   */
  protected SettingsHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView header) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
  }

  @NonNull
  public static SettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static SettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<SettingsHeaderBinding>inflateInternal(inflater, R.layout.settings_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static SettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static SettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent and a false attach flag give a detached view with no parent layout parameters.
    return ViewDataBinding.<SettingsHeaderBinding>inflateInternal(inflater, R.layout.settings_header, null, false, bindingComponent);
  }

  public static SettingsHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  public static SettingsHeaderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Passing the layout id lets the base bind build the binding for settings_header; the result
    // is then cast to this type.
    return (SettingsHeaderBinding)bind(bindingComponent, view, R.layout.settings_header);
  }
}
