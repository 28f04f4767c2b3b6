/*
 * Runs the conversion wizard window. main picks the UI language, shows a splash image for two
 * seconds when its file exists, configures the application and builds the frame. The constructor
 * starts the collocated container, then loops through login until both the source and destination
 * sessions succeed. It then fills m_pages with the pages for the current mode and shows page 0.
 * Buttons go through actionPerformed to goNext, setCurrentPage and exit, and setCurrentPage owns
 * page redirection, step labels and button visibility. Pages share state through this frame: the
 * m_data table and the public selection maps, flags and counter, which unIntialize clears when the
 * user starts over.
 */
package com.bo.migration;

import com.bo.rcomp.util.ColorDecoder;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.businessobjects.cdz_inproc.client.CollocatedContainer;
import com.businessobjects.cdz_inproc.client.ContainerException;
import com.businessobjects.cdz_inproc.client.ContainerInfo;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Main application class. This class is responsible for the display of the
 * panels of the wizard.
 *
 */

public class MigrationTool extends javax.swing.JFrame implements java.awt.event.ActionListener{

	/**
	 * Receives the container lifecycle messages and the startup look-and-feel errors.
	 */
	private static ILogger LOG = LoggerManager.getLogger(MigrationApp.class);
	
    /**
     * Action commands set on the buttons and matched by actionPerformed; PUBLISH and NEXT share
     * the NEXT_BUTTON label but are routed separately.
     */
    private static final String PREV_ACTION     = "PREV";
    private static final String NEXT_ACTION     = "NEXT";
    private static final String CANCEL_ACTION   = "CANCEL";
    private static final String FINISH_ACTION   = "FINISH";
    private static final String PUBLISH_ACTION  = "PUBLISH";
    private static final String CONTINUE_ACTION = "CONTINUE";
    private static final String HELP_ACTION     = "HELP";
    private static final String ABOUT_ACTION    = "ABOUT";


    /**
     * Wizard pages in display order. setCurrentPage depends on their fixed positions: in server
     * mode 0 select, 1 audit, 2 publish, 3 standalone publish, 4 finish; in workgroup mode 0
     * select, 1 publish, 2 finish.
     */
    private Vector m_pages;
    private boolean m_bFC;
    /**
     * Panel currently placed in the CENTER of the content pane; setCurrentPage removes it before
     * adding the next one.
     */
    private MigrationPage m_curpage;
    /**
     * Index of the page actually shown, after any redirection in setCurrentPage; goNext, PREV and
     * pageModified read it.
     */
    private int m_curidx;


    private JPanel m_wizbar;
    private javax.swing.JButton m_butPrev;
    private javax.swing.JButton m_butNext;
    private javax.swing.JButton m_butFinish;
    private javax.swing.JButton m_butCancel;
    private javax.swing.JButton m_butPublish;
    private javax.swing.JButton m_butContinue;
    private javax.swing.JButton m_butHelp;

    private javax.swing.JButton m_about;

    private MigrationApp m_migapp;
    String userName = "";
    String domainName = "";
    /**
     * A fresh owner frame is created for each About click.
     */
    static JFrame about_frame;
    String userNameSrc="",userNameDest="";
    String domainNameSrc="",domainNameDest="";
    java.lang.Process pr = null;


    /**
     * Starts as the JVM default and is replaced by the locale chosen in the login window; returned
     * by getLocale.
     */
    private java.util.Locale              m_locale = java.util.Locale.getDefault();

    /**
     * Logs each page change made by setCurrentPage.
     */
    private static org.apache.log4j.Logger m_logger = org.apache.log4j.Logger.getLogger(MigrationTool.class);

    // Container which contains all the required Services necessary for the conversion process.
    CollocatedContainer             _container;
    
    // This map stores the information if 1st page was instance or document listing.
    public HashMap<String, String> checkInstanceOrDocType=new HashMap<String, String>();
    
    // This map stores the information which of the reports that are selected in the document listing page
    public HashMap<String, Boolean> selectedDoc=new HashMap<String, Boolean>();
    
    //This flag is set when instance select/deselect listing opens
    public static boolean isChildWindow=false;
    
    //This flag is set when nonrep instance list opens
    public static boolean isNonRepChildWindow = false;
   // This flag is set when instances are selected
    public boolean nonrepInstanceSelectFlag=false;
    
    // This indicates if the user has opted for document listing
    public boolean localDocumentFlag=false;
    // Value of checkbox when nonrep select/deselect listing opens
    public boolean partialCheckBoxValue= false;
    /**
     * Reset to 0 by unIntialize together with the other selection state.
     */
    public int count = 0;
    /**
     * Add a button to the button bar.
     */
   
    private JButton addButton(String title, String cmd) {
        // Each button gets a localized label, a fixed 90x25 size and this frame as its listener,
        // so every click reaches actionPerformed with its command.
        JButton b = new JButton( LocMessages.label(title) );
        b.setActionCommand( cmd );
        b.setPreferredSize( new Dimension(90, 25) );
        b.addActionListener(this);
        b.setOpaque(MigrationUtilities.opaqueValue);
        return b;
    }

