/*
 * Drives a report conversion tool. It logs on to a source and a destination repository through one
 * shared RepositoryProxy, downloads .rep documents from the source, turns them into .wid files
 * with a native conversion engine, and publishes them to the destination. The order that main
 * follows is: both logins, then buildTree to lay out per-user working folders, then startBOUMP,
 * then convertREP, publishWID, updateWID and restoreSecurity for each document, and close last.
 * publishWID fills the rep-to-wid id map that the later per-document steps read. The XML
 * conversion logs feed getStatus, getErrorMsg and the 20-field audit rows built by saveResult.
 * Batch files are read by load and rewritten by save, and standalone mode skips every CMS call.
 */
package com.bo.migration;

import com.bo.migration.jni.UMPAuditDbJni;
import com.bo.migration.jni.UMPConversionJni;
import com.bo.migration.jni.UMPException;
import com.bo.repo_proxy.BlobChunks;
import com.bo.repo_proxy.FC2WIDSecIdConverter;
import com.bo.repo_proxy.InternalSessionInfo;
import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.SessionFacade;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.sap.tracelog.log4j.TraceLogAppender;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** <p><b>MigrationApp</b> data model.</p> */
public class MigrationApp
{
  /** Foundation logger. */
  private static ILogger LOG = LoggerManager.getLogger(MigrationApp.class);

  /** Type of source/destination <i>rep</i> list. */
  public static final int REP_LIST        = 0;
  /** Type of batch list. */
  public static final int REP_BATCH       = 2;
  /** Type of published <i>rep</i>/<i>wiz</i> list. */
  public static final int PUB_LIST        = 4;
  /** Type of the result window. */
  public static final int REP_RESULT      = 5;

  /** Column of the FC document. */
  public static final int REP_COL_DOCUMENT     = 0;
  /** Column of the source folder. */
  public static final int REP_COL_FOLDER       = 1;
  /** Column of data option. */
  public static final int REP_COL_DATA         = 2;

  /** Column of source document. */
  public static final int BREP_COL_DOCUMENT     = 0;
  /** Column of source folder. */
  public static final int BREP_COL_FOLDER       = 1;
  /** Column of data option. */
  public static final int BREP_COL_DATA         = 2;
  /** Column of target document. */
  public static final int BREP_COL_TARGETNAME   = 2;
  /** Column of target domain. */
  public static final int BREP_COL_TARGETDOMAIN = 3;
  /** Column of target categories. */
  public static final int BREP_COL_CATEGS       = 4;

  /** Column status number. */
  public static final int PUB_COL_STATUS        = 1;
  /** Column select number. */
  public static final int PUB_COL_SELECT        = 0;
  /** Column of target document for standalone mode. */
  public static final int STAND_PUB_COL_TARGETNAME   = 2;
  /** Column of document for standalone mode. */
  public static final int STAND_PUB_COL_DOCUMENT     = 3;
  /** Column of target domain for standalone mode. */
  public static final int STAND_PUB_COL_TARGETDOMAIN = 4;
  /** Column of target categories for standalone mode. */
  public static final int STAND_PUB_COL_CATEGS       = 5;
  /** Column of compare status. */
  public static final int PUB_COL_COMPARE_STATUS     = 2;
  /** Column of target document for publishing mode. */
  public static final int PUB_COL_TARGETNAME         = 3;
  /** Column of document for publishing mode. */
  public static final int PUB_COL_DOCUMENT           = 4;
  /** Column of target domain for publishing mode. */
  public static final int PUB_COL_TARGETDOMAIN       = 5;
  /** Column of target categories for publishing mode. */
  public static final int PUB_COL_CATEGS             = 6;

  /** Filter for migration research (<i>rep</i> extension). */
  public static final String FILTER_REP        = "rep";
  /** Filter for migration research (<i>wiz</i> extension). */
  public static final String FILTER_WQY        = "wqy";

  /** List of important documents. */
  public static final String m_docList[]     = 
  {
    "Migration Audit Statistics Template",
  };

  /** Name of the universe for refresh. */
  public static final String m_univers       = "FCtoWebI";
  
  /** XML tag for document name. */
  public static final String TAG_DOCUMENT_NAME  = "docname";
  /** XML tag for folder path. */
  public static final String TAG_FOLDER_PATH    = "folderpath";
  /** XML tag for full document path. */
  public static final String TAG_DOCUMENT_FULL_PATH    = "documentpath";
  /** Column of full document path in Batch File. */
  public static final int    COL_DOCUMENT_FULL_PATH    = 2;
  /** Number of columns in standalone open table. */
  public static final int    STAND_OPEN_COL_COUNT    = 3;
  /** XML tag for batch file. */
  public static final String TAG_BATCH          = "BATCH";
  /** XML tag for batch file. */
  public static final String TAG_DOCUMENT       = "DOCUMENT";
  /** XML tag for batch file. */
  public static final String TAG_TARGETCATEGORY = "TGTCAT";
  /** XML tag for batch file. */
  public static final String TAG_CATEG          = "CATEGORY";
  /** XML tag for batch file. */
  public static final String ATT_MODE           = "mode";
  /** XML tag for batch file. */
  public static final String ATT_NAME           = "name";
  /** XML tag for batch file. */
  public static final String ATT_DOMAIN         = "domain";
  /** XML tag for batch file. */
  public static final String ATT_DOCID          = "documentId";
  /** XML tag for batch file. */
  public static final String ATT_DATA           = "data";
  /** XML tag for batch file. */
  public static final String ATT_FOLDER         = "folder";
  /** XML tag for batch file. */
  public static final String ATT_FOLDERID       = "folderId";
  /** XML tag for batch file. */
  public static final String ATT_FOLDERTYPE     = "folderType";
  /** XML tag for batch file. */
  public static final String ATT_TARGETDOMAIN   = "tgtdomain";
  /** XML tag for batch file. */
  public static final String ATT_DELETE         = "delete";
  /** XML tag for batch file. */
  public static final String ATT_BACKUP         = "backup";
  /** XML tag for batch file. */
  public static final String ATT_TARGETNAME     = "target";
  /** XML tag for batch file. */
  public static final String ATT_STATUS         = "status";

  /** XML tag for document log header. */
  private static final String TAG_MIGRATION_HEADER          = "MigrationLogFile";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_FC_DOC          = "Document";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_DOC_NAME        = "Name";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_STATUS          = "MigrationStatus";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_LOG_ENTRY       = "LogEntry";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_SEVERITY        = "Severity";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_CAUSE           = "Cause";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_SOURCE          = "Source";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_TYPE            = "Type";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_SUBTYPE         = "SubType";
  /** XML tag for document log into header. */
  public static final String TAG_MIGRATION_ERRORTEXT       = "ErrorText";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_FOCUS           = "Focus";
  /** XML tag for document log into header. */
  public static final String TAG_MIGRATION_KEYWORD         = "Keyword";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_RESULT          = "Result";
  /** XML tag for document log into header. */
  private static final String TAG_MIGRATION_WORKAROUND      = "WorkAround";

  /** XML attribute for document log into header. */
  private static final String ATT_MIGRATION_LOGDATE     = "LogDate";
  /** XML attribute for document log into header. */
  private static final String ATT_MIGRATION_ID          = "Id";

  /** Size for IO buffers. */
  private final int BUFSIZE                  = 0x8000;

  /** Document column in table. */
  public static final int FILE_COL_DOCUMENT     = 0;
  /** Domain column in table. */
  public static final int FILE_COL_DOMAIN       = 1;
  /** Target categories column in table. */
  public static final int FILE_COL_CATEGS       = 2;
  /** Target document column in table. */
  public static final int FILE_COL_TARGETNAME   = 3;
  /** Target domain column in table. */
  public static final int FILE_COL_TARGETDOMAIN = 4;
  /** Delete document option column in table. */
  public static final int FILE_COL_DELETE       = 5;
  /** Backup source column in table. */
  public static final int FILE_COL_BACKUP       = 6;
  /** Migrate also document data column in table. */
  public static final int FILE_COL_DATA         = 7;
  /** Result status column in table. */
  public static final int FILE_COL_STATUS       = 8;
  /** Number of columns in table. */
  public static final int FILE_COL_COUNT        = 10;
  /** Folder column in table. */
  public static final int FILE_COL_FOLDER       = 9;

  /** Migration status messages. */
  public static final String m_migstatus[]   = 
  {
    "MIGRATION_STATUS_OK",
    "MIGRATION_STATUS_PARTIAL",
    "MIGRATION_STATUS_KO",
    "MIGRATION_STATUS_KO_UMP",
    "MIGRATION_STATUS_KO_WEBI",
    "MIGRATION_STATUS_KO_FC",
    "MIGRATION_STATUS_CANCELED",
    "MIGRATION_KO_ROXML_GENERATION",
        "MIGRATION_KO_FHSQL",
  };

  /** temporary purpose debug flag */
  public static boolean removeTemp = true;
  
  /** debug flag */
  private static boolean m_bDebug            = false;

  /** RepositoryProxy used by all migration application. */
  private static RepositoryProxy m_repo             = null;
  
  /** current logon token for source access (Crystal Enterprise login & password). */
  private String     m_logonToken_source                 = null;
  /** current logon token for destination access (backoffice CMS login & password). */
  private String	   m_logonToken_destination				= null;

  /** All document categories. */
  private Hashtable  m_categs = new Hashtable();
  /** All documents. */
  private Hashtable  m_docs = new Hashtable();
  
  /** All user connections. */
  private String     m_cnx[];

  /** Information class for session connection. */
  private SessionSpec m_sessionSpec_source                        ;
  /** Information class for session connection. */
  private SessionSpec m_sessionSpec_destination                        ;
  /**
   * Shared by both logins: each login overwrites it with the facade of the static proxy, so after
   * both logins it holds whatever the destination login fetched.
   */
  private SessionFacade m_repoProxySessionFacade             = null;
  /** Session info. */
  private SessionInfo m_sessionInfo_source                      = null;
  /** Session info. */
  private SessionInfo m_sessionInfo_destination                      = null;
  /** Type of report file to be migrated (rep or wiz). */
  private String     m_sFilter;

  /** Temporary root file location. */
  private String     m_tempDir;
  /** Folder for user documents (rep or wiz). */
  private File       m_userFolder;
  /** Folder for documents (rep or wiz). */
  private File       m_docsdir;
  /** Folder for log files. */
  private File       m_logs;
  /** Folder for temp files. */
  private File       m_temp;
  /** Folder for WID documents. */
  private File       m_wids;
  /** Folder for storing list data. */
  private File       m_storage;
  /** Universe. */
  private File       m_funv;
  /** Folder for list files. */
  private File       m_lists;
  /** Migration engine. */
  private UMPConversionJni    m_boump;
  /** Migration engine. */
  private UMPAuditDbJni       m_auditDb;
  
  /** Universe to build : null otherwise. */
  private String     m_univbuild;

  /** UMPAuditDB action status. */
  private final int AUDIT_OK                      = 0; // Table exists and values can be added
  
  /**
   * These codes are matched against the value returned by checkDatabase in insertData and
   * updateWidCuidData. Only AUDIT_OK and AUDIT_KO_TABLE_NO_EXIST let insertion go on; every other
   * value, including unlisted ones, throws.
   */
  private final int AUDIT_KO_SQL_EXECUTE         = 1; // SQL connection failed
  
  private final int AUDIT_KO_RSS_NO_FOUND         = 2; // Table not exists, rss file not found
  
  private final int AUDIT_KO_TABLE_NO_EXIST       = 3; // Table not exists, rss file found
  
  private final int AUDIT_KO_NOT_INITIALIZE       = 4; // UMPAuditDB not initialized
  
  private final int AUDIT_KO_UNKNOWN              = 5; // Table status unknown.

  /** True when running standalone (no CMS) */
  public static boolean isWorkGroupMode = false;
  
  /** RCT Category cuid */
  private final String RCT = "AX0OyM93QQZBmCjz8zfCWyc";

  /** RCT Temp Folder under RCT category */
  private final String RCTTEMPDOC = "ASZIBQp0oGFLppOMwbDeR.8";

  /** Vector to store the wid and cuid after the conversion and publishing */
  public Vector convWidCuid = new Vector();
  
  /** m_rep2wid is a array to store repId and widId after the conversion and publishing */
  protected HashMap<Integer,Integer> m_rep2wid = new HashMap<Integer,Integer>();
  
  /** To Get the rep id connection id */
  public static HashMap<Integer,String> m_rep2widConn = new HashMap<Integer,String>();
  
  /** rep_wid is a array to get WID id by REP id*/
  public static HashMap<Integer,Integer> rep_wid = new HashMap<Integer,Integer>();
  
  /** m_repIdConversionStatus is a array to store repId and conversion status (State.Number) */
  protected HashMap m_repIdConversionStatus = new HashMap();
  
  /** deskiParentID is a array with documents ID and FolderID **/
  public HashMap<Integer,Integer> deskiParentID = new HashMap<Integer,Integer>();
  
  /** instancesList is a array with documents CUID and Instance object **/
  public HashMap<String,DocumentList> instancesList = new HashMap<String,DocumentList>();
 
  /**selectedInstances store each instance id with document ID and true/false which indicates that particular instance is selected or not* */
  public static HashMap<String,String> selectedInstances = new HashMap<String,String>();
  
  /**parentIDIndex Vector to store the index of parent object for dekstop instances **/
  public HashMap<Integer,Integer> parentIDIndex= new HashMap<Integer,Integer>();
  
  /**MigrationConversionStatus object to store conversion details such as status, time and user id**/
  private MigrationConversionStatus _cvs;
  
  /**Logger object to navigate through Migration tool **/
  private static Logger m_logger;
  
  /**
   * Property store for RCT system variables. Set at the start of the program,
   * it shall not be altered after that point
   */
  protected static Properties rctSystemProperties;
  
  /** Locale used for migration. */
  private static Locale m_locale;

  /** Check source and destination webi comparison mode **/
  private boolean isCompareDocs = false;
  
  /** buffur storing instance id with document name **/
  public HashMap<String,String> bufferStore = new HashMap<String,String>();
  
  /**used to append for Error pane of Result page**/
  public StringBuffer myBuffer = null;
  
  /** logger object **/
  private Logger logger = Logger.getLogger(MigrationApp.class);
  
  /** Enterprise session and Info store objects **/
  public IEnterpriseSession enterpriseSession=null;
  /**
   * Filled by createInfostore from enterpriseSession; it keeps its last value when a later call
   * fails.
   */
  public IInfoStore store=null;
  /**
   * This flag, performAudit, auditConn and comment are only stored and returned by the accessors
   * below. No other method of this class reads them; saveResult and saveAllResults take their own
   * comment parameter.
   */
  private boolean updateWidCuidAfterPublish=false;
  private boolean performAudit=false;
  private CCIS auditConn=null;
  private String comment=null;
  
  /** Accessing and setting the values **/
  public void setupdateWidCuidFlag(boolean value){
  updateWidCuidAfterPublish=value;	  
  }
  
  public boolean getupdateWidCuidFlag(){
  return updateWidCuidAfterPublish;  
  }
  
  public void setAuditFlag(boolean value){
  performAudit=value;
  }
  
  public boolean getAuditFlag(){
	  return performAudit;
  }
  
  public void setAuditConn(CCIS value){
  auditConn=value;	  
  }
  
  public CCIS getAuditConn(){
  return auditConn;	  
  }
  
  public String getCommentText(){
  return comment;
  } 
  
  public void setCommentText(String commentText){
  comment=commentText;  
  }
  
  /** inner class for document info */
  public static class DocumentInfo 
  {
    FCDocument doc = null;
    byte[] blob = null;
  }
  
  
  /**
   * Set the single {@link Properties} instance which contains the RCT system variables
   * 
   * @param inProperties The Properties instance 
   */
  public static void setRCTSystemProperties(Properties inProperties)
  throws NullPointerException
  {
    // Rejecting null means getSystemString never dereferences a null store once this has run; the
    // static initializer always passes a Properties object, even an empty one when the file could
    // not be read.
    if(null==inProperties)
    {
      throw new NullPointerException();
    }
    rctSystemProperties = inProperties;
  }
  
  public static String getSystemString(String key, String defaultValue)
  {
    // Needs setRCTSystemProperties to have run, which the static initializer does before any other
    // use. A missing key returns defaultValue, so an unreadable properties file only makes every
    // lookup fall back.
    return rctSystemProperties.getProperty(key, defaultValue);
  }
  
  /**
   * Get the path of the folder where RCT traces are stored as configured in the
   * system properties. If the tracing folder is not set then the
   * .businessobjects folder of the user home is returned
   * 
   * @return - The path of the log folder. <br/>
   *          Precondition - The property is set
   */
  public static String getLoggingDir()
  {
    // Fallback example: with user.home set to /home/u on a system using "/" as separator, this is
    // "/home/u/.businessobjects/".
    String fallBackPath = System.getProperty("user.home") + File.separator + ".businessobjects" + File.separator;
    String loggingDir = getSystemString("rct.system.var.trace.log.dir", fallBackPath);
    // The placeholder is matched literally, so a property still holding the unexpanded token
    // behaves as if it were unset.
    if(loggingDir.equals("$BO_DEFAULT_LOGDIR"))
    {
      // Set it to the default place if the log dir is not set in the system variables
      loggingDir = fallBackPath;
    }
    // A trailing separator is guaranteed, so callers can append a file name directly; for example
    // "/var/log/rct" becomes "/var/log/rct/".
    if(!loggingDir.endsWith(File.separator))
    {
      loggingDir = loggingDir + File.separator;
    }
    return loggingDir;
  }
  
  /**
   * Get the path of the RCT trace ini file.
   * If the folder is not set properly then the current folder is chosen as
   * the configuration folder
   * 
   * @return The path of the trace ini file
   */
  public static String getTraceIniFilePath()
  {
    // The folder is chosen as for the logging directory: a configured value, or "." plus separator
    // when the property is absent or holds the placeholder token.
    String fallbackPath = "." +File.separator;
    String iniDir = getSystemString("rct.system.var.trace.ini.dir", fallbackPath);
    
    if(iniDir.equals("$BO_DEFAULT_CONFDIR"))
    {
      iniDir = fallbackPath;
    }
    if(!iniDir.endsWith(File.separator))
    {
      iniDir = iniDir + File.separator; 
    }
    // The default file name is the jar name plus "_trace.ini", which gives "javaw_trace.ini"
    // because getRCTJarName returns "javaw".
    String fallbackName = getRCTJarName() + "_trace.ini";
    String iniFileName = getSystemString("rct.system.var.trace.ini.file", fallbackName);
    
    String fullPath;
    // A name property that is present but empty uses the current-folder fallback, not iniDir.
    // Otherwise iniDir and the name are joined; with no properties at all the result is
    // "./javaw_trace.ini".
    if(null == iniFileName || 0 == iniFileName.length())
    {
      fullPath = fallbackPath + fallbackName;
    }
    else
    {
      fullPath = iniDir + iniFileName;
    }
    return fullPath;
  }
  
  /**
   * Utility to get the name of the RCT GUI component.
   * 
   * @return The name of the component
   */
  public static String getRCTJarName()
  {
    String URL_SEPARATOR  = "/";
    String jarName = null;
    
    if(null == jarName)
    {
      jarName = "javaw";
    }
    return jarName;
  }
  
