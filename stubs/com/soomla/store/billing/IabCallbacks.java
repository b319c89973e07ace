// Replacement for the Soomla store core's billing listener types.
package com.soomla.store.billing;

import java.util.List;

public class IabCallbacks {

    public interface IabInitListener {
        void success(boolean alreadyInitialized);

        void fail(String message);
    }

    public interface OnRestorePurchasesListener {
        void success(List<IabPurchase> purchases);

        void fail(String message);
    }

    public interface OnFetchSkusDetailsListener {
        void success(List<IabSkuDetails> skuDetails);

        void fail(String message);
    }

    public interface OnPurchaseListener {
        void success(IabPurchase purchase);

        void cancelled(IabPurchase purchase);

        void alreadyOwned(IabPurchase purchase);

        void serviceUnavailable(IabPurchase purchase);

        void serviceError(IabPurchase purchase);

        void fail(String message);
    }

    public interface OnConsumeListener {
        void success(IabPurchase purchase);

        void fail(String message);
    }
}
