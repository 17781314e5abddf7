/*
 * Runs UpdateApplication against a local HttpServer that plays the update server, at the port and
 * path of the URL in the zcoreUpdateUrl environment variable, which must be set before the tests
 * run. Each test gets an empty temporary catalina.home, so no archive is downloaded or installed
 * at its start. The handler counts requests, keeps the last request URI and answers with the
 * archive field, or with 404 while it is null.
 */
package org.lornevex.zcore.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lornevex.zcore.utils.Network;

import com.sun.net.httpserver.HttpServer;

/**
 * Downloads from an update server on loopback at the URL that the build sets in zcoreUpdateUrl,
 * then installs as the next start does.
 */
public class UpdateApplicationTest {

	@Rule
	public TemporaryFolder catalinaHome = new TemporaryFolder();

	private HttpServer server;
	private byte[] archive;
	private final AtomicInteger requests = new AtomicInteger();
	private URI requestUri;

	@Before
	public void setUp() throws IOException {
		System.setProperty("catalina.home", catalinaHome.getRoot().getAbsolutePath());
		Network.setSystemProxy();
		URI url = URI.create(System.getenv(UpdateApplication.UPDATE_URL));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			requests.incrementAndGet();
			requestUri = exchange.getRequestURI();
			if (archive == null) {
				// A length of -1 sends the status with no body.
				exchange.sendResponseHeaders(404, -1);
			}
			else {
				exchange.sendResponseHeaders(200, archive.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(archive);
				}
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static byte[] zip(String name, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		// The bytes are taken after the try because closing the ZipOutputStream writes the end of
		// the archive, without which ZipFile could not open it.
		return bytes.toByteArray();
	}

	@Test
	public void downloadedArchiveIsInstalledOnceAndNotFetchedAgain() throws Exception {
		archive = zip("webapps/ROOT/news.html", "new page");
		UpdateApplication.downloadUpdates();

		String message = UpdateApplication.execute();

		assertTrue(message, message.contains("update-1.zip"));
		File installed = new File(catalinaHome.getRoot(), "webapps/ROOT/news.html");
		assertEquals("new page", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
		// The first execute moved the archive to updates/installed, so none is left to install.
		assertNull(UpdateApplication.execute());
		UpdateApplication.downloadUpdates();
		// The archive's name is found in updates/installed, so the second download sends no
		// request.
		assertEquals(1, requests.get());
	}

	@Test
	public void downloadGoesThroughTheProxyThatTheJvmChooses() throws Exception {
		ProxySelector system = ProxySelector.getDefault();
		// The update server stands in for the proxy too: a proxied request names the whole URL.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			archive = zip("webapps/ROOT/news.html", "new page");
			UpdateApplication.downloadUpdates();
		}
		finally {
			// Restores the JVM-wide default so the replacement selector cannot reach other tests.
			ProxySelector.setDefault(system);
		}
		// Passes only if downloadUpdates went through the selector set above; a direct request
		// would record just the path.
		assertEquals(System.getenv(UpdateApplication.UPDATE_URL), requestUri.toString());
	}

	@Test
	public void errorStatusIsAnHttpExceptionAndLeavesNothingToInstall() throws Exception {
		try {
			// archive is still null, so the server answers 404.
			UpdateApplication.downloadUpdates();
			fail("a 404 was taken as an update");
		}
		catch (HttpException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("404"));
		}
		// The failed download wrote no archive, so execute finds nothing and returns null.
		assertNull(UpdateApplication.execute());
		assertFalse(new File(catalinaHome.getRoot(), "updates/update-1.zip").exists());
	}
}
