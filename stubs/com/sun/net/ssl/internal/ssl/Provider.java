/*
 * Stand-in for the legacy JSSE provider class: it carries the name of the JDK's own JSSE provider,
 * which is installed already, so adding it leaves the JDK's provider serving.
 */
package com.sun.net.ssl.internal.ssl;

public class Provider extends java.security.Provider {

	public Provider() {
		super("SunJSSE", "17", "Legacy name of the JDK's JSSE provider");
	}
}