    /**
     * Add the wizard bar with the buttons
     */
    private void addWizardBar() {
        // Creates the buttons
        JPanel wizardBar = new JPanel( new BorderLayout(8, 8) );
        // Kept so the button bar panel remains reachable after construction.
        m_wizbar = wizardBar;
        wizardBar.setBorder( new EmptyBorder(2, 8, 8, 8) );
        getContentPane().add( wizardBar, BorderLayout.SOUTH );


        // Draws a separator line above the buttons.
        wizardBar.add( new JSeparator(), BorderLayout.NORTH );

        wizardBar.setOpaque(MigrationUtilities.opaqueValue);

        JPanel eastPanel = new JPanel( new FlowLayout() );
        wizardBar.add(eastPanel, BorderLayout.EAST);

        JPanel buttonPanel = new JPanel( new FlowLayout() );
        buttonPanel.setOpaque(MigrationUtilities.opaqueValue);

        // The order of adding decides the left-to-right order of the buttons; setCurrentPage only
        // toggles visibility, so at most some of them show at once.
        m_butPrev = addButton("PREVIOUS_BUTTON", PREV_ACTION  );
        m_butNext = addButton("NEXT_BUTTON",     NEXT_ACTION  );
        m_butNext.setName("next");
        m_butFinish = addButton("FINISH_BUTTON", FINISH_ACTION);
        // Finish and Publish start hidden; setCurrentPage shows Finish only on the last page and
        // always keeps Publish hidden.
        m_butFinish.setVisible(false);
        m_butPublish = addButton("NEXT_BUTTON", PUBLISH_ACTION);
        m_butPublish.setVisible(false);
        m_butPublish.setName("publish");

        // Built directly rather than through addButton because it needs a wider 108-pixel size.
        m_butContinue = new JButton( LocMessages.label("CONTINUE_BUTTON" ));
        m_butContinue.setActionCommand( CONTINUE_ACTION );
        m_butContinue.setPreferredSize( new Dimension(108, 25) );
        m_butContinue.addActionListener(this);
        m_butContinue.setOpaque(MigrationUtilities.opaqueValue);
        m_butContinue.setVisible(false);

        buttonPanel.add(m_butPrev    );
        buttonPanel.add(m_butNext    );
        buttonPanel.add(m_butContinue);
        buttonPanel.add(m_butFinish  );
        buttonPanel.add(m_butPublish );
        // Added after the navigation buttons so Cancel, Help and About appear to the right of
        // them.
        m_butCancel = addButton("CANCEL_BUTTON", CANCEL_ACTION);
        buttonPanel.add(m_butCancel);
        m_butHelp = addButton("HELP_BUTTON", HELP_ACTION);
        m_about = addButton("MIGTOOL_ABOUT_TITLE", ABOUT_ACTION);
        buttonPanel.add(m_butHelp);
        buttonPanel.add(m_about);


        eastPanel.add(buttonPanel);
    }

    /**
     * Construction order matters: the container must run before login, and login creates m_migapp,
     * which the title and every page constructor need.
     */
    public MigrationTool() {
        super(LocMessages.label("MIGTOOL_WINDOW_TITLE"));

        getContentPane().setLayout(new BorderLayout(8,8));
        setSize(960,720);
        setResizable(true);

        // Closing the window does not end the program directly; the listener at the end of the
        // constructor shows the exit confirmation.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        /**
         * get icon and show
         */
        setIconImage(MigrationUtilities.getIcon("conversiontool.png").getImage());

        // Starts the service container before any session is opened.
        startContainer();

        /**
         * Title for standalone mode
         */

        login();
        // Uses the user and domain names that login stored; workgroup mode shows a fixed suffix
        // instead.
        String windowTitle = null;
        if (MigrationApp.isWorkGroupMode) {			
        	windowTitle = LocMessages.label("MIGTOOL_WINDOW_TITLE") + " - [Standalone Mode]";
        } else {
        	windowTitle = LocMessages.label("MIGTOOL_WINDOW_TITLE")  + " - ["+userNameSrc +"-@ "+domainNameSrc+"]" + " - [" +userNameDest+"-@ "+domainNameDest+"]";
        }
        
        setTitle(windowTitle);

        addWizardBar();

        m_curpage = null;

        m_pages = new Vector();
        m_bFC = false;

        // Workgroup mode gets three pages; server mode gets five, and setCurrentPage skips either
        // the audit or the standalone publish page according to localDocumentFlag.
        if (m_migapp.isWorkGroupMode()){
        	m_pages.addElement(new StandAloneMigrationSelectReportsPage(this, m_migapp,0));
        	m_pages.addElement(new StandAloneMigrationPublishPage(this, m_migapp));
        	m_pages.addElement(new MigrationFinishPage(this, m_migapp));
        }else{
        	/**
        	 * Adding Select Reports Page,Audit Page,Publish Page,Finish Page
        	 */
            MigrationSelectReportsPage selectReportsPage = new MigrationSelectReportsPage(this, m_migapp,0);
            MigrationAuditPage auditPage = new MigrationAuditPage(this, m_migapp);
            MigrationPublishPage publishPage = new MigrationPublishPage(this, m_migapp);
            StandAloneMigrationPublishPage standaloneMigrationPublishPage = new StandAloneMigrationPublishPage(this, m_migapp);
            m_pages.addElement(selectReportsPage);
        	m_pages.addElement(auditPage);
        	m_pages.addElement(publishPage);
        	m_pages.addElement(standaloneMigrationPublishPage);
        	m_pages.addElement(new MigrationFinishPage(this, m_migapp));

        }


        // Set the first page
        setCurrentPage(0, true);

        // Center the window
        MigrationUtilities.center(null, this);
        // Filter is set after the first page has started.
        m_migapp.setFilter(MigrationApp.FILTER_WQY);

        // Routes the window close button to the same confirmation dialog as Cancel.
        addWindowListener( new WindowAdapter() {
                public void windowClosing(WindowEvent w) {
                	exit();
                }
            } );
       
    }
    
