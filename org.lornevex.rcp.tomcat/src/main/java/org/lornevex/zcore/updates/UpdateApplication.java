package org.lornevex.zcore.updates;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.lornevex.zcore.utils.Network;

/**
 * Downloads the application's update archive (a zip) into catalina.home/updates, and installs the
 * downloaded archives over catalina.home at the next start, setting each aside in
 * updates/installed.
 */
public class UpdateApplication {

	private static Log log = LogFactory.getFactory().getInstance(UpdateApplication.class);

	/**
	 * The environment variable that holds the URL of the update archive.
	 */
	public static final String UPDATE_URL = "zcoreUpdateUrl";

	private static File getUpdatesDir() {
		return new File(System.getProperty("catalina.home"), "updates");
	}

	private static File getInstalledDir() {
		return new File(getUpdatesDir(), "installed");
	}

	/**
	 * Fetches the archive named by zcoreUpdateUrl, unless an archive of that name is already
	 * downloaded or installed. It is written under a temporary name first, so an interrupted
	 * download is never installed.
	 */
	public static void downloadUpdates() throws FileNotFoundException, HttpException, IOException {
		String url = System.getenv(UPDATE_URL);
		if (url == null) {
			log.debug("No update URL set in " + UPDATE_URL);
			return;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		File archive = new File(getUpdatesDir(), name);
		if (archive.exists() || new File(getInstalledDir(), name).exists()) {
			log.debug("Update " + name + " is already downloaded.");
			return;
		}
		DefaultHttpClient httpclient = Network.getHttpClient();
		try {
			HttpResponse response = httpclient.execute(new HttpGet(url));
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				throw new HttpException("Error downloading " + url + ". Status Code: " + statusCode);
			}
			getUpdatesDir().mkdirs();
			File download = new File(getUpdatesDir(), name + ".download");
			try (OutputStream out = new FileOutputStream(download)) {
				response.getEntity().writeTo(out);
			}
			Files.move(download.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
			log.info("Downloaded update " + name);
		}
		finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Unpacks each downloaded archive over catalina.home and moves it to updates/installed.
	 * Returns a message that names the archives installed, or null when there were none.
	 */
	public static String execute() throws IOException {
		File[] archives = getUpdatesDir().listFiles((dir, name) -> name.endsWith(".zip"));
		if (archives == null || archives.length == 0) {
			return null;
		}
		Arrays.sort(archives);
		File catalinaHome = new File(System.getProperty("catalina.home"));
		StringBuffer message = new StringBuffer("Installed updates:");
		for (File archive : archives) {
			unzip(archive, catalinaHome);
			getInstalledDir().mkdirs();
			Files.move(archive.toPath(), new File(getInstalledDir(), archive.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			log.info("Installed update " + archive.getName());
			message.append(" ").append(archive.getName());
		}
		return message.toString();
	}

	private static void unzip(File archive, File dir) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
