// Replacement for the Soomla store core's event of this name, holding the values it is made with.
package com.soomla.store.events;

public class ProductPurchaseAlreadyOwnedEvent {

    private final String productId;

    public ProductPurchaseAlreadyOwnedEvent(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
