package org.lornevex.zcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import org.junit.Test;
import org.openmrs.test.Verifies;
import org.lornevex.zcore.sync.Server;
import org.lornevex.zcore.sync.utils.PubSubUtils;

/**
 * These tests call live WebDAV servers over the network. Each result depends on the remote folders
 * and files named in it, and on the server settings found through PubSubUtils.
 */
public class WebDavUtilsTest {
  
  public static Log log = LogFactory.getFactory().getInstance(WebDavUtilsTest.class);
  

  @Test
  @Verifies(value = "should return true", method = "checkPathExists(String,Credentials)")
  public void checkPathExists_shouldReturnTrue() throws Exception {
    System.setProperty("catalina.home", "C:\\tims\\");
    String javaHome = System.getProperty("java.home");
    log.debug("java home" + javaHome);
    
    Server server = PubSubUtils.getSyncEventServer();
    
    // Specify the URL
    String siteAbbrev = "SOW";
    String siteInstanceId = "1";
    String baseUrl = server.getUrl() + "/" + siteAbbrev + "/" + siteInstanceId + "/";    
    String archiveUrlString = baseUrl + "archive/";
    
    URL archiveUrl = new URL(archiveUrlString);
    // Only the host is taken from the archive URL. The request below goes to baseUrl, which has
    // the same host.
    String host = archiveUrl.getHost();   
    String urlString = baseUrl;
    
    
    
    // Specify the computername
    String computerName = "WORKSTATION-01";

    // Set the credentials
    Credentials creds = null;
    // Only the exact lowercase value "ntlm" selects NT credentials; anything else falls back to
    // user name and password. A null authentication type throws NullPointerException here.
    if (server.getAuthenticationType().equals("ntlm")) {
        creds = new NTCredentials(server.getUsername(), server.getPassword(),
                computerName, "EXAMPLEDOMAIN");
    } else {
        creds = new UsernamePasswordCredentials(server.getUsername(), server.getPassword());
    }
    HttpResponse response1 = null;

    // create the client
    DefaultHttpClient httpclient = new DefaultHttpClient();
    try {
        BasicHttpContext localcontext = new BasicHttpContext();        
        
        // for NTLM we need to set the target scope
        AuthScope targetScope = new AuthScope(host, 80, host);
        
        // set preferred auth scheme to ntlm
        List<String> authpref = new ArrayList<String>();
        authpref.add("NTLM");
        // The preference list names only NTLM. Together with the unregistering below, this leaves
        // NTLM as the only scheme the client will answer a challenge with.
        httpclient.getParams().setParameter("http.auth.target-scheme-pref", authpref);   
        
        // remove auth schemes we don't support      
        AuthSchemeRegistry authSchemeRegistry = httpclient.getAuthSchemes();
        authSchemeRegistry.unregister("basic");
        authSchemeRegistry.unregister("digest");
        authSchemeRegistry.unregister("Negotiate");
        
        // now set the credentials    
        AuthScope authScope = new AuthScope(host, 80, null);
        httpclient.getCredentialsProvider().setCredentials(authScope, creds);
        
        // keep the returned side authentication for all subsequent request
        // to this host/scope         
        
        AuthState targetAuthState = new AuthState();
        targetAuthState.setAuthScope(targetScope);
        targetAuthState.setCredentials(creds);          
        // The context key "http.auth.target-scope" is where the client keeps the target AuthState.
        // Seeding it with these credentials makes requests that pass localcontext start from this
        // state.
        localcontext.setAttribute("http.auth.target-scope", targetAuthState);
                    
        // specify the URL for making the request
        HttpHost target = null;
        // HttpHost with only a host name uses the default port and scheme "http". Any port or
        // scheme in the server URL is dropped here.
        target = new HttpHost(host);
        HttpGet httpget = new HttpGet(urlString);      

        // set the user agent      
        httpget.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.8.1.10) Gecko/20071115 Firefox/2.0.0.10");          
        
        response1 = httpclient.execute(target, httpget, localcontext);          
        
        // get the status code from the server
        int statusCode = response1.getStatusLine().getStatusCode();
            
        HttpEntity entity1 = response1.getEntity();
        // Reading the body fully and then consuming it releases the connection back to the
        // client's connection manager.
        EntityUtils.toString(entity1);
        EntityUtils.consume(entity1);
        // The assertion sits inside the try, but AssertionError is an Error, not an Exception. The
        // catch below does not swallow it, so a non-200 status still fails the test with this
        // message.
        assertEquals("Not equal",HttpStatus.SC_OK, statusCode);
    } catch (Exception e) {
        e.printStackTrace();
        // getMessage() may be null; fail(null) still fails, but with no message.
        fail(e.getMessage());
    } finally {
        httpclient.getConnectionManager().shutdown();
    }
  }
  
  @Test
  @Verifies(value = "should return true", method = "checkPathExists(String,Credentials)")
  public void checkPathExists_shouldReturnTrue2() throws Exception {
    System.setProperty("catalina.home", "C:\\tims\\");
    String javaHome = System.getProperty("java.home");
    log.debug("java home" + javaHome);
    
    Network.setSystemProxy();
    Server server = PubSubUtils.getSyncEventServer();
    
    // Specify the Computer name and Domain
    String computerName = System.getenv("COMPUTERNAME");
    String domain = "EXAMPLEDOMAIN";
    
    // Specify the credentials
    Credentials creds = null;
    // System.getenv returns null when COMPUTERNAME is not set, for example off Windows, so the
    // workstation passed here may be null.
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
         computerName, domain);
    
    // Specify the URL
    String siteAbbrev = "SOW";
    String siteInstanceId = "1";
    String baseUrl = server.getUrl() + "/" + siteAbbrev + "/" + siteInstanceId + "/";    
    String archiveUrlString = baseUrl + "archive/";
    
    URL archiveUrl = new URL(archiveUrlString);
    String host = archiveUrl.getHost();  
    
    HttpResponse response1 = null;
    
    
    try {
      DefaultHttpClient httpclient = Network.getHttpClient();      
         
      // ANY_PORT lets these credentials match whatever port the server uses, unlike the port-80
      // scopes in the other tests.
      httpclient.getCredentialsProvider().setCredentials(new AuthScope(host, AuthScope.ANY_PORT), creds);
      
      HttpHost target = null;
      target = new HttpHost(host);
      HttpGet httpget = new HttpGet(archiveUrlString);    
      
      // No context is passed, so the client handles authentication with its own defaults and the
      // credentials provider set above.
      response1 = httpclient.execute(target, httpget);          
      
      int statusCode = response1.getStatusLine().getStatusCode();
          
      HttpEntity entity1 = response1.getEntity();
      EntityUtils.toString(entity1);
      EntityUtils.consume(entity1);
    
      assertEquals("Not equal",HttpStatus.SC_OK, statusCode);
      
    } catch (Exception e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }
  
  @Test
  public void testDigest() throws Exception {
    System.setProperty("catalina.home", "C:\\zcore-base\\");
    String javaHome = System.getProperty("java.home");
    log.debug("java home" + javaHome);
    
    String urlString = "http://webdav-host.example/zcore_projects/dar/uploads/REM/temp.txt";
    String host = "webdav-host.example";
    String realm = "DAV-upload";
        
    // Set the credentials
    Credentials creds = null;
    creds = new UsernamePasswordCredentials("<username>", "<password>");
    HttpResponse response1 = null;

    // set up the client
    DefaultHttpClient httpclient = new DefaultHttpClient();
    try {
        BasicHttpContext localcontext = new BasicHttpContext();        
        
        // set the target scope for digest auth
        AuthScope targetScope = new AuthScope(host, 80);
        
        // set prefered auth scheme to digest
        List<String> authpref = new ArrayList<String>();
        authpref.add("Digest");
        httpclient.getParams().setParameter("http.auth.target-scheme-pref", authpref);   
        
        // remove other auth schemes that we don't support
        AuthSchemeRegistry authSchemeRegistry = httpclient.getAuthSchemes();
        authSchemeRegistry.unregister("basic");
        authSchemeRegistry.unregister("NTLM");
        authSchemeRegistry.unregister("Negotiate");
        
        // set the credentials
        AuthScope authScope = new AuthScope(host, 80, realm);
        // The realm is part of the scope, so these credentials are offered only to challenges
        // whose realm is "DAV-upload".
        httpclient.getCredentialsProvider().setCredentials(authScope, creds); 
        
        // keep the returned side authentication for all subsequent request
        // to this host/scope        
        AuthState targetAuthState = new AuthState();
        targetAuthState.setAuthScope(targetScope);
        targetAuthState.setCredentials(creds);          
        localcontext.setAttribute("http.auth.target-scope", targetAuthState);
        
        HttpHost target = null;
        // Port 80 and the "http" scheme are given explicitly here, so a request over https or to
        // another port would not match the scopes above.
        target = new HttpHost("webdav-host.example", 80, "http");
        HttpGet httpget = new HttpGet(urlString);            

        response1 = httpclient.execute(target, httpget, localcontext);          
                    
        int statusCode = response1.getStatusLine().getStatusCode();
            
        HttpEntity entity1 = response1.getEntity();
        // The body is not read, only consumed, which releases the connection.
        EntityUtils.consume(entity1);
        assertEquals("Not equal", HttpStatus.SC_OK, statusCode);
    } catch (Exception e) {
        e.printStackTrace();
        fail(e.getMessage());
    } finally {
        httpclient.getConnectionManager().shutdown();
    }       
  }
  
  /**
   * @see WebDavUtils#checkPathExists(String,Credentials)
   * @verifies return true if path exists
   */
  @Test
  @Verifies(value = "should return true if path exists", method = "checkPathExists(String,Credentials)")
  public void checkPathExists_shouldReturnTrueIfPathExists() throws Exception {
    
    System.setProperty("catalina.home", "C:\\tims\\");
    String javaHome = System.getProperty("java.home");
    log.debug("java home" + javaHome);
    
    Network.setSystemProxy();
    Server server = PubSubUtils.getSyncEventServer();
    
    // Specify the file name and URL where file can be found
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/5/syncEvent_d4f1b900-e28b-4d35-974a-369772e300ce.zip";
     
    // Specify the Computer name
    String computerName = System.getenv("COMPUTERNAME");
    // Specify the Domain name
    String domain = "EXAMPLEDOMAIN";
    
    // Specify the credentials
    Credentials creds = null;
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
         computerName, domain);
    
    // Get Webdav folder/file info
    boolean status = WebDavUtils.checkPathExists(urlString, creds);       
     
    // This passes only while that archived zip still exists on the server.
    assertTrue("Path does not exist. ", status);    
    
  }  
  
  /**
   * @see WebDavUtils#createFolderWebDav(String,Credentials)
   * @verifies folder should exist
   */
  @Test
  @Verifies(value = "should folder should exist", method = "createFolderWebDav(String,Credentials)")
  public void createFolderWebDav_shouldFolderShouldExist() throws Exception {
    
    boolean status = false;
    
    System.setProperty("catalina.home", "C:\\tims\\");
    String javaHome = System.getProperty("java.home");
    log.debug("java home" + javaHome);
    
    // Specify the URL of the folder
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/10";
    
    // Specify the Domain name
    String domain = "EXAMPLEDOMAIN";
    
    // FileNotFoundException must be caught before IOException because it is a subclass; the
    // reverse order does not compile. HttpException is not an IOException, so the tests that can
    // throw it need their own catch.
    try {
      WebDavUtils.testCreateFolder(urlString, domain);
      
      Credentials creds = null;
      // Specify the Computer name
      Server server = PubSubUtils.getSyncEventServer();
      String computerName = System.getenv("COMPUTERNAME");     
      
      creds = new NTCredentials(server.getUsername(), server.getPassword(),
           computerName, domain); 
      
      // Get Webdav folder/file info
      boolean exists = WebDavUtils.checkPathExists(urlString, creds);       
       
      assertTrue("Path does not exist. ", exists);
    } catch (FileNotFoundException e) {
      fail("FileNotFoundException: " + e);
    } catch (IOException e) {
      fail("IOException: " + e);
    }    
    
  }  
  
  /**
   * @see WebDavUtils#putFileWebDav(String,File,Credentials)
   * @verifies put the file at the url
   */
  @Test
  @Verifies(value = "should put the file at the url", method = "putFileWebDav(String,File,Credentials)")
  public void put_shouldPutTheFileAtTheUrl() throws Exception {
    System.setProperty("catalina.home", "C:\\tims\\");
    
    Server server = PubSubUtils.getSyncEventServer();
    
    // Specify the URL of the target folder
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Feb/3/";
    
    // Specify the Computer name and Domain
    String computerName = System.getenv("COMPUTERNAME");
    String domain = "EXAMPLEDOMAIN";
    
    // Declare this here for scope
    Credentials creds = null;
    
    String fileName = "syncEvent_d0237f4a-11e7-4e7e-a69c-1d9bd546769a.zip";
    // The domain here comes from the server settings, not from the local domain variable.
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
        computerName, server.getDomain());
    
    // Declare this here for scope
    File file = new File("C:\\tims\\webapps\\archive\\SOW\\log\\pending\\" + fileName);
    
    // urlString already ends in "/", so the file name is appended directly, giving
    // ".../2011/Feb/3/syncEvent_....zip".
    try {

      // Full path to the file as it will exist on the WebDAV server
      // Assumes the folder already exists
      String testFilePath = urlString + fileName;

      // Put the file
      WebDavUtils.put(testFilePath, file, creds);

      // Verify
      boolean status = WebDavUtils.checkPathExists(testFilePath, creds);       
       
      assertTrue("Path does not exist. ", status);
      
    } catch (FileNotFoundException e) {
        fail("FileNotFoundException: " + e);
    } catch (HttpException e) {
        fail("FileNotFoundException: " + e);
    } catch (IOException e) {
        fail("IOException: " + e);
    }
    
  }
  
  /**
   * @see WebDavUtils#delete(String,File,Credentials)
   * @verifies delete the file
   */
  @Test
  @Verifies(value = "should delete the file", method = "delete(String,File,Credentials)")
  public void delete_shouldDeleteTheFile() throws Exception {
            
            
    System.setProperty("catalina.home", "C:\\tims\\");
    
    Server server = PubSubUtils.getSyncEventServer();
    
                 
    // Specify the directory URL   
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/7";
    
    // Specify the Computer name and Domain
    String computerName = System.getenv("COMPUTERNAME");
    String domain = "EXAMPLEDOMAIN";
    
    // Declare this here for scope
    Credentials creds = null;
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
        computerName, domain);
    
    // Declare this here for scope
    File file = new File("c:\\temp\\test.zip");
    
    // urlString has no trailing slash, so "/test.zip" is appended, giving
    // ".../2011/Jan/7/test.zip".
    try {
      
      // Full path to the file as it will exist on the WebDAV server
      // Assumes the folder already exists
      String testFilePath = urlString + "/test.zip";
      
      // Now delete the file
      WebDavUtils.delete(testFilePath, creds);
      
      // Verify
      boolean status = WebDavUtils.checkPathExists(testFilePath, creds);       
       
      // This passes only if checkPathExists reports false once the file is gone.
      assertFalse("Item was not deleted. ", status);
        
        
    } catch (FileNotFoundException e) {
        fail("FileNotFoundException: " + e);
    } catch (HttpException e) {
        fail("FileNotFoundException: " + e);
    } catch (IOException e) {
        fail("IOException: " + e);
    }
    
  } 
  
  /**
   * @see WebDavUtils#move(String,String,Credentials)
   * @verifies move the file
   */
  @Test
  @Verifies(value = "should move the file", method = "move(String,String,Credentials)")
  public void move_shouldMoveTheFile() throws Exception {
            
            
    System.setProperty("catalina.home", "C:\\tims\\");
    
    Server server = PubSubUtils.getSyncEventServer();
    
                 
    // Specify the directory URL   
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/7";
    
    // Specify the Computer name and Domain
    String computerName = System.getenv("COMPUTERNAME");
    String domain = "EXAMPLEDOMAIN";
    
    // Declare this here for scope
    Credentials creds = null;
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
        computerName, domain);
    
    // Declare this here for scope
    File file = new File("c:\\temp\\test.zip");
    
    // test.zip is put to Jan/7 first: the delete test removes that same file, and JUnit does not
    // fix the order of test methods.
    try {
      
      String testFilePath = urlString + "/test.zip";
      
      String testFilePath2 = urlString + "/test2.zip";
      
      WebDavUtils.put(testFilePath, file, creds);
      
      // Now move the file
      WebDavUtils.move(testFilePath, testFilePath2, creds);
      
      // Verify
      boolean status = WebDavUtils.checkPathExists(testFilePath2, creds);       
       
      assertTrue("Path does not exist. ", status);
        
        
    } catch (FileNotFoundException e) {
        fail("FileNotFoundException: " + e);
    } catch (HttpException e) {
        fail("FileNotFoundException: " + e);
    } catch (IOException e) {
        fail("IOException: " + e);
    }
    
  } 
  
  /**
   * @see WebDavUtils#getResources(String,Credentials)
   * @verifies return a list of files
   */
  @Test
  @Verifies(value = "should return a list of files", method = "getResources(String,Credentials)")
  public void getResources_shouldReturnAListOfFiles() throws Exception {
    
    System.setProperty("catalina.home", "C:\\tims\\");
    
    Server server = PubSubUtils.getSyncEventServer();

                 
    // Specify the directory URL   
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/7/";
    
    // Specify the Computer name
    String computerName = System.getenv("COMPUTERNAME");
    // Specify the Domain name
    String domain = "EXAMPLEDOMAIN";
    
    
    // Declare this here for scope
    Credentials creds = null;
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
        computerName, domain);
    
    // Declare this here for scope
    List<DavResource> resources = null;
    
    try {
        
        // Get the list of files
        resources = WebDavUtils.getResources(urlString, creds);
        
        // assert that we have some resources returned
        assertNotNull("No resources. ", resources);
        
        
    } catch (FileNotFoundException e) {
        fail("FileNotFoundException: " + e);
    } catch (HttpException e) {
        fail("FileNotFoundException: " + e);
    } catch (IOException e) {
        fail("IOException: " + e);
    }
    
  }    

  /**
   * @see WebDavUtils#getListing(String,Credentials)
   * @verifies return an ArrayList
   */
  @Test
  @Verifies(value = "should return an ArrayList", method = "getListing(String,Credentials)")
  public void getListing_shouldReturnAnArrayList() throws Exception {
    
    System.setProperty("catalina.home", "C:\\tims\\");
    
    Server server = PubSubUtils.getSyncEventServer();

                 
    // Specify the directory URL   
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/7/";
    
    // Specify the Computer name
    String computerName = System.getenv("COMPUTERNAME");
    // Specify the Domain name
    String domain = "EXAMPLEDOMAIN";
    
    
    // Declare this here for scope
    Credentials creds = null;
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
        computerName, domain);
    
    // Declare this here for scope
    ArrayList<String> list = null;
    
    try {
        
        // Get the list of files
        list = WebDavUtils.getListing(urlString, creds);
        
        // assert that we have some resources returned
        assertNotNull("No resources. ", list);
        
        
    } catch (FileNotFoundException e) {
        fail("FileNotFoundException: " + e);
    } catch (HttpException e) {
        fail("FileNotFoundException: " + e);
    } catch (IOException e) {
        fail("IOException: " + e);
    }
    
  }  
  /**
   * @see WebDavUtils#createWebdavDirectory(StringBuffer,String,Credentials)
   * @verifies return true if error
   */
  @Test
  @Verifies(value = "should return true if error", method = "createWebdavDirectory(StringBuffer,String,Credentials)")
  public void createWebdavDirectory_shouldReturnTrueIfError() throws Exception {
    
    System.setProperty("catalina.home", "C:\\tims\\");
    
    Server server = PubSubUtils.getSyncEventServer();

                 
    // Specify the directory URL that already exists. If you know for sure that the directory
    // does not exist you can use it here instead.  
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/9/";
    
    // Specify the Computer name
    String computerName = System.getenv("COMPUTERNAME");
    // Specify the Domain name
    String domain = "EXAMPLEDOMAIN";
    
    
    // Declare this here for scope
    Credentials creds = null;
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
        computerName, domain);
    
    // Declare this here for scope
    ArrayList<String> list = null;
    StringBuffer sBuf = new StringBuffer();
    boolean errors = false;
    
    try {
        
        // Create the directory on the Webdav service
        errors = WebDavUtils.createWebdavDirectory(sBuf, urlString, creds);
        
        // assert that no errors were reported
        assertFalse("Error creating directory. ", errors);
        
        
    } catch (FileNotFoundException e) {
        fail("FileNotFoundException: " + e);
    } catch (HttpException e) {
        fail("FileNotFoundException: " + e);
    } catch (IOException e) {
        fail("IOException: " + e);
    }
    
  }  
  
  /**
   * @see WebDavUtils#getFileSize(Credentials,String)
   * @verifies return the contentLength
   */
  @Test
  @Verifies(value = "should return the contentLength", method = "getFileSize(Credentials,String)")
  public void getFileSize_shouldReturnTheContentLength() throws Exception {
    
    System.setProperty("catalina.home", "C:\\tims\\");
    
    Server server = PubSubUtils.getSyncEventServer();

                 
    // Specify the file URL   
    String urlString = "http://sync-server.example/uploads/SOW/1/archive/2011/Jan/7/test2.zip";
    
    // Specify the Computer name
    String computerName = System.getenv("COMPUTERNAME");
    // Specify the Domain name
    String domain = "EXAMPLEDOMAIN";
    
    
    // Declare this here for scope
    Credentials creds = null;
    creds = new NTCredentials(server.getUsername(), server.getPassword(),
        computerName, domain);
    
    // Declare this here for scope
    Long contentLength = null;
    
    try {
        
        // Put the file first, so this test does not rest on the move test having created it.
        WebDavUtils.put(urlString, new File("c:\\temp\\test.zip"), creds);
        
        // Get the size of the file
        contentLength = WebDavUtils.getFileSize(urlString, creds);
        
        // assert that we got a file size
        assertNotNull("Did not get the file size. ", contentLength);
        
        
    } catch (FileNotFoundException e) {
        fail("FileNotFoundException: " + e);
    } catch (HttpException e) {
        fail("FileNotFoundException: " + e);
    } catch (IOException e) {
        fail("IOException: " + e);
    }
    
  }   
  
  /**
   * @see WebDavUtils#resumeUpload(Credentials,File,String,Long)
   * @verifies not fail
   */
  @Test
  @Verifies(value = "should not fail", method = "resumeUpload(Credentials,File,String,Long)")
  public void resumeUpload_shouldNotFail() throws Exception {
    	    
	System.setProperty("catalina.home", "C:\\tims\\");
	
	String remoteFilePath = "http://webdav-host.example:8080/webdav/uploads/";
    String remoteFileURL = "http://webdav-host.example:8080/webdav/uploads/flood.JPG";	
    
    String localZipFilePath = "C:\\Documents and Settings\\jdoe\\My Documents\\Kenya\\Project\\Nairobi trip pix\\flood.JPG";
    String localTempFilePath = "C:\\temp\\flood.dl.JPG";
    
    Credentials creds = new UsernamePasswordCredentials("<username>", "<password>");
    
    File f = new File(localZipFilePath);
    // Get the local file size in bytes
	long localFileSize = f.length();
	log.debug("localFileSize: " + localFileSize);
	
	// Generate a checksum with Adler32 for this file
    long inputChecksum = FileUtils.generateChecksum(f, new Adler32());
    log.debug("Local Checksum is " + inputChecksum);
    
    // The checksum file goes to the JVM temp directory; for flood.JPG it is named
    // "flood.JPG.ck.txt".
    String tempDir = System.getProperty("java.io.tmpdir");
    // Create the checksum file on the filesystem as a temp file
    FileWriter fstream = new FileWriter(new File(tempDir, f.getName() + ".ck.txt"));
    BufferedWriter out = new BufferedWriter(fstream);
    out.write(String.valueOf(inputChecksum));
    // close() flushes the BufferedWriter. Without it the checksum text may never reach the file.
    out.close();
    
    // This builds the same path as the file written above.
    File checksumFile = new File(tempDir, f.getName() + ".ck.txt");
    
    // Get the content length for the remote file to see if it exists 			
	Integer statusCode = null;
	// A null size is taken to mean the remote file does not exist yet.
	Long remoteFileSize = WebDavUtils.getFileSize(remoteFileURL, creds); 
	log.debug("Remote File Size: " + remoteFileSize);
	
	// If the file does not exist, then upload the file.
	if (remoteFileSize == null) {
	   try {			    	    		
	      statusCode = WebDavUtils.put(remoteFileURL, f, creds);	
	     
	   } catch (Exception e) {
		 e.printStackTrace();	
		 fail("Upload failed: " + e);
	   }		
	   log.debug("statusCode: " + statusCode);
	   // The size is looked up again so the log shows whether the upload produced the file.
	   remoteFileSize = WebDavUtils.getFileSize(remoteFileURL, creds); 
	   log.debug("ContentLength: " + remoteFileSize);
	// Otherwise, check whether the remote and local sizes already match.
	} else if (remoteFileSize == localFileSize) {
	   	log.debug("Remote and local file sizes are equal.");
    // Otherwise, resume the upload.
	} else {
	   try {
	      WebDavUtils.resumeUpload(creds, f, remoteFileURL, remoteFileSize);
	   
	      // The remote file is downloaded to a separate temp path so it can be checksummed without
	      // touching the local original.
	      Network.getRemoteFile(remoteFileURL, localTempFilePath, creds);
	      // f now points at the downloaded copy, so the checksum below is taken over what the
	      // server returned.
	      f = new File(localTempFilePath);
	      
	      long downloadedFileSize = f.length();
	      log.debug("downloadedFileSize: " + downloadedFileSize);
	      
	      // Generate a checksum with Adler32 for this file
	      inputChecksum = FileUtils.generateChecksum(f, new Adler32());
	      log.debug("Downloaded Checksum is " + inputChecksum);
	      
	   } catch (Exception e) {
	      e.printStackTrace();	
	      // The upload and resume branches fail the test on an exception; the equal-size branch
	      // only logs.
	      fail("Failed.");
	   }
	}
				    			     
  }   
  
}
