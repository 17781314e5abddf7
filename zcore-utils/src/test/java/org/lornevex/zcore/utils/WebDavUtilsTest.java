/*
 * Runs JUnit tests against live HTTP and WebDAV servers. Three tests send a raw GET through Apache
 * HttpClient with NTLM or Digest authentication and assert a 200 status. The rest call one or two
 * WebDavUtils operations on fixed remote paths and assert on the result. Most tests first set the
 * catalina.home system property, then read the sync event server from PubSubUtils and build NT
 * credentials from its username and password, with the COMPUTERNAME environment variable as the
 * workstation. Checked exceptions are caught and turned into Assert.fail, while assertion errors
 * pass through the catch blocks because they are Errors, not Exceptions. Tests that put, move or
 * delete change files on the server, so what a later existence or size check sees depends on which
 * tests ran before it.
 */
package org.lornevex.zcore.utils;

import com.googlecode.sardine.DavResource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthSchemeRegistry;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.junit.Assert;
import org.junit.Test;
import org.openmrs.test.Verifies;
import org.lornevex.zcore.sync.Server;
import org.lornevex.zcore.sync.utils.PubSubUtils;

public class WebDavUtilsTest {
	/**
	 * Shared static logger that every test writes its progress to at debug level, so the messages
	 * appear only when debug logging is enabled for this class.
	 */
	public static Log log = LogFactory.getFactory().getInstance(
			WebDavUtilsTest.class);

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#checkPathExists(String,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should return true", method = "checkPathExists(String,Credentials)")
	public void checkPathExists_shouldReturnTrue() throws Exception {
		// System properties are JVM-wide, so this value stays set for every later test in the same
		// run; testDigest sets a different path, and whichever test ran last decides the value.
		System.setProperty("catalina.home", "C:\\tims\\");
		String javaHome = System.getProperty("java.home");
		log.debug("java home" + javaHome);
		Server server = PubSubUtils.getSyncEventServer();
		String siteAbbrev = "SOW";
		String siteInstanceId = "1";
		// With a server URL ending in "/uploads" this yields ".../uploads/SOW/1/", and the archive
		// URL below appends "archive/"; no slash is trimmed, so a server URL already ending in "/"
		// would give a doubled slash.
		String baseUrl = server.getUrl() + "/" + siteAbbrev + "/"
				+ siteInstanceId + "/";
		String archiveUrlString = baseUrl + "archive/";
		URL archiveUrl = new URL(archiveUrlString);
		// Only the host name is taken from the archive URL, and it is the same host as the base
		// URL because the archive URL only extends its path.
		String host = archiveUrl.getHost();
		String urlString = baseUrl;
		String computerName = System.getenv("COMPUTERNAME");
		Credentials creds = null;
		// The comparison is exact and case-sensitive: "ntlm" selects NT credentials with the fixed
		// domain, while "NTLM" or any other value falls to plain username and password
		// credentials. A null authentication type throws NullPointerException here, before the try
		// block, so the test errors instead of failing.
		if (server.getAuthenticationType().equals("ntlm")) {
			creds = new NTCredentials(server.getUsername(),
					server.getPassword(), computerName, "TESTDOM");
		} else {
			creds = new UsernamePasswordCredentials(server.getUsername(),
					server.getPassword());
		}
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {

			BasicHttpContext localContext = new BasicHttpContext();
			// The realm of this scope is the host name; it goes only into the AuthState placed in
			// the context below, while the credentials provider gets its own scope with a null
			// realm.
			AuthScope targetScope = new AuthScope(host, 80, host);
			List<String> authpref = new ArrayList<String>();
			authpref.add("NTLM");

			// The preference list names NTLM alone, so when the server offers several schemes the
			// client tries NTLM first.
			httpclient.getParams().setParameter("http.auth.target-scheme-pref",
					authpref);

			// Leave NTLM as the only usable scheme
			AuthSchemeRegistry authSchemeRegistry = httpclient.getAuthSchemes();
			authSchemeRegistry.unregister("basic");
			authSchemeRegistry.unregister("digest");
			authSchemeRegistry.unregister("Negotiate");

			// A null realm matches any realm the server announces, so the credentials answer every
			// challenge from this host on port 80 but not from another port.
			AuthScope authScope = new AuthScope(host, 80, null);
			httpclient.getCredentialsProvider().setCredentials(authScope, creds);

			// The AuthState is stored in the per-request context that is passed to execute, so it
			// affects only this request and not the client as a whole.
			AuthState targetAuthState = new AuthState();
			targetAuthState.setAuthScope(targetScope);
			targetAuthState.setCredentials(creds);
			localContext.setAttribute("http.auth.target-scope",
					targetAuthState);

			// An HttpHost built from the name alone has no explicit port, so the default port of
			// the http scheme applies.
			HttpHost target = new HttpHost(host);

			HttpGet httpget = new HttpGet(urlString);
			httpget.addHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.8.1.10) Gecko/20071115 Firefox/2.0.0.10");
			HttpResponse response1 = httpclient.execute(target, httpget,
					localContext);
			int statusCode = response1.getStatusLine().getStatusCode();
			HttpEntity entity1 = response1.getEntity();
			// The body text is read and discarded, which drains the stream; consume afterwards
			// releases whatever remains. A response without an entity makes toString throw
			// IllegalArgumentException, which the catch below turns into a failure.
			EntityUtils.toString(entity1);

			EntityUtils.consume(entity1);

			// Any status other than 200, such as a 401 left after a failed handshake, fails here.
			Assert.assertEquals("Not equal", HttpStatus.SC_OK, statusCode);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			// Runs on success and failure alike and closes the connections the client opened.
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Test
	@Verifies(value = "should return true", method = "checkPathExists(String,Credentials)")
	public void checkPathExists_shouldReturnTrue2() throws Exception {
		// Unlike the first test, this one always uses NT credentials, leaves the scheme choice to
		// the client returned by Network.getHttpClient, and requests the archive URL rather than
		// the base URL.
		System.setProperty("catalina.home", "C:\\tims\\");
		String javaHome = System.getProperty("java.home");
		log.debug("java home" + javaHome);
		Network.setSystemProxy();
		Server server = PubSubUtils.getSyncEventServer();
		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, domain);

		String siteAbbrev = "SOW";
		String siteInstanceId = "1";
		String baseUrl = server.getUrl() + "/" + siteAbbrev + "/"
				+ siteInstanceId + "/";
		String archiveUrlString = baseUrl + "archive/";
		URL archiveUrl = new URL(archiveUrlString);
		String host = archiveUrl.getHost();
		try {

			DefaultHttpClient httpclient = Network.getHttpClient();
			// Port -1 matches any port and the realm is left open, so these credentials answer any
			// challenge from this host.
			httpclient.getCredentialsProvider().setCredentials(
					new AuthScope(host, -1), creds);

			HttpHost target = new HttpHost(host);

			HttpGet httpget = new HttpGet(archiveUrlString);
			// No context is passed, so authentication relies only on the credentials provider set
			// just above.
			HttpResponse response1 = httpclient.execute(target, httpget);

			int statusCode = response1.getStatusLine().getStatusCode();
			HttpEntity entity1 = response1.getEntity();
			EntityUtils.toString(entity1);

			EntityUtils.consume(entity1);
			Assert.assertEquals("Not equal", HttpStatus.SC_OK, statusCode);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testDigest() throws Exception {
		System.setProperty("catalina.home", "C:\\zcore-base\\");
		String javaHome = System.getProperty("java.home");
		log.debug("java home" + javaHome);
		// The target is a fixed local file, so the test needs a server on localhost port 80 that
		// guards this path with Digest authentication in the realm below.
		String urlString = "http://localhost/zcore_projects/dar/uploads/REM/temp.txt";
		String host = "localhost";
		// Credentials are registered only for this realm, so a Digest challenge naming any other
		// realm finds no match and the request ends with 401, which fails the assertion.
		String realm = "DAV-upload";
		Credentials creds = new UsernamePasswordCredentials("admin", "password");
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {

			BasicHttpContext localContext = new BasicHttpContext();

			// This scope has no realm, unlike the provider scope below; it goes only into the
			// AuthState in the context.
			AuthScope targetScope = new AuthScope(host, 80);
			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");

			httpclient.getParams().setParameter("http.auth.target-scheme-pref",
					authpref);

			// Leave Digest as the only usable scheme
			AuthSchemeRegistry authSchemeRegistry = httpclient.getAuthSchemes();
			authSchemeRegistry.unregister("basic");
			authSchemeRegistry.unregister("NTLM");
			authSchemeRegistry.unregister("Negotiate");

			AuthScope authScope = new AuthScope(host, 80, realm);
			httpclient.getCredentialsProvider().setCredentials(authScope, creds);

			AuthState targetAuthState = new AuthState();
			targetAuthState.setAuthScope(targetScope);
			targetAuthState.setCredentials(creds);
			localContext.setAttribute("http.auth.target-scope",
					targetAuthState);

			// Host, port and scheme are given explicitly and match the port of the credentials
			// scope.
			HttpHost target = new HttpHost("localhost", 80, "http");

			HttpGet httpget = new HttpGet(urlString);
			HttpResponse response1 = httpclient.execute(target, httpget,
					localContext);

			int statusCode = response1.getStatusLine().getStatusCode();
			HttpEntity entity1 = response1.getEntity();

			// The body is not read here; consume alone drains and releases it.
			EntityUtils.consume(entity1);
			Assert.assertEquals("Not equal", HttpStatus.SC_OK, statusCode);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#checkPathExists(String,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should return true if path exists", method = "checkPathExists(String,Credentials)")
	public void checkPathExists_shouldReturnTrueIfPathExists() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		String javaHome = System.getProperty("java.home");
		log.debug("java home" + javaHome);
		Network.setSystemProxy();

		Server server = PubSubUtils.getSyncEventServer();

		// The URL is a fixed archive entry rather than one built from the server record, so only
		// the credentials come from PubSubUtils, and the assertion holds only while that file is
		// present on the server.
		String urlString = "http://192.168.0.9/uploads/SOW/1/archive/2011/Jan/5/syncEvent_d4f1b900-e28b-4d35-974a-369772e300ce.zip";

		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, domain);

		boolean status = WebDavUtils.checkPathExists(urlString, creds);
		Assert.assertTrue("Path does not exist. ", status);
	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#testCreateFolder(String,
	 * String)
	 */
	@Test
	@Verifies(value = "should folder should exist", method = "createFolderWebDav(String,Credentials)")
	public void createFolderWebDav_shouldFolderShouldExist() throws Exception {
		boolean status = false;
		System.setProperty("catalina.home", "C:\\tims\\");

		String javaHome = System.getProperty("java.home");
		log.debug("java home" + javaHome);

		String urlString = "http://192.168.0.9/uploads/SOW/1/archive/2011/Jan/10";

		String domain = "TESTDOM";
		try {
			// The folder is created with only the URL and the domain, then checked through
			// checkPathExists with credentials built afterwards from the server record.
			WebDavUtils.testCreateFolder(urlString, domain);
			Credentials creds = null;

			Server server = PubSubUtils.getSyncEventServer();
			String computerName = System.getenv("COMPUTERNAME");
			creds = new NTCredentials(server.getUsername(),
					server.getPassword(), computerName, domain);

			boolean exists = WebDavUtils.checkPathExists(urlString, creds);

			Assert.assertTrue("Path does not exist. ", exists);

		} catch (FileNotFoundException e) {
			// Reached only for FileNotFoundException, which is caught ahead of the general
			// IOException handler because it is a subclass; swapping the two handlers would not
			// compile.
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}
	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#put(String, File,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should put the file at the url", method = "putFileWebDav(String,File,Credentials)")
	public void put_shouldPutTheFileAtTheUrl() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		Server server = PubSubUtils.getSyncEventServer();

		String testFilePath = "http://192.168.0.9/uploads/SOW/1/archive/2011/Feb/3/";

		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;
		String fileName = "syncEvent_d0237f4a-11e7-4e7e-a69c-1d9bd546769a.zip";

		// Here the domain comes from the server record rather than the fixed value used by most
		// other tests.
		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, server.getDomain());

		// The remote name is this same file name appended to the folder URL, so put stores the
		// file under the name it has in the pending directory.
		File file = new File(
				"C:\\tims\\webapps\\archive\\SOW\\log\\pending\\" + fileName);

		try {
			testFilePath = testFilePath + fileName;
			WebDavUtils.put(testFilePath, file, creds);

			// Checking the same URL confirms the put: if put returns without error but nothing is
			// stored, the test fails here.
			boolean status = WebDavUtils.checkPathExists(testFilePath, creds);
			Assert.assertTrue("Path does not exist. ", status);
		} catch (FileNotFoundException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (HttpException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}
	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#delete(String,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should delete the file", method = "delete(String,File,Credentials)")
	public void delete_shouldDeleteTheFile() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		Server server = PubSubUtils.getSyncEventServer();

		String testFilePath = "http://192.168.0.9/uploads/SOW/1/archive/2011/Jan/7";

		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, domain);


		File file = new File("c:\\temp\\test.zip");

		try {
			testFilePath = testFilePath + "/test.zip";

			// The assertion checks only absence, so the test also passes when test.zip was already
			// missing, provided delete does not throw.
			WebDavUtils.delete(testFilePath, creds);
			boolean status = WebDavUtils.checkPathExists(testFilePath, creds);
			Assert.assertFalse("Item was not deleted. ", status);

		} catch (FileNotFoundException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (HttpException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}
	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#move(String, String,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should move the file", method = "move(String,String,Credentials)")
	public void move_shouldMoveTheFile() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		Server server = PubSubUtils.getSyncEventServer();

		String urlString = "http://192.168.0.9/uploads/SOW/1/archive/2011/Jan/7";

		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, domain);


		File file = new File("c:\\temp\\test.zip");

		try {
			String testFilePath = urlString + "/test.zip";
			String testFilePath2 = urlString + "/test2.zip";

			// test.zip is put here first: the delete test removes that same file, and JUnit does
			// not fix the order of test methods.
			WebDavUtils.put(testFilePath, file, creds);
			// Only the destination is checked, so a move that left test.zip at the source would
			// still pass.
			WebDavUtils.move(testFilePath, testFilePath2, creds);
			boolean status = WebDavUtils.checkPathExists(testFilePath2, creds);

			Assert.assertTrue("Path does not exist. ", status);
		} catch (FileNotFoundException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (HttpException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}
	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#getResources(String,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should return a list of files", method = "getResources(String,Credentials)")
	public void getResources_shouldReturnAListOfFiles() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		Server server = PubSubUtils.getSyncEventServer();

		String testFilePath = "http://192.168.0.9/uploads/SOW/1/archive/2011/Jan/7/";

		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, domain);

		List<DavResource> resources = null;

		try {
			// Only a non-null result is required, so an empty folder listing passes.
			resources = WebDavUtils.getResources(testFilePath, creds);

			Assert.assertNotNull("No resources. ", resources);
		} catch (FileNotFoundException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (HttpException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}

	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#getListing(String,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should return an ArrayList", method = "getListing(String,Credentials)")
	public void getListing_shouldReturnAnArrayList() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		Server server = PubSubUtils.getSyncEventServer();

		String testFilePath = "http://webdav.example/uploads/MAM/1/archive/2011/Jan/5/";

		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, server.getDomain());

		ArrayList<String> list = null;

		try {
			// A null list raises NullPointerException, which none of the handlers catch, so the
			// test errors instead of failing; an empty list fails the assertion below.
			list = WebDavUtils.getListing(testFilePath, creds);

			boolean hasFiles = false;
			if (list.size() > 0) {
				hasFiles = true;
			}

			Assert.assertTrue("No resources", hasFiles);
		} catch (FileNotFoundException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (HttpException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}

	}

	/**
	 * Test for
	 * org.lornevex.zcore.utils.WebDavUtils#createWebdavDirectory(StringBuffer,
	 * String, Credentials)
	 */
	@Test
	@Verifies(value = "should return true if error", method = "createWebdavDirectory(StringBuffer,String,Credentials)")
	public void createWebdavDirectory_shouldReturnTrueIfError() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		Server server = PubSubUtils.getSyncEventServer();

		String testFilePath = "http://192.168.0.9/uploads/SOW/1/archive/2011/Jan/9/";
		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, domain);

		ArrayList<String> list = null;
		StringBuffer sBuf = new StringBuffer();
		boolean errors = false;
		try {

			// The result is an error flag, and this test expects false, meaning the directory was
			// created without error; the message buffer passed in is not inspected.
			errors = WebDavUtils.createWebdavDirectory(sBuf, testFilePath, creds);

			Assert.assertFalse("Error creating directory. ", errors);
		} catch (FileNotFoundException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (HttpException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}

	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#getFileSize(String,
	 * Credentials)
	 */
	@Test
	@Verifies(value = "should return the contentLength", method = "getFileSize(Credentials,String)")
	public void getFileSize_shouldReturnTheContentLength() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		Server server = PubSubUtils.getSyncEventServer();

		String fileName = "test2.zip";
		String testFilePath = "http://192.168.0.9/uploads/SOW/1/archive/2011/Jan/7/";
		testFilePath = testFilePath + fileName;
		String computerName = System.getenv("COMPUTERNAME");
		String domain = "TESTDOM";
		Credentials creds = null;

		creds = new NTCredentials(server.getUsername(), server.getPassword(),
				computerName, domain);

		Long contentLength = null;
		try {
			// Put the file first, so this test does not rest on the move test having created it.
			WebDavUtils.put(testFilePath, new File("c:\\temp\\test.zip"), creds);

			// Any non-null size passes, including zero; only a null result fails.
			contentLength = WebDavUtils.getFileSize(testFilePath, creds);

			Assert.assertNotNull("Did not get the file size. ", contentLength);
		} catch (FileNotFoundException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (HttpException e) {
			Assert.fail("FileNotFoundException: " + e);
		} catch (IOException e) {
			Assert.fail("IOException: " + e);
		}

	}

	/**
	 * Test for @see org.lornevex.zcore.utils.WebDavUtils#resumeUpload(Credentials,
	 * File, String, Long)
	 */
	@Test
	@Verifies(value = "should not fail", method = "resumeUpload(Credentials,File,String,Long)")
	public void resumeUpload_shouldNotFail() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");

		String remoteFilePath = "http://localhost:8080/webdav/uploads/";

		String remoteFileURL = "http://localhost:8080/webdav/uploads/flood.JPG";

		String localZipFilePath = "C:\\Documents and Settings\\testuser\\My Documents\\pix\\flood.JPG";
		String localTempFilePath = "C:\\temp\\flood.dl.JPG";

		Credentials creds = new UsernamePasswordCredentials("admin", "password");

		File f = new File(localZipFilePath);
		// File.length returns 0 for a missing file, so without the local picture the size is 0.
		long localFileSize = f.length();
		log.debug("localFileSize: " + localFileSize);
		// The Adler32 checksum of the original is kept so it can be set beside the checksum of the
		// downloaded copy that the resume branch logs.
		long inputChecksum = FileUtils.generateChecksum(f, new Adler32());
		log.debug("Local Checksum is " + inputChecksum);

		// Save the local checksum next to the temp files
		String tempDir = System.getProperty("java.io.tmpdir");
		FileWriter fstream = new FileWriter(tempDir + f.getName() + ".ck.txt");
		BufferedWriter out = new BufferedWriter(fstream);
		out.write(String.valueOf(inputChecksum));
		// Closing the writer flushes the checksum text to disk.
		out.close();

		File localZipFileCheckSum = new File(tempDir, f.getName() + ".ck.txt");

		Integer statusCode = null;
		// A null remote size selects a full upload; otherwise the comparison with the local size
		// chooses between doing nothing and resuming.
		Long remoteFileSize = WebDavUtils.getFileSize(remoteFileURL, creds);
		log.debug("Remote File Size: " + remoteFileSize);

		if (remoteFileSize == null) {
			try {
				// The upload goes to the file URL that the size check reads again afterwards. A
				// failed put fails the test.
				statusCode = WebDavUtils.put(remoteFileURL, f, creds);
			} catch (Exception e) {
				e.printStackTrace();
				Assert.fail("Upload failed: " + e);
			}
			log.debug("statusCode: " + statusCode);
			remoteFileSize = WebDavUtils.getFileSize(remoteFileURL, creds);
			log.debug("ContentLength: " + remoteFileSize);
		}
		else if (remoteFileSize == localFileSize) {
			log.debug("Remote and local file sizes are equal.");
		}
		else {
			try {
				// Any other remote size, smaller or larger, resumes the upload with the remote
				// size as the offset; for example, 20000 of 52000 bytes present resumes at byte
				// 20000. The file is then downloaded to the temp path and its checksum is logged
				// for comparison with the original.
				WebDavUtils.resumeUpload(creds, f, remoteFileURL, remoteFileSize);
				Network.getRemoteFile(remoteFileURL, localTempFilePath, creds);
				f = new File(localTempFilePath);
				long downloadedFileSize = f.length();
				log.debug("downloadedFileSize: " + downloadedFileSize);
				inputChecksum = FileUtils.generateChecksum(f, new Adler32());
				log.debug("Downloaded Checksum is " + inputChecksum);
			} catch (Exception e) {
				e.printStackTrace();
				// This branch and the upload fail the test on an exception; the equal-size branch
				// only logs.
				Assert.fail("Failed.");
			}
		}

	}
}
