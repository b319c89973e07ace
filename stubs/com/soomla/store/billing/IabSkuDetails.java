// Replacement for the Soomla store core's product details.
package com.soomla.store.billing;

public class IabSkuDetails {

    private final String itemType;
    private final String sku;

    public IabSkuDetails(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
