/*
 * Stand-in for the legacy JSSE API (com.sun.net.ssl), which JDK 17 no longer has: a key manager is
 * a javax.net.ssl key manager.
 */
package com.sun.net.ssl;

public interface KeyManager extends javax.net.ssl.KeyManager {
}
