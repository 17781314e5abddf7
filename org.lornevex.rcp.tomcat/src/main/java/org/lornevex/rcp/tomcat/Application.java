/*
 * Starts the application's services in a fixed order and then runs the workbench. It sets
 * catalina.home and the system proxy, checks for updates, and schedules a background download of
 * updates. It then starts a Derby network server and an embedded Tomcat, and blocks in the
 * workbench loop until it exits. stop() later uses the static server field to shut Derby down,
 * stops Tomcat and closes the workbench on the UI thread.
 */
package org.lornevex.rcp.tomcat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.derby.drda.NetworkServerControl;
import org.apache.http.HttpException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.lornevex.rcp.tomcat.utils.Bootstrap;
import org.lornevex.zcore.updates.UpdateApplication;
import org.lornevex.zcore.utils.Network;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

	private static Log log = LogFactory.getFactory().getInstance(Application.class);
	
	public static NetworkServerControl	 	server;
	
	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
	 */
	public Object start(IApplicationContext context) throws Exception {
		
		// Set catalina.home system property
		String catalinaHome = (new File(".").getAbsolutePath().replace("app\\.", "") );
		// The default above removes the literal text app\. from the absolute path of "."
		// (String.replace is not a regex), so C:\z\app\. becomes C:\z\; a zcoreCatalinaHome
		// environment value replaces that guess entirely.
		if (System.getenv("zcoreCatalinaHome") != null ) {
			catalinaHome = System.getenv("zcoreCatalinaHome");
		}
		log.debug("catalina.home: " + catalinaHome);
		try {
			// A failure to set the property is only logged, and startup continues.
			System.setProperty("catalina.home", catalinaHome);
		}
		catch (Exception e) {
			log.debug("Error in setting catalina.home path: " +  catalinaHome + " Error: " + e);
		}
		
		Network.setSystemProxy();
		
		// Initialize updater application and check for updates
		log.debug("Processing Applicaton Updates");
		String message = null;
		try {
			// A null message means no updates; any exception is only printed, and startup
			// continues.
			message = UpdateApplication.execute();
			if ( message == null) {
				log.debug("No updates.");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		log.debug("Finished processing Applicaton Updates");
		
		// Add background job to download application updates
		Job job = new Job("Download Updates") {
			
	      // Download failures are printed, and the job still returns OK.
	      protected IStatus run(IProgressMonitor monitor) {
	    	  try {
					UpdateApplication.downloadUpdates();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (HttpException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
	    	  return Status.OK_STATUS;
    	}
    };
    
    // A system job is hidden from the progress UI; scheduling returns at once, so startup does not
    // wait for the download.
    job.setSystem(true);
    job.schedule();
		
		// Start up the Apache Derby network server; stop() shuts it down
		server = new NetworkServerControl();
		// Unlike the Tomcat start below, a failure here is not caught and ends start() before any
		// display exists.
		server.start(null);
		
		// Start up embedded Tomcat instance
		Bootstrap bootStrap = new Bootstrap();
		try {
			// init must come before start; a failure in either is logged, and the workbench still
			// opens.
			bootStrap.init();
			bootStrap.start();
		}
		catch ( Exception e) {
			log.error(e);
			e.printStackTrace();
		}
		
		Display display = PlatformUI.createDisplay();
		
		try {
			// Blocks until the workbench exits, and the finally block disposes the display on
			// every path.
			int returnCode = PlatformUI.createAndRunWorkbench(display,new ApplicationWorkbenchAdvisor());
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			 display.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */
	public void stop() {
		
		// Shutdown Apache Derby
		try {
			// If start() never assigned server, the resulting exception is caught and logged.
			server.shutdown();
		}
		catch (Exception e) {
			log.error(e);
		}
		
		// Shutdown Tomcat
		Bootstrap bootStrap = new Bootstrap();
		try {
			bootStrap.stop();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Shutdown the eclipse environment
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null)
			return;
		final Display display = workbench.getDisplay();
		// syncExec runs the close on the UI thread and waits; the isDisposed check skips it once
		// the display is gone.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}
}