    /**
     * Returns false with no dialog when the application has no audit connection id. Otherwise it
     * fetches that connection through the repository proxy with the source logon token and
     * registers its network layer, database name, connect string and parameters. Any exception
     * opens ConfirmAuditConnectionExit and returns the choice made there, which goNext uses to
     * decide whether to leave the select page.
     */
    public boolean checkAuditConnection(){
    	// This Block of code checks if Audit connection exists or not.
    	
    	DataConnection auditCnx = null;
		Integer cnx = null;
		
		try {
			cnx = m_migapp.getAuditConnection();
			if (cnx == null) {
				return false;
			}
			
			auditCnx = m_migapp.getRepositoryProxy().getConnectionFacade().getConnection(
					m_migapp.getLogonTokenSource(), new ObjectIdentifier(cnx.intValue()), false );
			m_migapp.addConnection(auditCnx.networkLayer, auditCnx.rdbmsName,
					auditCnx.connect, auditCnx.param);

			cnx = new Integer(0);
			return true;
		} catch (Exception e) {
            ConfirmAuditConnectionExit exit = new ConfirmAuditConnectionExit(this, m_migapp);
            MigrationUtilities.center(null, exit);
            exit.setVisible(true);
            return exit.getStatus();
		}
    }

    
    /**
     * Sets the current page panel in the wizard window, and reflects the
     * changes in the pages' bar.
     */
    public MigrationPage setCurrentPage(int page, boolean mod) {
    	// The index as requested is kept because the server-mode publish branch numbers its step
    	// from it, not from the redirected index.
    	int requestedPage = page;
    	// Negative indexes, including -1 from a failed getPageIndex, fall back to the first page.
    	if(page<=0){
    		page=0;
    	}
    	if(!m_migapp.isWorkGroupMode) {    	
	    	// Server mode routes by page class text: with local documents the audit page is
	    	// replaced by index 3, otherwise the standalone publish page is replaced by index 4.
	    	// For example, requesting 1 with localDocumentFlag set shows page 3.
	    	if(m_pages.elementAt(page).toString().contains("MigrationAuditPage") && localDocumentFlag){
    			page=3;
    		}
	    	if(m_pages.elementAt(page).toString().contains("StandAloneMigrationPublishPage") && !localDocumentFlag){
    			page=4;
    		}
    	}
    	
    	
        // Step labels depend on the mode. Workgroup mode numbers by position, so index 1 shows
        // step 2 of 3. Local conversion in server mode uses page-1 of 3, so index 4 shows step 3
        // of 3. Publishing in server mode uses requestedPage+1 of 4, so a request for 3 that is
        // redirected to 4 shows step 4 of 4.
        MigrationPage p = (MigrationPage) m_pages.elementAt(page);
        if(m_migapp.isWorkGroupMode){
        	/**
        	 * setting labols for local mode
        	 */
        	p.setPage(page+1, m_pages.size());
        }
    	if (!m_migapp.isWorkGroupMode && localDocumentFlag){
        	/**
        	 * setting labels for server mode when user selects local report conversion option
        	 */
    		p.setPage(page-1,3);
    	}
    	else if(!m_migapp.isWorkGroupMode && !localDocumentFlag){
        	/**
        	 * setting labels for server mode when user selects publish to server option
        	 */
    		p.setPage(requestedPage+1,4);
    	}
    	
        if( m_curpage != null )
            getContentPane().remove( m_curpage );

        getContentPane().add( m_curpage = p, BorderLayout.CENTER );

        // Previous is hidden on the first page. Next and Cancel stay visible on the first two
        // pages and on any page that is not the last.
        m_butPrev.setVisible( page > 0 && page < m_pages.size() );
        m_butNext.setVisible( page < 2 ||  page + 1 < m_pages.size());
        m_butCancel.setVisible( page < 2 || page + 1 < m_pages.size());
        
        // Publish ends up hidden in both branches; only the Next visibility changes here.
        if (page == 1){
        	m_butNext.setVisible(true);
        	m_butPublish.setVisible(false);
        }
        else
        	m_butPublish.setVisible(false);



        // On the last page beyond index 1 (index 2 in workgroup mode, 4 in server mode), Next is
        // replaced by Continue and Finish, and Finish is relabeled. Every other page forces Next
        // back on.
        if( page > 1 && page + 1 == m_pages.size()) {
            m_butNext.setVisible( false );
            m_butContinue.setVisible( true );
            m_butFinish.setVisible( true );
            m_butFinish.setText(LocMessages.label("MIGTOOL_BUTTON_QUITE"));
        } else {
            m_butContinue.setVisible( false );
            m_butFinish.setVisible( false );
            m_butNext.setVisible(true);
        }


        // Stores the index after redirection, so later Next and Previous steps start from the page
        // actually shown.
        m_curidx = page;
        MigrationUtilities.refresh(this, p);
        // mod true runs the page's startAction to rebuild it; false runs restoreStatus to show
        // what it held before, which is what Previous uses.
        if( mod )
            p.startAction();
        else
            p.restoreStatus();


        repaint();

        requestedPage++;
        m_logger.info("Moving to page #" + (page + 1));
        return p;
    }
    
