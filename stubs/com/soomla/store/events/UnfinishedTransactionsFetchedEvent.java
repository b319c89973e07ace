// Replacement for the Soomla store core's event of this name, holding the values it is made with.
package com.soomla.store.events;

import com.soomla.store.billing.IabPurchase;
import java.util.List;

public class UnfinishedTransactionsFetchedEvent {

    private final List<IabPurchase> purchases;

    public UnfinishedTransactionsFetchedEvent(List<IabPurchase> purchases) {
        this.purchases = purchases;
    }

    public List<IabPurchase> getPurchases() {
        return purchases;
    }
}
