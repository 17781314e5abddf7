package org.lornevex.zcore.utils;

import java.net.ProxySelector;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

public class Network {

	/**
	 * Makes the JVM use the system's proxy settings. It must run before the first connection,
	 * because the JVM reads the setting once.
	 */
	public static void setSystemProxy() {
		System.setProperty("java.net.useSystemProxies", "true");
	}

	/**
	 * A client whose connections go through the proxies that the JVM's ProxySelector chooses.
	 */
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		return httpclient;
	}
}
