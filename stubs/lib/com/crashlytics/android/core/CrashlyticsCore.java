// Stand-in for com.crashlytics.android.core.CrashlyticsCore (not served; no crash-report service is rebuilt).
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/** The core kit Crashlytics is built with; it has no settings of its own here. */
public class CrashlyticsCore extends Kit {

    public static class Builder {
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
