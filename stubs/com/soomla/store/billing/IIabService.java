// Replacement for the Soomla store core's billing service interface: the calls GoogleStore makes.
package com.soomla.store.billing;

import java.util.List;

public interface IIabService {

    void initializeBillingService(IabCallbacks.IabInitListener listener);

    void startIabServiceInBg(IabCallbacks.IabInitListener listener);

    void stopIabServiceInBg(IabCallbacks.IabInitListener listener);

    void restorePurchasesAsync(IabCallbacks.OnRestorePurchasesListener listener, boolean includeSubscriptions);

    void fetchSkusDetailsAsync(List<String> productIds, List<String> subscriptionIds, IabCallbacks.OnFetchSkusDetailsListener listener);

    void launchPurchaseFlow(String productId, IabCallbacks.OnPurchaseListener listener, String payload, boolean isSubscription);

    void consumeAsync(IabPurchase purchase, IabCallbacks.OnConsumeListener listener);

    void consume(IabPurchase purchase) throws IabException;
}