    /**
     * Relabels the first page as step 1 of max without changing pages.
     */
    public void setLabelOnToggle(int max){
    	MigrationPage p = (MigrationPage) m_pages.elementAt(0);
    	p.setPage(1,max);
    }
    
    // Returns the index of a page with identifier id
    private int getPageIndex(String id) {
        // Linear search returning the first page whose getID equals id; -1 when none matches,
        // which setCurrentPage turns into page 0.
        for( int i = 0; i < m_pages.size(); i++ ) {
            if(((MigrationPage) m_pages.elementAt(i)).getID().equals(id))
                return i;
        }

        return -1;
    }

    /**
     * Move to next page
     */
    public void goNext() {
        // Pages are only exited and downstream pages cleared when the current page reports
        // changes; an unmodified page is just left.
        MigrationPage p = (MigrationPage) m_pages.elementAt(m_curidx);
        boolean isModified = p.isModified();

        // In server mode the select page cannot be left until checkAuditConnection succeeds or its
        // dialog returns true.
        if( p.getID().equalsIgnoreCase("SELECT_PAGE") && ! m_migapp.isWorkGroupMode &&!checkAuditConnection()) {
            return;
        }

        if( isModified ) {
            // Exit the current page

        	p.exitAction();
            // If the audit page's exitAction clears its modified flag, the flag is set again and
            // the wizard stays on that page. Otherwise every later page is cleared so it rebuilds
            // from the new input.
            if (p.getID().equalsIgnoreCase("AUDIT_PAGE") && !p.isModified()) {
                p.setModified(true);
                return;
            } else {
            	// Clear all pages after the current page
            	for(int i = m_curidx + 1; i < m_pages.size(); i++) {
            		((MigrationPage) m_pages.elementAt(i)).clearAction();
            	}
            	p.setModified(false);
            }
        }

        // Move to the next page (specified by the current page)
        String next = p.getNextID();
        // The page may name its successor by ID; otherwise the next index is used. The target is
        // started only if the current page was modified, and the new page records where it came
        // from so Previous can return there.
        MigrationPage pp = setCurrentPage((next == null) ? m_curidx + 1 : getPageIndex(next), isModified);
        pp.setPreviousID(p.getID());
    }

