// Replacement for the Soomla store core's event of this name, holding the error code it is made with.
package com.soomla.store.events;

public class UnexpectedStoreErrorEvent {

    public enum ErrorCode {
        GENERAL,
        PURCHASE_FAIL,
        CONSUME_FAIL
    }

    private final ErrorCode errorCode;

    public UnexpectedStoreErrorEvent(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
