/*
 * Static helpers for WebDAV work (existence checks, folder creation, upload, delete, move, listing
 * and resumed upload), each building a Sardine client on an HttpClient from Network.getHttpClient
 * with the caller's credentials set first. Most operations catch SardineException and return its
 * HTTP status code, so a null result means the call succeeded. getListing and getFileSize build on
 * getResources, and createWebdavDirectory combines checkPathExists with createFolderWebDav to
 * produce HTML error text. createWebDavArchiveFolders creates a nested archive path one level at a
 * time, parent before child, and records a date in DynaSiteObjects once the deepest folder is
 * made.
 */
package org.lornevex.zcore.utils;

import com.googlecode.sardine.DavResource;
import com.googlecode.sardine.Sardine;
import com.googlecode.sardine.SardineFactory;
import com.googlecode.sardine.util.SardineException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.lornevex.zcore.DynaSiteObjects;
import org.lornevex.zcore.KeySortedDateValue;
import org.lornevex.zcore.Site;
import org.lornevex.zcore.sync.Publisher;
import org.lornevex.zcore.sync.Server;
import org.lornevex.zcore.sync.utils.PubSubUtils;
import org.lornevex.zcore.sync.utils.SyncUtils;
import org.lornevex.zcore.utils.sort.DateValueOrderComparator;

public class WebDavUtils {
	
	/**
	 * Shared logger for every method here; failures are mostly logged at debug level and not
	 * rethrown.
	 */
	private static Log log = LogFactory.getFactory().getInstance(WebDavUtils.class);
	
	/**
	 * AuthScope.ANY offers the credentials to any host, port and realm. Errors from the existence
	 * check are not caught here and reach the caller.
	 */
	public static boolean checkPathExists(String urlString, Credentials creds) throws IOException, HttpException {
		DefaultHttpClient httpclient = Network.getHttpClient();
		
		httpclient.getCredentialsProvider().setCredentials(AuthScope.ANY, creds);

		Sardine sardine = SardineFactory.begin(httpclient);

		return sardine.exists(urlString);

	}
	
	/**
	 * Returns null when the directory was created, otherwise the status code carried by the
	 * SardineException. Credentials are scoped to the URL's host, and port -1 in AuthScope matches
	 * any port.
	 */
	public static Integer createFolderWebDav(String uri, Credentials creds) throws FileNotFoundException, IOException, HttpException, SocketException {
		
		Integer statusCode = null;
		DefaultHttpClient httpclient = Network.getHttpClient();
		
		URL url = new URL(uri);
		String host = url.getHost();
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(host, -1),
				creds);
		
		
		Sardine sardine = SardineFactory.begin(httpclient);
		
		try {
			sardine.createDirectory(uri);
		} catch(SardineException e) {
			statusCode = e.getStatusCode();
			log.debug("Cannot create directory. StatusCode: " + statusCode + " for url: " + uri + "; Error: " + e);
			// The exception's cause is logged for every status except 407 (proxy authentication
			// required).
			if (! (statusCode == 407) ) {
			if (e.getCause() != null) {
				log.debug("Error Cause: " + e.getCause().getMessage());
			}
			}
		}
		
