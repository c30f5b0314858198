/*
 * Shows the about screen through data binding and opens the third-party libraries screen on
 * request.
 */
package com.fentafen.jpldictee.dev;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.databinding.ActivityAboutBinding;

public class AboutActivity extends AppCompatActivity {

    ActivityAboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
    }

    /**
     * The View parameter matches the signature a layout onClick handler needs;
     * ThirdPartyLibsActivity is started above this screen.
     */
    public void showThirdPartyLibs(View view){
        Intent intent = new Intent(this, ThirdPartyLibsActivity.class);
        startActivity(intent);
    }
}
