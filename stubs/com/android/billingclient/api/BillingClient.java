/* Stand-in for the Play Billing library (not served here): it answers unpaid. No purchase ever completes;
 * every billing flow ends at once in the listener with BILLING_UNAVAILABLE and no purchases. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {

    public interface BillingResponse {
        int BILLING_UNAVAILABLE = 3;
    }

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
        }
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
