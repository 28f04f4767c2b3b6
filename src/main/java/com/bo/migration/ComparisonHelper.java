/*
 * Runs report comparisons on a background thread: for each document the migration step marked OK,
 * it fetches report output for the source document and for its mapped target id, runs the
 * comparison command on the fetched files, serializes the compared document to a .roc file and
 * reports a localized status line. Results and error messages go into two static maps keyed by
 * document id, which getDocStatus and showDeltaViewer read afterwards. showDeltaViewer reloads the
 * stored .roc file into the delta viewer. Callers must set the migration app, the migration tool
 * and wstatus before the thread starts, since run reads all three.
 */
package com.bo.migration;

import com.bo.rcomp.exception.CompareException;
import com.bo.rcomp.exception.RepoAccessException;
import com.bo.rcomp.framework.core.EventData;
import com.bo.rcomp.framework.core.IEventData;
import com.bo.rcomp.repoAccess.IRepoAccess;
import com.bo.rcomp.repoAccess.RepoAccessFactory;
import com.bo.rcomp.repoAccess.XIRepo;
import com.bo.rcomp.ui.deltaviewer.DeltaViewerLauncher;
import com.bo.rcomp.ui.deltaviewer.command.CompareCommand;
import com.bo.rcomp.util.PropertiesReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helper class that performs the report comparison.
 * It has method to save and load the comparison result (ro object).
 * Provides method to return and view the ro object.
 */
public class ComparisonHelper extends Thread {
    private Logger logger = Logger.getLogger(ComparisonHelper.class);
    /**
     * Parent folder for each document's fetched comparison inputs, with one subfolder per document
     * name id.
     */
    private File convLocation = null;
    /**
     * Holds the serialized .roc results; the constructor creates it if it is absent, one level
     * deep only.
     */
    private File compLocation = null;

    /**
     * Default tokens of the source and destination sessions, captured once at construction;
     * prepareRO uses the source token for the document and the destination token for its target
     * id.
     */
    private String logonTokenSrc = null;
    private String logonTokenDest = null;

    /**
     * Static, so every instance shares them and each constructor call replaces both with empty
     * maps. rComResult is keyed by the Integer doc id and holds ComparisonStatus values; rComError
     * is keyed by the doc id as a String and holds the failure message.
     */
    private static Map rComResult = null;
    private static Map rComError = null;

    private MigrationTool migTool = null;
    /**
     * Labels passed to the comparison command as SOURCEVERSION and TARGETVERSION.
     */
    private String srcVersion = null;
    private String destVersion = null;
    /**
     * Progress sink: run adds one line per compared document, sets its status, and calls finished
     * when the loop ends; the caller must assign it before the thread starts.
     */
    MigrationStatus wstatus;
    private MigrationApp migApp;
    /**
     * Checked before each document, so clearing it stops run after the current document; finished
     * is still called.
     */
    boolean running;

    public ComparisonHelper(MigrationApp theMigApp) throws Exception {
        convLocation = theMigApp.getTempLocation();
        compLocation = new File( theMigApp.getUserFolder(), "comparison");
        if (!compLocation.exists())
            compLocation.mkdir();

        logonTokenSrc =  theMigApp.getInternalSessionInfoSource().getDefaultToken();
        logonTokenDest = theMigApp.getInternalSessionInfoDestination().getDefaultToken();
        // Example: a source version of 1150 gives XI Release 2, exactly 1200 gives XI 3.0, and
        // 1300 gives XI 3.1.
        if( theMigApp.getInternalSessionInfoSource().getVersion() < 1200 ){
        	srcVersion = "Business Objects XI Release 2";
        }else  if( theMigApp.getInternalSessionInfoSource().getVersion() == 1200 ){
        	srcVersion = "Business Objects XI 3.0";
        }else{
            srcVersion = "Business Objects XI 3.1";
        }
        
        // Example: 1400 gives XI 4.0; 1410 or above gives BI 4.1.
        if( theMigApp.getInternalSessionInfoDestination().getVersion() < 1410 ){
            destVersion = "Business Objects XI 4.0";
        }else{
            destVersion = "Business Objects BI 4.1";
        }
        
        rComResult = new HashMap();
        rComError = new HashMap();
    }

