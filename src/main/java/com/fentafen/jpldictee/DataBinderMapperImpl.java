/*
 * Maps Android layout resource ids and root-view tags to the binding class for each of thirteen
 * layouts, for the data binding library to call. A layout resource id is first turned into a small
 * local number through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root view's tag
 * against the expected string before constructing the matching binding. getLayoutId runs the
 * reverse path, from tag string back to resource id, through InnerLayoutIdLookup.
 * collectDependencies adds one further mapper from the base adapters package.
 */
package com.fentafen.jpldictee;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.fentafen.jpldictee.databinding.ActivityAboutBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityDetailsWordsFileBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityEditorBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityLoginBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityRecipientsBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityRecorderBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityRegisterBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityResetPasswordBindingImpl;
import com.fentafen.jpldictee.databinding.ActivitySettingsBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityThirdPartyLibsBindingImpl;
import com.fentafen.jpldictee.databinding.ActivityTrainingBindingImpl;
import com.fentafen.jpldictee.databinding.SettingRowBindingImpl;
import com.fentafen.jpldictee.databinding.SettingsHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>This class contains all the generated code from data binding.</p>
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 so that 0, which SparseIntArray.get returns for an absent key, can
   * mean that the layout is not one of these thirteen.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYDETAILSWORDSFILE = 2;

  private static final int LAYOUT_ACTIVITYEDITOR = 3;

  private static final int LAYOUT_ACTIVITYLOGIN = 4;

  private static final int LAYOUT_ACTIVITYRECIPIENTS = 5;

  private static final int LAYOUT_ACTIVITYRECORDER = 6;

  private static final int LAYOUT_ACTIVITYREGISTER = 7;

  private static final int LAYOUT_ACTIVITYRESETPASSWORD = 8;

  private static final int LAYOUT_ACTIVITYSETTINGS = 9;

  private static final int LAYOUT_ACTIVITYTHIRDPARTYLIBS = 10;

  private static final int LAYOUT_ACTIVITYTRAINING = 11;

  private static final int LAYOUT_SETTINGROW = 12;

  private static final int LAYOUT_SETTINGSHEADER = 13;

  /**
   * Keyed by R.layout id and valued by the LAYOUT_ constants; the initial capacity of 13 matches
   * the thirteen puts in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_details_words_file, LAYOUT_ACTIVITYDETAILSWORDSFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_editor, LAYOUT_ACTIVITYEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recipients, LAYOUT_ACTIVITYRECIPIENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recorder, LAYOUT_ACTIVITYRECORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_password, LAYOUT_ACTIVITYRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_third_party_libs, LAYOUT_ACTIVITYTHIRDPARTYLIBS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_training, LAYOUT_ACTIVITYTRAINING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_row, LAYOUT_SETTINGROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_header, LAYOUT_SETTINGSHEADER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unmapped layoutId yields 0, so the check below skips the tag test and the switch, and the
    // method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a null tag fails with RuntimeException for any
      // mapped layout, while a wrong non-null tag fails inside its case with
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either builds its binding or throws, so a view whose tag belongs to another
      // layout never gets a binding of the wrong class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // Each case accepts only the exact string layout/<name>_0; for example, a view tagged
          // layout/activity_about_1 for activity_about reaches the throw below.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILSWORDSFILE: {
          if ("layout/activity_details_words_file_0".equals(tag)) {
            return new ActivityDetailsWordsFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_details_words_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITOR: {
          if ("layout/activity_editor_0".equals(tag)) {
            return new ActivityEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECIPIENTS: {
          if ("layout/activity_recipients_0".equals(tag)) {
            return new ActivityRecipientsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipients is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECORDER: {
          if ("layout/activity_recorder_0".equals(tag)) {
            return new ActivityRecorderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recorder is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESETPASSWORD: {
          if ("layout/activity_reset_password_0".equals(tag)) {
            return new ActivityResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHIRDPARTYLIBS: {
          if ("layout/activity_third_party_libs_0".equals(tag)) {
            return new ActivityThirdPartyLibsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_third_party_libs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRAINING: {
          if ("layout/activity_training_0".equals(tag)) {
            return new ActivityTrainingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_training is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGROW: {
          if ("layout/setting_row_0".equals(tag)) {
            return new SettingRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_row is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSHEADER: {
          if ("layout/settings_header_0".equals(tag)) {
            return new SettingsHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_header is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, since each mapped case
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId){
    // A null or empty array returns null before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and it must be non-null for a mapped layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a mapped layout whose first view is tagged still falls through
      // to return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned below for any tag missing from
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives a null Integer, which would throw NullPointerException if unboxed, so 0
    // is returned in its place.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, the only key InnerBrLookup holds.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds exactly this one mapper, matching the capacity of 1 given above.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table is built on the first access to sKeys, not when the outer class is
   * loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each tag string here equals the one getDataBinder accepts for the same layout, so a tag
     * renamed in one place must be renamed in the other.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      // Example: tag layout/activity_about_0 gives R.layout.activity_about, which
      // INTERNAL_LAYOUT_ID_LOOKUP then turns into 1.
      sKeys.put("layout/activity_about_0", com.fentafen.jpldictee.R.layout.activity_about);
      sKeys.put("layout/activity_details_words_file_0", com.fentafen.jpldictee.R.layout.activity_details_words_file);
      sKeys.put("layout/activity_editor_0", com.fentafen.jpldictee.R.layout.activity_editor);
      sKeys.put("layout/activity_login_0", com.fentafen.jpldictee.R.layout.activity_login);
      sKeys.put("layout/activity_recipients_0", com.fentafen.jpldictee.R.layout.activity_recipients);
      sKeys.put("layout/activity_recorder_0", com.fentafen.jpldictee.R.layout.activity_recorder);
      sKeys.put("layout/activity_register_0", com.fentafen.jpldictee.R.layout.activity_register);
      sKeys.put("layout/activity_reset_password_0", com.fentafen.jpldictee.R.layout.activity_reset_password);
      sKeys.put("layout/activity_settings_0", com.fentafen.jpldictee.R.layout.activity_settings);
      sKeys.put("layout/activity_third_party_libs_0", com.fentafen.jpldictee.R.layout.activity_third_party_libs);
      sKeys.put("layout/activity_training_0", com.fentafen.jpldictee.R.layout.activity_training);
      sKeys.put("layout/setting_row_0", com.fentafen.jpldictee.R.layout.setting_row);
      sKeys.put("layout/settings_header_0", com.fentafen.jpldictee.R.layout.settings_header);
    }
  }
}
