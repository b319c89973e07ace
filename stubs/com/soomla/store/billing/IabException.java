// Replacement for the Soomla store core's billing exception.
package com.soomla.store.billing;

public class IabException extends Exception {

    public IabException(String message) {
        super(message);
    }
}
