/*
 * Runs as a background thread that publishes each row of the `rows` table to the destination CMS,
 * using one source and one destination enterprise session opened by logon token and reused for the
 * whole run. Rows holding an `IInfoObject` (PDF, Excel, text, RTF and other kinds) are found or
 * copied into the destination under a mapped parent. When the source and destination tokens differ
 * in their first colon-separated segment, they are first exported over a live-to-live BIAR pipe.
 * Each other row is read as a document whose wid file is published and updated through `m_migapp`,
 * and converted to a Webi instance when it is marked "Yes" in `checkInstanceOrDocType`. The
 * overwrite answer, `existingDocFlag` and `existingDocID` carry over from one row to the next.
 * `rows` and `wstatus` are not set by the constructor and must be assigned before `start`.
 */
package com.bo.migration;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.sdk.biar.BIARException;
import com.businessobjects.sdk.biar.BIARFactory;
import com.businessobjects.sdk.biar.IExporter;
import com.businessobjects.sdk.biar.ILiveToLivePipe;
import com.businessobjects.sdk.biar.internal.BestOfReleaseVersionPolicy;
import com.businessobjects.sdk.biar.internal.ExportOptions;
import com.businessobjects.sdk.biar.om.IObjectManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This class is used to publish the selected documents (wids and other
 * document kinds such as pdf, txt, rtf, xls) to the BO Repository.
 */

public class PublishThread extends Thread
{
    //foundation logger
    private static ILogger LOG 	= LoggerManager.getLogger(MigrationApp.class);
	
	/**
     * array holds the docs and the message columns (final status)
     * rows[rowPos][column_ID]
     */
    Object rows[][];
    
    /**migration tool*/
    MigrationTool m_migtool;
    /**migration application*/
    MigrationApp m_migapp;
    
    TableModel  m_model;
    /**migration status*/
    MigrationStatus wstatus;
   
    /**this flag onwards the processing */
    boolean running; 
    IEnterpriseSession enterpriseSession;
    /**
     * Both info stores are fetched again from the sessions on each `IInfoObject` row, so they
     * always belong to the sessions below.
     */
    IInfoStore infoStore_src;
    IInfoStore infoStore_dest;
    /**
     * Logged on lazily during the first row and reused for every later row, then logged off after
     * the loop only if `running` is still true.
     */
    IEnterpriseSession entSession_src;
    IEnterpriseSession entSession_dest;

    //log4j logger
    private static Logger m_logger = Logger.getLogger(PublishThread.class);

    /** 
     * Constructor used to initialize object.
     * 
     * @param migtool instance of <code>MigrationTool</code> object.
     * @param migapp instance of <code>MigrationApp</code> object.
     */        
    public PublishThread(MigrationTool migtool, MigrationApp migapp)
    {
        this.m_migtool  = migtool;
        this.m_migapp = migapp;
    }

