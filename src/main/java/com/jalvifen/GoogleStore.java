/*
 * Wraps a pluggable in-app billing service in a lazily created singleton and reports results
 * mostly as events on the shared bus, not as return values. initialize loads the service class
 * named in the app manifest meta-data through loadBillingService and tryFetchIabService. Until
 * that load succeeds, every billing operation logs an error and returns. Each request-style
 * operation first asks the service to initialize itself and announces a fresh start. It then
 * issues its request with a listener that maps success, failure and the other outcomes to bus
 * events. Completed purchases flow through handleSuccessfulPurchase into finalizeTransaction,
 * which posts the purchase details.
 */
package com.jalvifen;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.soomla.BusProvider;
import com.soomla.SoomlaApp;
import com.soomla.SoomlaUtils;
import com.soomla.store.billing.IIabService;
import com.soomla.store.billing.IabCallbacks;
import com.soomla.store.billing.IabException;
import com.soomla.store.billing.IabPurchase;
import com.soomla.store.billing.IabSkuDetails;
import com.soomla.store.events.BillingNotSupportedEvent;
import com.soomla.store.events.BillingSupportedEvent;
import com.soomla.store.events.IabServiceStartedEvent;
import com.soomla.store.events.MarketItemsRefreshFailedEvent;
import com.soomla.store.events.MarketItemsRefreshStartedEvent;
import com.soomla.store.events.ProductConsumeEvent;
import com.soomla.store.events.ProductDetailsRefreshedEvent;
import com.soomla.store.events.ProductPurchaseAlreadyOwnedEvent;
import com.soomla.store.events.ProductPurchaseCancelledEvent;
import com.soomla.store.events.ProductPurchaseEvent;
import com.soomla.store.events.ProductPurchaseServiceErrorEvent;
import com.soomla.store.events.ProductPurchaseServiceUnavailableEvent;
import com.soomla.store.events.ProductPurchaseStartedEvent;
import com.soomla.store.events.SoomlaStoreInitializedEvent;
import com.soomla.store.events.UnexpectedStoreErrorEvent;
import com.soomla.store.events.UnfinishedTransactionsFetchFailedEvent;
import com.soomla.store.events.UnfinishedTransactionsFetchedEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GoogleStore {

    private static final String TAG = "GoogleStore";

    /**
     * Set once initialize succeeds. A second call then posts a GENERAL error and returns false
     * without touching the loaded service.
     */
    private boolean mInitialized = false;

    /**
     * Created by reflection in loadBillingService. While it is null, each billing operation below
     * logs an error and returns without posting any event.
     */
    private IIabService mInAppBillingService;

    /**
     * Holds the one instance handed out by getInstance, created on its first call.
     */
    private static GoogleStore sInstance = null;

    /**
     * Callback that handleSuccessfulPurchases runs after it has handled every purchase in its
     * list.
     */
    private interface HandleSuccessfulPurchasesFinishedHandler {
        void onFinished();
    }

    /**
     * Returns true after loading the billing service, or finding it already loaded, and posting
     * SoomlaStoreInitializedEvent. Returns false on a repeat call or a failed load. In both false
     * cases handleErrorResult has already posted an UnexpectedStoreErrorEvent.
     */
    public boolean initialize() {

        Log.d(TAG, "GoogleStore initialize called");

        if (mInitialized) {
            handleErrorResult(UnexpectedStoreErrorEvent.ErrorCode.GENERAL, "SoomlaStore is already initialized. You can't initialize it twice!");
            return false;
        }

        Log.d(TAG, "Initializing ...");

        // A failed load leaves mInitialized false, so initialize can be called again later and
        // will retry the lookup.
        if (!loadBillingService()) {
            return false;
        }

        Log.d(TAG, "billing service loaded ...");

        mInitialized = true;

        Log.d(TAG, "posting InitializedEvent");

        BusProvider.getInstance().post(new SoomlaStoreInitializedEvent());

        return true;
    }

    /**
     * Starts the service in the background. The started events are posted only when the service
     * reports it was not already running. A failure is logged but produces no bus event.
     */
    public void startIabServiceInBg() {
        if (mInAppBillingService == null) {
            SoomlaUtils.LogError(TAG, "Billing service is not loaded. Can't invoke startIabServiceInBg.");
            return;
        }

        // The boolean passed to success tells whether the service was already running. Here it
        // only chooses between notifying and logging.
        mInAppBillingService.startIabServiceInBg(new IabCallbacks.IabInitListener() {
            @Override
            public void success(boolean alreadyInitialized) {
                if (!alreadyInitialized) {
                    notifyIabServiceStarted();
                    SoomlaUtils.LogDebug(TAG, "Successfully started billing service in background.");
                } else {
                    SoomlaUtils.LogDebug(TAG, "Couldn't start billing service in background. Was already started.");
                }
            }

            @Override
            public void fail(String message) {
                SoomlaUtils.LogError(TAG, "Couldn't start billing service in background. error: " + message);
            }
        });
    }

    /**
     * Both outcomes of stopping are only logged. The alreadyInitialized flag passed to success is
     * ignored here.
     */
    public void stopIabServiceInBg() {
        if (mInAppBillingService == null) {
            SoomlaUtils.LogError(TAG, "Billing service is not loaded. Can't invoke stopIabServiceInBg.");
            return;
        }

        mInAppBillingService.stopIabServiceInBg(new IabCallbacks.IabInitListener() {
            @Override
            public void success(boolean alreadyInitialized) {
                SoomlaUtils.LogDebug(TAG, "Successfully stopped billing service in background.");
            }

            @Override
            public void fail(String message) {
                SoomlaUtils.LogError(TAG, "Couldn't stop billing service in background. error: " + message);
            }
        });
    }

    /**
     * Fetches purchases the service still holds, including subscriptions when includeSubscriptions
     * is true. Posts UnfinishedTransactionsFetchedEvent with the list, or
     * UnfinishedTransactionsFetchFailedEvent on failure.
     */
    public void fetchUnfinishedTransactions(final boolean includeSubscriptions)
    {
        if (mInAppBillingService == null) {
            SoomlaUtils.LogError(TAG, "Billing service is not loaded. Can't invoke restoreTransactions.");
            return;
        }

        // The service is initialized before each request. Its success callback reports whether it
        // was already running, and its fail callback becomes BillingNotSupportedEvent via
        // reportIabInitFailure.
        mInAppBillingService.initializeBillingService(new IabCallbacks.IabInitListener() {
            @Override
            public void success(boolean alreadyInitialized) {
                // IabService is initialized

                if (!alreadyInitialized) {
                    // Skipped when the service was already running, so the supported and started
                    // events are not repeated for every request.
                    notifyIabServiceStarted();
                }

                SoomlaUtils.LogDebug(TAG, "Setup successful, fetchUnfinishedTransactions");

                IabCallbacks.OnRestorePurchasesListener listener = new IabCallbacks.OnRestorePurchasesListener() {
                    @Override
                    public void success(List<IabPurchase> purchases) {
                        SoomlaUtils.LogDebug(TAG, "fetchUnfinishedTransactions success");
                        BusProvider.getInstance().post(new UnfinishedTransactionsFetchedEvent(purchases));
                    }

                    @Override
                    public void fail(String message) {
                        SoomlaUtils.LogDebug(TAG, "fetchUnfinishedTransactions failed");
                        // The failure event carries a fixed text; the message received from the
                        // service is not forwarded.
                        BusProvider.getInstance().post(new UnfinishedTransactionsFetchFailedEvent("restorePurchases failed"));
                    }
                };

                // Querying Google Play inventory
                try {
                    mInAppBillingService.restorePurchasesAsync(listener, includeSubscriptions);
                } catch (IllegalStateException e) {
                    SoomlaUtils.LogError(TAG, "Can't proceed with restorePurchases. error: " + e.getMessage());
                    // An IllegalStateException thrown synchronously is routed through the same
                    // listener, so subscribers get the failure event in either case.
                    listener.fail("Can't proceed with restorePurchases. error: " + e.getMessage());
                }
            }

            @Override
            public void fail(String message) {
                reportIabInitFailure(message);
            }
        });
    }

    /**
     * Both arguments are comma-separated id lists and must be non-null. For example, "a,b" and
     * "s1" become [a, b] and [s1].
     */
    public void refreshProductDetails(final String productIds, final String subsIds) {
        if (mInAppBillingService == null) {
            SoomlaUtils.LogError(TAG, "Billing service is not loaded. Can't invoke refreshProductDetails.");
            return;
        }

        mInAppBillingService.initializeBillingService(new IabCallbacks.IabInitListener() {
            @Override
            public void success(boolean alreadyInitialized) {
                // IabService is initialized

                if (!alreadyInitialized) {
                    notifyIabServiceStarted();
                }

                SoomlaUtils.LogDebug(TAG, "Setup successful, refreshing product details");

                IabCallbacks.OnFetchSkusDetailsListener listener = new IabCallbacks.OnFetchSkusDetailsListener() {
                    @Override
                    public void success(List<IabSkuDetails> productDetails) {
                        SoomlaUtils.LogDebug(TAG, "Product details refreshed");
                        BusProvider.getInstance().post(new ProductDetailsRefreshedEvent(productDetails));
                    }

                    @Override
                    public void fail(String message) {
                        SoomlaUtils.LogError(TAG, "Product details failed to refresh " + message);
                        BusProvider.getInstance().post(new MarketItemsRefreshFailedEvent(message));
                    }
                };
                // Posted before the request is made, so the start event precedes the refreshed or
                // failed event, even when the call below throws.
                BusProvider.getInstance().post(new MarketItemsRefreshStartedEvent());     // send event
                // Querying Google Play for the comma-separated product and subscription ids
                try {
                    // Ids are not trimmed and empty parts are kept. So "a, b" yields "a" and " b",
                    // and an empty string yields a single empty id.
                    List<String> iap_skuList = Arrays.asList(productIds.split(","));
                    List<String> subs_skuList = Arrays.asList(subsIds.split(","));
                    mInAppBillingService.fetchSkusDetailsAsync(iap_skuList, subs_skuList, listener);
                } catch (IllegalStateException e) {
                    SoomlaUtils.LogError(TAG, "Can't proceed with fetchSkusDetails. error: " + e.getMessage());
                    listener.fail("Can't proceed with fetchSkusDetails. error: " + e.getMessage());
                }
            }

            @Override
            public void fail(String message) {
                reportIabInitFailure(message);
            }
        });
    }

    /**
     * Posts ProductPurchaseStartedEvent and launches the purchase flow for productId with payload;
     * isSub is passed through to the service call. Each outcome maps to its own event: success
     * goes to handleSuccessfulPurchase, cancellation to ProductPurchaseCancelledEvent, and fail to
     * a PURCHASE_FAIL error.
     */
    public void buyWithProductId(final String productId, final String payload, final boolean isSub) throws IllegalStateException {
        if (mInAppBillingService == null) {
            SoomlaUtils.LogError(TAG, "Billing service is not loaded. Can't invoke buyWithMarket.");
            return;
        }

        SoomlaUtils.LogDebug(TAG, "buy product id called");

        mInAppBillingService.initializeBillingService(new IabCallbacks.IabInitListener() {
            @Override
            public void success(boolean alreadyInitialized) {
                // IabService is initialized
                if (!alreadyInitialized) {
                    notifyIabServiceStarted();
                }

                final IabCallbacks.OnPurchaseListener listener = new IabCallbacks.OnPurchaseListener() {
                    @Override
                    public void success(IabPurchase purchase) {
                        SoomlaUtils.LogDebug(TAG, "buy product id success");
                        // A successful flow produces a ProductPurchaseEvent only when the purchase
                        // state is 0 (see handleSuccessfulPurchase).
                        handleSuccessfulPurchase(purchase);
                    }

                    @Override
                    public void cancelled(IabPurchase purchase) {
                        SoomlaUtils.LogDebug(TAG, "buy product id cancelled");
                        handleCancelledPurchase(purchase);
                    }

                    @Override
                    public void alreadyOwned(IabPurchase purchase) {
                        SoomlaUtils.LogDebug(TAG, "buy product id already owned");
                        // alreadyOwned, serviceUnavailable and serviceError each take the sku from
                        // the returned purchase, not from the productId argument, and post the
                        // matching event with it.
                        String productId = purchase.getSku();
                        BusProvider.getInstance().post(new ProductPurchaseAlreadyOwnedEvent(productId));
                    }

                    @Override
                    public void serviceUnavailable(IabPurchase purchase) {
                        SoomlaUtils.LogDebug(TAG, "serviceUnavailable ");
                        String productId = purchase.getSku();
                        BusProvider.getInstance().post(new ProductPurchaseServiceUnavailableEvent(productId));
                    }

                    @Override
                    public void serviceError(IabPurchase purchase) {
                        SoomlaUtils.LogDebug(TAG, "serviceError ");
                        String productId = purchase.getSku();
                        BusProvider.getInstance().post(new ProductPurchaseServiceErrorEvent(productId));
                    }

                    @Override
                    public void fail(String message) {
                        SoomlaUtils.LogError(TAG, "failed to buy product id");
                        handleErrorResult(UnexpectedStoreErrorEvent.ErrorCode.PURCHASE_FAIL, message);
                    }
                };    // listener

                SoomlaUtils.LogDebug(TAG, "post buy product id started");
                // Posted before launching the flow, so it precedes every outcome event, including
                // the failure from a caught IllegalStateException.
                BusProvider.getInstance().post(new ProductPurchaseStartedEvent(productId, payload));      // send event

                try {
                    SoomlaUtils.LogDebug(TAG, "launch purchase flow");
                    mInAppBillingService.launchPurchaseFlow(productId, listener, payload, isSub);
                } catch (IllegalStateException e) {
                    SoomlaUtils.LogError(TAG, "Can't proceed with launchPurchaseFlow. error: " + e.getMessage());
                    listener.fail("Can't proceed with launchPurchaseFlow. error: " + e.getMessage());
                }
            }

            @Override
            public void fail(String message) {
                reportIabInitFailure(message);
            }
        });
    }

    /**
     * Rebuilds a purchase from its item type, original JSON and signature, then consumes it
     * asynchronously. Success posts ProductConsumeEvent for the rebuilt purchase's sku; failure
     * posts a CONSUME_FAIL error.
     */
    public void consumeProductPurchase(final String itemType, final String jsonPurchaseInfo, final String signature) {
        SoomlaUtils.LogDebug(TAG, "consumeProductPurchase called " + jsonPurchaseInfo);

        if (mInAppBillingService == null) {
            SoomlaUtils.LogError(TAG, "Billing service is not loaded. Can't invoke buyWithMarket.");
            return;
        }

        mInAppBillingService.initializeBillingService(new IabCallbacks.IabInitListener() {
            @Override
            public void success(boolean alreadyInitialized) {
                // IabService is initialized
                if (!alreadyInitialized) {
                    notifyIabServiceStarted();
                }

                final IabCallbacks.OnConsumeListener listener = new IabCallbacks.OnConsumeListener() {
                    @Override
                    public void success(IabPurchase purchase) {
                        SoomlaUtils.LogDebug(TAG, "consume product id success");
                        String productId = purchase.getSku();
                        BusProvider.getInstance().post(new ProductConsumeEvent(productId));
                    }

                    @Override
                    public void fail(String message) {
                        SoomlaUtils.LogDebug(TAG, "consume product id failed");
                        handleErrorResult(UnexpectedStoreErrorEvent.ErrorCode.CONSUME_FAIL, message);
                    }
                };    // listener

                SoomlaUtils.LogDebug(TAG, "consumePurchase started");

                try {
                    SoomlaUtils.LogDebug(TAG, "launch consume async");

                    // Malformed jsonPurchaseInfo makes this constructor throw JSONException. That
                    // is reported below through the same CONSUME_FAIL path, without the extra
                    // error log.
                    IabPurchase purchase = new IabPurchase(itemType, jsonPurchaseInfo, signature);

                    mInAppBillingService.consumeAsync(purchase, listener);
                } catch (IllegalStateException e) {
                    SoomlaUtils.LogError(TAG, "Can't proceed with consumeAsync. error: " + e.getMessage());
                    listener.fail("Can't proceed with consumeAsync. error: " + e.getMessage());
                } catch (JSONException e) {
                    listener.fail("consumePurchase Json error creating IabPurchase. error: " + e.getMessage());
                }
            }

            @Override
            public void fail(String message) {
                reportIabInitFailure(message);
            }
        });
    }

    /**
     * Null until loadBillingService has succeeded.
     */
    public IIabService getInAppBillingService() {
        return mInAppBillingService;
    }

//------------------------------------------------------------------------------------------------------------------------

    public boolean loadBillingService() {
        // Once an instance exists, later calls return true immediately without repeating the
        // manifest lookup.
        if (mInAppBillingService == null) {
            Log.d(TAG, "Searching for the attached IAB Service.");
            Class billingSrv = tryFetchIabService();
            // Reached when the meta-data entry is missing or names a class that cannot be loaded.
            if (billingSrv == null) {
                Log.d(TAG, "No billing service in AndroidManifest.xml");
                handleErrorResult(UnexpectedStoreErrorEvent.ErrorCode.GENERAL, "No billing service in AndroidManifest.xml");
                return false;
            }
            try {
                Log.d(TAG, "IAB Service found. Initializing it.");
                SoomlaUtils.LogDebug(TAG, "IAB Service found. Initializing it.");
                // The class needs an accessible no-argument constructor and must implement
                // IIabService. A reflection failure or a failed cast is caught below and reported
                // as GENERAL.
                mInAppBillingService = (IIabService) billingSrv.newInstance();
            } catch (Exception e) {
                Log.d(TAG, "Couldn't instantiate IIabService class. Something's totally wrong here.");
                handleErrorResult(UnexpectedStoreErrorEvent.ErrorCode.GENERAL, "Couldn't instantiate IIabService class. Something's totally wrong here.");
                return false;
            }
        }
        return true;
    }

    /**
     * Posts BillingSupportedEvent first, then IabServiceStartedEvent.
     */
    private void notifyIabServiceStarted() {
        BusProvider.getInstance().post(new BillingSupportedEvent());
        BusProvider.getInstance().post(new IabServiceStartedEvent());
    }

    /**
     * Any initialization failure becomes BillingNotSupportedEvent. The message itself goes only to
     * the debug log, not into the event.
     */
    private void reportIabInitFailure(String message) {
        SoomlaUtils.LogDebug(TAG, "There's no connectivity with the billing service. error: " + message);
        BusProvider.getInstance().post(new BillingNotSupportedEvent());
    }

    /**
     * Handles purchases in list order, then calls handler if it is non-null. An empty list goes
     * straight to the handler.
     */
    private void handleSuccessfulPurchases(List<IabPurchase> purchases, HandleSuccessfulPurchasesFinishedHandler handler) {
        for (IabPurchase purchase : purchases) {
            handleSuccessfulPurchase(purchase);
        }

        if (handler != null) {
            handler.onFinished();
        }
    }

    /**
     * Only purchase state 0 reaches finalizeTransaction and posts a ProductPurchaseEvent. States 1
     * and 2 are only logged, and any other value matches no case and does nothing.
     */
    private void handleSuccessfulPurchase(IabPurchase purchase) {
        SoomlaUtils.LogDebug(TAG, "handleSuccessfulPurchase " + purchase.getSku());
        SoomlaUtils.LogDebug(TAG, "purchase state " + purchase.getPurchaseState());

        // 0: purchased, 1: canceled, 2: refunded
        switch (purchase.getPurchaseState()) {
            case 0:

                SoomlaUtils.LogDebug(TAG, "will finalizeTransaction");

                finalizeTransaction(purchase);
                break;
            case 1:
            case 2:
                SoomlaUtils.LogDebug(TAG, "IabPurchase refunded.");
        }
    }

    private void handleCancelledPurchase(IabPurchase purchase) {
        String productId = purchase.getSku();
        BusProvider.getInstance().post(new ProductPurchaseCancelledEvent(productId));
    }

    /**
     * Consumes synchronously. An IabException is logged and posted as a PURCHASE_FAIL error
     * instead of being rethrown.
     */
    private void consumePurchase(IabPurchase purchase) {
        // Consume this item so the user can actually buy it again
        try {
            SoomlaUtils.LogDebug(TAG, "consumePurchase called");
            mInAppBillingService.consume(purchase);
            SoomlaUtils.LogDebug(TAG, "consumePurchase consumed!");
        } catch (IabException e) {
            SoomlaUtils.LogDebug(TAG, "Error while consuming: itemId: " + purchase.getSku());
            SoomlaUtils.LogError(TAG, e.getMessage());
            BusProvider.getInstance().post(new UnexpectedStoreErrorEvent(UnexpectedStoreErrorEvent.ErrorCode.PURCHASE_FAIL));
        }
    }

    /**
     * Looks up the IAB service class named by the "billing.service" meta-data entry in AndroidManifest.xml.
     *
     * @return the class object of the IAB service if exists.
     */
    private Class tryFetchIabService() {
        String serviceName;

        try {
            PackageManager yourAppPackageManager = SoomlaApp.getAppContext().getPackageManager();
            ApplicationInfo yourAppInfo = yourAppPackageManager.getApplicationInfo(SoomlaApp.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = yourAppInfo.metaData;

            // A null metaData bundle, when the manifest declares none, throws here and is caught,
            // so the method returns null.
            serviceName = bundle.getString("billing.service");
        } catch (Exception e) {
            SoomlaUtils.LogError(TAG, "Failed to load billing service from AndroidManifest.xml, NullPointer: " + e.getMessage());
            return null;
        }

        Class billingSrv = null;
        try {
            // The meta-data value is a simple class name inside this package; a value X resolves
            // to com.soomla.store.billing.X. A missing key leaves serviceName null, which yields a
            // name ending in ".null" that fails to load.
            String fullClassName = "com.soomla.store.billing." + serviceName;
            SoomlaUtils.LogDebug(TAG, "Trying to find " + serviceName);

            // A ClassNotFoundException is only logged, leaving billingSrv null for the caller to
            // report.
            billingSrv = Class.forName(fullClassName);
        } catch (ClassNotFoundException e) {
            SoomlaUtils.LogDebug(TAG, "Failed finding " + serviceName);
        }

        return billingSrv;
    }

    /**
     * The event carries only the error code. The message text goes only to the error log.
     */
    private void handleErrorResult(UnexpectedStoreErrorEvent.ErrorCode errorCode, String message) {
        BusProvider.getInstance().post(new UnexpectedStoreErrorEvent(errorCode));
        SoomlaUtils.LogError(TAG, "ERROR: SoomlaStore failure: " + message);
    }

    /**
     * Finalizes the transaction on the current purchase by posting a ProductPurchaseEvent
     * carrying the purchase details.
     *
     * @param purchase IabPurchase associated with the transaction.
     */
    private void finalizeTransaction(IabPurchase purchase) {
        SoomlaUtils.LogDebug(TAG, "IabPurchase successful. Finalizing transaction");
        final String developerPayload = purchase.getDeveloperPayload();

        final String token = purchase.getToken();
        final String orderId = purchase.getOrderId();
        final String originalJson = purchase.getOriginalJson();
        final String signature = purchase.getSignature();
        final String userId = purchase.getUserId();
        final String itemId = purchase.getSku();
        final String itemType = purchase.getItemType();

        //for debugging only
        String strToken = "token: " + token;
        String strOrderId = "orderId: " + orderId;
        String strOriginalJson = "originalJson: " + originalJson;
        String strSignature = "signature: " + signature;
        String strUserId = "userId: " + userId;
        String strItemType = "itemType: " + itemType;
        String strItemId = "itemId: " + itemId;
        // Every purchase field, including token and signature, ends up in the debug log as
        // newline-separated lines.
        String extraInfo = strToken + "\n"
                + strOrderId + "\n"
                + strOriginalJson + "\n"
                + strSignature + "\n"
                + strUserId + "\n"
                + strItemType + "\n"
                + strItemId + "\n";
        SoomlaUtils.LogDebug(TAG, "purchase " + itemId + " Extra Info " + extraInfo);

        // Finalize purchase
        BusProvider.getInstance().post(new ProductPurchaseEvent(
                itemId,
                developerPayload,
                new HashMap<String, String>(){ {
                    // The anonymous HashMap subclass fills the extra-info map from the captured
                    // locals, which is why they are declared final. The event's last argument is
                    // passed as null.
                    put("token", token);
                    put("orderId", orderId);
                    put("originalJson", originalJson);
                    put("signature", signature);
                    put("userId", userId);
                    put("itemType", itemType);
                    put("itemId", itemId);
                }},
                null
        ));
    }

//------------------------------------------------------------------------------------------------------------------------

    private GoogleStore() {
        // Registers this instance as a bus subscriber when it is constructed. getInstance
        // constructs it once and reuses the stored instance afterwards.
        BusProvider.getInstance().register(this);
    }

    public static GoogleStore getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleStore();
        }
        return sInstance;
    }
}
