package org.eclipse.ui.examples.rcp.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.lornevex.rcp.tomcat.utils.Bootstrap;

/**
 * Shows the page of the "homePage" preference in an SWT Browser.
 */
public class BrowserView extends ViewPart {

	public static final String ID = "org.eclipse.ui.examples.rcp.browser.browserView";

	private Browser browser;

	/**
	 * The home page of the embedded Tomcat, the default of the "homePage" preference.
	 */
	public static String getHomepage() {
		return "http://localhost:" + Bootstrap.PORT + "/";
	}

	public void createPartControl(Composite parent) {
		browser = new Browser(parent, SWT.NONE);
		browser.setUrl(BrowserPlugin.getDefault().getPluginPreferences().getString("homePage"));
	}

	public void setFocus() {
		browser.setFocus();
	}
}
