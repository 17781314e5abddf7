/*
 * Integration tests for the sync utilities, run against a real database connection and an HTTP
 * archive location instead of stubs. Each test first sets the catalina.home system property and
 * then calls one SyncUtils method. Each database test gets its site data from the publisher
 * returned by PubSubUtils and opens a connection through DatabaseUtils. It fails through
 * Assert.fail when the returned list, result set or count has the wrong size. Exceptions from the
 * try block are printed and turned into failures carrying their message, and the finally block
 * closes the connection only if one was opened and is still open.
 */
package org.lornevex.zcore.sync.utils;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.junit.Assert;
import org.junit.Test;
import org.openmrs.test.Verifies;
import org.lornevex.zcore.Constants;
import org.lornevex.zcore.Site;
import org.lornevex.zcore.sync.Publisher;
import org.lornevex.zcore.sync.SyncEvent;
import org.lornevex.zcore.utils.DatabaseUtils;

public class SyncUtilsTest {
	
	private static Log log = LogFactory.getFactory().getInstance(SyncUtilsTest.class);

	/**
	 * Test method for {@link SyncUtils#getPendingFileList}.
	 */
	@Test
	@Verifies(value = "should return a list of pending files", method = "getPendingFiles(Long,String,Credentials,String,Timestamp,String)")
	public void getPendingFiles_shouldReturnAListOfPendingFiles() throws Exception {
		// Set before any sync or database call, so that code reading catalina.home during this
		// test gets this directory.
		System.setProperty("catalina.home", "C:\\tims\\");
		//Arrange
		ArrayList<String> pendingfiles = new ArrayList<String>();
		
		String siteAbbrev = "MAM";
		
		// Built from the archive root, the site abbreviation and an import folder, each followed
		// by the platform separator; with "/" as separator this ends in "MAM/import/".
		String importPath = Constants.ARCHIVE_PATH + siteAbbrev + File.separator + "import" + File.separator;
		String urlString = "http://sync-server.example/uploads/MAM/1/archive/";
		URL baseUrl = new URL(urlString);
		// For this URL the host is "sync-server.example"; it is used as the NTCredentials
		// workstation and is also passed on as the last argument.
		String host = baseUrl.getHost();
		String username = "syncUser";
		String password = "<password>";
        String domain = "workgroup";
        Credentials creds = new NTCredentials(username, password, host, domain);
        // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss form and throws
        // IllegalArgumentException for anything else, before the call under test runs.
        Timestamp mostRecentSyncEventDate = Timestamp.valueOf("2010-10-02 00:00:00");
		//Act
        pendingfiles = SyncUtils.getPendingFileList(null, importPath, creds, urlString, mostRecentSyncEventDate, host);
        
		//Assert
        if (pendingfiles.size() == 0) {
        	// Only an empty result fails the test; one or more pending files makes it pass.
        	Assert.fail("Not yet implemented");
        }
        
	}

	/**
	 * @see {@link SyncUtils#getObjectsForSync(Connection,String,Long,Integer,null)}
	 */
	@Test
	@Verifies(value = "should return am empty Resultset if unSyncedOnly is false", method = "getObjectsForSync(Connection,String,Long,Integer,null)")
	public void getObjectsForSync_shouldReturnAmEmptyResultsetIfUnSyncedOnlyIsTrue() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		// Arrange
		Connection conn = null;
		String objectName = "encounter";
		// The publisher supplies the site id that scopes the query below.
		Publisher publisher = PubSubUtils.getPublisher();
		Long siteId = publisher.getSiteId();
		try {
			// Opened inside the try so that a connection failure becomes a test failure with its
			// message, and the finally block still runs.
			conn = DatabaseUtils.getZEPRSConnection("zepadmin");
			// A fixed site instance of 1; the same value is used in the other direct SyncUtils
			// calls.
			Integer siteInstanceId = 1;

			// Act
			ResultSet rs = SyncUtils.getObjectsForSync(conn,objectName,siteId,siteInstanceId,true);
		
			int count = 0;
			while (rs.next()) {
				// The value is discarded, but reading the "uuid" column makes any row without that
				// column throw an SQLException, which the catch turns into a failure.
				rs.getString("uuid");
				
				count++;
			}
			// With unSyncedOnly passed as true, a single returned row is enough to fail.
			if (count > 0) {
				// Assert
				Assert.fail("Should be an empty list.");
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();
			// An AssertionError raised by Assert.fail inside the try is an Error, not an
			// Exception, so it skips this catch and reaches JUnit unchanged.
			Assert.fail(e.getMessage());
		} finally {
			if (conn != null) {
				// Checking isClosed first means the test only calls close on a connection that is
				// still open.
				if (conn.isClosed() == false) {
					conn.close();
				}
			}
		}
	}

	/**
	 * @see {@link SyncUtils#getObjectsForSync(Connection,String,Long,Integer,null)}
	 */
	@Test
	@Verifies(value = "should return all Objects", method = "getObjectsForSync(Connection,String,Long,Integer,null)")
	public void getObjectsForSync_shouldReturnAllObjects() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		// Arrange
		Connection conn = null;
		String objectName = "encounter";
		Publisher publisher = PubSubUtils.getPublisher();
		Long siteId = publisher.getSiteId();
		try {
			conn = DatabaseUtils.getZEPRSConnection("zepadmin");
			Integer siteInstanceId = 1;

			// Act
			ResultSet rs = SyncUtils.getObjectsForSync(conn,objectName,siteId,siteInstanceId,false);
		
			// Assert
			int count = 0;
			while (rs.next()) {
				rs.getString("uuid");
				
				count++;
			}
			// The count is logged before the check, so it is visible even when the test passes.
			log.debug("Count: " + count);
			// With unSyncedOnly false, every encounter is expected back, so zero rows counts as a
			// failure.
			if (count == 0) {
				Assert.fail("Empty list.");
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			if (conn != null) {
				if (conn.isClosed() == false) {
					conn.close();
				}
			}
		}
	}

