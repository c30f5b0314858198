/*
 * Delivers a subscription status string together with a Context to handle it with.
 */
package com.fentafen.jpldictee.interfaces;

import android.content.Context;

public interface IGetSubscriptionStatus {
    void onGetSubscriptionStatusComplete(String status, Context context);
}