		return statusCode;

	}		

	/**
	 * Returns null on success or the failing status code; other I/O errors propagate.
	 */
	public static Integer put(String url, File file, Credentials creds) throws FileNotFoundException, IOException, HttpException {
		Integer statusCode = null;
		DefaultHttpClient httpclient = Network.getHttpClient();
		
		// get credentials
		httpclient.getCredentialsProvider().setCredentials(
		AuthScope.ANY,
		creds);

		Sardine sardine = SardineFactory.begin(httpclient);
		// The whole file is read into a byte array before sending, so memory use grows with the
		// file size.
		byte[] fileBytes = FileUtils.getBytesFromFile(file);

		try {
			sardine.put(url, fileBytes);
		} catch (SardineException e) {
			log.debug("Error while putting file at " + url + "; Message: " + e);
			statusCode = e.getStatusCode();
		}
		return statusCode;
	}
	
	/**
	 * Same convention as put: null on success, the SardineException status code on failure.
	 */
	public static Integer delete(String url,Credentials creds) throws FileNotFoundException, IOException, HttpException {
		Integer statusCode = null;
		DefaultHttpClient httpclient = Network.getHttpClient();
		
		// get credentials
		httpclient.getCredentialsProvider().setCredentials(
		AuthScope.ANY,
		creds);

		Sardine sardine = SardineFactory.begin(httpclient);
		
		try {
			sardine.delete(url);
		} catch (SardineException e) {
			log.debug( e);
			statusCode = e.getStatusCode();
		}
		return statusCode;
	}
	
	/**
	 * Same convention: null when the move succeeded, otherwise the server's status code.
	 */
	public static Integer move(String url, String destinationUrl, Credentials creds) throws FileNotFoundException, IOException, HttpException {
		Integer statusCode = null;
		DefaultHttpClient httpclient = Network.getHttpClient();
		
		// get credentials
		httpclient.getCredentialsProvider().setCredentials(
		AuthScope.ANY,
		creds);

		Sardine sardine = SardineFactory.begin(httpclient);
		
		try {
			sardine.move(url,destinationUrl);
		} catch (SardineException e) {
			log.debug(e);
			statusCode = e.getStatusCode();
		}
		return statusCode;
	}

	/**
	 * Returns null instead of throwing when Sardine reports any HTTP error, a 404 included, so
	 * every caller must check for null; other IOExceptions still propagate.
	 */
	public static List<DavResource> getResources(String url, Credentials creds) throws FileNotFoundException, IOException, HttpException {
		DefaultHttpClient httpclient = Network.getHttpClient();
		
		// get credentials
		httpclient.getCredentialsProvider().setCredentials(
		AuthScope.ANY,
		creds);
		Sardine sardine = SardineFactory.begin(httpclient);
		
		List<DavResource> resources = null;
		
		try {
			resources = sardine.getResources(url);
		} catch (SardineException e) {
			int status = e.getStatusCode();
			switch(status) {
				case 404:
					log.debug("404 Not Found: " + url);
				break;
				default:
				log.debug("Error while listing directory: " + url + " Message: " + e);
			}
		}
		
		return resources;

	}
	
	/**
	 * Returns the absolute URLs of the non-directory entries under urlString, ordered by their
	 * modification dates through DateValueOrderComparator.
	 */
	public static ArrayList<String> getListing(String urlString, 
			Credentials creds) throws FileNotFoundException, NoRouteToHostException, ConnectException, IOException, HttpException, ParseException {
		
		ArrayList<String> files = new ArrayList<String>();
		ArrayList<KeySortedDateValue> ksdvList = new ArrayList<KeySortedDateValue>();
		
		List<DavResource> resources = getResources(urlString, creds);
		
		// A null listing means the server reported an error; an empty list is returned in that
		// case, the same as for a folder without files.
		if (resources != null) {
		    for (DavResource davResource : resources) {
		    	if (!davResource.isDirectory()) {
		    		KeySortedDateValue ksdv = new KeySortedDateValue();
		    		ksdv.setKey(davResource.getAbsoluteUrl());
		    		ksdv.setValue(davResource.getModified());
		    		ksdvList.add(ksdv);
		    	}
		    }
		    
		    DateValueOrderComparator dvoc = new DateValueOrderComparator();
		    Collections.sort(ksdvList, dvoc);

		    for (KeySortedDateValue ksdv : ksdvList) {
		    	files.add(ksdv.getKey());
		    }
		    return files;
		} else {
			return files;
		}
	}
	
	/**
	 * Returns true only when an HTML error paragraph was appended to sbuf; an existing path, or a
	 * null status meaning creation succeeded, leaves sbuf untouched and returns false. For example
	 * a 405 appends two paragraphs and returns true.
	 */
	public static boolean createWebdavDirectory(StringBuffer sbuf,String urlString,Credentials creds) throws FileNotFoundException, IOException, HttpException {
		boolean displayErrorMessage = false;
		boolean exists = checkPathExists(urlString, creds);

		if (!exists) {
			//Make folders.
			Integer statusCode = createFolderWebDav(urlString, creds);
			
			if (statusCode != null) {
				switch (statusCode) {
				case 200:
				case 201:
				case 204:
					// Success
					break;
				// A 301 redirect is reported as a connection failure, not a creation failure.
				case 301: {
					sbuf.append("<p>"
							+ "Error: Unable to connect to server"
							+ " for url: " + urlString
							+ ". Status Code: " + statusCode
							+ "</p>");
					displayErrorMessage = true;
					break;
				}
				// 401 adds a second paragraph pointing at the Site Server's permissions.
				case 401: {
					sbuf.append("<p>"
							+ "Error: Unable to connect to server"
							+ " for url: " + urlString
							+ ". Status Code: " + statusCode
							+ "</p>");
					sbuf.append("<p>"
							+ "Check the permissions for the Site Server." 
							+ "</p>");
					displayErrorMessage = true;
					break;
				}
				case 405: {
					sbuf.append("<p>"
							+ "Error: Unable to create directory on server"
							+ " for url: " + urlString
							+ ". Status Code: " + statusCode
							+ "</p>");
					sbuf.append("<p>The directory may already exist or"
							+ " may be an incorrect path; the permissions may be"
							+ " incorrect.</p>");
					displayErrorMessage = true;
					break;
				}
				case 409: {
					sbuf.append("<p>"
							+ "Error: Unable to create directory on server"
									+ " for url: " 
							+ urlString
							+ ". Status Code: "
							+ statusCode
							+ "</p>");
					displayErrorMessage = true;
					break;
				}
				default: {
					sbuf.append("<p>"
							+ "Error: Unable to create directory on server"
							+ " for url: " 
							+ urlString
							+ ". Status Code: "
							+ statusCode + "</p>");
					displayErrorMessage = true;
				}
				} //Switch status
			}
		
		}
		
		return displayErrorMessage;
	}
	
	/**
	 * Each resource in the listing overwrites contentLength, so the length of the last entry is
	 * returned; the result is only meaningful when the URL names a single resource. Null when the
	 * listing failed.
	 */
	public static Long getFileSize(String urlString, Credentials creds) throws IOException, HttpException, NumberFormatException {
		
		Long contentLength = null;
		
		List<DavResource> resources = getResources(urlString, creds);
		
		if (resources != null) {
		    for (DavResource davResource : resources) {
		    	contentLength = davResource.getContentLength();
		    }
		    return contentLength;
		} else {
			return contentLength;
		}
	}
	
	/**
	 * baseUrl must end with "/", since "archive/" and each path segment are appended directly; the
	 * result is baseUrl + "archive/" + year + "/" + month + "/" + week.
	 */
	public static void createWebDavArchiveFolders(String baseUrl, String year,
			String month, String week, String dateString, Credentials creds,
			Publisher publisher) throws FileNotFoundException, IOException,
			HttpException, ConnectException {

		Integer siteInstanceId = publisher.getSiteInstanceId();
		Integer statusCode = null;
		// create all archive directories
		Site site = (Site) (DynaSiteObjects.getClinicMap().get(publisher
				.getSiteId()));
		try {
			PubSubUtils.createArchiveDirectoryForSite(siteInstanceId,
					site.getAbbreviation());
		} catch (Exception e) {
			log.debug(e);
		}
		String archiveUrl = (baseUrl + "archive/");
		// Create Site/Server folder in location
		statusCode = createFolderWebDav(baseUrl, creds);
		// Only a 301 on the base folder aborts; other statuses, such as one returned because the
		// folder already exists, let creation continue.
		if (statusCode != null && statusCode == 301) {
			throw new ConnectException("Error connecting - Status code 301");
		}
		// Each level is created before its child because a WebDAV collection can only be made
		// under an existing parent; the status codes of these intermediate calls are ignored.
		createFolderWebDav(archiveUrl, creds);
		createFolderWebDav(archiveUrl + year,
				creds);
		createFolderWebDav(archiveUrl + year + "/" + month,
				creds);
		statusCode = createFolderWebDav(archiveUrl +
				year + "/" + month + "/" + week, creds);

		// The archive folder date is recorded only when the week folder was created without error;
		// any error status leaves it unset.
		if (statusCode == null) {
			DynaSiteObjects.setWebDavArchiveFolderDate(dateString);
		}
	}
	
	/**
	 * Unlike the other methods, this returns the raw response status for every outcome, success
	 * codes included, and null only if no response was obtained.
	 */
	public static Integer resumeUpload(Credentials creds, File f, String url, Long remoteFileSize) throws FileNotFoundException, IOException, HttpException {
		
		Integer statusCode = null;
		
		DefaultHttpClient httpclient = Network.getHttpClient();
		// get credentials
		httpclient.getCredentialsProvider().setCredentials(
				AuthScope.ANY,
				creds);
		
		long fileLength = f.length();
		SyncUtils.log.debug("must resume upload for " + url);
		HttpPut put = new HttpPut(url);
		// We have specific bytes to start
		long end = fileLength - 1;
		// Example: remoteFileSize 400 and a 1000-byte file give "bytes 400-999/1000".
		String contentRangeValue = "bytes " + remoteFileSize + "-" + end + "/" + fileLength;
		SyncUtils.log.debug("Adding to the Request - Content-Range: " + contentRangeValue);

		put.setHeader("Content-Range",contentRangeValue);
		
		// The next lines open a file with f's name in java.io.tmpdir, so this helper must leave
		// the bytes to send there.
		FileUtils.createPartialTempfile(remoteFileSize.intValue(), f);
		
		String tempDir = System.getProperty("java.io.tmpdir");
		File tempFile = new File(tempDir,f.getName());

		FileInputStream in = new FileInputStream(tempFile);
		// Length -1 marks the size as unknown, which is why the entity is sent with chunked
		// transfer encoding.
		InputStreamEntity entity = new InputStreamEntity(in, -1);
		entity.setContentType("binary/octet-stream");
		entity.setChunked(true);
		put.setEntity(entity);
		
		// The file stream is closed whether the request succeeds or throws, and the response body
		// is consumed so that its connection is released.
		try {
			HttpResponse response = httpclient.execute(put);
			StatusLine statusLine = response.getStatusLine();
			statusCode = statusLine.getStatusCode();
			// Consuming the entity releases the underlying connection for reuse by the client.
			EntityUtils.consume(response.getEntity());
		} finally {
			in.close();
		}
		return statusCode;
	}
	
	/**
	 * Builds NTLM credentials from the sync event server's username and password, the COMPUTERNAME
	 * environment variable as workstation (null where it is unset) and the given domain, then
	 * attempts a folder creation with them.
	 */
	public static Integer testCreateFolder(String url,String domain) throws IOException, HttpException, SocketException {
		String javaHome = System.getProperty("java.home");		
		log.debug("java home: " + javaHome);
		Server server = PubSubUtils.getSyncEventServer();
		String computerName = System.getenv("COMPUTERNAME");
		Credentials creds = new NTCredentials(server.getUsername(), server.getPassword(), computerName, domain);
		return createFolderWebDav(url,creds);
	}
	
}
