package org.lornevex.rcp.tomcat;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.examples.rcp.browser.BrowserView;

/**
 * The perspective org.lornevex.rcp.tomcat.perspective: the browser view alone, without an editor
 * area.
 */
public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView(BrowserView.ID, false, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
	}
}
