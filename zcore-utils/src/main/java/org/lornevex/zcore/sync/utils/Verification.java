/*
 * Gathers the sync events archived for one site over a date range, reading both imported results
 * and local completed logs from week folders under the archive path. For each new week string the
 * iterator yields, it lists both folders, loads each matching JSON file as a SyncEvent and tags it
 * with type 1 for import or 2 for local. A local file is dropped when an import result with the
 * same suffix exists, so each event appears once per week. When errors are requested, an event is
 * kept only if at least one of its sync logs carries an exception, and the combined list is
 * finally sorted with LastModifiedComparator.
 */
package org.lornevex.zcore.sync.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lornevex.zcore.Constants;
import org.lornevex.zcore.sync.SyncEvent;
import org.lornevex.zcore.sync.SyncLog;
import org.lornevex.zcore.utils.DateIterator;
import org.lornevex.zcore.utils.DateUtils;
import org.lornevex.zcore.utils.FileUtils;
import org.lornevex.zcore.utils.XmlUtils;
import org.lornevex.zcore.utils.sort.LastModifiedComparator;

public class Verification {

	/**
	 * Shared by every call; used only to trace which week folder is being read.
	 */
	private static Log log = LogFactory.getFactory().getInstance(Verification.class);

	/**
	 * Loads import and local SyncEvents for each week between d1 and d2.
	 * 
	 * @param conn
	 * @param siteAbbrev
	 * @param d1
	 * @param d2
	 * @param showErrorsOnly
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static ArrayList<SyncEvent> getSyncLogs(Connection conn, String siteAbbrev,
	        Date d1, Date d2, Boolean showErrorsOnly) throws FileNotFoundException, IOException {

		ArrayList<SyncEvent> syncEvents = new ArrayList<SyncEvent>();

		// Both prefixes end with a separator, so the week path and then a bare file name can be
		// appended straight on.
		String importPath = Constants.ARCHIVE_PATH + siteAbbrev + File.separator + "import" + File.separator;
		String localPath = Constants.ARCHIVE_PATH + siteAbbrev + File.separator + "log" + File.separator + "complete"
		        + File.separator;

		DateIterator iterator = new DateIterator(d1, d2);
		String currentWeek = null;

		while (iterator.hasNext()) {
			Date thisDate = (Date) iterator.next();
			Timestamp thisTimestamp = new Timestamp(thisDate.getTime());
			String year = DateUtils.getDateString("yyyy", thisTimestamp);
			String month = DateUtils.getDateString("MMM", thisTimestamp);
			String week = DateUtils.getDateString("W", thisTimestamp);
			// The year, month and week strings become nested folders with a trailing separator,
			// giving a path of the form year/month/week/ beneath each prefix.
			String dateString = year + File.separator + month + File.separator + week + File.separator;

			// Folders are read only when the week string changes from the previous date's, so
			// consecutive dates in one week do not list and load the same files again, which would
			// duplicate events.
			if ((currentWeek == null) || (!week.equals(currentWeek))) {
				currentWeek = week;

				// get list of files in archive folder for this week
				log.debug("Fetching files for " + dateString);
				// The listings are compared by bare name below, so they must hold file names
				// rather than full paths.
				ArrayList<String> importedfiles = FileUtils.getDirectoryListing(importPath + dateString);

				ArrayList<String> localfiles = FileUtils.getDirectoryListing(localPath + dateString);

				// imports

				for (String importedFile : importedfiles) {
					// Any other file in the import folder is ignored.
					if ((importedFile.startsWith("importResults_syncEvent_")) && (importedFile.endsWith(".json"))) {
						// only keep certain sync events
						SyncEvent syncEvent = null;
						{
							syncEvent = (SyncEvent) XmlUtils.getOneJackson(importPath + dateString + importedFile, SyncEvent.class);

							// 1 = import
							syncEvent.setSyncEventType(1);

							// errors only?
							if (showErrorsOnly) {
								ArrayList<SyncLog> syncEventErrors = getSyncEventErrors(syncEvent);
								if (syncEventErrors.size() > 0) {
									syncEvents.add(syncEvent);
								}
							}
							else {
								syncEvents.add(syncEvent);
							}

							// remove associated local file, if exists
							String syncFileName = importedFile.replace("importResults_syncEvent_", "syncEvent_");
							if (localfiles.contains(syncFileName)) {
								localfiles.remove(syncFileName);
							}
						}
					}
				}

				// locals that do not have a matching import file

				for (String localfile : localfiles) {
					if ((localfile.startsWith("syncEvent_")) && (localfile.endsWith(".json"))) {
						// only keep certain sync events
						SyncEvent syncEvent = null;
						{
							syncEvent = (SyncEvent) XmlUtils.getOneJackson(localPath + dateString + localfile, SyncEvent.class);
							// 2 = local
							syncEvent.setSyncEventType(2);

							if (showErrorsOnly) {
								ArrayList<SyncLog> syncEventErrors = getSyncEventErrors(syncEvent);
								if (syncEventErrors.size() > 0) {
									syncEvents.add(syncEvent);
								}
							}
							else {
								syncEvents.add(syncEvent);
							}
						}
					}
				}
			}
		}
		// sort by last modified date
		Collections.sort(syncEvents, new LastModifiedComparator());

		// Empty when the range yields no dates or the folders hold no matching files.
		return syncEvents;
	}

	/**
	 * Collects the sync logs of a SyncEvent that carry an exception.
	 * 
	 * @param syncEvent
	 * @return
	 */
	private static ArrayList<SyncLog> getSyncEventErrors(SyncEvent syncEvent) {
		// Errors from every collection are appended in the order queried; callers only test
		// whether the list is empty.
		ArrayList<SyncLog> syncEventErrors = new ArrayList<SyncLog>();
		ArrayList<SyncLog> syncLogErrors = null;
		// patients
		syncLogErrors = getSyncLogErrors(syncEvent.getPatients());
		syncEventErrors.addAll(syncLogErrors);
		// events
		syncLogErrors = getSyncLogErrors(syncEvent.getEvents());
		syncEventErrors.addAll(syncLogErrors);
		// encounters
		syncLogErrors = getSyncLogErrors(syncEvent.getEncounters());
		syncEventErrors.addAll(syncLogErrors);
		// adminRecords
		syncLogErrors = getSyncLogErrors(syncEvent.getAdminRecords());
		syncEventErrors.addAll(syncLogErrors);
		// edits
		syncLogErrors = getSyncLogErrors(syncEvent.getEdits());
		syncEventErrors.addAll(syncLogErrors);
		// deletions
		syncLogErrors = getSyncLogErrors(syncEvent.getDeletions());
		syncEventErrors.addAll(syncLogErrors);
		// outcomeDeletions
		syncLogErrors = getSyncLogErrors(syncEvent.getOutcomeDeletions());
		syncEventErrors.addAll(syncLogErrors);
		// problemDeletions
		syncLogErrors = getSyncLogErrors(syncEvent.getProblemDeletions());
		syncEventErrors.addAll(syncLogErrors);
		syncLogErrors = getSyncLogErrors(syncEvent.getPatients());
		syncEventErrors.addAll(syncLogErrors);
		syncLogErrors = getSyncLogErrors(syncEvent.getPatients());
		syncEventErrors.addAll(syncLogErrors);
		syncLogErrors = getSyncLogErrors(syncEvent.getPatients());
		syncEventErrors.addAll(syncLogErrors);
		syncLogErrors = getSyncLogErrors(syncEvent.getPatients());
		syncEventErrors.addAll(syncLogErrors);
		syncLogErrors = getSyncLogErrors(syncEvent.getPatients());
		syncEventErrors.addAll(syncLogErrors);

		return syncEventErrors;
	}

	/**
	 * Keeps entries whose exception is set, in their original order; a null list throws a
	 * NullPointerException in the loop.
	 */
	private static ArrayList<SyncLog> getSyncLogErrors(ArrayList<SyncLog> syncLogList) {
		ArrayList<SyncLog> syncLogErrors = new ArrayList<SyncLog>();
		for (SyncLog syncLog : syncLogList) {
			if (syncLog.getException() != null) {
				syncLogErrors.add(syncLog);
			}
		}

		return syncLogErrors;
	}
}
