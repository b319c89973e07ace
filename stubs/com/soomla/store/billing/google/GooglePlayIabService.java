// Stand-in for Google Play's billing service (not rebuilt), named by the manifest's billing.service
// meta-data. It answers unpaid: every purchase is cancelled, as no payment is made. Only a test's own
// call to setAnswersPaid makes it answer paid; then purchases are owned until consumed.
package com.soomla.store.billing.google;

import android.util.Log;

import com.soomla.store.billing.IIabService;
import com.soomla.store.billing.IabCallbacks;
import com.soomla.store.billing.IabException;
import com.soomla.store.billing.IabPurchase;
import com.soomla.store.billing.IabSkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GooglePlayIabService implements IIabService {

    private static final String TAG = "GooglePlayIabService";
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private boolean started = false;
    private boolean answersPaid = false;
    private int orders = 0;
    private final Map<String, IabPurchase> owned = new LinkedHashMap<>();

    public void setAnswersPaid(boolean paid) {
        answersPaid = paid;
    }

    @Override
    public void initializeBillingService(IabCallbacks.IabInitListener listener) {
        boolean alreadyInitialized = started;
        started = true;
        listener.success(alreadyInitialized);
    }

    @Override
    public void startIabServiceInBg(IabCallbacks.IabInitListener listener) {
        initializeBillingService(listener);
    }

    @Override
    public void stopIabServiceInBg(IabCallbacks.IabInitListener listener) {
        started = false;
        listener.success(false);
    }

    @Override
    public void restorePurchasesAsync(IabCallbacks.OnRestorePurchasesListener listener, boolean includeSubscriptions) {
        List<IabPurchase> purchases = new ArrayList<>();
        // Owned purchases live only in this object's map, unlike Google Play, which keeps them for
        // the account.
        for (IabPurchase purchase : owned.values()) {
            if (includeSubscriptions || !ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
                purchases.add(purchase);
            }
        }
        listener.success(purchases);
    }

    @Override
    public void fetchSkusDetailsAsync(List<String> productIds, List<String> subscriptionIds, IabCallbacks.OnFetchSkusDetailsListener listener) {
        List<IabSkuDetails> details = new ArrayList<>();
        addDetails(details, ITEM_TYPE_INAPP, productIds);
        addDetails(details, ITEM_TYPE_SUBS, subscriptionIds);
        listener.success(details);
    }

    private void addDetails(List<IabSkuDetails> details, String itemType, List<String> ids) {
        // Each non-empty id is returned with no price or title, whether or not Google Play knows
        // it.
        for (String id : ids) {
            if (!id.isEmpty()) {
                details.add(new IabSkuDetails(itemType, id));
            }
        }
    }

    @Override
    public void launchPurchaseFlow(String productId, IabCallbacks.OnPurchaseListener listener, String payload, boolean isSubscription) {
        String itemType = isSubscription ? ITEM_TYPE_SUBS : ITEM_TYPE_INAPP;
        try {
            JSONObject json = new JSONObject().put("productId", productId).put("developerPayload", payload);
            // No Google Play purchase screen is shown; the answer comes at once, cancelled unless
            // setAnswersPaid(true) was called.
            if (!answersPaid) {
                Log.d(TAG, "purchase of " + productId + " cancelled: no payment is made");
                listener.cancelled(new IabPurchase(itemType, json.put("purchaseState", 1).toString(), ""));
            } else if (owned.containsKey(productId)) {
                listener.alreadyOwned(owned.get(productId));
            } else {
                json.put("orderId", "order." + (++orders))
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString());
                // The signature is empty, whereas Google Play signs each purchase.
                IabPurchase purchase = new IabPurchase(itemType, json.toString(), "");
                owned.put(productId, purchase);
                listener.success(purchase);
            }
        } catch (JSONException e) {
            listener.fail(e.getMessage());
        }
    }

    @Override
    public void consumeAsync(IabPurchase purchase, IabCallbacks.OnConsumeListener listener) {
        try {
            consume(purchase);
            listener.success(purchase);
        } catch (IabException e) {
            listener.fail(e.getMessage());
        }
    }

    @Override
    public void consume(IabPurchase purchase) throws IabException {
        IabPurchase ownedPurchase = owned.get(purchase.getSku());
        if (ownedPurchase == null || !ownedPurchase.getToken().equals(purchase.getToken())) {
            throw new IabException("Not owned: " + purchase.getSku());
        }
        owned.remove(purchase.getSku());
    }
}
