/*
 * Registers the browser view's homepage as the plug-in's default for the homePage preference, so a
 * stored user value overrides it and a reset falls back to it.
 */
package org.eclipse.ui.examples.rcp.browser;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Class used to initialize default preference values.
 */
public class BrowserPreferenceInitializer extends AbstractPreferenceInitializer {

	public BrowserPreferenceInitializer() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		Preferences prefs = BrowserPlugin.getDefault().getPluginPreferences();
		String homepage = BrowserView.getHomepage();
		// Only the default is set here; nothing already stored under this key is changed.
		prefs.setDefault("homePage", homepage);
	}

}
