package com.fentafen.jpldictee.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.interfaces.IGetSubscriptionStatus;
import com.fentafen.jpldictee.networkFiles.ApiClient;

/**
 * Shows the account's subscription status as the server gives it. Utils opens it when the server
 * refuses a request with 403; from here the user can write to the sales team.
 */
public class SubscriptionActivity extends DesignableAppCompatActivity implements IGetSubscriptionStatus {

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        setTitle(R.string.subscription_title);
        statusText = findViewById(R.id.subscriptionStatusText);
        findViewById(R.id.contactSalesButton).setOnClickListener(v -> sendMailToSales());
        ApiClient.getInstance().getSubscriptionStatus(this, this);
    }

    @Override
    public void onGetSubscriptionStatusComplete(String status, Context context) {
        // The server's status replaces the one stored at login, which the recorders read.
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString("currentUserSubscriptionStatus", status).apply();
        String label = status;
        switch (status) {
            case "trial": label = getString(R.string.subscription_trial); break;
            case "unpaid": label = getString(R.string.subscription_unpaid); break;
        }
        statusText.setText(getString(R.string.subscription_status_label, label));
    }

    private void sendMailToSales() {
        Uri uri = Uri.fromParts("mailto", localise("sales_mail"), null);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, localise("mailObject"));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailBody));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.sendMailTitle)));
    }
}
