/*
 * JUnit tests that call SyncUtils sync helpers against a live install and its database. Each test
 * first sets the catalina.home system property and most then load the current Publisher and its
 * Site through PubSubUtils. Database tests share one shape: open a connection inside try, call one
 * SyncUtils method, check the rows, SyncEvent lists or count, turn any exception into Assert.fail
 * with its message, and close the connection in finally only if it is non-null and still open. The
 * file, zip and upload tests pass whenever the call returns without an exception.
 */
package org.lornevex.zcore.sync.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpException;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.openmrs.test.Verifies;
import org.lornevex.zcore.Constants;
import org.lornevex.zcore.DynaSiteObjects;
import org.lornevex.zcore.FileItem;
import org.lornevex.zcore.Site;
import org.lornevex.zcore.servlet.DynasiteConfigServlet;
import org.lornevex.zcore.sync.Publisher;
import org.lornevex.zcore.sync.SyncEvent;
import org.lornevex.zcore.utils.FileUtils;

public class SyncUtilsTest {
	/**
	 * Shared logger used only to print counts and sizes at debug level; no test asserts on what it
	 * writes.
	 */
	private static Log log = LogFactory.getFactory().getInstance(SyncUtilsTest.class);

	/**
	 * Test method for
	 * {@link org.lornevex.zcore.sync.utils.SyncUtils#getPendingFileList}.
	 * @throws Exception 
	 */
	@Test
	@Verifies(value = "should return a list of pending files", method = "getPendingFiles(Long,String,Credentials,String,Timestamp,String)")
	public void getPendingFiles_shouldReturnAListOfPendingFiles() throws Exception {
		// Set before any other call, with a trailing separator that testExportSite leaves off.
		System.setProperty("catalina.home", "C:\\tims\\");
		ArrayList<String> pendingfiles = new ArrayList<String>();
		String siteAbbrev = "MAM";
		// Builds ARCHIVE_PATH followed by MAM, import and a trailing separator, for example
		// ARCHIVE_PATH + "MAM/import/" on a platform whose separator is a slash.
		String importPath = Constants.ARCHIVE_PATH + siteAbbrev + File.separator + "import" + File.separator;

		String urlString = "http://localhost/uploads/MAM/1/archive/";
		URL baseUrl = new URL(urlString);
		// The host taken from the URL, here localhost, serves twice: as the workstation argument
		// of the NT credentials and as the last argument of getPendingFileList.
		String host = baseUrl.getHost();
		String username = "username";
		String password = "password";
		String domain = "workgroup";
		// NTCredentials takes user name, password, workstation and domain, in that order.
		Credentials creds = new NTCredentials(username, password, host, domain);
		Timestamp mostRecentSyncEventDate = Timestamp.valueOf("2010-10-02 00:00:00");
		
		// The returned list replaces the empty one created above, so the size check reads only
		// what this call produced.
		pendingfiles = SyncUtils.getPendingFileList(null, importPath, creds, urlString, mostRecentSyncEventDate, host);

		// An empty result fails the test, so it passes only when the call reports at least one
		// pending file.
		if (pendingfiles.size() == 0)
			Assert.fail("Not yet implemented");
	}

	/**
	 * With unSyncedOnly passed as true, the test expects no encounter rows left to sync, and any
	 * row it reads makes it fail.
	 */
	@Test
	@Verifies(value = "should return am empty Resultset if unSyncedOnly is false", method = "getObjectsForSync(Connection,String,Long,Integer,null)")
	public void getObjectsForSync_shouldReturnAmEmptyResultsetIfUnSyncedOnlyIsTrue() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		java.sql.Connection conn = null;
		String objectName = "encounter";
		Publisher publisher = PubSubUtils.getPublisher();
		// The site id comes from the publisher configuration, so the rows found depend on which
		// site this install publishes for.
		Long siteId = publisher.getSiteId();

