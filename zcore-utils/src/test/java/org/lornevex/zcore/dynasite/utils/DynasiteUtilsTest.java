/*
 * Checks that DynasiteUtils.verifySchema returns a message list when run against a local embedded
 * Derby database after the DynaSite configuration is loaded.
 */
package org.lornevex.zcore.dynasite.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Assert;
import org.junit.Test;
import org.openmrs.test.Verifies;
import org.lornevex.zcore.servlet.DynasiteConfigServlet;

public class DynasiteUtilsTest {

    public static Log log = LogFactory.getFactory().getInstance(DynasiteUtilsTest.class);


    /**
     * Test method for {@link org.lornevex.zcore.dynasite.utils.DynasiteUtils#verifySchema(java.sql.Connection, java.lang.String, java.lang.String, java.util.Locale)}.
     */
    @Test
    @Verifies(value = "should return ArrayList", method = "verifySchema(Connection,String,String,Locale)")
    public void verifySchema_shouldReturnArrayList() throws Exception {

        System.setProperty("catalina.home", "C:\\dar\\");

        Connection conn = null;
        String result = null;
        try {

            // The DynaSite objects are loaded before verifySchema is called.
            DynasiteConfigServlet.loadDynaSiteObjects();

            String databaseConnectionUrl = "jdbc:derby:C:\\zephyr\\databases\\zeprs";
            conn = DriverManager.getConnection(databaseConnectionUrl);

            ArrayList<String> message = DynasiteUtils.verifySchema(conn, "zepadmin", null, "en_US");
            log.debug(message);
            // Only non-null is asserted; the messages themselves are just logged at debug level.
            Assert.assertNotNull("No message from method", message);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed connection, becomes a test failure carrying its
            // message.
            Assert.fail(e.getMessage());
        } finally {
            // The connection is closed only if it was opened and is still open, so a failed
            // connect does not raise a second error here.
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }
    }
}
