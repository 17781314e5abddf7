package org.lornevex.rcp.tomcat.utils;

import java.io.File;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.TomcatURLStreamHandlerFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs the embedded Tomcat on catalina.home. The server is kept in a static field, so a new
 * Bootstrap stops the one that another instance started.
 */
public class Bootstrap {

	private static Log log = LogFactory.getFactory().getInstance(Bootstrap.class);

	public static final int PORT = 8080;

	private static Tomcat tomcat;

	/**
	 * Sets up a server on port 8080 with each folder of catalina.home/webapps as a web
	 * application; the folder ROOT is served at "/".
	 */
	public void init() throws Exception {
		String catalinaHome = System.getProperty("catalina.home");
		// The platform owns the JVM's URL stream handler factory, so Tomcat must not set its own.
		TomcatURLStreamHandlerFactory.disable();
		tomcat = new Tomcat();
		tomcat.setBaseDir(catalinaHome);
		tomcat.setPort(PORT);
		tomcat.getConnector();
		tomcat.getServer().setParentClassLoader(Bootstrap.class.getClassLoader());
		for (File webapp : new File(catalinaHome, "webapps").listFiles(File::isDirectory)) {
			String contextPath = webapp.getName().equals("ROOT") ? "" : "/" + webapp.getName();
			log.debug("Deploying " + webapp + " at '" + contextPath + "'");
			tomcat.addWebapp(contextPath, webapp.getAbsolutePath());
		}
	}

	public void start() throws LifecycleException {
		tomcat.start();
	}

	public void stop() throws LifecycleException {
		if (tomcat != null) {
			tomcat.stop();
			tomcat.destroy();
			tomcat = null;
		}
	}
}
