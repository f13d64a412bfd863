/* Stand-in for the Play Billing library (not served here): the flow parameters; see BillingClient,
 * which answers unpaid. */
package com.android.billingclient.api;

public class BillingFlowParams {

    public String sku;
    public String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
