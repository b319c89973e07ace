// Replacement for the Soomla store core's event of this name, holding the values it is made with.
package com.soomla.store.events;

public class ProductPurchaseServiceUnavailableEvent {

    private final String productId;

    public ProductPurchaseServiceUnavailableEvent(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
