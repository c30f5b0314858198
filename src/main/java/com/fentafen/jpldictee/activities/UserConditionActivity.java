package com.fentafen.jpldictee.activities;

import android.os.Bundle;

import com.fentafen.jpldictee.R;

/**
 * Shows the terms of use that the agreement switch of RegisterActivity accepts. Back returns to
 * the registration form.
 */
public class UserConditionActivity extends ReLoginAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_condition);
        setTitle(R.string.user_conditions_title);
    }
}
