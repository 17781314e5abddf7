package org.eclipse.ui.examples.rcp.browser;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the bundle org.lornevex.rcp.tomcat; it holds the plug-in's preferences.
 */
public class BrowserPlugin extends AbstractUIPlugin {

	private static BrowserPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static BrowserPlugin getDefault() {
		return plugin;
	}
}
