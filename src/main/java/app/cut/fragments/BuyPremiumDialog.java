/*
 * Shows a premium purchase panel as a plain fragment over the host activity and starts the
 * subscription purchase through the application's shared billing client. newInstance stores a
 * light-background flag in the arguments. onCreateView reads that flag, wires the buttons and
 * fills the buy button's label from the price cached on AppController. Cancel, a tap outside the
 * inner panel, or any other call to dismissDialog tells the optional PremiumListener and then
 * removes the fragment. The activity field is set only in onCreateView, so dismissDialog must not
 * be called before the view is created.
 */
package app.cut.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrabex.photo.AppController;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 *
 * Dialog that offers the premium subscription
 *
 */


public class BuyPremiumDialog extends Fragment {

    public PremiumListener listener;
    public AppController appController;
    public FragmentActivity activity;

    public static BuyPremiumDialog newInstance(boolean hasLightBG) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("lightBg", hasLightBG);

        BuyPremiumDialog dialog = new BuyPremiumDialog();
        dialog.setArguments(arguments);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_premium_dialog, container, false);
        activity = getActivity();

        // The application object is cast to AppController, which supplies both the billing client
        // and the cached monthly price; the cast throws if the application is of another type.
        appController = (AppController) activity.getApplication();
        if (getArguments() != null && getArguments().getBoolean("lightBg")) {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.buy_premium_dialog_bg));
        }

        // With no billing client only a toast is shown, and the buy button keeps its layout text
        // and gets no click listener.
        if (appController.billingClient == null) {
            Toast.makeText(activity, "Cannot connect to Google Play Billing. Please try again!", Toast.LENGTH_LONG).show();
        } else {
            Button btnBuyMonthly = rootView.findViewById(R.id.btn_buy_premium_dialog_monthly);

            btnBuyMonthly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BillingFlowParams.Builder build;
                    // The flow requests the SKU "sticker_premium" of type "subs". The billing
                    // client is read from AppController at tap time, not when the view is built.
                    build = BillingFlowParams.newBuilder().setSku("sticker_premium").setType("subs");

                    BillingClient billingClient = appController.billingClient;
                    FragmentActivity hostActivity = activity;
                    // The purchase result comes back to the client's PurchasesUpdatedListener.
                    billingClient.launchBillingFlow(hostActivity, build.build());
                }
            });

            if (!TextUtils.isEmpty(appController.monthlyPrice)) {

                String desc = "MONTHLY " + appController.monthlyPrice + "/MO";
                String descTrial = desc + "\nStart Free Trial";

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(descTrial);
                StyleSpan bss = new StyleSpan(Typeface.BOLD);

                // Only the first line is bold. With a price of "$4.99", desc is "MONTHLY
                // $4.99/MO", which is 16 characters, so the span covers 0 to 16 and the trial line
                // after the newline stays regular.
                spannableStringBuilder.setSpan(bss, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                btnBuyMonthly.setText(spannableStringBuilder);
            } else {
                btnBuyMonthly.setText("BUY PREMIUM");
            }
        }

        rootView.findViewById(R.id.btn_buy_premium_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // This empty listener makes the inner panel clickable, so taps inside it are consumed
        // there and do not reach the root listener that dismisses.
        rootView.findViewById(R.id.ll_buy_premium_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }

    public void setListener(PremiumListener listener) {
        this.listener = listener;
    }

    public boolean dismissDialog() {
        if (listener != null) {
            listener.onDismissed();
        }
        // The listener is told first, while the fragment is still attached.
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return true;
    }

    public interface PremiumListener {
        void onDismissed();
    }
}
