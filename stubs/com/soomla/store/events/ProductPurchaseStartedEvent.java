// Replacement for the Soomla store core's event of this name, holding the values it is made with.
package com.soomla.store.events;

public class ProductPurchaseStartedEvent {

    private final String productId;
    private final String payload;

    public ProductPurchaseStartedEvent(String productId, String payload) {
        this.productId = productId;
        this.payload = payload;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayload() {
        return payload;
    }
}