    /**
     * Commands are taken from the buttons built in addWizardBar and act on the page at m_curidx.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        String cmd = e.getActionCommand();
        MigrationPage p = (MigrationPage) m_pages.elementAt(m_curidx);
        // While an instance listing child window is open, every button click is ignored.
        if (!isChildWindow){
	        if( cmd.equals(PREV_ACTION) ) {
	            String prev = p.getPreviousID();
	            // Goes back to the page recorded by setPreviousID, or to the previous index,
	            // restoring its state instead of restarting it.
	            setCurrentPage((prev == null) ? m_curidx - 1 : getPageIndex(prev), false);
	        } else if( cmd.equals(NEXT_ACTION) ) {
	            goNext();
	        } else if( cmd.equals(CANCEL_ACTION) ) {
	            exit();
	        } else if( cmd.equals(HELP_ACTION) ) {
	
	            String locale =null;
				
				
				Properties pro = MigrationUtilities.loadProperties();
				// The locale comes from the ct_locale property with one trailing underscore
				// dropped, so "fr_" gives "fr". Without the property, the application's default
				// language is used.
				locale = (String) pro.get("ct_locale");
				if (locale!=null){
				    if (pro.getProperty("ct_locale").toString().endsWith("_"))
						locale = pro.getProperty("ct_locale").toString().substring(0,pro.getProperty("ct_locale").toString().length()-1);
					else 
						locale = pro.getProperty("ct_locale").toString();
					
				}
				else locale = MigrationApp.getLocale().getLanguage();
				
					
	        	try {

	        		// The help file path is the help folder, a separator, the locale folder and
	        		// the help file name. When that file does not exist, the "en" folder is used
	        		// instead.
	        		String help_Folder = BORegistry.getDefaultHelpFolder();
	        		if((!help_Folder.endsWith("/"))&&(!help_Folder.endsWith("\\"))){
	        			help_Folder = help_Folder+File.separator;
	        		}
	        		help_Folder=help_Folder+locale+"\\";
	        		help_Folder=help_Folder+"report_conversion_tool_help.chm";
	        		File f = new File(help_Folder);
	        		
	        		if(!f.exists()){
	        			help_Folder = "";
	        			help_Folder = BORegistry.getDefaultHelpFolder();
	        			if((!help_Folder.endsWith("/"))&&(!help_Folder.endsWith("\\"))){
	            			help_Folder = help_Folder+File.separator;
	            		}
	        			help_Folder=help_Folder+"en\\";
	        			help_Folder=help_Folder+"report_conversion_tool_help.chm";
			
	        		}
					
					// The file is opened through rundll32 only when isWindowsProcessRunning is
					// true and the path matches the pattern. Failures are printed and the wizard
					// stays open.
					if (MigrationUtilities.isWindowsProcessRunning() && help_Folder.matches("^[A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
						String path = "rundll32 url.dll,FileProtocolHandler "+help_Folder;
						Runtime.getRuntime().exec(path);
					}
				} catch (Exception e1) {
					
					e1.printStackTrace();
				}
			} else if (cmd.equals(FINISH_ACTION)) {
	            // The current page's exitAction runs before the exit confirmation is shown.
	            p.exitAction();
	            exit();
	        } else if (cmd.equals(PUBLISH_ACTION)) {
	            goNext();
	        } else if (cmd.equals(CONTINUE_ACTION)) {
	            // Marking the page modified makes goNext run exitAction and clear the later pages
	            // after unIntialize has reset the shared selection state.
	            p.setModified(true);
	            unIntialize();
	            goNext();
	        } else if (cmd.equals(ABOUT_ACTION)) {
	            p.getSize();
	            Rectangle r = getBounds();
	            int h  = r.height;
	            int w = r.width;
	            about_frame = new JFrame();
	            AboutBox about = new AboutBox(about_frame);
	            Dimension d = about.getSize();
	            // Centers the About box over the wizard; a 960-wide window and a 400-wide box give
	            // an offset of r.x + 280.
	            int x = (r.width - d.width)/2;
	            int y = (r.height - d.height)/2;
	            about.setBounds(r.x + x, r.y + y, d.width, d.height);
	            about.setVisible(true);
	        }
        }
    }



    /**
     * Start-over reset. When the first page is a MigrationSelectReportsPage and local documents
     * are not in use, it empties every selection collection and flag shared with the listing pages
     * and drops the audit connection. Otherwise it only clears localDocumentFlag.
     */
    private void unIntialize() {
    	
    	/**
    	 * Clearing all data on selecting "Start Over" option
    	 */
    	
    	if (m_pages.elementAt(0) instanceof MigrationSelectReportsPage && !localDocumentFlag) {
    		/**
    		 * Clearing selected instances
    		 */
    		MigrationSelectReportsPage migrationSelectInstance = (MigrationSelectReportsPage) m_pages.elementAt(0);
    		// Clears static collections in InstanceSelectPage and NonRepInstances too, because
    		// their contents outlive the page objects.
    		migrationSelectInstance.removeSelectAllInstance();
    		m_migapp.instancesList.clear();
    		checkInstanceOrDocType.clear();
    		InstanceSelectPage.selectedInstances.clear();
    		InstanceSelectPage.storeIndex.clear();
    		NonRepInstances.allObjects.clear();
    		NonRepInstances.selectedNonRepInstances.clear();
    		NonRepInstances.selectedValue =0;
    		NonRepInstances.publishAllStatus =false;
    		m_migapp.bufferStore.clear();
    		selectedDoc.clear();
    		MigrationSelectReportsPage.selectAllInstancesFlag =false;
    		partialCheckBoxValue = false;
    		InstanceSelectPage.instancesCount.clear();
    		count = 0;
    		m_migapp.convWidCuid.clear();
    		// Clearing the audit connection makes the next checkAuditConnection look it up again.
    		m_migapp.setAuditConn(null);
    		
    	} else{
    		// Resetting this flag makes setCurrentPage route through the audit and
    		// publish-to-server pages again.
    		localDocumentFlag = false;
    	}
    }

    public void pageModified() {
        ((MigrationPage) m_pages.elementAt(m_curidx)).setModified(true);
    }


    /**
     * Display exit confirmation dialog
     */
    public void exit()
    {
        // The dialog is centered on this window and shown only after any temp files have been
        // scheduled for removal.
        ConfirmExit exit = new ConfirmExit(this, m_migapp);
        MigrationUtilities.center(this, exit);
        /**
         * Deleting temp files if user press cancel in publish to server page
         */

        if(m_curpage.getID().equals("SAVE_REPORTS")){
        	// On the save-reports page, each report file's ".temp" companion is scheduled for
        	// deletion when the JVM exits. The companion name replaces the last four characters of
        	// the path, so "out/r.rep" gives "out/r.temp".
        	Iterator itr= StandAloneMigrationPublishPage.DeletefileSets.iterator();
     	   while(itr.hasNext()){
     		   StandAloneMigrationFileSet fileSet=(StandAloneMigrationFileSet)itr.next();
     		   File repFile = fileSet.getRepFile();
     		   File del= new File(repFile.getPath().substring(0, repFile.getPath().length()-4)+".temp");
     		   del.deleteOnExit();
     		   
     	   }
     	   
        }
        exit.setVisible(true);
    }


