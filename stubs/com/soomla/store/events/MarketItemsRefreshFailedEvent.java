// Replacement for the Soomla store core's event of this name, holding the values it is made with.
package com.soomla.store.events;

public class MarketItemsRefreshFailedEvent {

    private final String errorMessage;

    public MarketItemsRefreshFailedEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
