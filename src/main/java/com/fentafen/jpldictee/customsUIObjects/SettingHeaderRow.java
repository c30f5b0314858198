/*
 * Fragment that shows a settings section title taken from the headerTitle XML attribute. onInflate
 * stores the title from the layout attributes; onCreateView inflates the data-bound header and
 * sets that text.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.databinding.SettingsHeaderBinding;

public class SettingHeaderRow extends Fragment {

    private SettingsHeaderBinding binding;
    private String title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.settings_header, container, false);
        // Uses the title stored by onInflate, which runs before this when the fragment is declared
        // in a layout.
        binding.header.setText(title);

        return binding.getRoot();
    }

    @Override
    public void onInflate(Context context, AttributeSet attributeSet, Bundle bundle) {
        super.onInflate(context, attributeSet, bundle);

        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SettingHeaderRow);

        CharSequence text = styledAttributes.getText(R.styleable.SettingHeaderRow_headerTitle);
        // A missing attribute gives an empty title.
        title = (text == null ? "" : text).toString();
        if (title == null) title = "";

        // TypedArray must be recycled after use.
        styledAttributes.recycle();
    }

}