    public void run(){
    	// status and docs are read with the same index, so status[i] is the migration outcome of
    	// docs[i].
    	MigrationThread t = (MigrationThread)migTool.getData("SELECT_PAGE_SUB");
    	long n = t.status.length;
    	boolean failed = true;
    	int iStatus = 0;
    	running = true;
    	for ( int i = 0; i < n && running;i++ ){
    		// Reset for each document so a previous failure or result does not carry over.
    		failed = false;
    		iStatus = 0;
    		Document doc = t.docs[i];
    		// Only documents the migration step marked OK are compared; the others get no status
    		// line.
    		if( t.status[i] == MigrationConstants.BOUMP.BOUMP_OK ){
    			wstatus.addLine(t.docs[i].m_sName, LocMessages.label("MIGTOOL_COMPARING"));
    			// Maps the source document id to the id that start fetches with the destination
    			// token.
    			Integer widId = migApp.m_rep2wid.get(new Integer(doc.m_iDocId));
    			try{   				
    				iStatus = start(doc, widId.intValue());
    			}catch( CompareException ce ){                   
                    // Known messages from prepareRO and the comparison engine are matched exactly
                    // and replaced by localized labels; any other message is shown as is. Example:
                    // prepareRO's "Report output could not be generated for target" becomes the
                    // MIGTOOL_ERRMSG_REPORT_OUTPUT_NOT_FOUND_TARGET label.
                    if( ce.getMessage().equals("Grid not found in source document") ){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_GRID_NOT_FOUND_SOURCE"), MigrationConstants.COMPARE.COMPARE_EXCEPTION);
                    } else if( ce.getMessage().equals("Grid not found in target document")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_GRID_NOT_FOUND_TARGET"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Block not found in source document")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_BLOCK_NOT_FOUND_SOURCE"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Block not found in target document")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_BLOCK_NOT_FOUND_TARGET"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Section not found in target document")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_SECTION_NOT_FOUND_TARGET"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Section not found in source document")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_SECTION_NOT_FOUND_SOURCE"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Report output could not be generated for source")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_REPORT_OUTPUT_NOT_FOUND_SOURCE"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Report output could not be generated for target")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_REPORT_OUTPUT_NOT_FOUND_TARGET"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Report structure could not be generated")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_REPORT_STRUCTURE_NOT_GENERATED"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Comparison has failed for an unknown reason")){
                        wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_COMPARISON_UNKNOWN"), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else if( ce.getMessage().equals("Comparison has failed as the child report count is not equal") ){
                    	wstatus.setStatus(LocMessages.label("MIGTOOL_ERRMSG_COMPARISON_CHILD_REPORT_COUNT_NOT_EQUAL") , MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    } else {
                        wstatus.setStatus(ce.getMessage(), MigrationConstants.COMPARE.COMPARE_EXCEPTION );
                    }
                   
                    failed = true;
                 }
                 if( !failed ){
                     if( iStatus == MigrationConstants.COMPARE.COMPARE_IDENTICAL ){
                         wstatus.setStatus(LocMessages.label("MIGTOOL_COMPARE_IDENTICAL"), MigrationConstants.COMPARE.COMPARE_IDENTICAL);
                     }else if( iStatus == MigrationConstants.COMPARE.COMPARE_MODIFIED ){
                         wstatus.setStatus(LocMessages.label("MIGTOOL_COMPARE_MODIFIED"), MigrationConstants.COMPARE.COMPARE_MODIFIED);
                     }else if( iStatus == MigrationConstants.COMPARE.COMPARE_MANNUAL ){
                         wstatus.setStatus(LocMessages.label("MIGTOOL_COMPARE_MANNUAL"), MigrationConstants.COMPARE.COMPARE_MANNUAL);
                     }
                 }
    		}
    	}
    	// Reached after the last document or after running was cleared.
    	wstatus.finished();
    }
    public void setMigrationApp(MigrationApp themigApp) {
		this.migApp = themigApp;
	}
    
    public void setMigrationTool(MigrationTool theMigTool) {
		this.migTool=theMigTool;
	}

    /**
     * Compares one document with its target id wid and returns COMPARE_IDENTICAL, COMPARE_MODIFIED
     * or COMPARE_MANNUAL. On a CompareException or IOException it records a COMPARE_EXCEPTION
     * result with an empty file name plus the message, then throws CompareException. If the
     * command returns null, nothing is stored and COMPARE_IDENTICAL is returned.
     */
    public int start(Document repDoc, int wid) throws CompareException {
        int iComparisonStatus = MigrationConstants.COMPARE.COMPARE_IDENTICAL;
        System.out.println("ComparisonHelper.start()");
        // Per-document folder joined with a backslash; prepareRO passes this same folder to both
        // retrievals, and the event arguments below point into it.
        String path = convLocation.getAbsolutePath()+"\\"+repDoc.m_sNameID;
        try {
            prepareRO(repDoc, wid,path);
        } catch ( CompareException e ) {
            iComparisonStatus = MigrationConstants.COMPARE.COMPARE_EXCEPTION;
            rComResult.put(new Integer(repDoc.m_iDocId) , new ComparisonStatus(repDoc.m_iDocId,"",iComparisonStatus));
            logger.debug(e);
            e.printStackTrace();
            rComError.put(repDoc.m_iDocId+"",e.getMessage());
            throw e;
        }
        IEventData data = new EventData();
        // Source files are named fc.* and target files cdz.*, each side with an ro and an rs XML
        // file.
        data.setEventArgument("sourceRO", path + "\\" + "fc.ro.xml");
        data.setEventArgument("sourceRS", path + "\\" + "fc.rs.xml");
        data.setEventArgument("targetRO", path + "\\" + "cdz.ro.xml");
        data.setEventArgument("targetRS", path + "\\" + "cdz.rs.xml");
        data.setEventArgument("DOCID", repDoc.m_iDocId+"" );
        data.setEventArgument("SOURCEVERSION", srcVersion);
        data.setEventArgument("TARGETVERSION", destVersion);

        logger.info("Starting comparison engine");
        CompareCommand cmd = new CompareCommand();
        com.bo.rcomp.model.ro.Document doc = null;
        try{
        	 // Initializes the properties reader with the current UI locale before every
        	 // comparison.
        	 PropertiesReader.getInstance().init(LocMessages.getLocale());
            doc = (com.bo.rcomp.model.ro.Document) cmd.execute(data);
        }catch( CompareException ce){
            iComparisonStatus = MigrationConstants.COMPARE.COMPARE_EXCEPTION;
            rComError.put(repDoc.m_iDocId +"",ce.getMessage());
            rComResult.put(new Integer(repDoc.m_iDocId) , new ComparisonStatus(repDoc.m_iDocId,"",iComparisonStatus));        	
            throw ce;
        }

        if(doc!=null)
        {
            try{
            	// Naming the doc spec is optional: a failure here is printed and the comparison
            	// continues.
            	doc.getDocSpec().setName(repDoc.m_sName);
            }catch(Exception e){System.out.println("ComparisonHelper.start()-- EXCEPTION "+e.getMessage());}
            doc.setName(repDoc.m_sName);
            String fileName = null;
            try {
                logger.info(("Saving comparison result-- into "+compLocation.getAbsolutePath()));
                // The file is saved under the report name before the status is decided, so a
                // failed save ends as an exception result even when the comparison itself found no
                // differences.
                fileName = ComparisonHelper.saveDoc(doc, compLocation.getAbsolutePath(), doc.getName());
                // The outcome is read from the static status field of the Document class, not from
                // this doc instance. A manual check overrides both cases: status Modified with
                // isManualCheckReqd true ends as COMPARE_MANNUAL. Any other status without a
                // manual check keeps the initial COMPARE_IDENTICAL.
                if( com.bo.rcomp.model.ro.Document.status.equals("Modified") ){
                    iComparisonStatus  = MigrationConstants.COMPARE.COMPARE_MODIFIED;
                }else if( com.bo.rcomp.model.ro.Document.status.equals("Identical") && !doc.isManualCheckReqd() ){
                    iComparisonStatus = MigrationConstants.COMPARE.COMPARE_IDENTICAL;
                }
                if( doc.isManualCheckReqd() ){
                  iComparisonStatus =MigrationConstants.COMPARE.COMPARE_MANNUAL;
                }
                boolean isIdentical = doc.getComparisonStatus() == 4 ;
                // Stores the .roc path so showDeltaViewer can reload it later.
                rComResult.put(new Integer(repDoc.m_iDocId) , new ComparisonStatus(repDoc.m_iDocId,fileName,iComparisonStatus));
            } catch (IOException eIO) {               
                eIO.printStackTrace();
                iComparisonStatus = MigrationConstants.COMPARE.COMPARE_EXCEPTION;
                rComError.put(repDoc.m_iDocId +"",eIO.getMessage());
                rComResult.put(new Integer(repDoc.m_iDocId) , new ComparisonStatus(repDoc.m_iDocId,"",iComparisonStatus));
                // Rethrown as CompareException so run reports it like any other comparison
                // failure.
                throw new CompareException(eIO.getMessage());
            }
        }
        return iComparisonStatus;
    }

    /**
     * Fetches output for the source document with the source token, then for wid with the
     * destination token, both into path. A repository failure on either side becomes a
     * CompareException whose message run maps to a label. A source failure skips the target fetch.
     */
    private void prepareRO(Document repDoc, int wid,String path) throws CompareException {
        RepoAccessFactory factory = RepoAccessFactory.getInstance();
        IRepoAccess repoAccess = factory.getRepository(3);
        XIRepo.flag1=0;
        try {
            repoAccess.retrieveDocOutput(logonTokenSrc, repDoc.m_iDocId,path);
        } catch (RepoAccessException c) {
            throw new CompareException("Report output could not be generated for source");
        }
        XIRepo.flag1=2;
        try {
            repoAccess.retrieveDocOutput(logonTokenDest,wid,path);
        } catch (RepoAccessException c) {
            throw new CompareException("Report output could not be generated for target");
        }

    }
    /**
     * Reads a compared document back by Java deserialization from a file written by saveDoc; a
     * missing file raises FileNotFoundException and an unknown class raises ClassNotFoundException
     * to the caller.
     */
    public static com.bo.rcomp.model.ro.Document loadDoc(String filename) throws FileNotFoundException, IOException, ClassNotFoundException{

        com.bo.rcomp.model.ro.Document comparedDoc = null;
        FileInputStream fis  = null;
        try{
             fis = new FileInputStream(filename);
        }catch (FileNotFoundException eFileNotFound){
		    throw eFileNotFound;
        }
        try {
            ObjectInputStream oiStream = new ObjectInputStream(fis);
            try{
                 comparedDoc = (com.bo.rcomp.model.ro.Document)oiStream.readObject();
            }catch(ClassNotFoundException eClassNot) {
                throw eClassNot;
            }
            oiStream.close();
            return comparedDoc;
        } catch(IOException eIO) {
            throw eIO;
        }
        }

    /**
     * Serializes doc to parent\filename.roc, replacing any existing file, and returns that path.
     * Example: parent out and name Sales give out\Sales.roc.
     */
    public static String saveDoc(com.bo.rcomp.model.ro.Document doc, String parent, String filename) throws IOException{
			String fileName = parent + "\\" + filename + ".roc";
	        FileOutputStream fos = null;
            try {
			 	fos = new FileOutputStream( fileName );
            } catch (FileNotFoundException e1) {
                throw e1;
            }

            try {
               ObjectOutputStream ooStream = new ObjectOutputStream(fos);
               ooStream.writeObject(doc);
               ooStream.close();
               return fileName;
            } catch (IOException eIO) {
                throw eIO;
            }

	    }

    /**
     * Returns the stored status code, or 0 when no comparison result exists for docId.
     */
    public int getDocStatus(int docId) {
        ComparisonStatus docStatus =  (ComparisonStatus)rComResult.get(new Integer(docId));
        if( docStatus != null)
            return docStatus.getStatus();
        else
            return 0;

    }

    /**
     * A stored result opens the .roc file named by its descriptor in the delta viewer. A failed
     * comparison (7, no .roc) or no result shows an error dialog with the failure's reason instead.
     */
    public void showDeltaViewer(int docId) throws Exception {
        System.out.println("ComparisonHelper.showDeltaViewer()-- rcomresult"+rComResult.get(new Integer(docId)));
        ComparisonStatus docStatus =  (ComparisonStatus)rComResult.get(new Integer(docId));
        System.out.println("ComparisonHelper.showDeltaViewer()-- docstatus  "+docStatus);
        if(docStatus!=null && docStatus.getStatus()!=MigrationConstants.COMPARE.COMPARE_EXCEPTION) {
            com.bo.rcomp.model.ro.Document document=null;
            document = loadDoc(docStatus.getDescripter());
            DeltaViewerLauncher.getInstance().launch(document);
        }
        else {
            try {
               // The error map is keyed by the id as a String, so this lookup uses docId+""; when
               // no entry exists, the exception gets a null message.
               MigrationUtilities.error(migTool,"Comparison has failed for an unknown reason",new CompareException( (String)rComError.get(docId+"") ));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-document record stored in rComResult: the .roc path, which is empty after a failure, and
     * the status code.
     */
    class ComparisonStatus {
        private int docId;
        private String fileDescripter;
        private int status;

        public ComparisonStatus(int docId,String fileDescripter,int status) {
            super();
            this.docId=docId;
            this.fileDescripter=fileDescripter;
            this.status = status;
        }

        public String getDescripter() {
            return this.fileDescripter;
        }

        public int getDocId() {
            return docId;
        }

        public void setDocId(int docId) {
            this.docId = docId;
        }

        public void setDescripter(String fileDescripter) {
            this.fileDescripter = fileDescripter;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
