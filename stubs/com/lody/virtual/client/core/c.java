// Stand-in for the virtual-app engine's crash hook (com.lody.virtual.client.core.c).
package com.lody.virtual.client.core;

public interface c {
    /** A virtual app's thread died of the throwable. */
    void a(Thread thread, Throwable throwable);

    /** The engine itself caught the throwable. */
    void a(Throwable throwable);
}
