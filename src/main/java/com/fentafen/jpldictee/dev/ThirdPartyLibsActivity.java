/*
 * Shows the third-party libraries screen and makes the links in its ffmpeg label respond to taps.
 */
package com.fentafen.jpldictee.dev;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.databinding.ActivityThirdPartyLibsBinding;

public class ThirdPartyLibsActivity extends AppCompatActivity {

    ActivityThirdPartyLibsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_third_party_libs);
        // LinkMovementMethod makes the TextView pass taps to the link spans in its text; without
        // it the links show but do nothing.
        binding.ffmpegLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