		try{
		// Opening the connection inside try means a failed open still reaches finally, which skips
		// the close because conn stays null.
		conn = org.lornevex.zcore.utils.DatabaseUtils.getZEPRSConnection("zepadmin");
		Integer siteInstanceId = 1;
		ResultSet rs = SyncUtils.getObjectsForSync(conn, objectName, siteId, siteInstanceId, true);

		int count = 0;
		while (rs.next()){
			// Reading the uuid column for each row makes a result set without that column throw,
			// which the catch turns into a failure.
			rs.getString("uuid");
			count++;
		}
		if (count > 0) Assert.fail("Should be an empty list.");
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			if(conn != null && !conn.isClosed()){ conn.close(); }
		}
	}
	
	/**
	 * Same setup as the test above but with unSyncedOnly false, so every encounter for the site is
	 * expected and an empty result fails.
	 */
	@Test
	@Verifies(value = "should return all Objects", method = "getObjectsForSync(Connection,String,Long,Integer,null)")
	public void getObjectsForSync_shouldReturnAllObjects() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		java.sql.Connection conn = null;
		String objectName = "encounter";
		Publisher publisher = PubSubUtils.getPublisher();
		Long siteId = publisher.getSiteId();

		try{
		conn = org.lornevex.zcore.utils.DatabaseUtils.getZEPRSConnection("zepadmin");
		Integer siteInstanceId = 1;
		ResultSet rs = SyncUtils.getObjectsForSync(conn, objectName, siteId, siteInstanceId, false);

		int count = 0;
		while (rs.next()){
			rs.getString("uuid");
			count++;
		}
		log.debug("Count: " + count);
		if (count == 0) Assert.fail("Empty list.");
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			if(conn != null && !conn.isClosed()){ conn.close(); }
		}
	}
	
	/**
	 * The test ignores any return value and checks the deletions list of the SyncEvent it passed
	 * in, so the method must add to that object for the check to see anything.
	 */
	@Test
	@Verifies(value = "should add deletion to syncEvent list", method = "generateSyncEventMember(Connection,Long,SyncEvent,String,Integer,Long,null)")
	public void generateSyncEventMember_shouldAddDeletionToSyncEventList() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		java.sql.Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();
		Long siteId = publisher.getSiteId();

		try{
		conn = org.lornevex.zcore.utils.DatabaseUtils.getZEPRSConnection("zepadmin");
		SyncEvent syncEvent = new SyncEvent();
		Integer siteInstanceId = 1;
		// encounter_archive is the object name; the argument before the final flag is left null.
		SyncUtils.generateSyncEventMember(conn, siteId, syncEvent, "encounter_archive", siteInstanceId, null, true);
		if (syncEvent.getDeletions().size() == 0) Assert.fail("Empty list - no deletions.");
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			if(conn != null && !conn.isClosed()){ conn.close(); }
		}
	}

	/**
	 * Mirrors the deletion test but with the encounter object name and unSyncedOnly false,
	 * checking the encounters list instead of deletions.
	 */
	@Test
	@Verifies(value = "should return a list with all objects if unSyncedOnly is false", method = "generateSyncEventMember(Connection,Long,SyncEvent,String,Integer,Long,null)")
	public void generateSyncEventMember_shouldReturnAListWithAllObjectsIfUnSyncedOnlyIsFalse() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		java.sql.Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();
		Long siteId = publisher.getSiteId();

		try{
		conn = org.lornevex.zcore.utils.DatabaseUtils.getZEPRSConnection("zepadmin");
		SyncEvent syncEvent = new SyncEvent();
		Integer siteInstanceId = 1;
		SyncUtils.generateSyncEventMember(conn, siteId, syncEvent, "encounter", siteInstanceId, null, false);
		if (syncEvent.getEncounters().size() == 0) Assert.fail("Empty list - no encounters.");
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			if(conn != null && !conn.isClosed()){ conn.close(); }
		}
	}

	/**
	 * generateSyncEvent returns a SyncEvent that replaces the empty one created below, so only the
	 * returned object is checked.
	 */
	@Test
	@Verifies(value = "should return a list of all Objects if unSyncedOnly is false", method = "generateSyncEvent(Connection,Site,Timestamp,Integer,Long,null)")
	public void generateSyncEvent_shouldReturnAListOfAllObjectsIfUnSyncedOnlyIsFalse() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		java.sql.Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();

		try{
		conn = org.lornevex.zcore.utils.DatabaseUtils.getZEPRSConnection("zepadmin");
		SyncEvent syncEvent = new SyncEvent();
		Site site = publisher.getSite();
		Timestamp mostRecentSyncEventDate = null;
		boolean unSyncedOnly = false;
		// No last sync date is given, and with unSyncedOnly false the returned event must hold at
		// least one encounter.
		syncEvent = SyncUtils.generateSyncEvent(conn, site, publisher.getSiteInstanceId(), mostRecentSyncEventDate, unSyncedOnly);
		if (syncEvent.getEncounters().size() == 0) Assert.fail("Empty list - no encounters.");
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			if(conn != null && !conn.isClosed()){ conn.close(); }
		}
	}

	/**
	 * Same call with unSyncedOnly true, so the test passes only when the returned event holds no
	 * encounters.
	 */
	@Test
	@Verifies(value = "should return a list of unSynced Objects if unSyncedOnly is true", method = "generateSyncEvent(Connection,Site,Timestamp,Integer,Long,null)")
	public void generateSyncEvent_shouldReturnAListOfUnSyncedObjectsIfUnSyncedOnlyIsTrue() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		java.sql.Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();

		try{
		conn = org.lornevex.zcore.utils.DatabaseUtils.getZEPRSConnection("zepadmin");
		SyncEvent syncEvent = new SyncEvent();
		Site site = publisher.getSite();
		Timestamp mostRecentSyncEventDate = null;
		boolean unSyncedOnly = true;
		syncEvent = SyncUtils.generateSyncEvent(conn, site, publisher.getSiteInstanceId(), mostRecentSyncEventDate, unSyncedOnly);
		if (syncEvent.getEncounters().size() > 0) Assert.fail("Empty list - no encounters.");
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			if(conn != null && !conn.isClosed()){ conn.close(); }
		}
	}

	@Test
	@Verifies(value = "should return a count greater than zero", method = "listSiteObjects(Connection,Site,Publisher)")
	public void listSiteObjects_shouldReturnACountGreaterThanZero() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		java.sql.Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();

		try{
		conn = org.lornevex.zcore.utils.DatabaseUtils.getZEPRSConnection("zepadmin");
		Site site = publisher.getSite();
		// listSiteObjects returns a plain int count, and zero fails the test.
		int count = SyncUtils.listSiteObjects(conn, site, publisher);
		log.debug(count);
		if (count == 0) Assert.fail("Empty list - no encounters.");
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			if(conn != null && !conn.isClosed()){ conn.close(); }
		}
	}

	/**
	 * listFileItems runs outside try, so an exception there ends the test as an error rather than
	 * through Assert.fail; only listObjects itself is wrapped.
	 */
	@Test
	public void listObjects_shouldOutputList() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		String filePath = "C:\\tims\\webapps\\archive\\TES\\log\\complete\\2011\\Mar\\3";
		// The directory is a fixed path, and its size is logged but never checked, so an empty
		// folder still lets the test pass.
		ArrayList<FileItem> files = FileUtils.listFileItems(filePath);
		log.debug("Size: " + files.size());
		Publisher publisher = PubSubUtils.getPublisher();
		Site site = publisher.getSite();
		try{
			org.lornevex.zcore.sync.utils.SyncUtils.listObjects(files, site, publisher);
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void zipToPendingFile_shouldPlaceZippedFileInPendingDir() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		// getPathToCatalinaHome is followed here by a Windows-style relative path to the log file
		// that gets zipped.
		String pathTofile = Constants.getPathToCatalinaHome() + "logs\\zeprs.log";
		String outputFileName = "zeprsLog_";
		Publisher publisher = PubSubUtils.getPublisher();
		Site site = publisher.getSite();
		try {
			// The second argument is null and the final flag false; the test checks only that no
			// exception is thrown, not where the output lands.
			SyncUtils.zipToPendingFile(site.getAbbreviation(), null, pathTofile, outputFileName, false);
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test method for {@link org.lornevex.zcore.sync.utils.SyncUtils#uploadPendingFiles}.
	 */
	@Test
	public final void testUploadPendingFiles() {
		System.setProperty("catalina.home", "C:\\tims\\");
		try {
			// Only IOException and HttpException are caught and turned into failures; any runtime
			// exception leaves the method and is reported as a test error.
			SyncUtils.uploadPendingFiles(null);
		} catch (IOException e1) {
			Assert.fail(e1.getMessage());
		} catch (HttpException e1) {
			Assert.fail(e1.getMessage());
		}
	}

	/**
	 * Runs before every test but does nothing, so each test sets catalina.home itself.
	 */
	@Before
	public void setUp() throws Exception {
	}

	/**
	 * Test method for {@link org.lornevex.zcore.sync.utils.SyncUtils#exportSite}.
	 */
	@Test
	public void testExportSite() {
		System.setProperty("catalina.home", "C:\\tims");
		try {
			// A ServletException here is only printed, and the test goes on to read the publisher
			// file.
			DynasiteConfigServlet.loadDynaSiteObjects();
		} catch (ServletException e1) {
			e1.printStackTrace();
		}
		Publisher publisher = null;
		Site site = null;
		String siteAbbrev = null;
		String file = "C:\\tims\\webapps\\archive\\publisher." + Constants.SYNC_FORMAT;
		// FileNotFoundException extends IOException, so it must be caught first or this will not
		// compile. Either exception fails the test, so exportSite below is never called with a
		// null publisher, site and siteAbbrev.
		try {
			// getOne reads the publisher object from the file built above, with both extra
			// arguments left null.
			publisher = (Publisher) org.lornevex.zcore.utils.XmlUtils.getOne(file, null, null);
			Long sitePublishId = publisher.getSiteId();
			// The clinic map is looked up by the publisher's site id, so an id missing from the
			// map leaves site null and the next line throws a NullPointerException that these
			// catch blocks do not handle.
			site = (Site)  DynaSiteObjects.getClinicMap().get(sitePublishId);
			siteAbbrev = site.getAbbreviation();
		} catch (FileNotFoundException e) {
			// No publisher file: nothing to export.
			Assert.fail(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
        }

		java.sql.Connection conn = null;
		try{
			// Every exception from the export is printed, then fails the test.
			conn = java.sql.DriverManager.getConnection("jdbc:derby://localhost/zeprs");
			org.lornevex.zcore.sync.utils.SyncUtils.exportSite(conn, siteAbbrev, site, publisher, null);
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		finally{
			// A failure to close the connection is only printed, so it cannot replace the test's
			// own result.
			try
			{
				if(conn != null && !conn.isClosed()){ conn.close(); }
			}
			catch(SQLException e)
			{	
				e.printStackTrace();
			}
		}
	}
	
}