	/**
	 * @see {@link SyncUtils#generateSyncEventMember(Connection,Long,SyncEvent,String,Integer,Long,null)}
	 */
	@Test
	@Verifies(value = "should add deletion to syncEvent list", method = "generateSyncEventMember(Connection,Long,SyncEvent,String,Integer,Long,null)")
	public void generateSyncEventMember_shouldAddDeletionToSyncEventList() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		//Arrange
		Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();
		Long siteId = publisher.getSiteId();
		try {
			conn = DatabaseUtils.getZEPRSConnection("zepadmin");
			SyncEvent syncEvent = new SyncEvent();
			Integer siteInstanceId = 1;
			//Act
			SyncUtils.generateSyncEventMember(conn, siteId, syncEvent, "encounter_archive", siteInstanceId, null, true);
			//Assert
			if (syncEvent.getDeletions().size() == 0) {
				// The event is filled in place, so the test checks the same SyncEvent instance it
				// passed in.
				Assert.fail("Empty list - no deletions.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			if (conn != null) {
				if (conn.isClosed() == false) {
					conn.close();
				}
			}
		}
	}

	/**
	 * @see {@link SyncUtils#generateSyncEventMember(Connection,Long,SyncEvent,String,Integer,Long,null)}
	 */
	@Test
	@Verifies(value = "should return a list with all objects if unSyncedOnly is false", method = "generateSyncEventMember(Connection,Long,SyncEvent,String,Integer,Long,null)")
	public void generateSyncEventMember_shouldReturnAListWithAllObjectsIfUnSyncedOnlyIsFalse() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		//Arrange
		Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();
		Long siteId = publisher.getSiteId();
		try {
			conn = DatabaseUtils.getZEPRSConnection("zepadmin");
			SyncEvent syncEvent = new SyncEvent();
			Integer siteInstanceId = 1;
			//Act
			SyncUtils.generateSyncEventMember(conn, siteId, syncEvent, "encounter", siteInstanceId, null, false);
			//Assert
			if (syncEvent.getEncounters().size() == 0) {
				Assert.fail("Empty list - no encounters.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			if (conn != null) {
				if (conn.isClosed() == false) {
					conn.close();
				}
			}
		}
	}

	/**
	 * @see {@link SyncUtils#generateSyncEvent(Connection,Site,Timestamp,Integer,Long,null)}
	 */
	@Test
	@Verifies(value = "should return a list of all Objects if unSyncedOnly is false", method = "generateSyncEvent(Connection,Site,Timestamp,Integer,Long,null)")
	public void generateSyncEvent_shouldReturnAListOfAllObjectsIfUnSyncedOnlyIsFalse() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		//Arrange
		Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();
		try {
			conn = DatabaseUtils.getZEPRSConnection("zepadmin");
			SyncEvent syncEvent = new SyncEvent();
			Site site = publisher.getSite();
			//Act
			syncEvent = SyncUtils.generateSyncEvent(conn, site, publisher.getSiteInstanceId(), null, false);
			//Assert
			if (syncEvent.getEncounters().size() == 0) {
				Assert.fail("Empty list - no encounters.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			if (conn != null) {
				if (conn.isClosed() == false) {
					conn.close();
				}
			}
		}
	}

	/**
	 * @see {@link SyncUtils#generateSyncEvent(Connection,Site,Timestamp,Integer,Long,null)}
	 */
	@Test
	@Verifies(value = "should return a list of unSynced Objects if unSyncedOnly is true", method = "generateSyncEvent(Connection,Site,Timestamp,Integer,Long,null)")
	public void generateSyncEvent_shouldReturnAListOfUnSyncedObjectsIfUnSyncedOnlyIsTrue() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		//Arrange
		Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();
		try {
			conn = DatabaseUtils.getZEPRSConnection("zepadmin");
			SyncEvent syncEvent = new SyncEvent();
			Site site = publisher.getSite();
			//Act
			syncEvent = SyncUtils.generateSyncEvent(conn, site, publisher.getSiteInstanceId(), null, true);
			//Assert
			if (syncEvent.getEncounters().size() > 0) {
				Assert.fail("Empty list - no encounters.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			if (conn != null) {
				if (conn.isClosed() == false) {
					conn.close();
				}
			}
		}
	}

	/**
	 * @see {@link SyncUtils#listSiteObjects(Connection,Site,Publisher)}
	 */
	@Test
	@Verifies(value = "should return a count greater than zero", method = "listSiteObjects(Connection,Site,Publisher)")
	public void listSiteObjects_shouldReturnACountGreaterThanZero() throws Exception {
		System.setProperty("catalina.home", "C:\\tims\\");
		//Arrange
		Connection conn = null;
		Publisher publisher = PubSubUtils.getPublisher();
		try {
			conn = DatabaseUtils.getZEPRSConnection("zepadmin");
			Site site = publisher.getSite();
			//Act
			int count = SyncUtils.listSiteObjects(conn, site, publisher);
			//Assert
			log.debug(count);
			// Zero objects for the site fails the test; any positive count passes.
			if (count == 0) {
				Assert.fail("Empty list - no encounters.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			if (conn != null) {
				if (conn.isClosed() == false) {
					conn.close();
				}
			}
		}
	}

}
