/*
 * Stand-in for the legacy JSSE API (com.sun.net.ssl), which JDK 17 no longer has: a trust manager
 * is a javax.net.ssl trust manager.
 */
package com.sun.net.ssl;

public interface TrustManager extends javax.net.ssl.TrustManager {
}
