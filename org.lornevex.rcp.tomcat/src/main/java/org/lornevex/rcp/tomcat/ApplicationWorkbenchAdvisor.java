package org.lornevex.rcp.tomcat;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * This must match a registered perspective id, or the first window has no layout.
     */
    private static final String PERSPECTIVE_ID = "org.lornevex.rcp.tomcat.perspective";

    public ApplicationWorkbenchAdvisor() {
    }

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        // Each new workbench window gets its own window advisor.
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }
}
