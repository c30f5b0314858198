/*
 * Asks the server for the status once, in onCreate, with this activity as the listener. The reply
 * arrives in onGetSubscriptionStatusComplete, which writes it into the label string.
 */
package com.fentafen.jpldictee.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.interfaces.IGetSubscriptionStatus;
import com.fentafen.jpldictee.networkFiles.ApiClient;

/**
 * Shows the account's subscription status as the server gives it. Utils opens it when the server
 * refuses a request with 403.
 */
public class SubscriptionActivity extends DesignableAppCompatActivity implements IGetSubscriptionStatus {

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        setTitle(R.string.subscription_title);
        statusText = findViewById(R.id.subscriptionStatusText);
        ApiClient.getInstance().getSubscriptionStatus(this, this);
    }

    @Override
    public void onGetSubscriptionStatusComplete(String status, Context context) {
        // Only "trial" and "unpaid" are swapped for a translated label; any other status is shown
        // exactly as the server sent it.
        String label = status;
        switch (status) {
            case "trial": label = getString(R.string.subscription_trial); break;
            case "unpaid": label = getString(R.string.subscription_unpaid); break;
        }
        statusText.setText(getString(R.string.subscription_status_label, label));
    }
}
