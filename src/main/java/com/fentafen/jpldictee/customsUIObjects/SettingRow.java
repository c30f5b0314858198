/*
 * A fragment that shows one settings row with a title, a title color and an icon, all read from
 * the XML attributes of its layout tag. For a fragment declared in a layout, Android calls
 * onInflate before onCreateView, so the fields are filled before the bound view is built. A tap
 * anywhere on the row is forwarded to the registered FragmentClickListener. The listener receives
 * the fragment itself, so one listener can serve several rows.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.databinding.SettingRowBinding;
import com.fentafen.jpldictee.interfaces.FragmentClickListener;

public class SettingRow extends Fragment implements View.OnClickListener{

    private SettingRowBinding binding;
    private FragmentClickListener clickListener;

    private int textColor;
    private String title;
    private int image;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.setting_row,container,false);

        binding.titleRow.setText(title);
        binding.titleRow.setTextColor(textColor);
        binding.imageRow.setImageResource(image);

        binding.rowLayout.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context,attrs,savedInstanceState);
        Log.v("inflate", "onInflate called");

        // The TypedArray is recycled once the three values are read, because the framework hands
        // these arrays out from a shared pool.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SettingRow);

        CharSequence text = styledAttributes.getText(R.styleable.SettingRow_rowTitle);
        // A missing rowTitle attribute gives an empty title instead of null.
        title = (text == null ? "" : text).toString();
        if (title == null) {
            title = "";
        }

        // Without rowTitleColor the title is black, and without rowIcon the row shows the app logo
        // drawable.
        textColor = styledAttributes.getColor(R.styleable.SettingRow_rowTitleColor,Color.BLACK);
        image = styledAttributes.getResourceId(R.styleable.SettingRow_rowIcon, R.drawable.ic_logo_jpl);

        styledAttributes.recycle();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Passing this rather than the clicked view lets the listener tell rows apart by
            // fragment.
            clickListener.onClickFragment(this);
        }
    }

    public void setOnClickListener(FragmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * binding is only assigned in onCreateView, so this must be called after the view has been
     * created.
     */
    public void setImage(int image) {
        binding.imageRow.setImageResource(image);
    }
}