    /**
     * Set by enterWait and cleared by exitWait alongside the cursor change; transient, so it is
     * skipped by serialization.
     */
    private transient boolean m_wait;
    /**
     * Set mouse cursor to hourglass
     */
    public void enterWait()
    {
        m_wait = true;
        getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }


    /**
     * Reset mouse cursor to default
     */
    public void exitWait()
    {
        m_wait = false;
        getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Keeps the text before the first colon, trimmed, so "host:6400" gives "host"; a name without
     * a colon is returned trimmed.
     */
    public String removePortFromHostname(String name){
    	String  values[] = name.split(":");
    	return values[0].toString().trim();

    }
    
    /**
     * Loops until both logins succeed and the repository tree is built. Cancelling, shown by a
     * null user, ends the JVM. A failed login clears the failed side's fields in the dialog and
     * asks again.
     */
    public void login()
    {
        LoginWindow logwin = new LoginWindow(this);
        MigrationUtilities.center(null, logwin);
        boolean sourceSuccess = false;
        boolean destinationSuccess = false;

        while(true) {
                logwin.login();
                // A language change needs a new LoginWindow built in that language, so the loop
                // restarts without attempting a login.
                if (logwin.isLangChanged()){
                    logwin=new LoginWindow(this);
                    MigrationUtilities.center(null, logwin);

                    continue;
                }

                String srcUser = logwin.getSrcUser();
                
                m_locale = logwin.getlocale();
                String destUser = logwin.getDestUser();

                if( (srcUser == null) || (destUser == null) )
                    System.exit(0);

                boolean loginSuccess = false;
                domainNameSrc = logwin.getSrcDomain();
                userNameSrc = logwin.getSrcUser();
                domainNameDest = logwin.getDestDomain();
                userNameDest = logwin.getDestUser();
                // Each attempt uses a fresh MigrationApp, so no session from a failed attempt is
                // kept.
                m_migapp = new MigrationApp();
                sourceSuccess = m_migapp.sourceCMSLogin(logwin.getSrcDomain(),
                        srcUser,
                        logwin.getSrcPassword(),logwin.getSrcAuthentication());
                
                /**
                 * checking whether source and destination login success or not.
                 */
                if(sourceSuccess){
                	// The destination login is attempted only after the source login succeeds.
                	destinationSuccess = m_migapp.destinationCMSLogin(logwin.getDestDomain(),
                			destUser,
                			logwin.getDestPassword(),logwin.getDestAuthentication());
                }
                if(!sourceSuccess){
                	logwin.deleteSourceInfo();
                }
                if(sourceSuccess && !destinationSuccess){
                	
                	logwin.deleteDestinationInfo();
                }
                
                if (sourceSuccess && destinationSuccess) {
                	if(  logwin.getSrcAuthentication().equals("secEnterprise") && logwin.getDestAuthentication().equals("secEnterprise")){
                	try {
                		
						// With secEnterprise on both sides and both sessions at version 1410, the
						// tree is built only when both have the same CMS name and their hosts,
						// with ports removed, resolve to the same IP. Any other 1410 pair is
						// rejected with an error and both sides are cleared; other versions go
						// straight to buildTree.
						if(m_migapp.getInternalSessionInfoSource().getVersion()==1410 && m_migapp.getInternalSessionInfoDestination().getVersion()==1410&& (m_migapp.getInternalSessionInfoSource().getCMSName().equals(m_migapp.getInternalSessionInfoDestination().getCMSName())) && getHostIp(removePortFromHostname(logwin.getSrcDomain())).equals(getHostIp(removePortFromHostname(logwin.getDestDomain())))){
							m_migapp.buildTree(srcUser,m_locale);
						}
							
						else {
							if(m_migapp.getInternalSessionInfoSource().getVersion()==1410 && m_migapp.getInternalSessionInfoDestination().getVersion()==1410)
							{
								MigrationUtilities.error( null, "MIGTOOL_ERRMSG_INVALID_LOGIN", new Exception() );
								logwin.deleteSourceInfo();
								logwin.deleteDestinationInfo();
								continue;
							}
							else
								m_migapp.buildTree(srcUser,m_locale);
							
						}

                	} catch (Exception e) {
						
						// Any exception during these checks is printed and the login dialog is
						// shown again.
						e.printStackTrace();
						continue;
					}
                	}
                    else
                    {
                    	m_migapp.buildTree(srcUser,m_locale);
                    }
                    // Reached only after buildTree has run for a successful pair of logins.
                    break;
                }
        }

    }

	/**
     * Data hashtable
     */
    private transient Hashtable m_data = new Hashtable();


    /**
     * Remove all data from hashtable
     */
    private void clearData()
    {
        m_data.clear();
    }


    /**
     * Remove one data from hashtable
     */
    public void clearData(String key)
    {
        m_data.remove(key);
    }


    /**
     * Set one data to hashtable
     */
    public void setData(String key, Object data)
    {
        // Replaces any value already stored under key. Hashtable rejects null keys and values with
        // a NullPointerException, so pages cannot store null.
        Object existingObject = m_data.put(key, data);
        if(existingObject!=null)
        	existingObject =null;
    }


    /**
     * Retrieve data from hashtable
     */
    public Object getData(String key)
    {
        return m_data.get(key);
    }


    /**
     * Enable Next button
     */
    public void setNextEnabled(boolean enabled)
    {
        // Lets pages block or allow forward navigation, for example until their input is valid.
        m_butNext.setEnabled(enabled);
    }


    /**
     * Overrides Component.getLocale to return the locale chosen at login instead of the
     * component's own.
     */
    public java.util.Locale getLocale()
    {
        return m_locale;
    }


    /**
     * @return IP address of the given host
     */
    public String getHostIp(String Domain){
    	 // Resolves the name with InetAddress.getByName and returns its textual address; login
    	 // compares these for source and destination.
    	 InetAddress ipAdd = null;
    		 
    	try {
			ipAdd = InetAddress.getByName(Domain);
		} catch (UnknownHostException  e) {
			
		}  
    	return ipAdd.getHostAddress().toString();
    }
    
    /**
     * @return version information
     */
    
	public static String getVersionInfo(){
		// Reads the VERSION property from rct.txt in the configuration folder. When the folder is
		// null, the file cannot be read or the property is missing or empty, the fixed
		// base_version string is returned.
		String version ="";
		String base_version="12.3.0.0";
		Properties versionProp = new Properties();
		FileInputStream fis = null;
		try{
			String filePath = BORegistry.getDefaultConfigFolder();
			if(null!=filePath){ 
			
			if((!filePath.endsWith("/"))&&(!filePath.endsWith("\\"))){
				filePath = filePath+File.separator;
			}
			String versionFile = filePath +"rct.txt";
			 fis = new FileInputStream(versionFile);
			 versionProp.load(fis);
			 version = versionProp.getProperty("VERSION");
						  }
			}
		catch(Exception e){
			
			e.printStackTrace();
			if(version != null && !version.equals("")){
				return version;
			} else {
				return base_version;
			}
		}
		finally{
			// Closes the stream whatever happened, ignoring errors from the close.
			try{ if(fis != null) fis.close(); }catch(Exception e){}
		}
		if(version != null && !version.equals("")){
			return version;
		} else {
			return base_version;
		}
	}
    
	
    /**
	 * Start collocated container
	 */
	public void startContainer() {
		// Creates the container only once, while _container is still null. init runs before start,
		// and the shutdown hook stops it when the JVM ends.
		try {
			if (_container == null) {
				
				LOG.info("Initializing the collocated container");
				_container = CollocatedContainer.instance();
				ContainerInfo info = new ContainerInfo();
				_container.init(info);

				LOG.info("Starting the container");
				_container.start(false);
				// Destroyed when the program ends, that is once an exit is confirmed.
				Runtime.getRuntime().addShutdownHook(new Thread(this::stopContainer));
			}			
		} catch (ContainerException e) {
			// Container failures are only logged, so construction of the wizard continues.
			LOG.error("Error when creating container", e);
		} catch (Exception ex) {
			LOG.error("Error when creating container", ex);
		}
	}
	
	/**
	 * Stops the collocated container
	 */
	public synchronized void stopContainer()  {
		// Synchronized, so concurrent calls run the destroy and its logging one at a time.
		try {
			LOG.info("Destroying the container");
			CollocatedContainer.destroy();
			LOG.info("Container destroyed");
		} catch (ContainerException e) {
			LOG.error("Error when destroying container", e);
		}		
	}

    public static void main(String args[]) throws Exception
    {   
    	
    	// Startup order: the language is resolved, then messages are loaded, then the look and
    	// feel is set, then the splash is shown, then the application is configured, and only then
    	// is the wizard built.
    	Properties p = MigrationUtilities.loadProperties();
    	
    	String locale =(String)p.get("ct_locale");
    	
    	if(locale!=null){
    		
    		if(p.getProperty("ct_locale").toString().endsWith("_"))
    			locale=p.getProperty("ct_locale").toString().substring(0,p.getProperty("ct_locale").toString().length()-1);
    		else locale=p.getProperty("ct_locale").toString();
    		}else
    			locale = MigrationApp.getLocale().getLanguage();
    	String lang = null;
    	if (locale!=null){
    		lang = locale;
    	}else{
    		lang = MigrationApp.getLocale().getLanguage();
    	}
    	
        // A command-line argument overrides the language. Otherwise Chinese keeps its full code
        // and other languages are cut to two letters, so "de_DE" gives "de".
        LocMessages.init( (args.length > 0 ? args[0] : ((lang.startsWith("zh"))? lang:lang.substring(0,2)))  );

        try{
            // If the system look and feel cannot be applied, the error is logged and the default
            // Swing look is kept.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            LOG.error("Class not found error", e);
        } catch (InstantiationException e) {
            LOG.error("Error in Instatiation", e);
        } catch (IllegalAccessException e) {
            LOG.error("Illegal Access Exception", e);
        } catch (UnsupportedLookAndFeelException e) {
            LOG.error("An Exception has occured in Look and Feel", e);
        }
        /**
         * Introducing Spash Screen
         */

        javax.swing.JWindow jwin = new javax.swing.JWindow();
        // The splash window is a fixed 410x253 centered on the screen; on a 1920x1080 screen x is
        // 755 and y is 413.
        int width = 410;
        int height = 253;
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screen.width-width)/2;
        int y = (screen.height-height)/2;
        if(MigrationUtilities.filexists("Splashscreen_report_conversion_tool.gif")){
        ImageIcon splashImage = MigrationUtilities.getIcon("Splashscreen_report_conversion_tool.gif");
        Dimension splashSize = new Dimension(splashImage.getIconWidth() + 2, splashImage.getIconHeight() + 2);
        Dimension south = new Dimension(splashSize.width,75);
        Dimension versionSize = new Dimension(splashSize.width,12);
        Dimension buildSize = new Dimension(splashSize.width,12);
        Dimension foot = new Dimension(splashSize.width,60);

        JPanel panel_version = null;
        JPanel panel_build = null;
        JPanel panel_foot = null;
        JPanel PNL_SplashMain = null;

        panel_version = new JPanel();
        panel_build = new JPanel();
        panel_foot = new JPanel(new BorderLayout(splashSize.width, 50));
        panel_build.setOpaque(false);
        panel_version.setOpaque(false);
        panel_foot.setOpaque(false);
        panel_build.setLayout(new BoxLayout(panel_build, BoxLayout.X_AXIS));
        panel_version.setLayout(new BoxLayout(panel_version, BoxLayout.X_AXIS));
        panel_foot.setPreferredSize(foot);
        panel_build.setPreferredSize(buildSize);
        panel_version.setPreferredSize(versionSize);

        JPanel vb = new JPanel(new BorderLayout(splashSize.width, 25));

        vb.setPreferredSize(new Dimension(splashSize.width, 25));
        vb.setOpaque(false);

        vb.add(panel_version, BorderLayout.NORTH);
        vb.add(panel_build, BorderLayout.SOUTH);

        JPanel bottom = new JPanel(new BorderLayout(splashSize.width, splashSize.height/4));
        bottom.setOpaque(false);
        bottom.setPreferredSize(south);
        Font copyrightInfoTxtFont = new Font("Arial sans-serif", Font.PLAIN, 9);
        JLabel footer = new JLabel(LocMessages.label("MIGTOOL_ABOUT_COPYRIGHT")+LocMessages.label("MIGTOOL_ABOUT_ALLRIGHTSRESERVED"));
        footer.setFont(copyrightInfoTxtFont);
        footer.setForeground(ColorDecoder.decodeRBG("#666666"));
        footer.setHorizontalAlignment(JLabel.CENTER);
        panel_foot.add("Center", footer);


        bottom.add(vb, BorderLayout.NORTH);
        bottom.add(panel_foot, BorderLayout.SOUTH);

        PNL_SplashMain = new JPanel();
        PNL_SplashMain.setLayout(new BorderLayout());
        
        
        PNL_SplashMain.add(BorderLayout.SOUTH,bottom);
        
        // Puts the version, build and footer panels over the splash image.
        PNL_SplashMain = wrapInBackgroundImage(PNL_SplashMain, splashImage.getImage());
      
        jwin.getContentPane().add(PNL_SplashMain);
        jwin.setBounds(x,y,width,height);
        jwin.setVisible(true);

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        jwin.setVisible(false);
        jwin.dispose();
        }
        // Configuration must run before the wizard constructor starts the container and the login.
        MigrationApp.config();
        MigrationTool wizard = new MigrationTool();

        wizard.setVisible(true);
    }