  /** Login to source CMS. */
  public boolean sourceCMSLogin(String srcCMS,String srcUserName,String srcPassword,String authType){
    // Opens the source session and stores its spec, session info and logon token. Every later
    // source-side call resolves its session from m_logonToken_source. Returns true on success, and
    // also in standalone mode, where no CMS is contacted.
    if( m_repo == null )
    { 
      System.out.println ("MigrationApp.MigrationApp().. M_REPO for Source is null.. CLOSING!!! .");
      m_logger.error("Repository proxy can't be initialize. Exiting.");
      close();
	}
    IPResolver srcHost =null;
    boolean loginStatus = false; 
    m_logger.info("Starting the method:");     
    // Standalone mode sets the static isWorkGroupMode flag. That flag later makes startBOUMP
    // initialise the engine offline, makes close skip CMS cleanup, and makes saveResult write a
    // blank user name.
    if(authType.equalsIgnoreCase("Standalone (no CMS)")){
    	loginStatus = true;
    	isWorkGroupMode = true;
    	srcUserName="";
    }else if(srcCMS != null){
	    try {
			// IPResolver splits an optional port from the host text. A non-numeric port raises
			// NumberFormatException, which is reported as a bad port and ends the login with
			// false.
			srcHost = new com.bo.migration.MigrationApp.IPResolver(srcCMS);
		} catch (NumberFormatException eNumberFormat) {
			MigrationUtilities.error(null,"MIGTOOL_ERRMSG_BADPORT", eNumberFormat); 
			return loginStatus;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Windows AD logins read rct.ini first. Any path containing "conf" becomes the JAAS login
		// config, and any containing "ini" becomes the Kerberos config. A path such as
		// "/cfg/krb5.ini" contains both substrings and so sets both properties.
		if(authType.equals("secWinAD")){
			String[] iniconf=getIniFile();
			if(iniconf.length>0){
				for(int i=0;i<iniconf.length;i++){
					if(iniconf[i].contains("conf")){
						System.setProperty("java.security.auth.login.config",iniconf[i]);
					}
					if(iniconf[i].contains("ini")){
						System.setProperty("java.security.krb5.conf", iniconf[i]);
					}
				}
			}
		}
	    System.out.println ("MigrationApp.MigrationApp().. done with IPRESOLVE..  creting source spec..");
	    m_sessionSpec_source = new SessionSpec();
	    // The CMS name is rebuilt by IPResolver. "cms01:6400" stays "cms01:6400", while
	    // "localhost:6400" becomes the local machine name followed by ":6400".
	    m_sessionSpec_source.domain( srcHost.getValidHostName() );
	    
	    if( srcUserName != null )
	    {
	        m_sessionSpec_source.userName(srcUserName);
	    }
	    m_sessionSpec_source.userPass(srcPassword);
	    m_sessionSpec_source.authMode(authType);
	    m_sessionSpec_source.setClientType("AXe2sSavO5ZDnwhaEqLTmTA");
	    // Do not like to logoff();
	    m_sessionSpec_source.mustLogoff(false);
	    System.out.println ("MigrationApp.MigrationApp().. created spec.. " + m_sessionSpec_source );
	
	    m_sessionSpec_source.appName( "ReportConvTool" );
	    m_sessionSpec_source.withAcl(true);
    
	    try
	    {
	      System.out.println ("MigrationApp.MigrationApp().. ABout to get m_sessionInfo for source.. m_repo " + m_repo );
	      // A null facade ends the login with false before any session is opened.
	      m_repoProxySessionFacade = m_repo.getSessionFacade();
	      System.out.println ("MigrationApp.MigrationApp().. session facade for source.. " + m_repoProxySessionFacade );
	      if(m_repoProxySessionFacade == null)
	      {
	        return loginStatus;
	      }
	      m_sessionInfo_source = m_repoProxySessionFacade.openSession( m_sessionSpec_source );
	      // The version string is parsed as an integer. Values strictly between 1280 and 1410 are
	      // refused, so "1300" fails while "1280" and "1410" pass. A non-numeric version throws
	      // NumberFormatException, which the generic handler below logs, and the result stays
	      // false.
	      if((Integer.parseInt(m_sessionInfo_source.version()) > 1280) && (Integer.parseInt(m_sessionInfo_source.version()) < 1410))
	      {
	          MigrationUtilities.error(null,"MIGTOOL_ERRMSG_BAD_SOURCE", new Exception());
	    	  System.out.println("Source version not compliant");
	      	  return loginStatus;
	      }
	      if( m_sessionInfo_source != null  )
	      {
	        System.out.println ("MigrationApp.MigrationApp().. got m_sessionInfo for source.. " + m_sessionInfo_source);
	        // This token is the key every source-side getSessionRegistry call uses afterwards,
	        // including folder, category and document listings, downloads and rights copying.
	        m_logonToken_source = m_sessionInfo_source.logonToken();
	        loginStatus = true;
	      }
	    }
	    catch( RepoAccessException repoAccessException )
	    {
	            // The error is classified by substrings of the exception text, checked in order:
	            // host not found or unknown host, then unknown user, then invalid password,
	            // otherwise a generic bad-login message. The first match wins.
	            if(repoAccessException.toString().indexOf("not found or server may be down") != -1 ||repoAccessException.toString().indexOf("UnknownHostException") != -1 ){
	                MigrationUtilities.error(null,"MIGTOOL_ERRMSG_CMSNOTFOUND_SRC", repoAccessException);
	            } else if( repoAccessException.toString().indexOf("Unknown user") != -1 ) {
	                MigrationUtilities.error(null,"MIGTOOL_ERRMSG_UNKNOWNUSER_SRC", repoAccessException);            
	            } else if( repoAccessException.toString().indexOf("Invalid password") != -1 )
	                MigrationUtilities.error(null,"MIGTOOL_ERRMSG_INCORRECTPASS_SRC", repoAccessException); 
	            else {
	              MigrationUtilities.error(null,"MIGTOOL_ERRMSG_BADLOGIN_SRC", repoAccessException);
	            }
	        }
	    catch (Exception e)
	    {
	      // Any other failure is only logged; loginStatus stays false.
	      m_logger.error("Can't initialize Source RepositoryProxy.");
	    }
    }
    return loginStatus;
  }
  
  /**
   * Mirrors sourceCMSLogin for the destination repository and stores the destination spec, session
   * and token. The destination user name from the spec later names the CMS temp folder. Unless the
   * port was bad, it ends by emptying that temp folder.
   */
  public boolean destinationCMSLogin(String destCMS,String destUserName,String destPassword,String authType){
    // Login to destination repository
	    if( m_repo == null )
	    {
	    	System.out.println ("MigrationApp.MigrationApp().. M_REPO is null for Destination.. CLOSING!!! .");
	      m_logger.error("Repository proxy can't be initialize. Exiting.");
	      close();
	    }
		IPResolver destHost =null;
	    boolean loginStatus = false;
	    m_logger.info("Starting the method:");
		if(authType.equalsIgnoreCase("Standalone (no CMS)")){
	    	loginStatus = true;
	    	isWorkGroupMode = true;
	    	destUserName="";
	    }else if(destCMS != null){
			
			try {
				destHost = new com.bo.migration.MigrationApp.IPResolver(destCMS);
			} catch (NumberFormatException eNumberFormat) {
				MigrationUtilities.error(null,"MIGTOOL_ERRMSG_BADPORT", eNumberFormat); 
				return loginStatus;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			if(authType.equals("secWinAD")){
				String[] iniconf=getIniFile();
				if(iniconf.length>0){
					for(int i=0;i<iniconf.length;i++){
						if(iniconf[i].contains("conf")){
							System.setProperty("java.security.auth.login.config",iniconf[i]);
						}
						if(iniconf[i].contains("ini")){
							System.setProperty("java.security.krb5.conf", iniconf[i]);
						}
					}
				}
			}
			System.out.println ("MigrationApp.MigrationApp().. done with IPRESOLVE..  creting destination spec..");
		    // Create a session specification that describes our session with the CMS.
		    m_sessionSpec_destination = new SessionSpec();
		    // The same IPResolver rules as for the source apply, so "localhost:6400" is sent as
		    // the local machine name plus ":6400".
		    m_sessionSpec_destination.domain( destHost.getValidHostName() );
		    if( destUserName != null )
		    {
		        m_sessionSpec_destination.userName(destUserName);
		    }
		    m_sessionSpec_destination.userPass(destPassword);
		    m_sessionSpec_destination.authMode(authType);
		    m_sessionSpec_destination.setClientType("AXe2sSavO5ZDnwhaEqLTmTA");
		    // Do not like to logoff();	    
		    m_sessionSpec_destination.mustLogoff(false);
		    System.out.println ("MigrationApp.MigrationApp().. created spec.. " + m_sessionSpec_destination );
		    m_sessionSpec_destination.appName( "ReportConvTool" );
		    m_sessionSpec_destination.withAcl(true);
		    try
		    {
		      System.out.println ("MigrationApp.MigrationApp().. ABout to get m_sessionInfo for destination.. m_repo " + m_repo );
		      // Reassigns the shared facade field, replacing the one the source login stored.
		      m_repoProxySessionFacade = m_repo.getSessionFacade();
		      System.out.println ("MigrationApp.MigrationApp().. session facade for destination.. " + m_repoProxySessionFacade );
		      if(m_repoProxySessionFacade != null)
		      {
		    	m_sessionInfo_destination = m_repoProxySessionFacade.openSession( m_sessionSpec_destination );
		    	// Only a lower bound applies here: a version below 1300, such as "1280", is
		    	// refused, and any higher version is accepted. Non-numeric text throws and is
		    	// logged by the generic handler.
		    	if((Integer.parseInt(m_sessionInfo_destination.version()) <1300))
			      {
			          MigrationUtilities.error(null,"MIGTOOL_ERRMSG_BAD_DESTINATION", new Exception());
			    	  System.out.println("Destination not Aurora Machine");
			      	  return loginStatus;
			      }
		    	if( m_sessionInfo_destination != null )
		    	{
		    		System.out.println ("MigrationApp.MigrationApp().. got m_sessionInfo for destination.. " + m_sessionInfo_destination);
		    		// Used by publishing, temp-folder lookup and cleanup, document and folder
		    		// deletion, and the audit application lookup.
		    		m_logonToken_destination = m_sessionInfo_destination.logonToken();
		    		loginStatus = true;
		    	}
		      }
		    }
		    catch( RepoAccessException repoAccessException )
		    {
		      if(repoAccessException.toString().indexOf("not found or server may be down") != -1 ||repoAccessException.toString().indexOf("UnknownHostException") != -1 ){
		          MigrationUtilities.error(null,"MIGTOOL_ERRMSG_CMSNOTFOUND_DEST", repoAccessException);
		      } else if( repoAccessException.toString().indexOf("Unknown user") != -1 ) {
		          MigrationUtilities.error(null,"MIGTOOL_ERRMSG_UNKNOWNUSER_DEST", repoAccessException);            
		      } else if( repoAccessException.toString().indexOf("Invalid password") != -1 )
		          MigrationUtilities.error(null,"MIGTOOL_ERRMSG_INCORRECTPASS_DEST", repoAccessException); 
		      else {
		        MigrationUtilities.error(null,"MIGTOOL_ERRMSG_BADLOGIN_DEST", repoAccessException);
		      }
		    }
		    catch (Exception e)
		    {
		      m_logger.error("Can't initialize Destination RepositoryProxy.");
		    }
	    }
		// Runs after every destination attempt but a bad port, including failed and standalone ones. If the temp
		// folder cannot be found or created, nothing is deleted.
		cleanTempOnCMS();
		return loginStatus;
  }
  /**
   * Build the tree with folders, categories and documents
   * at the create of the file system
   * @param user_src
   * @param locale
   */
  public void buildTree(String user_src, Locale locale)
  {
    // Check if debug mode
	m_bDebug = new Boolean(MigrationUtilities.loadProperties().getProperty("ct_debug")).booleanValue();
	  
    // Initialise and check locale
    m_locale = locale;
        
    // Get temp directory and create a directory for user
    m_tempDir = System.getProperty("java.io.tmpdir");
    // buildTree sets the debug flag from the tool properties, stores the locale and creates the
    // working folders. Each folder is made with mkdir, which creates a single level, so the
    // conversion root is created before the per-user folder inside it.
    m_logger.info("Using temp dir " + m_tempDir);
    
    File main = new File(m_tempDir + "/conversion");
    if (!main.exists())
      main.mkdir();

    // The per-user folder name comes from user_src.hashCode(), so the same user name always reuses
    // one folder. Because hashCode is called here, user_src must not be null.
    m_userFolder = new File(main, "USER" + user_src.hashCode());
    if (!m_userFolder.exists())
      m_userFolder.mkdir();
    
    // Create folder for source documents
    m_docsdir = createEmptyfolder("originals");
    
    // Create folder for temp files
    m_temp = createEmptyfolder("temp");

    // Create folder for logs
    m_logs = new File(m_userFolder, "logs");
    // Unlike originals, temp and documents, the logs folder is not emptied. Logs from earlier runs
    // stay available to zip and saveAllResults, and cleanFolder also skips it.
    if (!m_logs.exists())
      m_logs.mkdir();

    // Create folder for WID documents
    m_wids = createEmptyfolder("documents");
	// The pattern accepts names that start with an ASCII letter and are at least two characters
	// long. "admin" gives "<tmp>/user/admin", while "7user" or "a" gives "<tmp>/user/".
	if(user_src!=null && user_src.matches("^[A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
	{
		m_storage =new File(m_tempDir + "/user/"+user_src); 
	}
	else{
		 m_storage =new File(m_tempDir + "/user/"); 
	}
    
    if (!m_storage.exists())
      m_storage.mkdir();

    // Store lists
    m_lists = new File(m_userFolder, "list");
    // Like logs, the list folder is created but never emptied here or by cleanFolder.
    if (!m_lists.exists())
      m_lists.mkdir();

    // The engine and audit handles are cleared so that startBOUMP and startAudit build new ones.
    // startBOUMP returns early when a handle is already set.
    m_boump = null;
    m_auditDb = null;
    m_univbuild = null;

    // Cleans the CMS temp folder through the destination session. If there is no destination spec,
    // the lookup fails inside getUserTempFolder, nothing is found, and nothing is deleted.
    cleanTempOnCMS();
    
    // Created last because it receives this object. Any method that reads or writes conversion
    // status, such as the document listings, convertREP and close, needs buildTree to have run
    // first.
    _cvs = new MigrationConversionStatus(this);
  }

  
  public File getTempLocation()
  {
   return m_temp; 
  }
  
  static{
	  	//Intializing the trace appender to use the log4j log files.
	  	TraceLogAppender.initLog4j();
	  	
	  	//Loading the RCT system properties file for trace and log files
	  	Properties rctSystemProperties = new Properties();
	  	// The file is looked up in the working directory and read in the XML properties format. An
	  	// IOException is logged and leaves an empty set, so every getSystemString call then
	  	// returns its fallback.
	  	try {
	  		InputStream fileInput = null;
			fileInput = new FileInputStream("."+File.separator+"MigrationSystem.properties");
			rctSystemProperties.loadFromXML(fileInput);			
		}catch(IOException e){
			//Traces are not yet initialized.
			LOG.error("Error in reading properties file",e);
		}
		
		// Must run before the trace properties below, because getLoggingDir and
		// getTraceIniFilePath read this store.
		setRCTSystemProperties(rctSystemProperties);
		
	  	Properties sysProps = System.getProperties();
		// These system properties set the process name, log directory and configuration file that
		// the trace appender initialised above is given.
		sysProps.setProperty("tracelog.process", "javaw_UI");
		sysProps.setProperty("tracelog.name", "javaw_UI");
		sysProps.setProperty("tracelog.logdir", getLoggingDir());
		sysProps.setProperty("tracelog.configfile", getTraceIniFilePath());
  
		// The static logger is assigned here, so the static methods that log need class
		// initialisation to have finished, which the JVM guarantees before any static call.
		m_logger = Logger.getLogger(MigrationApp.class);
		// This default stays in effect for main and for startBOUMP until buildTree stores a
		// caller's locale.
		m_locale = Locale.getDefault();
		
		try {
			// One proxy is shared by every instance and by the static retrieveDoc. If construction
			// fails it stays null, and both login methods then call close().
			m_repo = new RepositoryProxy();
		} catch (Exception e) {
			m_logger.error("Can't initialize Source RepositoryProxy.");
		}
	}
  
  /**
   * Method to initilize the logger
   */
  private static void initLogger() 
  {
    // Configures the root log4j logger from the tool properties ct_trace_level and ct_trace_file,
    // then writes the resolved values back.
    Logger   _logger        = Logger.getRootLogger();
    PatternLayout _consoleLayout = null;
    PatternLayout _fileLayout = null;
    ConsoleAppender _console    = null;
    FileAppender _file       = null;
    
    // Get logger level
    String  l = MigrationUtilities.loadProperties().getProperty("ct_trace_level");
    Level   level   = null;
    try
    {
      // A level name is looked up by reflection: "debug" finds the DEBUG field and then the int of
      // DEBUG_INT. A number such as "10000" has no field, so the handler parses it with
      // Level.toLevel(10000, OFF), which gives DEBUG. A null property goes to Level.OFF. Text that
      // is neither a name nor a number throws NumberFormatException out of this method.
      if(Level.class.getField(l.toUpperCase(Locale.ENGLISH)) != null)
      {
        level = Level.toLevel(Level.class.getField(
                                                    l.toUpperCase(Locale.ENGLISH) + "_INT").getInt(null));
      }
    }
    catch (Exception e)
    {
      // Invalid level when fetching from the Field class.
      level    = (l == null ? Level.OFF : Level.toLevel(
              (new Integer(l)).intValue(), Level.OFF));
    }
    _logger.setLevel(level);
    // isGreaterOrEqual(DEBUG) is true for DEBUG and every higher level, so only levels below DEBUG
    // get the %C:%L caller-location layout; all others print the category with %c.
    if(level.isGreaterOrEqual(Level.DEBUG))
    {
      // Enforce use of full class name if debug logs are enabled
      _consoleLayout = new PatternLayout( "%-5p [%c] - %m%n" );
    }
    else
    {
      _consoleLayout = new PatternLayout( "%-5p [%C:%L] - %m%n" );
    }
    _console = new ConsoleAppender(_consoleLayout,"System.out");
    _logger.addAppender(_console);
    // Get logger file
    String   file = MigrationUtilities.loadProperties().getProperty("ct_trace_file");
    File    f     = null;
    // A file appender is added only for a non-empty path. The file is created first when missing,
    // and an IOException is logged to the console appender already attached.
    if ( file != null && !file.equals("") ) {
      f = new File(file);
      
      if(level.isGreaterOrEqual(Level.DEBUG))
      {
        // Enforce use of full class name if debug logs are enabled
        _fileLayout = new PatternLayout( "%d (%t) %-5p [%c] - %m%n" );
      }
      else
      {
        _fileLayout = new PatternLayout( "%d (%t) %-5p [%C:%L] - %m%n" );
      }
      try
      {
        if (!f.exists()) {
          f.createNewFile();
        }
        _file = new FileAppender(_fileLayout,f.getAbsolutePath());      
        _logger.addAppender(_file);
      }
      catch (IOException e)
      {
        _logger.error("Can't open file "+file+ "as an FileAppender."); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    // Saving the resolved level normalises the stored value, so a numeric "10000" is written back
    // as "DEBUG", and a null file path is stored as an empty string.
    Properties p = MigrationUtilities.loadProperties();
    p.put("ct_trace_level", level.toString());
    p.put("ct_trace_file",  (file == null ? "" : file) );
    MigrationUtilities.saveProperties(p);
    _logger.info("--- Entering RCT ---");
    _logger.info("Logger level set to " + (_logger.getLevel()).toString());
    if ( file!=null && !file.equals("") )
      _logger.info("Log flush into file " + f.getAbsolutePath());
    //Debug mode : continue on boump is lost
    if(m_bDebug)
    {
      // m_bDebug is static and is set by buildTree, so this line only appears when buildTree ran
      // earlier.
      _logger.info("Debug mode enabled");
    }
  }
  
  /**
   * Create an empty folder
   * @param folderName
   * @return
   */
  private File createEmptyfolder(String folderName){
    // The folder is created empty, or its direct children are deleted. File.delete fails on a
    // non-empty subdirectory, so nested content survives.
    File f = new File(m_userFolder, folderName);
    if (!f.exists()){
      f.mkdir();
    }else{
      File[] files = f.listFiles();
      if (files != null && files.length>0){
        for (int i=0;i<files.length;i++){
          files[i].delete();
        }
      }
    }
    return f;
  }
 
  public RepositoryProxy getRepositoryProxy()
  {
    return m_repo;
  }
  public InternalSessionInfo getInternalSessionInfoSource(){
    return m_repo.getSessionRegistry(m_logonToken_source);
  }
  public SessionInfo getSessionInfoSource(){
    return m_sessionInfo_source;
  }
  public String getLogonTokenSource(){
    return m_logonToken_source;
  }
  public InternalSessionInfo getInternalSessionInfoDestination(){
    return m_repo.getSessionRegistry(m_logonToken_destination);
  }
  public SessionInfo getSessionInfoDestination(){
    return m_sessionInfo_destination;
  }
  public String getLogonTokenDestination(){
    return m_logonToken_destination;
  }
  public static Locale getLocale() {
    return m_locale;
  }
  
  public void setFilter(String s) {
    m_sFilter = s;
  }
  public String getFilter() {
    return m_sFilter;
  }
  public File getListFolder(){
    return m_lists;
  }
  public File getUserFolder(){
    return m_userFolder;
  }
  
  /**
   * Method to get the child folders of a folder.
   */
  public Folder[] getFolders(int parentId,String logonToken)
  {
    // Lists the child folders of parentId in the session identified by logonToken and wraps each
    // repository folder in a Folder, keeping the order of the returned collection.
    FolderList folderList = null;
    try
    {
      folderList = m_repo.getFolderFacade().getChildFolderList(
                                                      m_repo.getSessionRegistry(logonToken), parentId, true);
    }
    catch (Exception e)
    {
      m_logger.error(e.getMessage());
    }    
    Folder f[] = new Folder[folderList.collection.size()];
    int i = 0;
    for (Iterator iter = folderList.collection.iterator(); iter.hasNext();)
    {
      com.bo.repo_proxy.serialization.Folder element = (com.bo.repo_proxy.serialization.Folder) iter.next();
      f[i] = new Folder(element);
      i++;
    }
    return f;
  }
  /** 
   * Get all the source folders by parent folder
   * @param parentId
   * @return
   */
  public Folder[] getSourceFolders(int parentId)
  {
    return getFolders(parentId, m_logonToken_source);
  }
  /**  
   * Get all the destination folders by parent folder
   * @param parentId
   * @return
   */
  public Folder[] getDestinationFolders(int parentId) {
    return getFolders(parentId, m_logonToken_destination);
  }
  /**
   * Method to obtain the child categories of a category.
   */
  public Category[] getCategories(Category category,String logonToken){
    // Corporate categories and favourite categories are listed through two different facade calls;
    // isCorporateCategory picks which one.
    CategoryList categoryList = null;
    if( category.isCorporateCategory() )
    {
      try {
    	  categoryList = m_repo.getCategoryFacade().getChildCategoryList( m_repo.getSessionRegistry(logonToken), category.m_iCatId, true);
      }
      catch (Exception e) {
    	  m_logger.error(e.getMessage());
      }    
    }
    else
    {
      try {
    	  categoryList = m_repo.getCategoryFacade().getChildFavoriteCategoryList( m_repo.getSessionRegistry(logonToken), category.m_iCatId, true);
      }
      catch (Exception e) {
    	  m_logger.error(e.getMessage());
      }    
    }
    Category c[] = new Category[categoryList.collection.size()];
    int i = 0;
    for (Iterator iter = categoryList.collection.iterator(); iter.hasNext();)
    {
      com.bo.repo_proxy.serialization.Category element = (com.bo.repo_proxy.serialization.Category) iter.next();
      c[i] = new Category(element);
      i++;
    }
    return c;
  }
  /**
   * Get child categories of a category in the source repository
   * @param category
   * @return
   */
  public Category[] getSourceCategories(Category category){
    return getCategories(category,m_logonToken_source);
  }
  
  /**
   * Get child categories of a category in the destination repository
   * @param category
   * @return
   */
  public Category[] getDestinationCategories(Category category){
    return getCategories(category,m_logonToken_destination);
  }
 
  /**
   * Delete all files in folder
   * @param folder
   * @param all
   */
  private void cleanFolder(File folder, boolean all)
  {
    // Recursive delete. Subdirectories other than logs and list are cleaned with the static
    // removeTemp flag, and entries at this level are deleted only when all is true.
    m_logger.debug("Cleaning folder "+ folder.toString());
    String[] files = null;
    try
    {
      files = folder.list();
      
      //folder is empty no need to clean
      if(files == null)
      {
        // list() returns null when the path is not a readable directory; an empty directory gives
        // an empty array and the loop simply does nothing.
        return;
      }
      for (int i=0;i<files.length;i++)
      {
        File f = new File(folder, files[i]);
        // Example with removeTemp true and all false, as close passes it: a file in originals is
        // deleted but originals itself remains, and logs and list are left untouched. With -keep
        // yes, removeTemp is false and the recursive calls delete nothing.
        if (f.isDirectory() && !f.getAbsolutePath().equals(m_logs.getAbsolutePath()) 
        					&& !f.getAbsolutePath().equals(m_lists.getAbsolutePath()) )
        {
          // Recursively delete contents of a sub-folder
          cleanFolder(f, removeTemp);
        }
        if(all) f.delete();
      }
    }catch(Exception e)
    {
      m_logger.error("Cleaning folder "+folder.getName()+" failed");
    }
  }
  
  /**
   * Get FC documents from their ids
   * @param docIds
   * @return
   */
  public Document[] getFCDocumentsFromIds(int[] docIds){
    // Each id is read from the source with ACL off. Only documents for which isFCDoc is true are
    // kept, and each kept one costs a second lookup for its parent folder name. An exception stops
    // the loop but keeps what was gathered so far.
    Vector v = new Vector();
    boolean withACL = false;
    com.bo.repo_proxy.serialization.Document doc = null;
    int index = 0;
    try
    {
      for(int i=0;i<docIds.length;i++){
        doc = m_repo.getDocumentFacade().getDocumentInfo( m_repo.getSessionRegistry(m_logonToken_source), new ObjectIdentifier(docIds[i]), withACL );
        Document fc = new Document(doc);
        if(fc.isFCDoc()){
          fc.parentFolderName(getFolderName(fc.m_parentId));
          v.add(index++, fc);
        }
      }
    }catch(Exception e){      
      m_logger.error(e.getMessage());
    } 
    // The array is sized to the kept count: ids {5, 7, 9}, where 7 is not an FC document, give two
    // entries.
    Document[] docs = new Document[index];
    int i=0;
    for (Iterator iter = v.iterator(); iter.hasNext(); ) {
      docs[i++] = (Document)iter.next();
    }
    return docs;
  }
  
  /**
   * Get FC documents by category
   * @param cat
   * @return
   */
  public Document[] getFCDocumentsFromCat(Category cat){
    Vector v = new Vector();
    boolean withACL = false;
    com.bo.repo_proxy.serialization.Document doc = null;
    int index = 0;
    try
    {
      // Corporate categories map to PUBLIC_CATEGORY and others to FAVORITE_CATEGORY, which selects
      // the category space the source query searches.
      int catType = 0;
      if(cat.isCorporateCategory()){ 
        catType = MigrationConstants.PUBLIC_CATEGORY;  
      }else{
        catType = MigrationConstants.FAVORITE_CATEGORY;  
      }
      DocumentList docList = m_repo.getCategoryFacade().getDocumentsInCategory( m_repo.getSessionRegistry(m_logonToken_source), cat.m_iCatId, catType , withACL);
      Iterator iter = docList.collection.iterator();
      while(iter.hasNext()){
        doc = (com.bo.repo_proxy.serialization.Document)iter.next();
        Document fc = new Document(doc);
        if(fc.isFCDoc()){
          // For category listings the category name takes the place of a folder name, and each
          // document carries the status recorded by the conversion-status store.
          fc.parentFolderName(cat.m_sName);
          fc.setConversionStatus(_cvs.getStatus(fc.m_iDocId));
          v.add(index++, fc);
        }
      }
    }catch(Exception e){      
      m_logger.error(e.getMessage());
    } 
    Document[] docs = new Document[index];
    int i=0;
    for (Iterator iter = v.iterator(); iter.hasNext(); ) {
      docs[i++] = (Document)iter.next();
    }
    return docs; 
  }
  
  /**
   * Get source document by id
   * @param documentId
   * @return
   */
  public Document getDocument(int documentId){    
    com.bo.repo_proxy.serialization.Document d = null;
    try
    {
      d =  m_repo.getDocumentFacade().getDocumentInfo( m_repo.getSessionRegistry(m_logonToken_source), documentId, false );
    } catch (RepoAccessException e)
    {
      m_logger.error("Cant found folder name with this id: "+ documentId);
    }
    return new Document(d);
  }  
  
  /**
   * @param folderId
   * @return
   */
  public Folder getFolderSrc(int folderId){    
    com.bo.repo_proxy.serialization.Folder f = null;
    try
    {
      f =  m_repo.getFolderFacade().getFolderInfo( m_repo.getSessionRegistry(m_logonToken_source), folderId, false ); 
    } catch (RepoAccessException e)
    {
      m_logger.error("Cant found folder name with this id: "+ folderId);
    }
    return new Folder(f);
  } 
  
  /**
   * Get destination folder by id
   * @param folderId
   * @return
   */
  public Folder getFolderDest(int folderId) {
    com.bo.repo_proxy.serialization.Folder f = null;
    try {

      f = m_repo.getFolderFacade().getFolderInfo(m_repo.getSessionRegistry(m_logonToken_destination), folderId, false );

    }catch(RepoAccessException e) {
      m_logger.error("Cant found folder name with this id: "+ folderId);
    }
    return new Folder(f);
  }
  
  /**
   * Get source folder name by id
   * @param folderId
   * @return
   */
  public String getFolderName(int folderId){
    Folder f = getFolderSrc(folderId);
    return f==null?"":f._name;
  }  
    
  /**
   * Get documents by category
   * @param categoryId
   * @return
   */
  public Document[] getDocumentsByCategory(int categoryId){
    Document[] docs = null;
    boolean withACL = false;
    DocumentList docsList = null;
    try
    {
      // Source session, ACL off. If the list call fails, null is returned; a failure inside the
      // loop leaves trailing null entries in the array.
      docsList = m_repo.getDocumentFacade().getDocumentList( m_repo.getSessionRegistry( m_logonToken_source ), categoryId, 1, withACL );
      docs  =new Document[docsList.collection.size()];
      int index = 0;
      com.bo.repo_proxy.serialization.Document d = null;
      for (Iterator iter = docsList.collection.iterator(); iter.hasNext(); )
      {
        d = (com.bo.repo_proxy.serialization.Document) iter.next();
        docs[index] = new Document(d);
        docs[index].setConversionStatus(_cvs.getStatus(docs[index].m_iDocId));
        index++;
      }
    } catch (Exception e)
    {
      m_logger.error("Get Document in category " +categoryId+ " failed");
    }    
    return docs;
  }
  
  /**
   * Get documents by folder 
   * @param f
   * @return
   */
  public Document[] getDocumentsByFolder(Folder f){
    Document[] docs = null;
    boolean withACL = false;
    DocumentList docsList = null;
    try
	{
	  InternalSessionInfo sessionInfo = m_repo.getSessionRegistry( m_logonToken_source );
      // Lists the folder's documents through the source session for that session's user id. Each
      // result gets the folder name and its recorded conversion status, and the failure rules are
      // the same as for the category listing.
      docsList = m_repo.getDocumentFacade().getAllDocumentSkelWithRightsList( sessionInfo, new ObjectIdentifier(f.getId()), 1, sessionInfo.getUserId() );
	  docs  =new Document[docsList.collection.size()];
	  int index = 0;
	  com.bo.repo_proxy.serialization.Document d = null;
	  for (Iterator iter = docsList.collection.iterator(); iter.hasNext(); )
	  {
	    d = (com.bo.repo_proxy.serialization.Document) iter.next();
	    docs[index] = new Document(d);
	    docs[index].parentFolderName(f.getName());
        docs[index].setConversionStatus(_cvs.getStatus(docs[index].m_iDocId)); 
        index++;
	  }
	} catch (Exception e)
	{
	  m_logger.error("Get Document in folder " +f.getId()+ " failed");
	}
    return docs;
  }
  
  /**
   * This method would check whether a particular document has instances or not.
   * @param docID,docCuid
   * @return
   */
  public boolean checkInstances(int docID,String docCuid){
	  boolean result=false;
	  DocumentList docsInstanceList = null;
	  try
	  {
	      InternalSessionInfo sessionInfo = m_repo.getSessionRegistry( m_logonToken_source );
		  // True only when the source returns at least one instance; any failure is logged and
		  // gives false.
		  docsInstanceList = m_repo.getDocumentFacade().getDocumentInstancesList(sessionInfo, docID, 1 , 2, false );
		  if(docsInstanceList.collection.size()>0){
			  result=true;
		  }
		  
	  } catch (Exception e)
	  {
		  m_logger.error("Checking the Instances failed");
	  }
	  return result;
  }
  
  /**
   * This method would return the instances list of a document
   * @param docID
   * @return (s)
   */
  public DocumentList getInstancesList(int docID){
	  DocumentList docsInstanceList = null;
		  try
		  {	
			  InternalSessionInfo sessionInfo = m_repo.getSessionRegistry( m_logonToken_source );
			  // Same source query as checkInstances, but the list itself is returned, or null on
			  // failure.
			  docsInstanceList = m_repo.getDocumentFacade().getDocumentInstancesList(sessionInfo, docID, 1 , 2, false );
		  } catch (Exception e)
		  {
			  m_logger.error("Checking the Instances failed");
		  }
		  return docsInstanceList;
  }
  
  public  String getReasonForFailure(Document doc) 
  {
    File log = null;
    try 
    {
      // Reads the document's conversion log, if one exists, and returns its error text as chosen
      // by getErrorMsg; null when there is no log or parsing fails.
      log = getLogFile(doc);
      return (log.exists())?MigrationApp.getErrorMsg(log.getAbsolutePath(), MigrationApp.TAG_MIGRATION_ERRORTEXT):null;
    }
    catch(Exception e)
    {
      logger.error("Error during parsing log file " + log.getAbsolutePath() );
      logger.debug(e.getMessage());
      return null;
    }
  }
  
  public  String getReasonForFailure(File doc) 
  {
    File log = null;
    try 
    {
      // The log is looked up from the file name with its last four characters removed: "q1.rep"
      // leads to "<logs>/q1.xml".
      log = getLogFile(doc);
      return (log.exists())?MigrationApp.getErrorMsg(log.getAbsolutePath(), MigrationApp.TAG_MIGRATION_ERRORTEXT):null;
    }
    catch(Exception e)
    {
      logger.error("Error during parsing log file " + log.getAbsolutePath() );
      logger.debug(e.getMessage());
      return null;
    }
  }
  
  /**
   * This method would return the instances list of a document for the given type
   * @param docID,type
   * @return (s)
   */
  public DocumentList getInstancesList(int docID,int type){
	  DocumentList docsInstanceList = null;
		  try
		  {
			  InternalSessionInfo sessionInfo = m_repo.getSessionRegistry( m_logonToken_source );
			  // The caller picks the type argument, and -1 is passed where the other overload
			  // passes 2.
			  docsInstanceList = m_repo.getDocumentFacade().getDocumentInstancesList(sessionInfo, docID, type , -1, false );
		  } catch (Exception e)
		  {
			  m_logger.error("Checking the Instances failed");
		  }
		  return docsInstanceList;
  }
  
  /**
   * Get the WebI documents by folder in the destination repository
   * @param f
   * @return (s)
   */
  public Document[] getWebiDocumentsByFolder(Folder f){
    Document[] docs = null;
    boolean withACL = false;
    DocumentList docsList = null;
    try
	{
	  InternalSessionInfo sessionInfo = m_repo.getSessionRegistry( m_logonToken_destination );
      // The same listing as getDocumentsByFolder, but through the destination session and with
      // type argument 2 instead of 1.
      docsList = m_repo.getDocumentFacade().getAllDocumentSkelWithRightsList( sessionInfo, new ObjectIdentifier(f.getId()), 2, sessionInfo.getUserId() );
	  docs  =new Document[docsList.collection.size()];
	  int index = 0;
	  com.bo.repo_proxy.serialization.Document d = null;
	  for (Iterator iter = docsList.collection.iterator(); iter.hasNext(); )
	  {
	    d = (com.bo.repo_proxy.serialization.Document) iter.next();
	    docs[index] = new Document(d);
	    docs[index].parentFolderName(f.getName());
        docs[index].setConversionStatus(_cvs.getStatus(docs[index].m_iDocId)); 
        index++;
	  }
	} catch (Exception e)
	{
	  m_logger.error("Get Document in folder " +f.getId()+ " failed");
	}
    return docs;
  }
  
  /** Zip all log files into the given file. */
  public void zip(File fzip) throws Exception {
    int i = 0;
    ZipOutputStream zos =  new ZipOutputStream(new FileOutputStream(fzip));
    // Adds every plain file of the logs folder as a top-level entry named after the file, so
    // subdirectories are left out and the archive is flat.
    String[] files = m_logs.list();
    if (files == null)
      return;
    for (i=0;i<files.length;i++) {
      File log = new File(m_logs, files[i]);
      if (!log.isDirectory()){
        ZipEntry ze = new ZipEntry(log.getName());
        zos.putNextEntry(ze);
        FileInputStream fis = new FileInputStream(log);
        copy(fis, zos);
        zos.closeEntry();
      }
    }
    zos.finish();
  }
  
  /**
   * Clean file system temp folder
   */
  private void cleanTempOnFileSystem(){
    m_logger.info("Cleaning temp folder on file system");
    if(m_userFolder != null)
    { 
      // Passing false keeps the top-level folders under the user folder; only their contents go,
      // as cleanFolder's removeTemp rule decides.
      cleanFolder(m_userFolder, false);
    }
  }
  
  /**
   * Clean cms temp folder
   */
  private void cleanTempOnCMS(){
    // Finds, or creates, the per-user temp folder on the destination. Finding nothing ends the
    // cleanup quietly.
    com.bo.repo_proxy.serialization.Folder f = getUserTempFolder();
    if(f == null){
      return;
    }    
    m_logger.info("Cleaning temp folder from temp folder on CMS.");
    Vector v = null;
    try
    {
      // Lists the folder's documents through the destination session and deletes each one; the
      // folder itself is not deleted.
      v  = m_repo.getDocumentFacade().getDocumentList( m_repo.getSessionRegistry( m_logonToken_destination ), f.folderId, 
                          2, false ).collection; 
    } catch (RepoAccessException e)
    {
      m_logger.error(e.getMessage());
      return;
    }
    
    for (Iterator iter = v.iterator(); iter.hasNext(); ) {
      WIDocument d = (WIDocument)iter.next();
      deleteDocument(d.docId);
      m_logger.debug("Suppress file "+d.name+" from temp folder on CMS.");
    }
    m_logger.debug("Suppress folder "+f.folderName+" from temp folder on CMS.");
  }
  
  private void deleteDocument(int docId){
    // Action code 2 is the one both delete helpers send to manageDocument; failures are logged and
    // do not stop the caller.
    WIDocumentSpec wiDocSpec = new WIDocumentSpec();
    wiDocSpec.docId = docId;
    wiDocSpec.action(2);
    try
    {
      m_repo.getDocumentFacade().manageDocument( m_repo.getSessionRegistry( m_logonToken_destination ), wiDocSpec );
    } catch (RepoAccessException e)
    {
      m_logger.error("Can't suppress document id"+docId);
      m_logger.debug(e.getMessage());
    }   
  }
    
  /**
   * Find the temporary user folder.
   * @return user folder, or null if it does not exist
   */
  private com.bo.repo_proxy.serialization.Folder findUserTempFolder(){
    // The folder name joins the destination user and the local host, for example
    // "Administrator_pc42". A null destination spec throws here, and getUserTempFolder catches
    // that.
    String folderName = m_sessionSpec_destination.userName()+"_"+ getHostName();    
    try
    {
      ObjectIdentifier oi = new ObjectIdentifier( RCTTEMPDOC );
      FolderList list = m_repo.getFolderFacade().getChildFolderList( m_repo.getSessionRegistry( m_logonToken_destination ), oi, false );
      for (Iterator iter = list.collection.iterator(); iter.hasNext(); ) {
        com.bo.repo_proxy.serialization.Folder f = (com.bo.repo_proxy.serialization.Folder)iter.next();
        // The first child of the RCT temp folder whose name matches exactly is returned; a
        // repository error returns null.
        if(f.folderName.equals(folderName)){
          return f;
        }
      }
    } catch (RepoAccessException e)
    {
      m_logger.error("Can't find folder "+folderName+"which have as parent cuid "+RCTTEMPDOC);
      m_logger.debug(e.getMessage());
      return null;
    }     
    return null;
  }
  
  private void deleteFolder(int folderId){
    // Sends action 2 with type 1 for the folder through the destination session; failures are only
    // logged.
    FolderSpec spec = new FolderSpec();
    spec.action = 2;
    spec.folderId = folderId;
    spec.type = 1;
    try
    {
      m_repo.getFolderFacade().manageFolder( m_repo.getSessionRegistry( m_logonToken_destination ), spec);
    } catch (RepoAccessException e)
    {
      m_logger.error("Can't delete temp folder (id:"+folderId+")");
      m_logger.debug(e.getMessage());
    }
  }
  
  
  
  
  
  
  
  /**
   * Get sub-folder
   * @param folder
   * @return
   */
  public Folder[] getChildFolder(FolderNode folder){
    FolderList folders = null;
    try
    {
      // Uses the source session and the folder held by the tree node.
      folders = m_repo.getFolderFacade().getChildFolderList(m_repo.getSessionRegistry(m_logonToken_source), folder.getFolder().getId(), true);
    } catch (RepoAccessException e){
      m_logger.error(e.getMessage());
    }   
    // The list holds repository folders: each is wrapped, as getFolders does.
    Folder[] f = new Folder[folders.collection.size()];
    for (int i=0;i<f.length;i++)
      f[i] = new Folder((com.bo.repo_proxy.serialization.Folder)folders.collection.elementAt(i));
    return f;
   
  }
  public Document[] getDocuments(int categ){
	    Document[] docs = null;
	    return docs;
	  }
  public String[] getDomains(){
    return new String[0];
  }
  public void reset(){
  }
  //close the session opened by the migration tool
  public void close()
  {
	//stop the Boump if it isn't already stopped
    try {
      // close cleans up in this order: stop the engine, clear local temp folders, publish
      // statuses, then, when a CMS is used, clear the CMS temp folder and close both sessions.
      if(m_boump != null)
        {
          m_boump.Terminate();
        }
    } catch (Exception e) {
      m_logger.error("UMPLib.Terminate() failed.");
      m_logger.debug(e.toString());
    }

    // Local cleanup runs in both modes, before any CMS work.
    cleanTempOnFileSystem();
    // Standalone mode only publishes statuses. In CMS mode the proxy is needed for cleanup and
    // session closing, so that part is skipped when it is null.
    if(!isWorkGroupMode){
    	
    _cvs.publishStatus();
    if(m_repo != null)
    {
      // Cleanup goes before closeSession because it lists and deletes documents through the
      // destination token that is closed next.
      cleanTempOnCMS();
      try {
        m_repo.getSessionFacade().closeSession(m_logonToken_source);
	    m_repo.getSessionFacade().closeSession( m_logonToken_destination );
      } catch (RepoAccessException e) {
        m_logger.error("Close repo proxy session failed.");
      }
    }
    }else{
    	_cvs.publishStatus();
    }
    m_logger.info("--- Exiting RCT ---");
    
  }
  
  private int getObType(com.bo.repo_proxy.serialization.Document document) {
    // Only FC and WebI documents carry a repository object type; anything else returns -1.
    int repoObType=-1;
    if(document instanceof FCDocument){
      FCDocument fcdoc = (FCDocument)document;
      repoObType = fcdoc.repoObjectType;
    }else if (document instanceof WIDocument) {
      WIDocument widoc = (WIDocument)document;
      repoObType = widoc.repoObjectType;
    }
    return repoObType;
  }
  
  /** Restore security from source to Converted document. */  
  public void restoreSecurity(Document doc, String name, String domain)  throws Exception{    
    // The target id comes from m_rep2wid, which only publishWID fills, so restoreSecurity must
    // follow publishing; an unmapped document throws on intValue.
    Integer widId = m_rep2wid.get(new Integer(doc.m_iDocId));
    
    SessionFacade.ObjectDesc src = null;
    SessionFacade.ObjectDesc trg = null;
    try
    {
      // The source is addressed by the document CUID and the target by the published WID id.
      src = m_repo.getSessionFacade().new ObjectDesc(new ObjectIdentifier(doc.m_cuid), 3);       
      trg = m_repo.getSessionFacade().new ObjectDesc(new ObjectIdentifier(widId.intValue()), 3);
      // The object types read from both repositories configure the converter that maps rights
      // between the two document kinds.
      int srcObType = getObType(m_repo.getDocumentFacade().getDocumentInfo(getInternalSessionInfoSource() , new ObjectIdentifier(doc.m_cuid), false));
      int trgObType = getObType(m_repo.getDocumentFacade().getDocumentInfo(getInternalSessionInfoDestination() , new ObjectIdentifier(widId.intValue()), false));
      FC2WIDSecIdConverter converter = new FC2WIDSecIdConverter(srcObType, trgObType);      
      
      // Rights and principals are copied from the object in the source token's session to the one
      // in the destination token's session.
      m_repo.getSessionFacade().duplicateRightsAndPrincipals(m_logonToken_source, m_logonToken_destination,src,trg, converter);
      converter = null;
    } catch (RepoAccessException e) { 
      m_logger.error("Restoring security from document id" + doc.m_cuid+ "to converted wid "+widId.intValue()+ " failed !");
      // Repository errors are logged and rethrown, so main records them against the document.
      throw e;
    } 
  }
  
  /** Restore security from source to Converted document. */
  public void restoreSecurity(String resname, int restype, String resdomain, String name, String domain)  throws Exception{
  }
  
  /** Set document database conversion activation. */
  private transient boolean m_bOverwrite = false;  
  /** store the user temp folder id .**/
  private int m_userTempFolderId = -1;
  /** performance testing. */
  private boolean m_profiling = false;
  public void setOverwrite(boolean b) {
    m_bOverwrite = b;
  }
  /** Get document database conversion activation. */
  public boolean getOverwrite() {
    return m_bOverwrite;
  }
  /** Migrate a WIZ document to a BO document. */
  public int migrateWQY(Document doc, String domain, String[] catPaths, String name, String catPath, boolean remove)  throws Exception{
   // Migration of wiz is not supported, this method is a place holder
    return 0;
  }    
  
  
  /** Find log file for document. */
  public File getLogFile(Document doc) throws Exception{
    // For a document this is "<logs>/<m_sNameID>.xml"; convertREP passes it to the engine and
    // getStatus reads it back.
    File path = null;
    // Returns null when the logs path does not match the pattern, which requires an ASCII letter
    // or a separator first.
    if (m_logs.toString().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
	  path = new File(m_logs, doc.m_sNameID + ".xml");
    return path;
  }
  
  /** Find WID  file for document. */
  public File getWIDFile(Document doc) throws Exception{
    File path = null;
    // The same path check as getLogFile applies, giving "<documents>/<m_sNameID>.wid", or null
    // when the folder path does not match.
    if(m_wids.toString().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
      path = new File(m_wids, doc.m_sNameID + ".wid");
    return path;
  } 
  
  /** Find WID  file for document on file system. */
  public File getWIDFile(File file) throws Exception{
    // Drops the last four characters of the name and creates an empty ".temp" file beside the
    // source: "/in/q1.rep" gives "/in/q1.temp". A name shorter than four characters throws.
    String newFileName = file.getName().substring(0,file.getName().length()-4);
    File widFile = new File(file.getParent() + File.separator, newFileName + ".temp");
    widFile.createNewFile();
    return widFile;
  } 
  /** Find log file for file on file system. */
  public File getLogFile(File file) throws Exception{
    // "q1.rep" maps to "<logs>/q1.xml"; unlike the WID variant, no file is created.
    String newFileName = file.getName().substring(0,file.getName().length()-4);
    return new File(m_logs, newFileName + ".xml");
  }
  public File getLogFile(String name) throws Exception{
    // Appends ".xml" to the given name inside the logs folder.
    return new File(m_logs, name + ".xml");
  }
  
  /**
   * Initiate the Boump.
   */
  public void startBOUMP(){
    // Profiling mode skips the engine, as in every other engine method.
    if(m_profiling) return;
    
    // Calling startBOUMP again keeps the current engine; stopBOUMP and destroyBOUMP clear the
    // handle so that a later start builds a new one.
    if(m_boump != null)
    {
      return;
    }
    try {
      m_boump = new UMPConversionJni();
      String lang = null;
      String country = null;
      // Language and country come from the static locale: the JVM default from class load, or
      // whatever buildTree stored.
      if(m_locale != null)
        {
          lang = m_locale.getLanguage();
          country = m_locale.getCountry();
        }
      // Offline initialisation passes only the temp folder, the locale parts and the "StandAlone"
      // marker, with empty strings for the remaining values.
      if(isWorkGroupMode()){
	    System.err.print("Initilizing Offline Engine...");
	    m_boump.Initiate( m_temp.getPath(), lang, country, "","","","StandAlone");
	    System.err.println("Done.");
      }else
      {
    	// Reads the source session, which must exist in CMS mode; its locale is only used when the
    	// static locale gave no language or country.
    	String locale = m_sessionInfo_source.locale();

        // If the locale is not set then use the system default locale
        if(lang == null || country == null)
          {
            //Extract the locale from the session info
            if((locale==null) || locale.equals(""))
              {
                // Reached only when the session reports no locale either, so the JVM default is
                // used.
                lang = Locale.getDefault().getLanguage();
                country = Locale.getDefault().getCountry();
              }
            else
              {
                lang = m_sessionInfo_source.locale().substring(0, locale.indexOf('_'));
                country = m_sessionInfo_source.locale().substring(locale.indexOf('_'), (locale.length()-1));
              }
          }	  
	
		// Both registries are needed: the engine is handed the default tokens of the source and
		// destination sessions, so both logins must have succeeded.
		InternalSessionInfo internalSessionInfoSrc = m_repo.getSessionRegistry( m_logonToken_source );
		InternalSessionInfo internalSessionInfoDest = m_repo.getSessionRegistry(m_logonToken_destination);
	  
		//Boump takes the temp directory, language, country and the source and destination tokens
		m_boump.Initiate( m_temp.getPath(), lang, country, internalSessionInfoSrc.getDefaultToken(), internalSessionInfoDest.getDefaultToken());
      }
      m_logger.info("Initialize boump module");
    } catch (UMPException umpe) {      
      m_logger.error(umpe.getMessage());
    } catch (Exception e) {
      MigrationUtilities.error(null, "MIGTOOL_ERRMSG_CANTSTARTBOUMP", e);
      m_logger.error("Can't initialize boump module");
    }
  }
  /**
   * stop the boump module.
   */
  public void stopBOUMP(){
    // Terminate then clear. An engine exception falls back to destroyBOUMP, which always clears
    // the handle; other exceptions leave it set.
    try {
      if(m_boump != null)
        {
          m_boump.Terminate();
        }
      m_boump = null;
      m_logger.info("Stop boump module.");
    } catch (UMPException umpe){
      m_logger.error("Can't stop boump module."+ umpe.getMessage());
      destroyBOUMP();
    } catch (Exception e) {
      m_logger.error("Can't stop boump module.");
    }
  }
  /**
   * Log off the migration LOG-IN
   */
  public void MigrationLogOff()
  {
  	try{
  		// Logs off the source session and the SDK session that createInfostore opened. Any
  		// failure, including a null enterpriseSession, is caught and logged.
  		if(m_logonToken_source != null){
  			InternalSessionInfo internalSessionInfo =  m_repo.getSessionRegistry( m_logonToken_source );
    		internalSessionInfo.logoff();
    		enterpriseSession.logoff();
   		}
     } catch (Exception e) {
       m_logger.error("Can't destroy boump instance.");
     }
  }
  
  
  /**
   * Destroy all the boump instances.
   */
  public void destroyBOUMP()
  {
    try 
    {
      if(m_boump != null)
        {
          m_boump.destroyInstance();
          m_logger.info("Destroy boump instance.");
        }
    } catch (UMPException umpe) {
      m_logger.error("Can't destroy boump instance."+ umpe.getMessage());
    }catch (Exception e) {
      m_logger.error("Can't destroy boump instance.");
    }finally{
      // The finally block clears the handle even when destroyInstance throws, so the next
      // startBOUMP builds a new engine.
      m_boump = null;
    }
  }  
  
  /**
   * Enable universe builder and set the universe destination.
   * @param univDomain
   * @throws Exception
   */
  public void enableUniverseBuilder(String univDomain) throws Exception 
  {
    if(m_profiling) return;
    
    // The domain is recorded before the engine call, so getUniverseBuilderDomain reports it even
    // if the engine call throws. The engine must already be started.
    m_univbuild = univDomain;
    m_boump.EnableUniverseBuilder();
  }        
  
  /**
   * Disable universe builder.
   * @throws Exception
   */
  public void disableUniverseBuilder() throws Exception 
  {
    if(m_profiling) return;
    
    m_univbuild = null;
    m_boump.DisableUniverseBuilder();
  }
  
  /** Get universe builder domain. */
  public String getUniverseBuilderDomain() {
    return m_univbuild;
  }
    
  /**
  * Query universes info in CMS
  * @param Vector list
  * @throws Exception
  */
  public void getPublishedUniverses(Vector list) throws Exception {
    if(m_profiling) return;
    
    // Every element of list must be a String, because toArray into a String[] rejects other types.
    m_boump.GetPublishedUniverses( (String[])list.toArray(new String[list.size()]));  
  }
  
  /** Download document from server using RepositoryProxy API. */
  public static void retrieveDoc( SessionInfo info, int docId, FileOutputStream fos) throws Exception
  {
	  // The caller owns fos and closes it, as convertREP does; this method never closes it.
	  BufferedOutputStream buffer = new BufferedOutputStream(fos);
	  
	  InternalSessionInfo iInfo = m_repo.getSessionRegistry( info.logonToken() );
	   
	  ObjectIdentifier oi = new ObjectIdentifier(docId);
	    
	  // The document is imported from the session matching info's logon token and streamed chunk
	  // by chunk. An empty chunk also ends the copy.
	  BlobChunks chunks = m_repo.getDocumentFacade().importDocument(iInfo, oi);
	  int offset = 0;
	  try{
	      for ( ; chunks.hasMoreChunks(); )
	      {
	        byte[] chunk = chunks.getNextChunk();
	        if ( chunk.length == 0 )
	        {
	          break;
	        }
	        buffer.write(chunk) ;
	        offset +=  chunk.length;
	      }
	      // The flush is needed because the caller closes only fos, so bytes still held in the
	      // buffer would never reach the file.
	      buffer.flush();
	  }catch( Throwable t )
	  {
	    // Any Throwable during streaming is printed and not rethrown, so the caller may go on to
	    // convert a partial file.
	    t.printStackTrace();
	  }
	  chunks = null;
  }
  
  /**
   * Get RCT folder by cuid.
   * @param folderCuid
   * @return
   */
  public com.bo.repo_proxy.serialization.Folder getRCTFolder(String folderCuid){
    com.bo.repo_proxy.serialization.Folder f = null;
    ObjectIdentifier oi = new ObjectIdentifier( folderCuid );
    try
    {
      // Reads the folder through the destination session; null when it cannot be found.
      f = m_repo.getFolderFacade().getFolderInfo(m_repo.getSessionRegistry(m_logonToken_destination), oi, true);
    } catch (Exception e)
    {
      m_logger.error("Can't found RCT folder (cuid: "+folderCuid+")");
    }
    return f;  
  }
  
  /**
   * Return host name
   * @return
   */
  public static String getHostName(){
    String host = null;
    try
    {
      // Falls back to "localhost" when the local name cannot be resolved; the temp-folder naming
      // relies on this value.
      host = (java.net.InetAddress.getLocalHost()).getHostName();
    } catch (UnknownHostException e){
      host = "localhost";
    }
    return host;
  }
  
  /**
   * Returns the source CMS name
   * @return
   */
  public String getSourceCMSName(){
    String cms = null;
    // Null before a source login and in standalone mode, since only the CMS branch of the login
    // creates the spec.
    if(m_sessionSpec_source != null )
    {
      cms= m_sessionSpec_source.domain();
    }
    return cms;
  }
  /**
   * Returns the destination CMS name
   * @return
   */
  public String getDestinationCMSName(){
    String cms = null;
    if(m_sessionSpec_destination != null )
    {
      cms= m_sessionSpec_destination.domain();
    }
    return cms;
  }
  
  /**
   * Create user folder.
   * @return
   */
  private com.bo.repo_proxy.serialization.Folder createUserTempFolder(){
    com.bo.repo_proxy.serialization.Folder f = null;
    com.bo.repo_proxy.serialization.Folder rootTempFolder = null;
    try
    {      
      // A null root folder makes the next line throw; the generic handler logs that, and null is
      // returned.
      rootTempFolder = getRCTFolder(RCTTEMPDOC);
      // Create a folder at the bottom of the given folder.
      FolderSpec spec = new FolderSpec();
      spec.parentId = rootTempFolder.folderId;
      spec.action = 4;
      // Action 4 creates "<destination user>_<host>" under the RCT temp root, the same name
      // findUserTempFolder looks for.
      spec.name = m_sessionSpec_destination.userName()+"_"+ getHostName();
      spec.type = 1;
      FolderManagementResult fmr = m_repo.getFolderFacade().manageFolder(m_repo.getSessionRegistry(m_logonToken_destination), spec );      
      f = m_repo.getFolderFacade()
      .getFolderInfo(m_repo.getSessionRegistry(m_logonToken_destination), fmr.folderId, false );
    } catch ( RepoAccessException rae )
    { 
      try
      {
        m_repo.getFolderFacade().getFolderFromPath(m_repo.getSessionRegistry( m_logonToken_destination ),
                                                         1, rootTempFolder.folderId, m_sessionSpec_destination.userName()+"_"+ getHostName(), false ); 
      } catch (Exception e)
      {
        m_logger.error("Unable to find RCT user temp folder");
      }      
    } catch (Exception e)
    {
      m_logger.error("Can't create RCT user temp folder");
      m_logger.debug(e.getMessage());
    }
    return f;    
  }

  /**
   * Get the user temp folder id or create it if not exists
   * @return
   */
  public com.bo.repo_proxy.serialization.Folder getUserTempFolder(){
    com.bo.repo_proxy.serialization.Folder f = null;    
    try
    {
      // Looks the folder up first and creates it only when missing. The id is cached in
      // m_userTempFolderId; when no folder is obtained, the id keeps its previous value and null
      // is returned.
      f = findUserTempFolder();
      if(f == null){
        f = createUserTempFolder();
      }
      m_userTempFolderId = f.folderId;
    } catch (Exception e)
    {
      m_logger.error("Can't find user temp folder in CMS.");
      m_logger.debug(e.getMessage());
    }
    return f;
  } 
  
  /** Convert a FC document to a BO document. */
  public int convertREP(Document doc, boolean data, boolean genRO, boolean convertText) throws Exception {
    int status = 0;
    File f = null;
    File wid = null;
    File log = null;
    try {
      // The source is downloaded into the originals folder as "<m_sNameID>.rep"; the engine reads
      // that file and writes the .wid and log paths built next to it.
      f = new File(m_docsdir, doc.m_sNameID + ".rep");
      wid = getWIDFile(doc);
      log = getLogFile(doc);
      
      // An old log is replaced by an empty file, so getStatus and getErrorMsg later read only the
      // entries of this run.
      if(log.exists())
      {
        log.delete();
        log.createNewFile();
        m_logger.info("log "+ log+ " already exists, delete it and create an empty one.");
      }
      
      FileOutputStream fos = new FileOutputStream(f);
      // Download before conversion. fos is closed here because retrieveDoc only flushes.
      retrieveDoc(m_sessionInfo_source, doc.m_iDocId, fos);
      fos.close();
      if(!f.exists())
        {
          m_logger.info("File not found " + f.getAbsolutePath() );
        }
      m_logger.info("Converting " + doc.m_sName);
      // The engine receives the document name, the source, WID and log paths, true, and the
      // convertText flag; its long result is narrowed to an int status.
      if(m_profiling)
        status = 0;
      else
        status = (int) m_boump.Migrate(doc.m_sName, f.getAbsolutePath(), wid.getAbsolutePath(), log.getAbsolutePath(), true, convertText);
      m_logger.info("Converting " + doc.m_sName + " done (with status "+status+")");
      wid = null;
      log = null;
    } catch (Exception e)
    {
      // With debug mode on and no engine, an empty .wid file is created and 0 is returned without
      // recording a status. Any other failure is logged and rethrown.
      if((m_boump == null) && m_bDebug)
        {
          wid = getWIDFile(doc);
          wid.createNewFile();
          return 0;
        }
      m_logger.error("Converting " + doc.m_sName + " failed !");
      throw e;
    }finally
    {
      wid = null;
      log = null;
    }
    
    // Status is stored by document id only on the normal path; thrown exceptions skip it.
    _cvs.setStatus(doc.m_iDocId, status); 
    return status;
  }
  
  /**
   * Convert a file from the file system into CMS
   * Used for publishing mode
   * @param file
   * @param data
   * @param m_genro
   * @param convertText
   * @return
   */
  public int convertREP(File file,  boolean data, boolean m_genro, boolean convertText) {
    int status = 0;
    File f = null;
    File wid = null;
    File log = null;
    try {     
      
      // getWIDFile(File) creates an empty ".temp" file beside the source file, and that path is
      // where the engine writes the converted document.
      wid = new File(getWIDFile(file).getAbsolutePath());
      log = new File(m_logs, getLogFile(file).getName());
      System.out.println("In convertRep.... ");
      System.out.println("Preparing conversion of .rep: " + file.getName()  );
      System.out.println("Created .wid: " + wid.getName() + "\n in "+ m_wids.getPath());
      System.out.println("Created .log: " + log.getName() + "\n in "+ m_logs.getPath());
      
      // As in the repository variant, an existing log is emptied so this run's entries stand
      // alone.
      if(log.exists())
      {
        log.delete();
        log.createNewFile();
        m_logger.info("log "+ log+ " already exists, delete it and create an empty one.");
      }
      m_logger.info("Converting " + file.getName());
      System.out.println("Converting " + file.getName());
      if(m_profiling)
        status = 0;
      else
        status = (int) m_boump.Migrate(file.getName(), file.getAbsolutePath(), wid.getAbsolutePath(), log.getAbsolutePath(), true, convertText);
      m_logger.info("Converting " + file.getName() + " done (with status "+status+")");
      System.out.println("Converted " + file.getName() + " with status "+status);
      wid = null;
      log = null;
    } catch (Exception e)
    {
      if((m_boump == null) && m_bDebug)
        {
          wid = new File(m_wids, file.getName() + ".wid"); 
          try
          {
            wid.createNewFile();
            return 0;
          } catch (IOException e1) 
		  {
			e1.printStackTrace();
			return 0;
		  }
        }
      m_logger.error("Converting " + file.getName() + " failed !");
      System.out.println("Converting " + file.getName() + " FAILED");
      // Exceptions are printed here and not passed on; the file is recorded and returned as not
      // converted.
      status = MigrationConstants.BOUMP.BOUMP_FAIL;
      try {
			throw e;
		  } catch (Exception e1) 
		  {
			e1.printStackTrace();
			
		  }finally
	    {
	      wid = null;
	      log = null;
	    }
    }  
    
    // Status is keyed by the absolute path, not a document id, and is recorded for both success
    // and failure.
    _cvs.setStatus(file.getAbsolutePath(), status); 
    return status;
  }
  
  /** Copy an InputStream to an OutputStream. */
  public void copy(InputStream is, OutputStream os) throws Exception {
    // Reads in blocks of BUFSIZE, which is 32768 bytes.
    byte[] buf = new byte[BUFSIZE];
    int n;
    while ((n = is.read(buf)) == BUFSIZE)
      os.write(buf, 0, n);

    if (n > 0)
      os.write(buf, 0, n);
  }

  /** Upload source document to CMS destination using RepositoryProxy API. */
  public void publishWID(File wid, int repId, String name,int folderId, boolean replace) throws RepoAccessException, FileNotFoundException
  {
    FileInputStream is = new FileInputStream(wid);
    
    // The new WebI document is named and placed in folderId. exportDocument sends wid.length()
    // bytes from the stream, honours replace, and returns the new document id.
    WIDocument wid2publish = new WIDocument();
    wid2publish.name = name;
    wid2publish.parentId = folderId;
    int widId = 0;
    try {
      widId = m_repo.getDocumentFacade().exportDocument( m_repo.getSessionRegistry( m_sessionInfo_destination.logonToken() ), wid2publish, (int)wid.length(), is, replace , true);
    }catch ( RepoAccessException rae )
    {
      m_logger.error("publishing wid document "+ name+"failed !");
      // A failed export is logged and rethrown before any mapping is stored, so restoreSecurity
      // and updateWID cannot find the document later.
      throw rae;
    }finally
    {
      wid2publish = null;
      // The input stream is closed whether or not the export succeeded.
      if (is != null){
	      try
	      {
	        is.close();
	        is = null;
	      } catch (IOException e){
	        e.printStackTrace();
	      }        
      }
    } 
    // m_rep2wid links the source id to the new WID id; updateWID, restoreSecurity,
    // getConvertedWidId and isDocumentHasBeenPublished read it. rep_wid keeps a static copy.
    m_rep2wid.put(new Integer(repId),new Integer(widId));
    try{
          if(m_boump != null)
            { 
              // The connection CUIDs reported by the engine are stored per source id. updateWID
              // splits them on ";" when no universe can be matched.
              String connCuid=m_boump.GetConnectionInfo();
              m_rep2widConn.put(new Integer(repId),new String(connCuid));
          
            }}catch (UMPException e)
            {
            e.printStackTrace();
            }
     rep_wid.put(new Integer(repId),new Integer(widId));
  }
  
  /** Return list of source and destination directories. */
  private void nextFolders(boolean docs) {
    // Walks every Folder value of m_categs and, when docs is true, asks getDocuments for it and
    // for each direct child folder; the results are not kept.
    for (Enumeration e = m_categs.elements(); e.hasMoreElements();) {
      Folder c = (Folder)e.nextElement();
      Folder[] cc = getSourceFolders(c.getId());
      if (docs) {
        getDocuments(c.getId());
        for (int i=0;i<cc.length;i++)
          getDocuments(cc[i].getId());
      }
    }
  }
  /** Find source document into tree. */
  private Document findDocument(String name, String domain) {
    // The lookup key joins name and domain with "_", for example "Sales_Finance". The loop stops
    // when a pass leaves the size of m_docs unchanged.
    int nb;
    do {
      nb = m_docs.size();
      Document doc = (Document)m_docs.get(name + "_" + domain);
      if (doc != null)
        return doc;
      nextFolders(true);
      
    } while (nb<m_docs.size());
    return null;
  }
  /**
   * Find source document into tree
   * @param docId
   * @return
   */
  private Document findDocument(int docId){
    com.bo.repo_proxy.serialization.Document d = null;
    try
    {
      // Reads with ACL on through the source session; the result is always wrapped in a new
      // Document.
      d = m_repo.getDocumentFacade().getDocumentInfo( m_repo.getSessionRegistry( m_logonToken_source ), docId, true );
    } catch (RepoAccessException e)
    {
      m_logger.error(e.getMessage());
    }
    return new Document(d);
  }
  
  /** Find category into tree. */
  public Category findCategory(int catId, String logonToken) {
    com.bo.repo_proxy.serialization.Category c = null;
    try
    {
      // Reads the category through whichever session logonToken names, with ACL on; errors are
      // logged.
      c = m_repo.getCategoryFacade().getCategoryInfo( m_repo.getSessionRegistry(logonToken), catId, true );   
    } catch (Exception e)
    {
      m_logger.error(e.getMessage());
    }
    return new Category(c);
  }
  /**
   * Find category into source tree
   * @param catId
   * @return
   */
  public Category findCategoryAtSource(int catId){
    return findCategory(catId, m_logonToken_source);
  }
  /**
   * Find category into destination tree
   * @param catId
   * @return
   */
  public Category findCategoryAtDestination(int catId){
    return findCategory(catId, m_logonToken_destination);
  }
  /** Find category into tree. */
  public Category findCategory(String name){
    return null;
  }
  /**
   * Find folder into source tree
   * @param folderId
   * @return
   */
  public Folder findFolder(int folderId){
    com.bo.repo_proxy.serialization.Folder f = null;
    try
    {
      // Unlike getFolderSrc, a failure returns null rather than an empty wrapper.
      f = m_repo.getFolderFacade().getFolderInfo( m_repo.getSessionRegistry(m_logonToken_source), folderId, true);
    } catch (Exception e) {
      m_logger.error(e.getMessage());
      return null;
    }
    return new Folder(f);
  }
  
  /**
   * it returns the object which contains path to folder (folder type and collection whose element is name of folders) 
   * it is good in case of publish mode
   * @param id
   * @return
   */
  public FolderPathManager getPathToFolder(int id)
  {
    // Builds a leaf-first list of folder names. The leaf's own type wins: an inbox leaf is
    // "Inbox", a personal leaf is "personal", and otherwise the parents decide, with the last
    // matching parent setting the type.
    FolderPathManager folderPathManager = new FolderPathManager();
    Folder currFolder = findFolder(id);
    String currFolderName = currFolder.getName();
    String folderType = null;
    folderPathManager.setLeafFolderName(currFolderName);
    folderPathManager.setLeafFolderID(
                                        Integer.toString(id));
    folderPathManager.add(currFolderName);	
    if(currFolder.isInboxFolder())
    {
      folderPathManager.setFolderType("Inbox");	
    }  else {
      if(currFolder.isPersonalFolder())
      {
        folderPathManager.setFolderType("personal");	
      } else
      { 
        // Parents are walked from the last index down to 1, so the entry at index 0 is never
        // added. Parents [1, 20, 35] add the names of 35 and then 20.
        int[] parentIDs =	currFolder.getParentsId();
        if(parentIDs.length > 0 )
        {
          for(int j = parentIDs.length-1; j > 0; j--)
          {
            Folder parentFolder = findFolder(parentIDs[j]);
            folderPathManager.add(parentFolder.getName());
            if(parentFolder.isInboxFolder())
            {
              folderPathManager.setFolderType("inbox")	;
            } else {
              if(parentFolder.isPersonalFolder())
              {
                folderPathManager.setFolderType("personal");	
              }
            }
          }
        }
      }
    }	
    return folderPathManager;
 }
 
  /**
   * Find the path for the category
   * @param id
   * @return
   */
  public FolderPathManager getPathToCategory(int id)
  {
    // Leaf-first like getPathToFolder, but every parent is added, including index 0: parents [3,
    // 8] add the names of 8 and then 3.
    FolderPathManager folderPathManager = new FolderPathManager();
    Category currCategory = findCategoryAtSource(id);
    folderPathManager.add(currCategory.m_sName);
    folderPathManager.setLeafFolderName(currCategory.m_sName);
    folderPathManager.setLeafFolderID(Integer.toString(id));
    int[] parentIDs = currCategory.m_iParentIds;
    if(parentIDs.length > 0)
    {
      for(int j = parentIDs.length-1; j >= 0; j--)
      {
        Category parentCategory = findCategoryAtSource(parentIDs[j]);
        folderPathManager.add(parentCategory.m_sName);
      }	
      return folderPathManager;
    } 
    return folderPathManager;
  }
  /** Load migration batch file. */
  public Vector load(File f) throws Exception {
    Vector ret = new Vector();
    // External general and parameter entities are turned off, so parsing the batch file does not
    // pull in outside content.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    org.w3c.dom.Document d = db.parse(new FileInputStream(f));
    NodeList lst = d.getElementsByTagName(TAG_BATCH);
    Element batch = (Element)lst.item(0);
    // The first BATCH element must carry an integer mode attribute; parsing it throws when it is
    // missing or not a number.
    Integer imode = Integer.valueOf(batch.getAttribute(ATT_MODE));
    // Element 0 of the result is the mode. When no filter is set and the mode is neither batch nor
    // list, the vector is returned holding only the mode.
    ret.addElement(imode);
    int mode = imode.intValue();
    if (m_sFilter == null) {
      if (mode!=REP_BATCH && mode!=REP_LIST)
        return ret;
      setFilter(FILTER_REP);
    }
    lst = d.getElementsByTagName(TAG_DOCUMENT);
    // Each DOCUMENT element becomes a row of FILE_COL_COUNT (10) cells, and the rows array is
    // element 1 of the result.
    Object rows[][] = new Object[lst.getLength()][FILE_COL_COUNT];
    ret.addElement(rows);
    for (int i=0;i<lst.getLength();i++) {
      Element elt = (Element)lst.item(i);      
      Vector categs = new Vector();
      NodeList catlst = elt.getElementsByTagName(TAG_CATEG);
      for (int j=0;catlst!=null && j<catlst.getLength(); j++) {
        Element c = (Element)catlst.item(j);
        categs.addElement(findCategory(c.getAttribute(ATT_NAME)));
      }
      String docname = elt.getAttribute(ATT_NAME);
      // documentId must be an integer; the document is read again from the source by that id, not
      // by its name.
      int docId = (new Integer(elt.getAttribute(ATT_DOCID))).intValue();
      
      rows[i][REP_COL_DOCUMENT] = findDocument(docId);
      // Only modes other than REP_LIST fill categories (column 2), target name (3) and target
      // domain (4).
      if (mode != REP_LIST){
	      rows[i][FILE_COL_CATEGS] = categs;
	      rows[i][FILE_COL_TARGETNAME] = elt.getAttribute(ATT_TARGETNAME);
	      rows[i][FILE_COL_TARGETDOMAIN] = elt.getAttribute(ATT_TARGETDOMAIN);
      }
      if (mode==REP_BATCH || mode==REP_LIST) {
        int folderId = Integer.parseInt(elt.getAttribute(ATT_FOLDERID)) ;
        FolderPathManager folderPathManager = null;
        // folderType "YES", in any case, builds a folder path; any other value builds a category
        // path. This matches what save writes.
        if(elt.getAttribute(ATT_FOLDERTYPE).equalsIgnoreCase("YES"))
        {
          folderPathManager = getPathToFolder(folderId);
		  folderPathManager.setCategory(false);
        } 
        else
        {
          folderPathManager = getPathToCategory(folderId);
		  folderPathManager.setCategory(true);
        }
        rows[i][FILE_COL_FOLDER] = folderPathManager ;
      }      
      if (rows[i][REP_COL_DOCUMENT] == null) {
        rows[i][REP_COL_DOCUMENT] =  docname;
      }
    }
    return ret;    
  }
  /** Save migration batch file. */
  public void save(File f, Object[][] rows, int mode) throws Exception {
    DocumentBuilderFactory dbFactory = DocumentBuilderFactoryImpl.newInstance();  
    DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
    org.w3c.dom.Document xmlDoc = docBuilder.newDocument();

    Element root = xmlDoc.createElement(TAG_BATCH);
    root.setAttribute(ATT_MODE, String.valueOf(mode));
    Element doc;
    int i=0;
    String folderID = null;
    // Rows without a document are skipped. The document cell must hold a Document, since its name
    // and id are read by cast.
    for (;i<rows.length;i++) {
      if (rows[i][REP_COL_DOCUMENT] == null)
        continue;

      doc = xmlDoc.createElement(TAG_DOCUMENT);
      doc.setAttribute(ATT_NAME, ((Document)rows[i][REP_COL_DOCUMENT]).m_sName);
      doc.setAttribute(ATT_DOCID, new Integer(((Document)rows[i][REP_COL_DOCUMENT]).m_iDocId).toString());
      Object obj = rows[i][FILE_COL_FOLDER];
	  String folderName = "";
      folderID = "";
      String folderType = "YES";
      // The folder cell may hold a FolderNode, a CategoryNode or a FolderPathManager, and anything
      // else fails the cast. A category writes folderType "NO", which load reads back as a
      // category path.
      if(obj instanceof FolderNode){
	      FolderNode folderNode = (FolderNode)obj;
	  	  Folder folder = folderNode.getFolder();
	  	  folderName = folderNode.getFolderName();
          folderID =  Integer.toString(folder._id); 
      }
      else if(obj instanceof CategoryNode){
    	  CategoryNode cateNode = (CategoryNode) obj;
		  folderName = cateNode.getCategory().m_sName;
		  folderID = (cateNode.getCategory().m_iCatId)+"";
		  folderType = "NO";
	  }else{
		  FolderPathManager fp = (FolderPathManager)obj;
		  folderName = fp.getLeafFolderName();
		  folderID =  fp.getLeafFolderID();
		  if(fp.isCategory())
			  folderType = "NO";
	  }
      doc.setAttribute(ATT_FOLDER,folderName);
      doc.setAttribute(ATT_FOLDERID,folderID );
      doc.setAttribute(ATT_FOLDERTYPE,folderType );
      if (mode != REP_LIST){
        // The target name cell may hold a String or a JLabel, whose text is written.
        String s = (rows[i][FILE_COL_TARGETNAME] instanceof String) ? (String)rows[i][FILE_COL_TARGETNAME] : ((JLabel)rows[i][FILE_COL_TARGETNAME]).getText();
	    doc.setAttribute(ATT_TARGETNAME, s);
	    doc.setAttribute(ATT_TARGETDOMAIN, (String)rows[i][FILE_COL_TARGETDOMAIN]);
        
      }
      
      // In non-list modes the categories cell must hold a Vector of Category; each name becomes a
      // CATEGORY element under TGTCAT.
      if (mode != REP_LIST){
	      Element cats = xmlDoc.createElement(TAG_TARGETCATEGORY);
	      Vector categs = (Vector)rows[i][FILE_COL_CATEGS];
	      for (int j=0;j<categs.size();j++) {
	        Category c = (Category)categs.elementAt(j);
	        Element cat = xmlDoc.createElement(TAG_CATEG);
	        cat.setAttribute(ATT_NAME, c.m_sName);
	        cats.appendChild(cat);
	      }
	      doc.appendChild(cats);
      }
      root.appendChild(doc);
    }      
    xmlDoc.appendChild(root);
    // The document is serialised to a string with 4-space indentation and then written as UTF-8
    // bytes, matching the declared encoding.
    StringWriter writer =  new StringWriter();
    XMLSerializer xmlSerializer = new XMLSerializer();
    OutputFormat outFormat = new OutputFormat();
    outFormat.setEncoding("UTF-8");
    outFormat.setVersion("1.0");
    outFormat.setIndenting(true);
    outFormat.setIndent(4); 
    xmlSerializer.setOutputCharStream(writer);
    xmlSerializer.setOutputFormat(outFormat);
    xmlSerializer.serialize(xmlDoc);
    writer.close();
    FileOutputStream ff = new FileOutputStream(f);
    ff.write(writer.toString().getBytes("UTF-8"));
    ff.close();
 }
  public String[] getConnections() throws Exception {
    try
    {
      // Source token, every connection type. If listing fails, the previous m_cnx value is
      // returned, which is null on the first call.
      ConnectionList connectionList = m_repo.getConnectionFacade().listAllConnectionsOfType( m_logonToken_source, -1, true );
      m_cnx = new String[connectionList.collection.size()];
      DataConnection connection = null;
      int index = 0;
      for (Iterator iter = connectionList.collection.iterator(); iter.hasNext(); )
      {
        connection = (DataConnection) iter.next();
        m_cnx[index] = new String(connection.name);
        index++;
      }
    } catch (Exception e)
    {
      m_logger.error(e.getMessage());
    }  
    return m_cnx;
  }
  public Integer getAuditConnection() throws Exception {
    // Asks the destination for the tool's application object with the SI_CONNECTION extra property
    // and returns that value as an Integer.
    ApplicationSpec appSpec = new ApplicationSpec();
    appSpec.appName = "ReportConvTool";
    appSpec.parentId = 99;
    appSpec.extraProperties.add("SI_CONNECTION");
    appSpec.withACL = false;
    Application ct = m_repo.getSessionFacade().getApplicationInfo( m_logonToken_destination, appSpec);      
    ObjectPropertyValue property = (ObjectPropertyValue)ct.extraProperties.items.get(new String("SI_CONNECTION"));
    return new Integer(property.getInt()); 
  }
  /** Extract status from log file. */
  public static String getStatus(String fname) throws IOException {
    // Reads the first MigrationLogFile header and its first Document element and returns that
    // document's MigrationStatus text, extended by causes whose Id is "420009". Returns null on
    // any parse error or when the header or document is missing.
    FileInputStream fis = null;
    try{
      String status = null;
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      fis = new FileInputStream(fname);
      org.w3c.dom.Document d = db.parse(fis);
      NodeList lst = d.getElementsByTagName(TAG_MIGRATION_HEADER);
      if (lst.getLength()!=0) {
        Element elt = (Element)lst.item(0);
        NodeList doclst = elt.getElementsByTagName(TAG_MIGRATION_FC_DOC);
        if (doclst.getLength()!=0) {
          Element doc = (Element)doclst.item(0);
          status = getTextElement(doc, TAG_MIGRATION_STATUS);
          NodeList causes = doc.getElementsByTagName(TAG_MIGRATION_CAUSE);
          NodeList focuses = doc.getElementsByTagName(TAG_MIGRATION_FOCUS);
          boolean first = true;
          // Causes and Focus elements are paired by position, so each matching Cause needs a Focus
          // at the same index. Example: status "Partial" with cause "Missing object" and focuses
          // "Revenue" and "Cost" gives "Partial, Missing object : Revenue Cost".
          for (int k=0;causes!=null && k<causes.getLength(); k++) {
            Element cause = (Element)causes.item(k);
            if (cause.getAttribute(ATT_MIGRATION_ID).equals("420009")) {
              if (first) {
                Node n = cause.getFirstChild();
                status += (n == null ? "" : ", " + n.getNodeValue()) + " :";
                first = false;
              }
              Element focus = (Element)focuses.item(k);
              Node n = focus.getFirstChild();
              status += (n == null ? "" : " " + n.getNodeValue());
            }
          }
        }
      }
      if(fis != null)
        fis.close();
      return status;
    } catch (Exception e)
    {
      m_logger.error("Error during getting status from log file : "+fname);
      m_logger.debug(e.getMessage());
      return null;
    }
    finally
    {
      if(fis != null)
        fis.close();
    }
  }
  
  /** Extract error message from log file. */
  public static String getErrorMsg(String fname, String xmlEntry) throws IOException {
    // Builds the same cause text as getStatus, starting from an empty string, for example ",
    // Missing object : Revenue". Without such causes, the xmlEntry text of the first LogEntry with
    // Severity "Error" is used, else the first "Warning", else the first "Advisory", else "".
    FileInputStream fis = null;
    try{
      String errorMsg = null;
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      fis = new FileInputStream(fname);
      org.w3c.dom.Document d = db.parse(fis);
      NodeList lst = d.getElementsByTagName(TAG_MIGRATION_HEADER);
      if (lst.getLength()!=0) {
        Element elt = (Element)lst.item(0);
        NodeList doclst = elt.getElementsByTagName(TAG_MIGRATION_FC_DOC);
        if (doclst.getLength()!=0) {
          Element doc = (Element)doclst.item(0);
          NodeList causes = doc.getElementsByTagName(TAG_MIGRATION_CAUSE);
          NodeList focuses = doc.getElementsByTagName(TAG_MIGRATION_FOCUS);
          boolean first = true;
          for (int k=0;causes!=null && k<causes.getLength(); k++) {
            Element cause = (Element)causes.item(k);
            if (cause.getAttribute(ATT_MIGRATION_ID).equals("420009")) {
              if (first) {
                if (errorMsg == null)
                  errorMsg = "";
                Node n = cause.getFirstChild();
                errorMsg += (n == null ? "" : ", " + n.getNodeValue()) + " :";
                first = false;
              }
              Element focus = (Element)focuses.item(k);
              Node n = focus.getFirstChild();
              errorMsg += (n == null ? "" : " " + n.getNodeValue());
            }
          }
          boolean blnBreak = false;
          if(errorMsg == null)
          {
        	  // Severity decides before order: entries [Warning A, Error B] give B's text even
        	  // though A comes first.
        	  NodeList logEntry = doc.getElementsByTagName(TAG_MIGRATION_LOG_ENTRY);
              for (int k=0;logEntry!=null && k<logEntry.getLength(); k++) {
            	Element entry = (Element)logEntry.item(k);
                if(MigrationApp.getTextElement(entry, TAG_MIGRATION_SEVERITY).equals("Error"))
                {
              	  errorMsg = MigrationApp.getTextElement(entry, xmlEntry);
              	  blnBreak = true;
                }
                if(blnBreak)
                {
              	  break;
                }
            	}
          }
          if(errorMsg == null)
          {
        	  NodeList logEntry = doc.getElementsByTagName(TAG_MIGRATION_LOG_ENTRY);
              for (int k=0;logEntry!=null && k<logEntry.getLength(); k++) {
            	Element entry = (Element)logEntry.item(k);
                if(MigrationApp.getTextElement(entry, TAG_MIGRATION_SEVERITY).equals("Warning"))
                {
              	  errorMsg = MigrationApp.getTextElement(entry, xmlEntry);
              	  blnBreak = true;
                }
                if(blnBreak)
                {
              	  break;
                }
            	}
          }
          if(errorMsg == null)
          {
        	  NodeList logEntry = doc.getElementsByTagName(TAG_MIGRATION_LOG_ENTRY);
              for (int k=0;logEntry!=null && k<logEntry.getLength(); k++) {
            	Element entry = (Element)logEntry.item(k);
                if(MigrationApp.getTextElement(entry, TAG_MIGRATION_SEVERITY).equals("Advisory"))
                {
              	  errorMsg = MigrationApp.getTextElement(entry, xmlEntry);
              	  blnBreak = true;
                }
                if(blnBreak)
                {
              	  break;
                }
            	}
          }
          if(errorMsg == null)
          {
        	  errorMsg = "" ;
          }
        }
      }
      if(fis != null)
        fis.close();
      return errorMsg;
    } catch (Exception e)
    {
      m_logger.error("Error during getting error from log file : "+fname);
      m_logger.debug(e.getMessage());
      return null;
    }
    finally
    {
      if(fis != null)
        fis.close();
    }
  }
  /** Extract element text from an XML element. */
  private static String getTextElement(Element elt, String tag) {
    // Takes the first descendant with the tag at any depth and returns the value of its first
    // child node. Missing elements, empty elements and null values all give "".
    String ret = null;
    NodeList l = elt.getElementsByTagName(tag);
    if (l!=null && l.getLength() > 0) {
      Node n = ((Element)l.item(0)).getFirstChild();
      ret = (n==null ? "" : n.getNodeValue());
    }
    return (ret==null ? "" : ret);
  }
  /** Insert data to audit. */
  public void insertData(long cnx, Vector data, boolean flush) throws Exception {   
    // The audit library is started on first use, and the database is checked for this connection
    // before every batch. A missing table is created and the insert goes on; every other failure
    // code throws.
    if(m_auditDb == null){
      startAudit();
    }
    switch((int)m_auditDb.checkDatabase(cnx))
      {
      case AUDIT_OK:
        m_logger.info("Audit CheckDatabase: OK");
        break;
        
      case AUDIT_KO_SQL_EXECUTE:
        m_logger.info("Audit CheckDatabase: KO SQL Execute.");
        throw new Exception("Audit JNI: SQL execution error");        
        
      case AUDIT_KO_RSS_NO_FOUND:
        m_logger.info("Audit CheckDatabase: KO RSS not found.");
        throw new Exception("Audit JNI: RSS not found");
        
      case AUDIT_KO_TABLE_NO_EXIST:
        m_logger.info("Audit CheckDatabase: KO Table not exists, create it.");
        m_auditDb.createDatabase(cnx);
        break;
      case AUDIT_KO_NOT_INITIALIZE:
        m_logger.info("Audit CheckDatabase: KO Not initialize");
        throw new Exception("Audit JNI: Can't initialize library");
        
      case AUDIT_KO_UNKNOWN:
        m_logger.info("Audit CheckDatabase: KO unknown");
        throw new Exception("Audit JNI: Unknown error");        
      // Should not appears
      default:
        throw new Exception("Audit JNI: Unknown return value from UMPAauditlib.checkDatabase");
      }
    String[] _data = new String[data.size()];
    int fieldsNumber = 20;
    // Data is cut into 20-field rows, the layout saveResult produces. 45 elements give 2 rows, and
    // the last 5 fields are ignored.
    for(int i = 0; i < _data.length / fieldsNumber; i++)
    {
      String[] line = new String[fieldsNumber]; 
      for( int j = 0 ; j<fieldsNumber; j++){
        line[j] = (String)data.elementAt(i * fieldsNumber + j);
      }
      try
      {
        // Each row is sent with the source user name. Library errors are logged per row, and the
        // loop goes on with the next row.
        m_auditDb.insertData(cnx, m_sessionSpec_source.userName(), line, flush);
      } catch (UMPException umpe)
      {
        m_logger.error(umpe.getMessage());
      }
      m_logger.info("Insert audit data into database");
      if(m_logger.isDebugEnabled()){
        StringBuffer line4trace = new StringBuffer();  
        for( int j = 0 ; j<line.length; j++){
          line4trace.append(line[j]+"; ");
        }
        m_logger.debug("data send : " + line4trace);
      }
      // Only the first row is sent with the caller's flush value; every later row is sent with
      // false.
      if (flush)
        flush=false;
    } 
  }
  /** Update the converted WID cuids in audit. */
  public void updateWidCuidData(long cnx) throws Exception {   
    // Uses the same lazy start and database check as insertData before sending the collected WID
    // CUIDs.
    if(m_auditDb == null){
      startAudit();
    }
    switch((int)m_auditDb.checkDatabase(cnx))
      {
      case AUDIT_OK:
        m_logger.info("Audit CheckDatabase: OK");
        break;
        
      case AUDIT_KO_SQL_EXECUTE:
        m_logger.info("Audit CheckDatabase: KO SQL Execute.");
        throw new Exception("Audit JNI: SQL execution error");        
        
      case AUDIT_KO_RSS_NO_FOUND:
        m_logger.info("Audit CheckDatabase: KO RSS not found.");
        throw new Exception("Audit JNI: RSS not found");
        
      case AUDIT_KO_TABLE_NO_EXIST:
        m_logger.info("Audit CheckDatabase: KO Table not exists, create it.");
        m_auditDb.createDatabase(cnx);
        break;
      case AUDIT_KO_NOT_INITIALIZE:
        m_logger.info("Audit CheckDatabase: KO Not initialize");
        throw new Exception("Audit JNI: Can't initialize library");
        
      case AUDIT_KO_UNKNOWN:
        m_logger.info("Audit CheckDatabase: KO unknown");
        throw new Exception("Audit JNI: Unknown error");        
      // Should not appears
      default:
        throw new Exception("Audit JNI: Unknown return value from UMPAauditlib.checkDatabase");
      }
    // Every element of convWidCuid must be a String. The whole array goes to the library in one
    // call with the source user name, and failures are only logged.
    String[] _convWidCuid = new String[convWidCuid.size()];
    for(int i = 0; i < _convWidCuid.length; i++)
    	{
    			_convWidCuid[i] = (String)convWidCuid.elementAt(i);  
    	}
    
    try
    {
    	m_auditDb.updateWidCuidData(cnx, m_sessionSpec_source.userName(), _convWidCuid);
    	
    } catch (Exception e)
    {
      m_logger.error(e.getMessage());
    }
    m_logger.info("Update the WidCuid after publishing");
  }
  public static String cut(String s, int len) {
    // Truncates to at most len characters: cut("abcdef", 3) is "abc", and shorter strings come
    // back whole. A null string throws.
    return s.substring(0, Math.min(s.length(),len));
  }
  
  public static String nvl(String s) {
    // Turns an empty string into a single space, so the audit row never holds an empty value in
    // these columns; nvl("") is " ".
    return (s.length() > 0 ? s : " ");
  }
  /** Save migration result. */
  public int saveResult(String fname, Vector data, int id, String author, String domain, String[] categories, String repCuid, String widCuid, String comment) throws Exception {
    // Turns one conversion log into audit rows appended to data, 20 fields per row, and returns
    // the next free id so that callers can chain files.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    org.w3c.dom.Document d = db.parse(new FileInputStream(fname));
    NodeList lst = d.getElementsByTagName(TAG_MIGRATION_HEADER);
    for (int i=0;i<lst.getLength(); i++) {
      Element elt = (Element)lst.item(i);
      String date = elt.getAttribute(ATT_MIGRATION_LOGDATE);
      // A header without LogDate uses today's date in MM/dd/yyyy form.
      if (date.length()==0)
        date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
      NodeList doclst = elt.getElementsByTagName(TAG_MIGRATION_FC_DOC);
      for (int j=0;doclst!=null && j<doclst.getLength(); j++) {
        Element doc = (Element)doclst.item(j);        
        String name = MigrationApp.getTextElement(doc, TAG_MIGRATION_DOC_NAME);
        String categoryList = "";
        // With no author given, the document is looked up by name and domain to fill author,
        // domain and categories. Those variables carry over, so later documents in the same file
        // take the categories-parameter branch once author is non-null.
        if (author==null) {
	        Document dd = findDocument(name, domain);
	        if (dd != null) {
	          author = dd.m_sAuthor;
	          domain = dd.m_sDomainName;
	          for (int k=0;dd.m_categories!=null && k<dd.m_categories.length; k++) {
	            categoryList += " " + dd.m_categories[k];
	          }
	        }else {
	            categoryList ="";
	            domain = "";
	            author="";
	        }
        
        }
        else {
	        for (int k=0;categories!=null && k<categories.length; k++) {
	          categoryList += " " + categories[k];
	        }
        }
        String status = MigrationApp.getTextElement(doc, TAG_MIGRATION_STATUS);
        NodeList entries = elt.getElementsByTagName(TAG_MIGRATION_LOG_ENTRY);
        // One row per LogEntry. Ids increase per row, so starting at 5 with three entries uses ids
        // 5, 6 and 7 and returns 8.
        for (int k=0;entries!=null && k<entries.getLength(); k++) {
          Element entry = (Element)entries.item(k);
          data.addElement(date);
          data.addElement(name);
          data.addElement(status);
          data.addElement(String.valueOf(id++));
          data.addElement(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_SEVERITY), 10));
          data.addElement(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_CAUSE), 150));
          data.addElement(nvl(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_SOURCE), 10)));
          data.addElement(nvl(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_TYPE), 40)));
          data.addElement(nvl(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_SUBTYPE), 40)));
          data.addElement(nvl(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_ERRORTEXT), 200)));
          String focus = MigrationApp.getTextElement(entry, TAG_MIGRATION_FOCUS);
          data.addElement(nvl(cut(focus, 255)));
          data.addElement(nvl(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_KEYWORD), 40)));
          data.addElement(nvl(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_RESULT), 150)));
          data.addElement(nvl(cut(MigrationApp.getTextElement(entry, TAG_MIGRATION_WORKAROUND), 150)));
          // Standalone rows leave the user column blank, because no source spec exists then.
          if(isWorkGroupMode)
          {
            data.addElement("");
          }
          else 
          {
            data.addElement(m_sessionSpec_source.userName());
          }
          // Domain and categories share one column, capped at 200 characters: domain "Finance"
          // with categoryList " Q1 Q2" gives "Finance - Q1 Q2". An empty list gives "Finance "
          // here, and "Finance" in the no-entry row below.
          data.addElement(cut(domain + (categoryList.length() > 0 ? " -" + categoryList : " "), 200));
          data.addElement(author);
          data.addElement( nvl(cut(comment, 50)));
          data.addElement(repCuid);
          data.addElement(widCuid);
        }
        // A document with no log entries still gets one row, with ten blank detail fields, so that
        // it appears in the audit.
        if(entries == null || entries.getLength() == 0){  
          data.addElement(date);
          data.addElement(name);
          data.addElement(status);
          data.addElement(String.valueOf(id++));
          for(int l=0; l<10; l++){
            data.addElement("");
          }          
          data.addElement(isWorkGroupMode ? "" : m_sessionSpec_source.userName());
          data.addElement(cut(domain + (categoryList.length()>0 ? " -" + categoryList : ""), 200));
          data.addElement(author);
          data.addElement(nvl(cut(comment, 50)));
          data.addElement(repCuid);
          data.addElement(widCuid);
        }
      }
    }
    return id;
  }
  /** Save all migration results. */
  public boolean saveAllResults(int cnx, String comment, boolean flush) {
    // Every file in the logs folder is parsed in turn, with ids chained across files. A bad file
    // marks the run as failed but does not stop it, and all rows are then inserted in one call.
    // Returns true when any step failed.
    boolean err = false;
    String[] lst = m_logs.list();
    Vector data = new Vector();
    int id=0;
    for (int i=0;lst!=null && i<lst.length; i++) {
      File f = new File(m_logs, lst[i]);
      try {
        id = saveResult(f.getAbsolutePath(), data, id, null, null, null, null, null, comment);
      } catch (Exception e) {
        m_logger.error(e.getMessage());
        err = true;
      }
    }
    
    try {
      // insert the data to the audit DB
      insertData(cnx, data, flush);
    } catch (Exception e) {
      m_logger.error(e.getMessage());
      err = true;
    }
    return err;
  }
  public void deployMigDocs(String domain, Vector categs, String groups[]) throws Exception {
  }
  public static void config() {
  }
  public File getUniverseFile() {
    return m_funv;
  }
  public void addConnection(String networkLayer, String rdbms, String connectionString, String paramString) throws Exception {
    // Starts the audit library lazily, as insertData does, before registering the connection.
    if(m_auditDb == null){
      startAudit();
    }
    m_auditDb.addConnection(networkLayer, rdbms, connectionString, paramString);
  }  
  private void startAudit() throws Exception{
    try {      
      // The failure is rethrown so that callers of insertData, updateWidCuidData and addConnection
      // stop.
      m_auditDb = new UMPAuditDbJni();
      m_logger.info("Initialize audit module.");
    } catch (Exception e) {
      m_logger.error("umplib initialisation failed.");
      m_logger.debug(e.toString());
      throw e;
    }
  }
  public boolean isDebugMode(){
 return m_bDebug;
  }
  public boolean isDocumentHasBeenPublished( Document doc){
    // True once publishWID has stored a mapping for this source id.
    return m_rep2wid.get(new Integer(doc.m_iDocId)) != null;
  }
  public int isDocumentExists(WIDocumentSpec wiDocSpec){
    // Searches documents in the spec's parent folder through the source session and returns the id
    // of the first one whose name equals newName. Returns -1 when none matches or the search
    // fails.
    DocumentFindSpec docFindSpec = new DocumentFindSpec(wiDocSpec.parentId, 0, 2, false, -1);
    try
    {
      DocumentList docs = m_repo.getDocumentFacade().findDocuments( getInternalSessionInfoSource(), docFindSpec);
      Iterator i = docs.collection.iterator(); 
      while(i.hasNext()){
        WIDocument d = (WIDocument)i.next();
        if(d.name.equals(wiDocSpec.newName)){
          return d.docId;
        }
       }
    } catch (Exception e){
      m_logger.info("Check if document still exists failed.");
     return -1;
    }
   return -1;
  }
  public int updateWID(Document rep,String newName,int folderId, Vector categories) throws RepoAccessException
	{
	  // The result is 1 when every source universe was matched on the destination, including a
	  // document with none, and 3 otherwise. Repository errors from the universe lookups and from
	  // the final update are thrown.
	  int status=1;
      int wiUnvCount = 0;
	  WIDocumentSpec wiDocSpec = new WIDocumentSpec();
	  wiDocSpec.action(1);
	  wiDocSpec.updateAction = -1 ;
      //associate the wid with the rep doc
      Integer widId=m_rep2wid.get(new Integer(rep.m_iDocId));
      // The target is the WID published for this source id, so publishWID must come first; an
      // unmapped document throws on unboxing.
      wiDocSpec.docId=widId;
      wiDocSpec.name=rep.m_sName;
      wiDocSpec.newName=newName;
      wiDocSpec.parentId=folderId;
      wiDocSpec.ownerId = rep.m_iOwnerID;
      wiDocSpec.comments = rep.m_sComments;
      wiDocSpec.keywords = rep.m_sKeywords;
      wiDocSpec.description = rep.m_sDescription;
      wiDocSpec.refreshOnOpen = rep.m_refreshOnOpen;
      wiDocSpec.hasPrompts =  rep.m_hasPrompts;
      if (rep.m_hasPrompts)
      {  
        wiDocSpec.prompts = rep.m_prompts;
      }
      // Each source universe is matched by CUID first and then by short name. Matches are packed
      // in order: with three universes where the second is unmatched, the result is [d1, d3] and
      // the status is 3.
      int[] wiUnvIds = new int[rep.m_unvIds.length];
      for( int i=0; i < rep.m_unvIds.length; i++ )
      {
          // A failure reading the source universe is not caught here and leaves updateWID.
          LightUniverse srcUnvInfo = m_repo.getUniverseFacade().getLightUniverseInfo( m_repo.getSessionRegistry(m_sessionInfo_source.logonToken()), rep.m_unvIds[i],  false);
          Universe destUnvInfo = null;
          boolean unvNotFound = false;
          try 
          {
              String srcUnvCUID = srcUnvInfo.getCuid();  
              destUnvInfo = m_repo.getUniverseFacade().getUniverseInfoFromCuid(m_repo.getSessionRegistry(m_sessionInfo_destination.logonToken()), srcUnvCUID, false);
              unvNotFound = false;
          }
          catch (RepoAccessException e)
          {
              System.out.println("Universe Not Found by CUID");
              unvNotFound = true;
          }          
          if(unvNotFound)
          {
              try 
              {
                  String srcUnvShortName = srcUnvInfo.getShortName();
                  destUnvInfo = m_repo.getUniverseFacade().getUniverseInfoByShortName(m_repo.getSessionRegistry(m_sessionInfo_destination.logonToken()), srcUnvShortName, false );
                  unvNotFound = false;
              }
              catch (RepoAccessException e)
              {
                  System.out.println("Universe Not Found by shortname");
                  unvNotFound = true;
              }              
          }
          
          if(!unvNotFound)
 	      {
        	  wiUnvIds[wiUnvCount] = destUnvInfo.getId();
		      System.out.println("MigrationApp.updateWID()--wiUnvIds[wiUnvCount]--"+wiUnvIds[wiUnvCount]);
              wiUnvCount++;
          } 
      }
	  // The array is trimmed to the matched count, so unmatched universes leave no zero ids.
	  wiDocSpec.unvIds  = new int[wiUnvCount];
      for( int i=0; i < wiUnvCount; ++i )
      {
    	  wiDocSpec.unvIds[i] = wiUnvIds[i];
      }
      // With no matched universe, the connections recorded at publish time are resolved instead.
      // An SDK session is opened with the destination default token, and each CUID is looked up as
      // a data connection.
      if( wiUnvCount == 0 )
      {
          int connID=0;
          IInfoObjects infoobjects_Conn = null;
          IEnterpriseSession entSession_dest=null ;
          IInfoStore infoStore_dest=null;
          try{
	  		ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
	  		String logOnToken_dest = "";
	  		try
	  		{
	  			logOnToken_dest = getInternalSessionInfoDestination().getDefaultToken();
	  		}
	  		catch (Exception e)
	  		{
	  			System.out.println(" Get session failed");
	  		}
	  		entSession_dest = sessionMgr.logonWithToken(logOnToken_dest);
	  		infoStore_dest = (IInfoStore ) entSession_dest.getService("InfoStore");
	  		
          String connCuid= m_rep2widConn.get(rep.getId());
          String stringdelimiter = ";";

          // "c1;c2" gives a two-slot connIds array. A CUID without a match leaves 0 in its slot,
          // and any failure in this block only prints a message.
          String[] tempConnString = connCuid.split(stringdelimiter);
          int connCuidCount = tempConnString.length;
          wiDocSpec.connIds  = new int[connCuidCount];
          for (int count=0; count<connCuidCount ; count++) 
          {
          String querys = "SELECT SI_ID from CI_APPOBJECTS WHERE  SI_KIND = 'CCIS.DataConnection' AND SI_CUID = '"+tempConnString[count]+"'";
          infoobjects_Conn= infoStore_dest.query(querys);
          
  	      if(infoobjects_Conn.size()>0)
  	      {
				IInfoObject infoObject = (IInfoObject)(infoobjects_Conn.get(0));
				connID = infoObject.getID();
				if (connID != 0)
				{
					wiDocSpec.connIds[count]=connID;
				}
	      }
          }
          }
          catch (Exception e1) 
          {
              System.out.println("Error occured while retrieving connection details");
          }
          finally
          {
          // The SDK session opened for the connection lookup is always logged off, even after a
          // failure.
          if(entSession_dest != null)
          {
          entSession_dest.logoff();
          }
          }
      }
          //above block gets the conn id from destination by conn CUID
          if(rep.m_unvIds.length==wiUnvCount){
        	  // The status is decided only by the universe match count; connection matching does
        	  // not change it.
        	  status= 1;
          }else{
        	  status= 3;
          }
      wiDocSpec.author = rep.m_sAuthor;
      
      // Categories are split by kind into corporate and favourite id lists, which the update sends
      // separately.
      ArrayList corpCatId = new ArrayList();
      ArrayList persCatId = new ArrayList();
      for(Iterator i=categories.iterator(); i.hasNext(); ) {
    	  Category c = (Category)i.next();
    	  if(c.isCorporateCategory())
    	  corpCatId.add(new Integer (c.getId()));
    	  else
    	  persCatId.add(new Integer (c.getId()));

      }
    	
     wiDocSpec.corpCategIds= new int[corpCatId.size()];
     for(int i=0; i<corpCatId.size(); i++)
     {
    	  wiDocSpec.corpCategIds[i] = (Integer)corpCatId.get(i);
      }
     wiDocSpec.favCategIds = new int[persCatId.size()];
     for(int i=0; i<persCatId.size(); i++)
      {
     	 wiDocSpec.favCategIds[i] = (Integer)persCatId.get(i);
      }

      try
		{
		  // Applies the update through the destination session; a failure is logged and rethrown.
		  m_repo.getDocumentFacade().manageDocument( m_repo.getSessionRegistry( m_sessionInfo_destination.logonToken() ), wiDocSpec);
		  m_logger.info("Updating wid " + rep.m_sName + "to folder id " + folderId);
		}
		catch ( RepoAccessException e )
		{
          m_logger.error("Error on updating wid " + rep.m_sName + "to folder id " + folderId);
		  throw e;
		} 
		
		wiDocSpec = null;
		corpCatId = null;
		persCatId = null;

      return status;
		
	}
  public String getWidCuid(int repId){
	 //get the widId by repId.
	 //query for the wid by wid Id
	 //return the widCuid
    try
    {
      // Returns the CUID of the published WID, or "" when the document is unmapped or the lookup
      // fails.
      int widId=getConvertedWidId(repId);
      com.bo.repo_proxy.serialization.Document wid = m_repo.getDocumentFacade().getDocumentInfo( m_repo.getSessionRegistry(m_sessionInfo_destination.logonToken()), widId, false );
      return wid.getCuid();
    } catch (Exception e)
    {
      LOG.error("An Exception occured", e);
      return "";
    }
  }  
  public int getConvertedWidId(int repId){
    try
    {
      // Returns -1 when no mapping exists, because unboxing null throws and the handler catches
      // it.
      Integer widId=m_rep2wid.get(new Integer(repId));
      return widId.intValue();
    } catch (Exception e)
    {
      LOG.error("An Exception occured", e);
      return -1;
    }
  }    
  
  public PrincipalList getPrincipals( Document doc){
	   PrincipalList principals = null;
		   
	   try 
		{
		   // Reads the principals of the document's source object by CUID; null on failure.
		   principals = m_repo.getSessionFacade().getObjectPrincipals( m_logonToken_source, new ObjectIdentifier(doc.getCuid()), 3 );
		} catch (RepoAccessException e)
		{
		   m_logger.error("Failed to get principal right on doc "+ doc.m_sName);
		}
	   return principals;
  }
  
  public ObjectRights getObjectRights( Document doc){
	  ObjectIdentifier oi = new ObjectIdentifier( doc.getCuid() );
	  ObjectRights rights = null;	  
	  try
	  {
		  // Same source lookup as getPrincipals, but for rights; null on failure.
		  rights = m_repo.getSessionFacade().getObjectRights( m_logonToken_source, oi, 3 );
	  } catch (RepoAccessException e)
	  {
		  m_logger.error("Failed to get right on doc "+ doc.m_sName);
	  }
	  return rights;
  }  
  
  public String getStatusName(int index){
    try
    {
      // The index is used as a position in the array of public fields of MigrationConstants.BOUMP,
      // and that field's name is returned. A failure or an out-of-range index logs and returns
      // null.
      Class boumpStatus = Class.forName("com.bo.migration.MigrationConstants$BOUMP");
      Field[] fields = boumpStatus.getFields();
      return fields[index].getName();
    }
    catch(Exception e)
    {
      m_logger.error("Unable to retrieve status field from com.bo.migration.MigrationConstants$BOUMP");
    }    
    return null;
  }
  
  public void deleteDocument(WIDocumentSpec wiDocSpec){
    // Sets the caller's spec to action 2 before sending it, so the spec stays changed afterwards.
    wiDocSpec.action(2);
    try
    {
      m_repo.getDocumentFacade().manageDocument( m_repo.getSessionRegistry( m_logonToken_destination ), wiDocSpec );
    } catch (RepoAccessException e)
    {
      m_logger.error("Delete document "+wiDocSpec.name+" failed");
    }    
  }
  
  public Category getCategory(int categoryId){
    Category c = null;
    try
    {
      // Reads the category through the source session; null on failure.
      c = new Category(m_repo.getCategoryFacade().getCategoryInfo( getInternalSessionInfoSource() ,categoryId, false));            
    } catch (RepoAccessException e1)
    {
      m_logger.error("getCategory ("+categoryId+") failed.");
    }
    return c;    
  }
  
  public void reInitDestRepository()
  {
    try 
	{          
	  // Reopens the destination session with the current token stored in the spec, then replaces
	  // the token that every later destination call uses. Needs an earlier destination login;
	  // otherwise the failure is only logged.
	  m_sessionSpec_destination.logonToken(getLogonTokenDestination());
	  m_sessionInfo_destination = m_repo.getSessionFacade().openSession( m_sessionSpec_destination );
	  m_logonToken_destination = m_sessionInfo_destination.logonToken();
	} catch (Exception e) 
	{
	  m_logger.error("Can't initialize RepositoryProxy.");
	}
  }    
  
  public void setUserTempFolderId(int id){
    m_userTempFolderId = id;
  }
  
  public int getUserTempFolderId(){
    return m_userTempFolderId;
  }
  
  public MigrationConversionStatus getConversionStatus(){
    return _cvs;
  }
  private static void usage()
  {
    System.out.println("Usage:");
    System.out.println("\t-h[ost]:\t\tCMS name (by default hostname is used)");
    System.out.println("\t-a[uthentication]:\tsecEnterprise(default), secLDAP, secWinAD, secWindowsNT");
    System.out.println("\t-u[ser]:\t\tuser name");
    System.out.println("\t-p[assword]:\t\tuser password(optional)");
    System.out.println("\t-x[ml]:\t\t\txml file");
    System.out.println("\t-l[og]:\t\t\tlog file");
    System.out.println("\t-t[race]:\t\tyes, no(default)");
  }
  
  public static void main(String[] args)
  {    
      
    // Initialise and check locale
    Locale lang = MigrationApp.getLocale();
    LocMessages.init(lang);
    String host = MigrationApp.getHostName();
    String authentication = "secEnterprise"; 
    String userName = null;
    String userPass = null;
    String xml = null;
    String log = null;
    boolean trace = false;

    // Each option takes the next argument as its value, so an option given last without a value
    // throws.
    for (int i=0;i<args.length; i++) {
      if (args[i].equals("-host") || args[i].equals("-h")) {
        host = args[++i];
      }else if (args[i].equals("-authentication") || args[i].equals("-a")) {
        authentication = args[++i];
      }else if (args[i].equals("-user") || args[i].equals("-u")) {
        userName = args[++i];
      }else if (args[i].equals("-password") || args[i].equals("-p")) {
        userPass = args[++i];
      }else if (args[i].equals("-xml") || args[i].equals("-x")) {
        xml = args[++i];
      }else if (args[i].equals("-log") || args[i].equals("-l")) {
        log = args[++i];
      }else if (args[i].equals("-trace") || args[i].equals("-t")) {
        // Only YES or NO, in any case, change the trace flag; any other value leaves it unchanged.
        i++;
        String tempTrace = args[i];
        if(tempTrace.toUpperCase(Locale.ENGLISH).equals("YES")){
            trace = true;
        }else if(tempTrace.toUpperCase(Locale.ENGLISH).equals("NO")){
            trace = false;
        }
      }else if (args[i].equals("-keep") || args[i].equals("-k")) {
	     // "-keep yes" clears removeTemp, so close keeps the contents of the temp subfolders.
	     i++;
	     if(args[i].equalsIgnoreCase("YES"))
	  	   removeTemp = false;
	    }else{
        System.out.println("Unknown parameter, " + args[i]);
        usage();
        System.exit(1);
      }
    }
    
    // User, batch file and log file are required; without them the usage text is printed and the
    // process exits with 1.
    if (userName==null || xml==null || log==null) {
      usage();
      System.exit(1);
    }  
    File argFile=null;
    if (log.toString().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
		argFile = new File( log ); 
	// A bare file name gets the working directory prepended: "out.log" becomes
	// "<user.dir>/out.log", while "logs/out.log" is kept as given.
	if (argFile.getParent()==null)	
		log=System.getProperty("user.dir")+ File.separator+ log;
	if (xml.toString().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
		argFile = new File( xml ); 
	if (argFile.getParent()==null)	
		xml=System.getProperty("user.dir")+ File.separator+ xml;
    
    try {
      m_logger.info("loging.");
      // The same host and credentials are used for both logins, and their results are not checked.
      // buildTree runs after them because its CMS cleanup needs the destination session.
      MigrationApp app = new MigrationApp(); 
      //Logon to the source
      app.sourceCMSLogin(host, userName, userPass, authentication); 
      //Logon to the destination
	  app.destinationCMSLogin(host, userName, userPass, authentication); 
      //Build the Directory structure
      app.buildTree(userName,lang);
      // Initialise filter
      app.setFilter(null);
      m_logger.info("parsing xml file.");
      File in = null;
      if (xml.toString().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
			in = new File(xml);
      // With the filter cleared, load sets it to "rep" for batch and list modes.
      Vector v  = app.load(in);
      
      int mode = ((Integer)v.elementAt(0)).intValue();
      
      m_logger.info("starting conversion engine");
      // Start boump
      app.startBOUMP(); 

      // Row i of the batch gives document i, and errors, docs and status all share that index.
      Object objects[][] = (Object[][])v.elementAt(1);
      
      Exception[] errors = new Exception[objects.length];
      Document[] docs = new Document[objects.length];
      int[] status = new int[objects.length];
      /**
       * ----------------------------------------------  Batch Processing ---------------------------------------------------
       */
      for (int i=0; i<objects.length; i++) 
      {
        String domain = null;
        String name = null;
    
        Vector categs = new Vector();
        boolean data = false;
        
        docs[i] = (Document)objects[i][REP_COL_DOCUMENT];
        // The source document's parent folder name serves as the domain passed to restoreSecurity.
        domain = docs[i].parentFolderName();
    
        // Personal categories are added before corporate ones, each read again from the source; a
        // failed read adds null.
        for(int j=0; j < docs[i].m_personalCategoriesId.length; j++)
        {
            categs.add( app.getCategory(docs[i].m_personalCategoriesId[j]) );
        }
        for(int j=0; j < docs[i].m_corporateCategoriesId.length; j++)
        {
            categs.add( app.getCategory(docs[i].m_corporateCategoriesId[j]) );
        }
        name = docs[i].m_sName;

        
        try
        {
          m_logger.info("converting document: " + docs[i].m_sName );

          // Convert .rep
          status[i] =  app.convertREP(docs[i], data, false, false);
          errors[i] = null;
          // Only statuses up to BOUMP_WARNING are published. Publishing replaces any existing
          // document in the source document's parent folder id, and updateWID and restoreSecurity
          // follow because both need the id mapping that publishWID stores.
          if ( status[i] <= MigrationConstants.BOUMP.BOUMP_WARNING ) 
          {
              app.publishWID(app.getWIDFile(docs[i]),docs[i].m_iDocId,docs[i].m_sName, docs[i].m_parentId, true);

              // Set the destination target document, domain, categories and folder
              app.updateWID(docs[i],docs[i].m_sName, docs[i].m_parentId, categs); 
  
              // Restore security
              app.restoreSecurity( docs[i], name, domain );   
          }
        } catch (Exception ex)
        {
          // A failure is stored per document and the batch goes on with the next one.
          errors[i] = ex;
        }        
      }
      
      // Write.
      try
      {
        // The report is written only with "-trace yes". Documents with a stored error get a stack
        // trace and have their status forced to BOUMP_FAIL; the rest get a localised status label.
        if(trace){  
          PrintWriter pw = null;
          if (log.toString().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
  				pw = new PrintWriter(new FileOutputStream( log ) );
          for (int i=0; i<docs.length; i++) 
          {          
            if (docs[i] != null )
            {
              pw.print(docs[i].m_sName +" : ");
              if ( errors[i] != null )
              {
                errors[i].printStackTrace(pw);
                status[i] = MigrationConstants.BOUMP.BOUMP_FAIL;
              }
              else
              {
                switch (status[i])
                {
                case MigrationConstants.BOUMP.BOUMP_OK:
                pw.println(LocMessages.label("MIGRATION_STATUS_OK"));
                break;
                case MigrationConstants.BOUMP.BOUMP_WARNING:
                pw.println(LocMessages.label("MIGRATION_STATUS_PARTIAL"));
                break;
                case MigrationConstants.BOUMP.BOUMP_FAIL:
                pw.println(LocMessages.label("MIGRATION_STATUS_KO"));
                break;
                case MigrationConstants.BOUMP.BOUMP_FAIL_UMP:
                pw.println(LocMessages.label("MIGRATION_STATUS_KO_UMP"));
                break;
                case MigrationConstants.BOUMP.BOUMP_FAIL_WEBI:
                pw.println(LocMessages.label("MIGRATION_STATUS_KO_WEBI"));
                break;
                case MigrationConstants.BOUMP.BOUMP_FAIL_FC:
                pw.println(LocMessages.label("MIGRATION_STATUS_KO_FC"));
                break;
                default:
                pw.println(LocMessages.label("MIGRATION_STATUS_KO"));
                }            
              }        
            }
            else
              // Error causes a corrupted file, throw an error to the status
              status[i] =  MigrationConstants.BOUMP.BOUMP_FAIL;
          }
          pw.close();  
        } 
      }catch (Exception ex){
        ex.printStackTrace();
      }

      // For batch and list modes the engine is stopped first, then each row's status column is
      // filled from its log file's status, or from the localised m_migstatus label at index
      // status[i].
      if(mode == REP_BATCH || mode==REP_LIST){
        app.stopBOUMP();
        for (int i=0; i<objects.length; i++) 
        {
          String _status = null;
          if (docs[i] != null)
          { 
            File logFile = app.getLogFile(docs[i]);
            
            try
            {
              _status = logFile.exists()?MigrationApp.getStatus(logFile.getAbsolutePath()):null;
            } catch (Exception e)
            {
              System.err.println(logFile.getAbsolutePath());
              e.printStackTrace();
            }
          }
          objects[i][FILE_COL_STATUS] = (_status != null ? _status : LocMessages.label(MigrationApp.m_migstatus[status[i]]) );
        }
      }
      
      File f = null;
      try
      {
        // Made beside the list, so that renaming it over the list stays on one file system.
        f = File.createTempFile("mig", "app", in.getParentFile());
        // The file is rewritten in REP_LIST mode, so target name, target domain and category data
        // are not written back.
        app.save(f, objects, REP_LIST);
        
        File sav = null;
        // Swap sequence: "batch.xml" is renamed to "batch.xml.old", the new temp file takes its
        // name, and the old copy is deleted.
        if (xml.toString().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
        {
			 sav = new File (xml+".old");
        }
        in.renameTo(sav);
        f.renameTo(in);
        sav.delete();
      } catch (Exception ex)
      {
        ex.printStackTrace();
        if (f!=null)
          f.delete();
      }     
      // close runs only when the whole run got this far; an earlier exception goes straight to the
      // exit below.
      app.close();
    } catch (Exception e) {
      e.printStackTrace();
      // Exit code 1 means an unexpected exception. Per-document failures still end with 0, and
      // their results are in the log and status column.
      System.exit(1);
    }
    System.exit(0);
  }
  
  public boolean isWorkGroupMode(){
    return isWorkGroupMode;
  }
  
  /**
   * Splits a CMS address into host and optional port, for the forms "host", "host:port",
   * "[v6]:port" and a bare IPv6 literal, then rebuilds a name for the session spec.
   */
  class IPResolver {
      private String host = null;
      private int port = -1;
      private String unresolvedHost= null;
      boolean IPv6 = false;
     
      public IPResolver(String address){
          // A null address leaves unresolvedHost null, and getValidHostName then returns "".
          if(address != null){
              unresolvedHost = address.trim();
             // More than one ':' means an IPv6 address
             if (address.lastIndexOf(':') > address.indexOf(':')) {
                 handleIPv6Addr(unresolvedHost);
             } else {
                  handleIPv4Addr(unresolvedHost);
             }
             
          }
      }

      public void handleIPv6Addr(String address) {
          System.out.println("IPResolver.IPResolver()-- unresolved addrs - "+unresolvedHost);
          IPv6=true;
          
          // For IPv6 only "]:" separates the port. "[2001:db8::1]:6400" gives host "[2001:db8::1]"
          // with its brackets and port 6400; without "]:" the whole text is the host and the port
          // stays -1.
          int portSep = unresolvedHost.indexOf("]:");
          if (portSep == -1) {
              // no port given
              setHost(unresolvedHost);
          } else {
             
              String newHost = unresolvedHost.substring(0, portSep + 1); //get all the IPv6addres inside array which is not a part of url 
              System.out.println("IPResolver.IPResolver()-- newHost "+newHost);
              String sNewPort = unresolvedHost.substring(portSep + 2);
              System.out.println("IPResolver.IPResolver()-- port is "+sNewPort);
              // A non-numeric port throws NumberFormatException out of the constructor, which the
              // logins report as a bad port.
              int newPort = Integer.parseInt(sNewPort);
                  setHost(newHost);
                  setPort(newPort);
              
          }
          
          
      }

      public void handleIPv4Addr(String address) {
          System.out.println("IPResolver.IPResolver()-- unresolved addrs - "+unresolvedHost);
          IPv6=false;
          
          // The first colon splits host and port: "cms01:6400" gives host "cms01" and port 6400.
          int portSep = unresolvedHost.indexOf(':');
          if (portSep == -1) {
              setHost(unresolvedHost);
          } else {

              String newHost = unresolvedHost.substring(0, portSep);

              System.out.println("IPResolver.IPResolver()-- newHost "+newHost);
              String sNewPort = unresolvedHost.substring(portSep + 1);
              System.out.println("IPResolver.IPResolver()-- port is "+sNewPort);
              int newPort = Integer.parseInt(sNewPort);
                  setHost(newHost);
                  setPort(newPort);
              
          }
      
      }
     
      /**
       * With a port, the resolved host is joined by ":" or "]:" and then the port; "cms01:6400"
       * stays "cms01:6400". Without a port, an IPv6 name that still holds colons is wrapped in
       * brackets, and anything else is returned as resolved.
       */
      public String getValidHostName() {
          StringBuffer hostName = new StringBuffer();
          if (unresolvedHost != null) {
              if (port > -1) {
                  hostName.append(getHost());
                  if (isIPv6()
                          && hostName.toString()
                                  .startsWith("["))

                  {
                      hostName.append("]:");
                  }
                  else
                  {
                      hostName.append(":");
                  }
                  hostName.append(getPort());
              } else if (isIPv6() && (!isDNS())) {
                  hostName.append("[");
                  hostName.append(getHost());
                  hostName.append("]");
              } else {
                  hostName.append(getHost());
              }

              System.out.println("IPResolver.getValidHostName()-- "+hostName.toString());
              return hostName.toString();
          }
          return "";
      }

      boolean isDNS() {
          // A name with two or more colons is taken to be an IPv6 literal rather than a DNS name.
          if (getHost().lastIndexOf(':') > getHost().indexOf(':')) {
              return false;
          } else {
              return true;
          }
      }

      String getHost() {
          String retValue = null;
          try {
              InetAddress address = null;
              if (host != null
                      && host.trim().toUpperCase(Locale.ENGLISH).equals(
                              "LOCALHOST")
                      || host != null && host.trim().equals("127.0.0.1")) {
                  address = java.net.InetAddress.getLocalHost();
              } else {
                  address = java.net.InetAddress.getByName(host);
                  System.out.println("IPResolver.getHost()..address " + address);
              }
              retValue = address.getHostName();
          } catch (UnknownHostException e1) {
              retValue = host;
          }
          System.out.println("IPResolver.getHost().." + retValue);
          return retValue;
      }

      void setHost(String host) {
          this.host = host;
      }

      int getPort() {
          return port;
      }

      void setPort(int port) {
          this.port = port;
      }

      public boolean isIPv6() {
          return IPv6;
      }

      public void setIPv6(boolean pv6) {
          IPv6 = pv6;
      }

  }
  public boolean isCompareDocs() {
      return isCompareDocs;
  }
  
  public void setCompareDocs(boolean isCompareDocs) {
      this.isCompareDocs = isCompareDocs;
  }
  
  /** Resolve name or IPv4 or IPv6 Address into IP address */
	String getDestIP(String host)
	{
	    // Strip the port, if any
	    int portSep = host.indexOf(':');
	    // Text after the first colon is removed; "cms01:6400" is resolved as "cms01".
	    if (portSep == -1) {
	    	System.out.println("no need to modify");
	    } else {	    	
	          host = host.substring(0, portSep);	        
	      }
	    String ipAddress = null;	    
	    
	    InetAddress address;
	    try 
		{
			address = null;
			// Loopback names resolve to the local machine's address, other names are looked up,
			// and an unresolvable host comes back as its own text.
			if(host != null && host.trim().toUpperCase(Locale.ENGLISH).equals("LOCALHOST") || host != null && host.trim().equals("127.0.0.1") ){																
				address = java.net.InetAddress.getLocalHost();
			}
			else{																		
				address = java.net.InetAddress.getByName(host);	
			}
			ipAddress = address.getHostAddress();			
		} catch (UnknownHostException e1) 
		{				
			ipAddress = host;
		}
	    return ipAddress;
	}
	
	public String dateConverter(String date)
	{
		String newDateTime = "";
		// The input is split on single spaces. The fourth token must be "HH:mm:ss" and the fifth
		// is dropped, so "a b c 14:30:00 e f" becomes "a b c 2:30:00 PM f " with a trailing space.
		String[] dateValue = date.split(" ");
		StringBuffer convertedDateString = new StringBuffer();		
		for(int ii=0; ii<dateValue.length; ii++)
		{
			if(ii == 4)
			{
				// the fifth token is dropped
			}
			else if(ii == 3)
			{
				String format = "AM";
				String[] timeValue = dateValue[ii].toString().split(":");
				int time = Integer.parseInt(timeValue[0].toString());
				// Only hours above 12 are shifted to the PM form; every other hour is kept and
				// marked AM.
				if(time >12)
				{
					time = time-12;
					format = "PM";
				}
				String newTimeValue = time+":"+timeValue[1]+":"+timeValue[2]+" "+format;
				convertedDateString.append(newTimeValue+" ");
			}
			else	
				convertedDateString.append(dateValue[ii]+" ");				
		}		
		newDateTime = convertedDateString.toString();		
		return newDateTime;
	}
	
	public int selectedInstancesCount(Collection<String> values){
		
		int selectedInstancesCount=0;
		 // Counts the entries equal to "true" in InstanceSelectPage.selectedInstances, the map of
		 // instance selections, which is separate from this class's static map of the same name.
		 Collection<String> allValue = InstanceSelectPage.selectedInstances.values();
		 Iterator<String> itr = allValue.iterator();
			while(itr.hasNext())
			{
				if(itr.next().toString().equals("true")){
					selectedInstancesCount = selectedInstancesCount +1;
				}
			}
			return selectedInstancesCount;
		}
	
	public int selectedInstancesCount(){
		
		int selectedInstancesCount=0;
		 // Same count as the overload that takes a collection.
		 Collection<String> allValue = InstanceSelectPage.selectedInstances.values();
		 Iterator<String> itr = allValue.iterator();
			while(itr.hasNext())
			{
				if(itr.next().toString().equals("true")){
					selectedInstancesCount = selectedInstancesCount +1;
				}
			}
			return selectedInstancesCount;
		}
	
	public int allInstancesCount(MigrationTableModel model){
		int childCount=0;

		// Every row's document column must hold a Document. The instance counts from the source
		// are summed, so rows with 2 and 3 instances give 5.
		Document[] allInstances = new Document[model.getRowCount()];
		for (int i = 0; i < model.getRowCount(); i++)
		{
			allInstances[i] = (Document) model.getValueAt(i, REP_COL_DOCUMENT);
			DocumentList insDocList=getInstancesList(allInstances[i].m_iDocId);
			childCount=childCount+insDocList.collection.size();
		}
		return childCount;	
	}
	
	public  IInfoStore createInfostore(){
		
		try{
				String logonToken=getInternalSessionInfoSource().getDefaultToken();
				// The SDK session is opened once with the source default token and then reused;
				// MigrationLogOff logs it off.
				if(enterpriseSession==null){
				ISessionMgr mySessionMgr = CrystalEnterprise.getSessionMgr();
				enterpriseSession =mySessionMgr.logonWithToken(logonToken); 			
				}
				// The InfoStore service is fetched again on each call. On failure the message is
				// printed and the previous store, possibly null, is returned.
				store=(IInfoStore)enterpriseSession.getService("InfoStore");
				}catch(Exception e){
					System.out.println(e.getMessage());
				}
				return store;
		
	}
	
	public static String[] getIniFile(){
		String[] iniConf=new String[10];
		List<String> fileContent = new ArrayList<String>();
		// The file is rct.ini in the default configuration folder, with a separator added when the
		// folder path lacks one.
		String filePath = BORegistry.getDefaultConfigFolder();
		if (!filePath.endsWith("/") && !filePath.endsWith("\\"))
			filePath = filePath + File.separator;
		    filePath = filePath + File.separator + "rct.ini";
		        File file = new File(filePath);
		        BufferedReader br = null;
		        try {
		            String sCurrentLine;
		            br = new BufferedReader(new FileReader(file));
		            while ((sCurrentLine = br.readLine()) != null) {
		            	if(sCurrentLine.contains("-Djava.security.auth.login.config")){
		            		// The value is the text after the first "=":
		            		// "-Djava.security.krb5.conf=/etc/krb5.ini" yields "/etc/krb5.ini".
		            		// Both options are collected in file order.
		            		fileContent.add(sCurrentLine.split("=")[1]);
		            	}
		            	if(sCurrentLine.contains("-Djava.security.krb5.conf")){
		            		fileContent.add(sCurrentLine.split("=")[1]);
		            	}
		            }
		        }
		        catch (IOException e) 
		        {
		        	e.printStackTrace();
		        }
		        finally
		        {
		        	try 
		        	{
		        		if (br != null)
		        			br.close();
		        	} catch (IOException ex) 
		        	{
		        		ex.printStackTrace();
		        	}
		        	}
		        // The array holds only the values found, so a missing or unreadable file gives an
		        // empty array and the login loops do nothing.
		        iniConf=fileContent.toArray(new String[fileContent.size()]);
		return iniConf;
	}

}
