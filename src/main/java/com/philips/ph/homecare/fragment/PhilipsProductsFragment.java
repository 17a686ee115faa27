/*
 * Lets the user pick one of three Philips product buttons, and each button runs the same chain
 * with its own pair of request codes. If there is no user info and the country is not China, the
 * UDI screen is started for a result. Otherwise, if the terms are not yet accepted and the brand
 * has a terms or privacy link, the agreement screen is started. Otherwise the shared brandBean
 * goes to the host activity's showAppliances. onActivityResult picks the chain up again when a
 * screen returns, and brandBean survives recreation through the saved-state bundle.
 */
package com.philips.ph.homecare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.ApplianceConnectActivity;
import com.philips.ph.homecare.activity.PhilipsAgreementActivity;
import com.philips.ph.homecare.activity.PhilipsUDIActivity;
import com.philips.ph.homecare.bean.BrandBean;

import unnamed.AppPreferences;

import unnamed.ImageLoader;

/**
 * Shows the Philips product types to choose from; each choice ends in the appliance list of
 * {@link ApplianceConnectActivity}
 */
public class PhilipsProductsFragment extends BasicFragment implements View.OnClickListener {
    /**
     * Returned as the screen name by getScreenName.
     */
    public static String TAG = "PhilipsProducts";
    /**
     * Request codes for the UDI screen, one per product, so onActivityResult can tell which
     * product's chain returned.
     */
    public final int purifierRequestCode = 10, robotRequestCode = 12, humidifierRequestCode = 13;
    /**
     * Request codes for the agreement screen; each differs from every UDI code above, so a result
     * is never routed to the wrong step.
     */
    public final int purifierAgreementCode = 20, robotAgreementCode = 22, humidifierAgreementCode = 23;
    public AppCompatButton purifierButton, purifierHumidifierButton, robotButton;
    public ImageView productImage;
    public BrandBean brandBean;
    public View rootView;
    /**
     * Set by a cast in onAttach, so the host must be an ApplianceConnectActivity or attaching
     * throws ClassCastException.
     */
    public ApplianceConnectActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ApplianceConnectActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and looked up only once and reused on later calls, until onDetach
        // clears rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_philips_products, container, false);
            purifierButton = rootView.findViewById(R.id.philips_products_purifier_btn);
            purifierHumidifierButton = rootView.findViewById(R.id.philips_products_purifier_humidifier_btn);
            robotButton = rootView.findViewById(R.id.philips_products_robot_btn);
            productImage = rootView.findViewById(R.id.philips_products_image);
        }

        // Listeners are set on every call, not only on first inflation, because onDetach removes
        // them while fragment fields can outlive it.
        purifierButton.setOnClickListener(this);
        purifierHumidifierButton.setOnClickListener(this);
        robotButton.setOnClickListener(this);

        // The same color selector tints all three buttons, so they share their pressed and normal
        // colors.
        ColorStateList buttonColorStateList = getResources().getColorStateList(R.color.btn_philipsblue_selector);
        ViewCompat.setBackgroundTintList(purifierButton, buttonColorStateList);
        ViewCompat.setBackgroundTintList(purifierHumidifierButton, buttonColorStateList);
        ViewCompat.setBackgroundTintList(robotButton, buttonColorStateList);

        // The product image is shown only when a brand has been set or restored; otherwise the
        // image view keeps its layout default.
        if (brandBean != null) {
            ImageLoader.getInstance().display(productImage, brandBean.displayUrl);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without a created view the button fields are still null, so there is nothing to release.
        if (rootView == null) return;

        purifierButton.setOnClickListener(null);
        purifierHumidifierButton.setOnClickListener(null);
        robotButton.setOnClickListener(null);
        purifierButton = null;
        purifierHumidifierButton = null;
        robotButton = null;
        productImage = null;
        // Clearing rootView makes the next onCreateView inflate a fresh layout instead of reusing
        // this one.
        rootView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "object", the same key onCreate reads back.
        outState.putParcelable("object", this.brandBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The brand is restored before super.onCreate, so it is set before onCreateView uses it
        // for the image.
        if (savedInstanceState != null) {
            brandBean = savedInstanceState.getParcelable("object");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // A view id that matches no case does nothing.
        switch (v.getId()) {
            case R.id.philips_products_purifier_btn:
                startProductFlow("philips", purifierRequestCode, purifierAgreementCode);
                break;
            case R.id.philips_products_purifier_humidifier_btn:
                startProductFlow("philips_humidifier", humidifierRequestCode, humidifierAgreementCode);
                break;
            case R.id.philips_products_robot_btn:
                startProductFlow("philips_vacuum", robotRequestCode, robotAgreementCode);
                break;
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * For example, with no user info and country "US" this returns true, while country "CN" always
     * gives false; a null country code counts as not China.
     */
    public final boolean shouldShowUdi() {
        App app = App.Companion.getInstance();
        boolean isChina = "CN".equals(app.getCountryCode());
        return app.getUserInfo() == null && !isChina;
    }

    public final boolean needsAgreement() {
        // Dereferences brandBean, so this throws NullPointerException if no brand was set. Asks
        // only when the agreement type is "N" and the brand has at least one of a terms or privacy
        // link.
        // The terms preference holds "Y" once the agreement screen was accepted.
        return !"Y".equals(AppPreferences.getInstance().getTerms()) && (!TextUtils.isEmpty(brandBean.termsUrl) || !TextUtils.isEmpty(brandBean.privacyUrl));
    }

    /**
     * UDI -> Agreement -> Choose appliances
     */
    public final void startProductFlow(String brand, int udiCode, int agreementCode) {
        // UDI is checked first, and the agreement check runs only when UDI is skipped; after UDI
        // returns, onActivityResult continues the chain from the agreement step.
        if (shouldShowUdi()) {
            PhilipsUDIActivity.startForResult(this, udiCode);
        } else if (needsAgreement()) {
            PhilipsAgreementActivity.Companion.startForResult(this, agreementCode);
        } else {
            activity.showAppliances(brandBean);
        }

    }

    /**
     * Runs after the UDI screen returns, with its "skip" extra as the flag. The agreement is
     * offered only when the flag is true and needsAgreement holds; for example, skip=false goes
     * straight to the appliance list. The udiType argument is not read here.
     */
    public final void proceedWithAgreement(boolean ifNoUdiSkipAgreement, String udiType, int agreementCode) {
        if (ifNoUdiSkipAgreement && needsAgreement()) {
            PhilipsAgreementActivity.Companion.startForResult(this, agreementCode);
        } else {
            activity.showAppliances(brandBean);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results never advance the chain; they fall through to super.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == purifierRequestCode) {
                // UDI result for the purifier: the "skip" extra, false when absent, decides
                // whether the agreement step follows.
                proceedWithAgreement(data.getBooleanExtra("skip", false), "philips", purifierAgreementCode);
                return;
            } else if (requestCode == purifierAgreementCode) {
                // An accepted agreement for any product ends at the appliance list with the same
                // brandBean.
                activity.showAppliances(brandBean);
                return;
            } else if (requestCode == robotRequestCode) {
                proceedWithAgreement(data.getBooleanExtra("skip", false), "philips_vacuum", robotAgreementCode);
                return;
            } else if (requestCode == humidifierRequestCode) {
                proceedWithAgreement(data.getBooleanExtra("skip", false), "philips_humidifier", humidifierAgreementCode);
                return;
            } else if (requestCode == robotAgreementCode) {
                activity.showAppliances(brandBean);
                return;
            } else if (requestCode == humidifierAgreementCode) {
                activity.showAppliances(brandBean);
                return;
            }
        }
        // Reached for cancelled results and for request codes this fragment did not issue.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