    /**
     * Shared constraints that put every component in cell 0,0 with full weight and BOTH fill, so
     * the components added by wrapInBackgroundImage overlap in the same space.
     */
    private final static GridBagConstraints gbc = new GridBagConstraints();

    static {
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
    }

   
    public  static JPanel wrapInBackgroundImage( JPanel component, Image backgroundImage){
    	   // Uses top-leading alignment for the background image.
    	   return wrapInBackgroundImage( component, backgroundImage, JLabel.TOP, JLabel.LEADING);
    	}

    	public static JPanel wrapInBackgroundImage( JPanel component, Image backgroundImage, int verticalAlignment, int horizontalAlignment){
    	       
    	       // The content is made transparent and added before the image label. The component
    	       // added first is painted on top, so the content shows over the picture.
    	       component.setOpaque( false );
    	       JPanel backgroundPanel = new JPanel( new GridBagLayout() );
    	       backgroundPanel.add( component, gbc );
    	       
    	      
    	       // The label's icon is loaded from the splash file name, while its preferred and
    	       // minimum sizes come from the backgroundImage argument.
    	       JLabel background = new JLabel(MigrationUtilities.getIcon("Splashscreen_report_conversion_tool.gif"));
    	       background.setPreferredSize(new Dimension( backgroundImage.getWidth( null ), backgroundImage.getHeight( null) ) );
    	       background.setMinimumSize(new Dimension( backgroundImage.getWidth( null ), backgroundImage.getHeight( null ) ) ) ;
    	       background.setVerticalAlignment( verticalAlignment );
    	       background.setHorizontalAlignment( horizontalAlignment );
    	       backgroundPanel.add( background, gbc );
    	       return backgroundPanel;

    	   }
  
   
  
}
