// Replacement for the Soomla store core's event bus holder: one Otto bus (the served package does
// the work) that any thread may post on, since Unity calls the store from its own thread.
package com.soomla;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
