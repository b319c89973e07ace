/*
 * Checks that GoogleStore reports every outcome as an event on the BusProvider bus: initializing,
 * starting and stopping the billing service, refreshing product details, purchases and consumes.
 * The test subscribes only to DeadEvent, so every event that no other subscriber handles lands in
 * events. drain then compares the events' classes in order and clears the list. setUp resets the
 * GoogleStore singleton through reflection before registering, so each test begins with an
 * uninitialized store. Purchases end cancelled unless setAnswersPaid(true) was called on the
 * billing service.
 */
package com.jalvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soomla.BusProvider;
import com.soomla.store.billing.IabPurchase;
import com.soomla.store.billing.IabSkuDetails;
import com.soomla.store.billing.google.GooglePlayIabService;
import com.soomla.store.events.BillingSupportedEvent;
import com.soomla.store.events.IabServiceStartedEvent;
import com.soomla.store.events.MarketItemsRefreshStartedEvent;
import com.soomla.store.events.ProductConsumeEvent;
import com.soomla.store.events.ProductDetailsRefreshedEvent;
import com.soomla.store.events.ProductPurchaseAlreadyOwnedEvent;
import com.soomla.store.events.ProductPurchaseCancelledEvent;
import com.soomla.store.events.ProductPurchaseEvent;
import com.soomla.store.events.ProductPurchaseStartedEvent;
import com.soomla.store.events.SoomlaStoreInitializedEvent;
import com.soomla.store.events.UnexpectedStoreErrorEvent;
import com.soomla.store.events.UnfinishedTransactionsFetchedEvent;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(DeadEvent e) {
        // Otto wraps an event without a subscriber in a DeadEvent. e.event is the store's own
        // event.
        events.add(e.event);
    }

    @Before
    public void setUp() throws Exception {
        Field field = GoogleStore.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        // A static field, so setting it needs no instance. Without the reset, store() could return
        // a store that an earlier test already initialized, and initialize would return false.
        field.set(null, null);
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
    }

    /** The events posted since the last call, checked to be of the given classes in order. */
    private List<Object> drain(Class<?>... expected) {
        // Calling drain with no classes asserts that nothing was posted. The returned events let
        // tests read their fields.
        List<Object> posted = new ArrayList<>(events);
        events.clear();
        List<Class<?>> classes = new ArrayList<>();
        for (Object event : posted) {
            classes.add(event.getClass());
        }
        assertEquals(Arrays.asList(expected), classes);
        return posted;
    }

    private static GoogleStore store() {
        return GoogleStore.getInstance();
    }

    @Test
    public void initializeSucceedsOnceThenReportsGeneralError() {
        assertTrue(store().initialize());
        drain(SoomlaStoreInitializedEvent.class);

        // A second initialize returns false and posts a GENERAL error rather than a second
        // initialized event.
        assertFalse(store().initialize());
        UnexpectedStoreErrorEvent error = (UnexpectedStoreErrorEvent) drain(UnexpectedStoreErrorEvent.class).get(0);
        assertEquals(UnexpectedStoreErrorEvent.ErrorCode.GENERAL, error.getErrorCode());
    }

    @Test
    public void startPostsStartedEventsOnlyWhenItStartsTheService() {
        store().initialize();
        drain(SoomlaStoreInitializedEvent.class);

        // Starting posts BillingSupported and then IabServiceStarted. Starting again while running
        // posts nothing, and after a stop both events come back.
        store().startIabServiceInBg();
        drain(BillingSupportedEvent.class, IabServiceStartedEvent.class);
        store().startIabServiceInBg();
        drain();
        store().stopIabServiceInBg();
        store().startIabServiceInBg();
        drain(BillingSupportedEvent.class, IabServiceStartedEvent.class);
    }

    @Test
    public void refreshProductDetailsPostsProductsAndSubscriptions() {
        store().initialize();
        drain(SoomlaStoreInitializedEvent.class);

        // Ids are comma-separated, and the trailing empty entry in "a,b," yields no product.
        // Refreshing starts the service first, hence the two start events, and lists products as
        // inapp before subscriptions as subs.
        store().refreshProductDetails("a,b,", "s1");
        List<Object> posted = drain(BillingSupportedEvent.class, IabServiceStartedEvent.class,
                MarketItemsRefreshStartedEvent.class, ProductDetailsRefreshedEvent.class);
        List<String> details = new ArrayList<>();
        for (IabSkuDetails d : ((ProductDetailsRefreshedEvent) posted.get(3)).getProductDetails()) {
            details.add(d.getSku() + ":" + d.getItemType());
        }
        assertEquals(Arrays.asList("a:inapp", "b:inapp", "s1:subs"), details);
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        store().initialize();
        store().startIabServiceInBg();
        // Drops the initialize and start events without checking them.
        events.clear();

        // Without paid answers, the started event carries the product id and payload, and the
        // purchase then ends cancelled.
        store().buyWithProductId("gems", "pay1", false);
        List<Object> posted = drain(ProductPurchaseStartedEvent.class, ProductPurchaseCancelledEvent.class);
        ProductPurchaseStartedEvent started = (ProductPurchaseStartedEvent) posted.get(0);
        assertEquals("gems", started.getProductId());
        assertEquals("pay1", started.getPayload());
        assertEquals("gems", ((ProductPurchaseCancelledEvent) posted.get(1)).getProductId());
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumed() {
        store().initialize();
        ((GooglePlayIabService) store().getInAppBillingService()).setAnswersPaid(true);
        store().startIabServiceInBg();
        events.clear();

        store().buyWithProductId("gems", "pay1", false);
        ProductPurchaseEvent bought = (ProductPurchaseEvent) drain(
                ProductPurchaseStartedEvent.class, ProductPurchaseEvent.class).get(1);
        assertEquals("gems", bought.getProductId());
        assertEquals("pay1", bought.getPayload());
        Map<String, String> extras = bought.getExtras();
        // The extras must hold exactly these seven keys.
        assertEquals(new HashSet<>(Arrays.asList("token", "orderId", "originalJson", "signature",
                "userId", "itemType", "itemId")), extras.keySet());
        assertEquals("gems", extras.get("itemId"));
        assertEquals("inapp", extras.get("itemType"));

        store().fetchUnfinishedTransactions(true);
        List<IabPurchase> unfinished = ((UnfinishedTransactionsFetchedEvent) drain(
                UnfinishedTransactionsFetchedEvent.class).get(0)).getPurchases();
        assertEquals(1, unfinished.size());
        assertEquals("gems", unfinished.get(0).getSku());
        assertEquals(extras.get("token"), unfinished.get(0).getToken());

        store().buyWithProductId("gems", "pay2", false);
        Object owned = drain(ProductPurchaseStartedEvent.class, ProductPurchaseAlreadyOwnedEvent.class).get(1);
        assertEquals("gems", ((ProductPurchaseAlreadyOwnedEvent) owned).getProductId());

        // Consuming takes the item type, original JSON and signature from the purchase's extras.
        store().consumeProductPurchase(extras.get("itemType"), extras.get("originalJson"), extras.get("signature"));
        assertEquals("gems", ((ProductConsumeEvent) drain(ProductConsumeEvent.class).get(0)).getProductId());

        store().consumeProductPurchase(extras.get("itemType"), extras.get("originalJson"), extras.get("signature"));
        UnexpectedStoreErrorEvent error = (UnexpectedStoreErrorEvent) drain(UnexpectedStoreErrorEvent.class).get(0);
        assertEquals(UnexpectedStoreErrorEvent.ErrorCode.CONSUME_FAIL, error.getErrorCode());
    }

    @Test
    public void consumeWithBadJsonReportsConsumeFail() {
        store().initialize();
        store().startIabServiceInBg();
        events.clear();

        // Unparseable JSON is reported as a CONSUME_FAIL event, not thrown to the caller.
        store().consumeProductPurchase("inapp", "{not json", "");
        UnexpectedStoreErrorEvent error = (UnexpectedStoreErrorEvent) drain(UnexpectedStoreErrorEvent.class).get(0);
        assertEquals(UnexpectedStoreErrorEvent.ErrorCode.CONSUME_FAIL, error.getErrorCode());
    }

    @Test
    public void callsBeforeInitializePostNothing() {
        // Before initialize, refreshing posts nothing at all, not even an error.
        store().refreshProductDetails("a", "s1");
        drain();
    }
}
