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

import org.junit.Test;

/**
 * The embedded Tomcat as Application starts and stops it, on the catalina home that ships with
 * the program.
 */
public class BootstrapTest {

	@Test
	public void servesHomePageUntilANewBootstrapStopsIt() throws Exception {
		System.setProperty("catalina.home", new File("catalina-home").getAbsolutePath());
		Bootstrap bootStrap = new Bootstrap();
		bootStrap.init();
		bootStrap.start();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080/").openConnection();
			assertEquals(200, connection.getResponseCode());
			assertTrue(connection.getContentType().startsWith("text/html"));
			try (InputStream in = connection.getInputStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>zcore</title>"));
			}
		}
		finally {
			new Bootstrap().stop();
		}
		try (Socket socket = new Socket("localhost", 8080)) {
			fail("Tomcat still answers after stop()");
		}
		catch (ConnectException expected) {
		}
	}
}
