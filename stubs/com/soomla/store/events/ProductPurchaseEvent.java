// Replacement for the Soomla store core's event of this name, holding the values it is made with.
package com.soomla.store.events;

import java.util.HashMap;

public class ProductPurchaseEvent {

    private final String productId;
    private final String payload;
    private final HashMap<String, String> extras;

    public ProductPurchaseEvent(String productId, String payload, HashMap<String, String> extras, Object sender) {
        this.productId = productId;
        this.payload = payload;
        this.extras = extras;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayload() {
        return payload;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }
}
