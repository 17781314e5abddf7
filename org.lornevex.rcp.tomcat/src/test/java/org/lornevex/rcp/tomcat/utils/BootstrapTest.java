/*
 * Starts the embedded Tomcat through Bootstrap, fetches a page over HTTP and stops it, in two
 * tests that each bind port 8080: one serves the catalina home in the working directory, the other
 * a temporary one holding a JSP web application.
 */
package org.lornevex.rcp.tomcat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The embedded Tomcat as Application starts and stops it, on the catalina home that ships with
 * the program and on one with a JSP web application.
 */
public class BootstrapTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void servesHomePageUntilANewBootstrapStopsIt() throws Exception {
		System.setProperty("catalina.home", new File("catalina-home").getAbsolutePath());
		Bootstrap bootStrap = new Bootstrap();
		bootStrap.init();
		bootStrap.start();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + Bootstrap.PORT + "/").openConnection();
			assertEquals(200, connection.getResponseCode());
			assertTrue(connection.getContentType().startsWith("text/html"));
			try (InputStream in = connection.getInputStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>zcore</title>"));
			}
		}
		finally {
			// A fresh instance can stop the server because Bootstrap keeps the Tomcat in a static
			// field, and doing it in finally frees the port even when an assertion fails.
			new Bootstrap().stop();
		}
		// After stop the port must refuse connections: ConnectException ends the test, and a
		// connection that opens reaches fail.
		try (Socket socket = new Socket("localhost", Bootstrap.PORT)) {
			fail("Tomcat still answers after stop()");
		}
		catch (ConnectException expected) {
		}
	}

	@Test
	public void compilesAndServesAJspPageOfAWebApp() throws Exception {
		// Creates webapps/calc under the temporary root, which init deploys at /calc because its
		// name is not ROOT.
		File webapp = folder.newFolder("webapps", "calc");
		Files.writeString(new File(webapp, "twice.jsp").toPath(),
				"<%= 2 * Integer.parseInt(request.getParameter(\"n\")) %>");
		System.setProperty("catalina.home", folder.getRoot().getAbsolutePath());
		Bootstrap bootStrap = new Bootstrap();
		bootStrap.init();
		bootStrap.start();
		// With n=21 the page prints 2 * 21 = 42; trim drops any whitespace the JSP writes around
		// the expression.
		try (InputStream in = new URL("http://localhost:" + Bootstrap.PORT + "/calc/twice.jsp?n=21").openStream()) {
			assertEquals("42", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		}
		finally {
			bootStrap.stop();
		}
	}
}
