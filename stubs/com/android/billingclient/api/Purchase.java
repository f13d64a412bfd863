/* Stand-in for the Play Billing library (not served here); no purchase is ever made, see BillingClient. */
package com.android.billingclient.api;

public class Purchase {
}
