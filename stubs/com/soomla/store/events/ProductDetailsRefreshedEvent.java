// Replacement for the Soomla store core's event of this name, holding the values it is made with.
package com.soomla.store.events;

import com.soomla.store.billing.IabSkuDetails;
import java.util.List;

public class ProductDetailsRefreshedEvent {

    private final List<IabSkuDetails> productDetails;

    public ProductDetailsRefreshedEvent(List<IabSkuDetails> productDetails) {
        this.productDetails = productDetails;
    }

    public List<IabSkuDetails> getProductDetails() {
        return productDetails;
    }
}