    /** 
     * Publishes all selected documents to the BO Repository. 
     */ 	
    @Override
	public  void run(){

            // Localized status texts are built once and reused for every row's outcome.
            String pref  = LocMessages.label("MIGTOOL_PUBLISH_STATUS_PREFFIX");
            String success = "  " + LocMessages.label("MIGTOOL_STATUS_PUBLISH_COMPLETED");
            String notPublished=" " + LocMessages.label("MIGTOOL_STATUS_PUBLISH_NOT");
            String failed= "  " + LocMessages.label("MIGTOOL_FAILED");
         
            running = true;
            // Reads `rows.length`, so `rows` must be non-null before the thread starts, or `run`
            // fails here before any row is processed.
            int n = rows.length; 
            //target folder id; taken from the selected target folder when there is one
            int folderID = 0;
            // Set to 1 when the user declines to overwrite an existing wid marked "No"; following
            // rows then use `existingDocID` as their parent or folder. It is reset to 0 when the
            // next wid row marked "No" begins.
            int existingDocFlag=0;
            boolean checkInstances=true;
            int existingDocID=0;
            IObjectManager objectManager = null;
            IExporter exporter = null;
            ILiveToLivePipe live2livepipe = null;
            m_migapp.myBuffer = new StringBuffer();
            MigrationAuditPage auditThread=new MigrationAuditPage(m_migtool,m_migapp);
            // Starts undefined and keeps the user's last answer; once it is YESFORALL or NOFORALL,
            // no further prompts appear for the rest of the run.
            int overwrite=MigrationConstants.OVERWRITE.UNDEFINED;
            // `running` is checked before each row, so clearing it stops the loop between rows
            // without interrupting the one in progress.
            for (int i=0;i<n && running;i++)
            {
            	// Every twentieth row, counting from the first (indices 0, 20, 40 …), the
            	// destination repository is re-initialized and a garbage collection is requested.
            	if( ( i % 20 ) == 0 )
                {
                    m_migapp.reInitDestRepository();
                    System.gc();
                }
            	try
            	{
            		// Tokens are read on every row, but sessions are only created from them when
            		// none exist yet.
            		String logOnToken_Src = m_migapp.getInternalSessionInfoSource().getDefaultToken();
            		String logOnToken_dest = m_migapp.getInternalSessionInfoDestination().getDefaultToken();
            		
            		ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
 				    if(entSession_src ==null)
 				    	entSession_src = sessionMgr.logonWithToken(logOnToken_Src);
 				    if(entSession_dest ==null)
 				    	entSession_dest = sessionMgr.logonWithToken(logOnToken_dest);
 				   
 				    // `IInfoObject` rows are handled entirely in this block and end with
 				    // `continue`; any other row falls through to the wid publishing further down.
 				    if(rows[i][0] instanceof IInfoObject)
 				    {
 				    	IInfoObject nonrepInfoObject = (IInfoObject)rows[i][0];
 				    	// Maps the object's source parent id to its destination id through
 				    	// `m_rep2wid`; an exception here (for example, when there is no mapping to
 				    	// unbox) reaches the outer catch, which marks the row failed.
 				    	int parentDocID = m_migapp.m_rep2wid.get(nonrepInfoObject.getParentID()).intValue();
 				    	String tgtname=nonrepInfoObject.getTitle();
 				    	checkInstances=true;
 				    	// After a declined overwrite, the id of the existing destination document
 				    	// replaces the mapped parent.
 				    	if(existingDocFlag==1)
 				    	{
						    parentDocID=existingDocID;
 				    	}
 				    	try
 				    	{
 				    		// Stays -1 for any kind other than the four names checked below; the
 				    		// comparison ignores case.
 				    		int doctype=-1;
 				    		String documentKind=nonrepInfoObject.getKind();
 				    		if(documentKind.equalsIgnoreCase("PDF"))
 				    		{doctype=MigrationConstants.DOCUMENTTYPES.PDF;}
 				    		else if(documentKind.equalsIgnoreCase("Excel"))
 				    		{doctype=MigrationConstants.DOCUMENTTYPES.EXCEL;}
 				    		else if(documentKind.equalsIgnoreCase("Txt"))
 				    		{doctype=MigrationConstants.DOCUMENTTYPES.TEXT;}
 				    		else if(documentKind.equalsIgnoreCase("Rtf"))
 				    		{doctype=MigrationConstants.DOCUMENTTYPES.RTF;}
 				    		
 				    		// Marks this CUID "Yes"; wid rows later read this map to decide
 				    		// whether their published document needs the instance-property
 				    		// conversion.
 				    		m_migtool.checkInstanceOrDocType.put(nonrepInfoObject.getCUID().toString(), "Yes");
 				    		// Adds the row's status line before any outcome is known, so each
 				    		// `setStatus` call below reports on it.
 				    		wstatus.publishAddLine( nonrepInfoObject.getTitle(),
 				                    pref, nonrepInfoObject.getCUID().toString(),doctype);
 				    	
 				    		infoStore_src = (IInfoStore)entSession_src.getService("InfoStore");
 				    		infoStore_dest = (IInfoStore)entSession_dest.getService("InfoStore");
 				    		
 				    		// Only the first colon-separated segment of each token is compared
 				    		// below; unequal segments select the cross-system export path.
 				    		String[] source=logOnToken_Src.split(":");
 				    		String[] destination=logOnToken_dest.split(":");
    		    		
 				    		// Looks for an object of the same kind and name already under the
 				    		// target parent. Single quotes in the title are doubled so the query
 				    		// stays valid, e.g. `O'Brien` becomes `O''Brien`.
 				    		IInfoObjects col = infoStore_dest.query("Select * from CI_INFOOBJECTS where  SI_KIND='"+ nonrepInfoObject.getKind()+"'" + "And SI_NAME='"+tgtname.replace("'", "''")+"'"+ "And SI_PARENTID='"+parentDocID+"'");						
 				    		if(col.size()>0)
 				    		{
 				    			IInfoObject obj = (IInfoObject) col.get(0);
 				    			// The exact, case-sensitive title comparison decides whether the
 				    			// overwrite question is asked for the first match.
 				    			if(tgtname.equals(obj.getTitle()))
 				    			{
 				    				// The user is only asked when no "for all" answer is stored
 				    				// yet.
 				    				if (overwrite!=MigrationConstants.OVERWRITE.YESFORALL && overwrite!=MigrationConstants.OVERWRITE.NOFORALL)
 				    				{
 				    					//document exists, confirm the operation with user
 				    					overwrite= MigrationUtilities.overwrite(m_migtool,"<html>"+LocMessages.label("MIGTOOL_DOCMENU_TITLE") + nonrepInfoObject.getTitle() + LocMessages.label("MIGTOOL_DOCUMENT_ALREADY_EXIST")+"</html>");
 				    					m_logger.info("Document "+nonrepInfoObject.getTitle()+" exists in cms, overwrite it ? "+ ((overwrite==MigrationConstants.OVERWRITE.YESFORALL||overwrite==MigrationConstants.OVERWRITE.YES)?"yes":"no"));
 				    				}
 				    				if(overwrite==MigrationConstants.OVERWRITE.NO||overwrite==MigrationConstants.OVERWRITE.NOFORALL)
 				    				{
 				    					wstatus.setStatus(notPublished,MigrationConstants.STATUS.FAILED);
 				    				}
 				    				// Overwriting only stamps `SI_UPDATE_TS` on the existing
 				    				// object and commits it; the content is not copied again.
 				    				if(overwrite==MigrationConstants.OVERWRITE.YES||overwrite==MigrationConstants.OVERWRITE.YESFORALL)
 				    				{
 				    				
 				    					Date newDate = new Date();
 				    					obj.properties().setProperty("SI_UPDATE_TS",newDate);
 				    					infoStore_dest.commit(col);
 				    					wstatus.setStatus(success,MigrationConstants.STATUS.OK );
 				    				}
 				    				obj=null;
 				    			}
 				    			// Any match, whatever the answer, skips the copy step below for
 				    			// this row.
 				    			checkInstances=false;
 				    		}
 				    				
 				    		if(checkInstances){
 				    			if(source[0].equals(destination[0]))
 				    			{
 				    			}
 				    			else
 				    			{
 				    				// The export includes security and dependencies so the
 				    				// live-to-live pipe can bring the object across with what it
 				    				// relies on.
 				    				BIARFactory biarFactory = BIARFactory.getFactory();
 				    				ExportOptions exportOptions = (ExportOptions) biarFactory.createExportOptions();
								
 				    				exportOptions.setIncludeSecurity(true);
 				    				// Source versions below 1200 get version policy 1 with mixed
 				    				// versions allowed; 1200 and above get policy 3.
 				    				if (m_migapp.getInternalSessionInfoSource().getVersion() < 1200)
 				    				{
 				    					exportOptions.setVersionPolicy(new BestOfReleaseVersionPolicy((byte) 1));
 				    					exportOptions.setAllowMixedVersions(true); 
 				    				}
 				    				else
 				    				{
 				    					exportOptions.setVersionPolicy(new BestOfReleaseVersionPolicy((byte) 3));
 				    				}
 				    				exportOptions.setIncludeDependencies(true);
 				    				// The pipe connects both sessions directly. `export` followed
 				    				// by `finish` pushes the object, and the object manager taken
 				    				// from the result is committed to write it to the destination.
 				    				live2livepipe = biarFactory.createLiveToLivePipe(entSession_src, entSession_dest, exportOptions, biarFactory.createImportOptions());
 				    				exporter= live2livepipe.getExporter();
 				    				exporter.export(nonrepInfoObject);
 				    				exporter.finish();
 				    				objectManager = (IObjectManager) live2livepipe.getResult().get();
 				    				objectManager.commit();
 				    			}
 				    			IInfoObject obj_new= null;
 				    			IInfoObjects newInfoObjects_aurora=null;
 				    			IInfoObject infoObject = null;
 				    			IInfoObjects infoobjects_export = null ; 
    		    		   
 				    			// For sources below 1200 the exported copy is found by its own
 				    			// CUID; otherwise it is found by its parent CUID. Only the first
 				    			// result is used.
 				    			if (m_migapp.getInternalSessionInfoSource().getVersion() < 1200){
 				    				infoobjects_export = infoStore_dest.query("SELECT * from CI_APPOBJECTS, CI_InfoObjectS, CI_SYSTEMOBJECTS WHERE  SI_KIND = '"+nonrepInfoObject.getKind()+"'" + "AND SI_CUID='"+nonrepInfoObject.getCUID()+"'");
 				    			}
    		    		   
 				    			else{
 				    				infoobjects_export = infoStore_dest.query("SELECT * from CI_APPOBJECTS, CI_InfoObjectS, CI_SYSTEMOBJECTS WHERE  SI_KIND = '"+nonrepInfoObject.getKind()+"'" + "AND SI_PARENT_CUID='"+nonrepInfoObject.getParentCUID()+"'");
 				    			}
 				    			// When nothing is found, no copy is made and the status line keeps
 				    			// its initial text.
 				    			if(infoobjects_export!=null && infoobjects_export.size()>0){
 				    				newInfoObjects_aurora = infoStore_dest.newInfoObjectCollection();
 				    				infoObject = (IInfoObject) infoobjects_export.get(0);
 				    				// Across systems, the copy is made from the object found in
 				    				// the destination; on the same system, the source object
 				    				// itself is copied. Each case uses its own copy argument.
 				    				if ( !source[0].equals(destination[0]) ){
 				    					obj_new=newInfoObjects_aurora.copy(infoObject, 0);
 				    				}
 				    				else {
 				    					obj_new=newInfoObjects_aurora.copy(nonrepInfoObject, 2);
 				    				}
 				    				// Places the copy under the mapped (or existing-document)
 				    				// parent and keeps the source title.
 				    				obj_new.setParentID(parentDocID);
 				    				obj_new.setTitle(tgtname);
   			    		   
// 				    				Updating the values of Properties of infobject
 				    				IProperties inst_props =obj_new.properties();
 				    				// Sets the Webi processing and scheduling properties on the
 				    				// copy and marks it as an instance.
 				    				inst_props.setProperty("SI_PROGID_MACHINE","CrystalEnterprise.Webi" );
 				    				inst_props.setProperty("SI_PSS_SERVICE","WebIJavaSchedulingService");
 				    				inst_props.setProperty("SI_INSTANCE_OBJECT",true);
  
 				    				IProperties proccessingInfoProps=obj_new.getProcessingInfo().properties();
 				    				// Full-client data providers are dropped. Any full-client
 				    				// prompts are moved into a new `SI_WEBI_PROMPTS` bag; without
 				    				// them, that bag gets `SI_TOTAL` 0.
 				    				proccessingInfoProps.remove("SI_FULLCLIENTDATAPROVIDERS");
 				    				IProperty deski_promptProps= (IProperty)proccessingInfoProps.getProperty("SI_FULLCLIENT_PROMPTS");
 				    				if(deski_promptProps==null)
 				    				{
 				    					IProperties webi_processingProps= proccessingInfoProps.addProperties("SI_WEBI_PROMPTS");
 				    					webi_processingProps.add("SI_TOTAL",0,0);
 				    				}
 				    				if(deski_promptProps!=null)
 				    				{
 				    					IProperties webi_processingProps= proccessingInfoProps.addProperties("SI_WEBI_PROMPTS");
 				    					webi_processingProps.addProperties(deski_promptProps.toString());
 				    					proccessingInfoProps.remove("SI_FULLCLIENT_PROMPTS");
 				    				}
 				    				IProperties schedulingInfoProps=obj_new.getSchedulingInfo().properties();
 				    				// Destinations are removed from the scheduling info before the
 				    				// new collection is committed.
 				    				schedulingInfoProps.remove("SI_DESTINATIONS");				    				    				
 				    				infoStore_dest.commit(newInfoObjects_aurora);   				    				
 				    				wstatus.setStatus(success,MigrationConstants.STATUS.OK );
 				    			}
 				    		}
 				    		//Deleting the parent object that the export brought along into the destination
 				    		IInfoObject infoObject_remove = null;
 				    		// Across systems only, every destination object carrying the source
 				    		// parent's CUID is deleted one by one and then committed as a single
 				    		// batch.
 				    		if (!source[0].equals(destination[0]))
 				    		{
 				    			IInfoObjects infoobjects_remove = infoStore_dest.query("Select * from CI_INFOOBJECTS Where  SI_CUID='"+ nonrepInfoObject.getParentCUID()+"'");
 				    						    		
 				    			if(infoobjects_remove.size() > 0)
 				    			{
 				    				for(int j = 0 ; j < infoobjects_remove.size() ; j++ )
 				    				{
 				    					infoObject_remove = (IInfoObject) infoobjects_remove.get(j);
 				    					infoobjects_remove.delete(infoObject_remove);                    		                      				    					
 				    				}
 				    				infoStore_dest.commit(infoobjects_remove);
 				    			}
 				    		}
 				    	}
 				    	catch(BIARException exception)
 				    	{
 				    		// A BIAR failure is reported to the user and marks the row failed.
 				    		MigrationUtilities.error(null, "MIGTOOL_ERRMSG_PUBLISHING",exception);
 				    		wstatus.setStatus(failed,MigrationConstants.STATUS.FAILED);
 				    	}
 				    	catch(SDKException sdkexception)
 				    	{
 				    		// SDK and other exceptions are only printed, so the row's status line
 				    		// keeps whatever it last showed.
 				    		sdkexception.printStackTrace();
 				    	}
 				    	catch(Exception exception)
 				    	{
 				    		exception.printStackTrace();
 				    	}
 				    	finally
 				    	{
 				    		// Releases the pipe, exporter and object manager; errors during
 				    		// release are printed and do not affect the row's status.
 				    		try
 				    		{    
 				    			if( null != live2livepipe )
 				    			{
 				    				live2livepipe.dispose();
 				    			}
 				    			if( null != exporter )
 				    			{
 				    				exporter.close();
 				    			}
 				    			if( null != objectManager )
 				    			{
 				    				objectManager.dispose();
 				    			}
 				    		}
 				    		catch(Exception exception)
 				    		{
 				    			exception.printStackTrace();
 				    		}
 				    	}
 				    	nonrepInfoObject = null;
        		
 				    	// Skips the wid handling below, which applies only to document rows.
 				    	continue;
 				    }
            	} 
            	catch(Exception e){
            		MigrationUtilities.error(null, "MIGTOOL_ERRMSG_PUBLISHING", e);
            		wstatus.setStatus(failed,MigrationConstants.STATUS.FAILED);
            		if(rows[i][0] instanceof IInfoObject)
            			continue;
            	}
            	// Every row that is not an `IInfoObject` is cast to `DocumentWithHyperLink`, so
            	// `rows` may contain only these two kinds in column 0.
            	Document doc    = ((DocumentWithHyperLink)rows[i][0]).getDoc();
            	// Appends the text buffered for this document's CUID, one entry per line.
            	m_migapp.myBuffer.append(m_migapp.bufferStore.get(doc.m_cuid));
                m_migapp.myBuffer.append("\n");
				// A document marked "No" clears any existing-document redirect left by earlier
				// rows.
				if(m_migtool.checkInstanceOrDocType.get(doc.m_cuid).equals("No"))
				{	
					existingDocFlag=0;
				}
                // Column 1 holds the target name, column 3 the target folder (as a `FolderNode` or
                // a `Folder`) and column 4 the category vector.
                String tgtname		 = (String)rows[i][1];
                Folder folder   = null;
                
                if( rows[i][3] instanceof FolderNode )
                {
                	folder = ((FolderNode)rows[i][3]).getFolder();
                } 
                else if (rows[i][3] instanceof Folder )
                {
                	folder = (Folder)rows[i][3];
                }
                Vector  categories  = (Vector)rows[i][4];
                File    wid         = null;
                WIDocumentSpec wiDocSpec = new WIDocumentSpec();
                wiDocSpec.name     = doc.m_sName;
                wiDocSpec.newName   = tgtname;
                
                // A selected folder gives the target id directly.
                if (folder!=null)
                { 
                	wiDocSpec.parentId  = folder.getId();             
                	folderID  = folder.getId();             
                }
                else
                {
                	//get parent id of the deski doc
                    int deskiParentID = m_migapp.deskiParentID.get(doc.m_iDocId).intValue(); 
                    // Without a folder, the target is the destination id mapped from the source
                    // parent, and stays 0 when `m_rep2wid` has no entry for it.
                    folderID = 0;
                    if (m_migapp.m_rep2wid.containsKey(deskiParentID))
                    {
                    	folderID = m_migapp.m_rep2wid.get(deskiParentID).intValue();
                    }
                    //rep2wid maps the parent id of the source (deski) to the id in the destination
                    //i.e.: deski_parentid  --> cms_parentid
                    //without a new parent the row has no target (0), which the CMS refuses
                }
                // Stays false when the check is skipped under YESFORALL or throws, so publishing
                // then goes ahead without a prompt.
                boolean isDocExist = false;
                try
                {
                	if (overwrite!=MigrationConstants.OVERWRITE.YESFORALL){
                		if(existingDocFlag==1)
                		{
	 				    	// After a declined overwrite, the existing document's id is used in
	 				    	// place of the folder id, both for the check and for publishing.
	 				    	folderID=existingDocID;
                		}
                		/**check whether the document already exists in the target folder of the CMS */
                		isDocExist = m_migapp.getRepositoryProxy().
                		getDocumentFacade().isDocumentExist(m_migapp.getInternalSessionInfoDestination(),new ObjectIdentifier(folderID),2, wiDocSpec.newName );
                	}
                }
                catch(Exception exception)
                {
                	LOG.error("An Exception occured",exception);
                }
                wiDocSpec   = null;
                // The overwrite question is asked only for existing documents and only when no
                // "for all" answer is stored.
                if(isDocExist && overwrite!=MigrationConstants.OVERWRITE.YESFORALL && overwrite!=MigrationConstants.OVERWRITE.NOFORALL){
                 	//document exists, confirm the operation with user
               
                	overwrite= MigrationUtilities.overwrite(m_migtool,LocMessages.label("MIGTOOL_DOCMENU_TITLE") + " " + doc.m_sName +" "+ LocMessages.label("MIGTOOL_DOCUMENT_ALREADY_EXIST"));
                 	m_logger.info("Document "+doc.m_sName+" exists in cms, overwrite it ? "+ ((overwrite==MigrationConstants.OVERWRITE.YESFORALL||overwrite==MigrationConstants.OVERWRITE.YES)?"yes":"no"));
                }
               
                try
                { 
                	// Tokens are split here again so this block can compare source and destination
                	// on its own.
                	String logOnToken_Src = m_migapp.getInternalSessionInfoSource().getDefaultToken();
                	String logOnToken_dest = m_migapp.getInternalSessionInfoDestination().getDefaultToken();
                	String[] source=logOnToken_Src.split(":");
                	String[] destination=logOnToken_dest.split(":");
                	
                	IInfoObjects col=null;
                	// When the wid file does not exist, the row gets no status line and nothing is
                	// published.
                	wid             = m_migapp.getWIDFile(doc);
                   
                	if( wid.exists()){
                		// With domains configured and a folder chosen, the folder name is appended
                		// in brackets, e.g. `Sales(Finance)`.
                		wstatus.publishAddLine(tgtname +
                				(m_migapp.getDomains().length>0 && folder!=null?"("+folder.getName()+")":""), pref, 
                				doc.m_cuid,MigrationConstants.DOCUMENTTYPES.WEBI  );
                    
                		// A declined overwrite marks the row as not published and writes nothing.
                		if(isDocExist && (overwrite==MigrationConstants.OVERWRITE.NO||overwrite==MigrationConstants.OVERWRITE.NOFORALL)){ 
           
                			//document already exists and overwrite forced to avoid
                			wstatus.setStatus(notPublished,MigrationConstants.STATUS.FAILED );
                 			m_logger.info("Publish wid "+doc.m_sName+" into CMS aborted by users.");
  				    		
                 			// For documents marked "No", the existing Webi with the same name is
                 			// looked up so its id becomes the parent for following rows.
                 			if(m_migtool.checkInstanceOrDocType.get(doc.m_cuid).equals("No"))
                 			{	
                 				existingDocFlag=1;
                 				IInfoStore store = (IInfoStore)entSession_dest.getService("InfoStore");
                 				if(source.equals(destination)){
                 					col = store.query("Select * from CI_INFOOBJECTS where  SI_KIND='webi'" + " and SI_NAME="+"'"+tgtname.replace("'", "''")+"'"+ "And SI_PARENTID="+"'"+doc.m_parentId+"'");
                 				}
    		            		   
                 				else{
                 					col = store.query("Select * from CI_INFOOBJECTS where  SI_KIND='webi'" + " and SI_NAME="+"'"+tgtname.replace("'", "''")+"'"+ "And SI_PARENTID="+"'"+folderID+"'");
                 				}
                 				// Only the first match's id is kept; with no match,
                 				// `existingDocID` keeps its earlier value.
                 				if(col.size()>0){
                 					IInfoObject obj = (IInfoObject) col.get(0);
 				    				existingDocID=obj.getID();				    		   
               		   
                 				}
               		   
 				    		}   
                 		}
                 		else{                     
                 			try{
  				    			// Publishes the wid file into `folderID` under the target name,
  				    			// then updates it with the row's categories.
  				    			m_migapp.publishWID(wid, doc.m_iDocId, tgtname, folderID, true);
                     	
                 				/**update wid */
 				    			m_migapp.updateWID(doc, tgtname, folderID, categories);
    	    
	                    
   				    			/** update wid cuid (mapping: cuid --> cmsid) flag */
   				    			m_migapp.setupdateWidCuidFlag(true); 
   				    			// Reads the destination id recorded for this document in
   				    			// `m_rep2wid`, used to find the published Webi below.
   				    			int widID = m_migapp.m_rep2wid.get(doc.m_iDocId).intValue();
   				    			CrystalEnterprise.getSessionMgr();
   				    			infoStore_dest = (IInfoStore)entSession_dest.getService("InfoStore");
   				    			// Only documents marked "Yes" get the schedule status, instance
   				    			// flag, Webi service properties and prompt conversion, committed
   				    			// in one step.
   				    			if(m_migtool.checkInstanceOrDocType.get(doc.m_cuid).equals("Yes"))
   				    			{
   				    				IInfoObjects infoobjects_deski = infoStore_dest.query("SELECT * from CI_APPOBJECTS, CI_InfoObjectS, CI_SYSTEMOBJECTS WHERE  SI_KIND = '"+"Webi"+"'" + " AND SI_ID='"+widID+"'");
   				    				if(infoobjects_deski.size() > 0 )
   				    				{
   				    					IInfoObject infoObject = (IInfoObject) infoobjects_deski.get(0);
   				    					IProperties inst_props =infoObject.properties();
   				    					inst_props.add("SI_SCHEDULE_STATUS",1,1);
   				    					inst_props.setProperty("SI_INSTANCE_OBJECT",true);
					   
  				    					IProperties proccessingInfoProps=infoObject.getProcessingInfo().properties();
  				    					proccessingInfoProps.remove("SI_FULLCLIENTDATAPROVIDERS");
  				    					inst_props.setProperty("SI_PROGID_MACHINE","CrystalEnterprise.Webi" );
  				    					inst_props.setProperty("SI_PSS_SERVICE","WebIJavaSchedulingService");
  				    					IProperty deski_promptProps= (IProperty)proccessingInfoProps.getProperty("SI_FULLCLIENT_PROMPTS");
	    		    	
  				    					if(deski_promptProps==null)
  				    					{
  				    						IProperties webi_processingProps= proccessingInfoProps.addProperties("SI_WEBI_PROMPTS");
  				    						webi_processingProps.add("SI_TOTAL",0,0);
  				    					}
  				    					if(deski_promptProps!=null)
  				    					{
  				    						IProperties webi_processingProps= proccessingInfoProps.addProperties("SI_WEBI_PROMPTS");
  				    						webi_processingProps.addProperties(deski_promptProps.toString());
  				    						proccessingInfoProps.remove("SI_FULLCLIENT_PROMPTS");
  				    					}
  				    					infoStore_dest.commit(infoobjects_deski); // commit
  				    				}
  				    			}
  				    			// The status is set to success before security is restored; any
  				    			// error from `restoreSecurity`, even a `Throwable`, is only
  				    			// printed and does not change it.
  				    			wstatus.setStatus(success, MigrationConstants.STATUS.OK );
  				    			try{
  				    				m_migapp.restoreSecurity(doc,tgtname,folder == null ? null : folder.getName());
  				    			}
  				    			catch(Throwable e)
  				    			{
  				    				e.printStackTrace();
  				    			}
   				    			m_logger.info("Publish wid"+doc.m_sName+" into CMS.");
   				    			System.gc();
  				    		}
                 			catch (Exception exception)
                 			{
                 				// Failures from publishing, updating or converting mark the row
                 				// failed without stopping the loop.
                 				MigrationUtilities.error(null, "MIGTOOL_ERRMSG_PUBLISHING",exception);
                 				wstatus.setStatus(failed,MigrationConstants.STATUS.FAILED);
                 			}
       			    	
                 		}
                	}
   	    
                } 
                 catch(Exception e)
                {
                    // Any exception in this block is logged with the same not-found message and
                    // printed; the row's status is not changed here.
                    m_logger.warn ("wid "+(wid==null?doc.m_sName:wid.getName())+"not found in file system");
                    System.out.println(e.getMessage());
                }
            }
            // The audit runs after the loop whether or not it was stopped.
            auditThread.performAudit();
            // Logoff and `finished` are reached only when `running` is still true; a stopped run
            // leaves both sessions open and does not report completion.
            if(running){
            	if(entSession_dest!=null)
            	{
            		entSession_dest.logoff();
            	}
            	if(entSession_src!=null)
            	{
            		entSession_src.logoff();
            	}
                wstatus.finished();
            }
            
    }    
}
