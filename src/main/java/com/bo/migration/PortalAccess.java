/*
 * Modal Swing dialog that collects protocol, host, port and web application path for one side of a
 * migration, source or destination, picked by radio buttons, and keeps them in the property store
 * handled by MigrationUtilities. The constructor builds the form and fills the fields from saved
 * properties or fallbacks, and clicking a side's radio button refills them for that side. OK or
 * Logon saves the side's fields, keeps the property set in the static p_src or p_dest, and fixes
 * the URL that getURL returns, while Cancel sets the cancelled flag. Static getURLbase later
 * builds a base URL from p_src or p_dest, which within this class are only assigned on confirm.
 * The radio buttons are static too, so getHostName reads whichever dialog was built last.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class PortalAccess extends javax.swing.JDialog implements ActionListener, java.awt.event.MouseListener
{
	/**
	 * Action commands tie buttons to branches in actionPerformed; BROWSE is handled there, but the
	 * constructor creates no button with it.
	 */
	private static final long serialVersionUID = -8590767946649006595L;
	private static final String OK = "OK";
	private static final String CANCEL = "CANCEL";
	private static final String BROWSE = "BROWSE";
	private static final String LOGON = "LOGON";

	/**
	 * Property keys; protocol has one key shared by both sides, while host, port and webapp have a
	 * key per side.
	 */
	private static final String PROTOCOL = "ct_protocol";
	private static final String HOST_SRC = "ct_host_src";
	private static final String HOST_DEST = "ct_host_dest";
	private static final String PORT_SRC = "ct_port_src";
	private static final String PORT_DEST = "ct_port_dest";
	private static final String WEBAPP_SRC = "ct_webapp_src";
	private static final String WEBAPP_DEST = "ct_webapp_dest";
	private JComboBox m_protocol;
	private JTextField m_host;
	private JTextField m_port;
	private JTextField m_webapp;
	
	/**
	 * Static and replaced by each constructor call, so static getHostName can read the current
	 * side without an instance.
	 */
	private static JRadioButton jrb_src;
	private static JRadioButton jrb_dest;
	
	/**
	 * Snapshot of the whole property set taken on confirm for each side; getURLbase reads these,
	 * not the store.
	 */
	static Properties p_src = null;
	static Properties p_dest = null;
	
	
	
	/**
	 * Null until confirm; while null, getURL builds the address from the current field values.
	 */
	private String m_url;
	private static Logger m_logger = Logger.getLogger(PortalAccess.class);
	private MigrationTool migTool = null;
	private MigrationApp migApp = null;
	
	public boolean actionCancelled = false;
	
	/**
	 * Static, so the clearing below runs once per class load, not once per dialog.
	 */
	private static boolean isFirst = true;
	
	public PortalAccess( MigrationTool theMigTool, MigrationApp theMigApp, boolean logonButton, String system )
	{
		super( theMigTool, LocMessages.label("MIGTOOL_PORTAL_TITLE"), true );
		
		// Clear the saved connection settings the first time the dialog is opened
		if (isFirst) {
			// The keys are set to empty strings, which every read below treats the same as a
			// missing key.
			Properties p = MigrationUtilities.loadProperties();
			p.put(PROTOCOL,"");
			p.put(HOST_SRC,"");
			p.put(PORT_SRC,"");
			p.put(WEBAPP_SRC,"");			
			p.put(HOST_DEST,"");
			p.put(PORT_DEST,"");
			p.put(WEBAPP_DEST,"");
			MigrationUtilities.saveProperties(p);
			isFirst = false;
		}
		
		migTool = theMigTool;
		migApp = theMigApp;
		
		actionCancelled = false;
		
		java.awt.Container c = getContentPane();
		((JComponent)c).setBorder(new EmptyBorder(10,10,10,10));
		// A null system gets a value matched by neither special case, so both sides stay enabled
		// with source selected.
		if(system == null)
		    system ="INFOVIEWPROP";

		JPanel p_selection = new JPanel(new BorderLayout(8,10));
			p_selection.setOpaque(false);
		jrb_src = new JRadioButton(LocMessages.label("MIGTOOL_SOURCE"));
		jrb_dest = new JRadioButton(LocMessages.label("MIGTOOL_DESTINATION"));
		// OPENCONVERTED allows only the destination side, OPENSAVED only the source side.
		if (system.equals("OPENCONVERTED")) {
		    jrb_dest.setSelected(true);
		    jrb_src.setEnabled(false);
		    jrb_dest.setEnabled(true);
		} else if(system.equals("OPENSAVED")) {
		    jrb_src.setSelected(true);
		    jrb_src.setEnabled(true);
		    jrb_dest.setEnabled(false);
		}else {
		    jrb_src.setSelected(true);
		    jrb_src.setEnabled(true);
		    jrb_dest.setEnabled(true);
		}

        // mouseClicked refills the fields from the store when either button is clicked.
        jrb_src.addMouseListener(this);
        jrb_dest.addMouseListener(this);
        
		// The group keeps exactly one side selected, so every later isSelected check on jrb_src
		// decides the side.
		ButtonGroup group = new ButtonGroup();
		group.add(jrb_src);
		group.add(jrb_dest);
		
		p_selection.add(jrb_src, BorderLayout.WEST);
		p_selection.add(jrb_dest);
		c.add(p_selection, BorderLayout.NORTH);
		JPanel p = new JPanel(new BorderLayout(8,10));
			p.setOpaque(false);
		c.add(p);
			// Labels in the west grid and inputs in the center grid line up by row order, so a new
			// field needs a label at the same position.
			JPanel pp = new JPanel( new GridLayout(4,1,8,8));
				pp.setBorder(new EmptyBorder(10,10,10,0));
				pp.setOpaque(false);
			p.add(pp, BorderLayout.WEST);
				pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_PROTOCOL")));			
				pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_HOST")));
				pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_PORT")));
				pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_WEBAPP")));
			pp = new JPanel( new GridLayout(4,1,8,8));
				pp.setBorder(new EmptyBorder(10,10,10,0));
				pp.setOpaque(false);
			p.add(pp, BorderLayout.CENTER);
				pp.add(m_protocol = new JComboBox(new String[] {"http", "https"}));
				pp.add(m_host = new JTextField(32));
				pp.add(m_port = new JTextField(5));
				pp.add(m_webapp = new JTextField());

		p = new JPanel(new BorderLayout());
			p.setOpaque(false);
			pp = new JPanel( new FlowLayout());
				pp.setOpaque(false);
				
			JButton b = null;
			// Logon and OK differ only in caption; actionPerformed handles both commands the same
			// way.
			if ( logonButton )
			{
				b = new JButton(LocMessages.label("MIGTOOL_PORTAL_LOGON"));
				b.addActionListener(this);
				b.setActionCommand(LOGON);
				pp.add(b);
			}
			else
			{
				b = new JButton(LocMessages.label("MIGTOOL_OK"));
				b.addActionListener(this);
				b.setActionCommand(OK);
				pp.add(b);
			}
			b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
			b.addActionListener(this);
			b.setActionCommand(CANCEL);
			pp.add(b);
			p.add(pp, BorderLayout.EAST);
		c.add(p, BorderLayout.SOUTH);
		
		// Clicks on the content pane also reach mouseClicked, which ignores them.
		c.addMouseListener(this);
		m_url = null;
		Properties prop = MigrationUtilities.loadProperties();
		String s = prop.getProperty(PROTOCOL);
		String sourcePath = null;
		String destinationPath = null;
		
		// Missing, empty or "http" selects index 0 (http); any other saved value, such as "ftp",
		// selects index 1 (https).
		m_protocol.setSelectedIndex(( s == null || s.length() == 0 || s.equals("http") ) ? 0 : 1);
		
		// A source at version 1400 or 1410 forces the destination side; if the session lookup
		// throws, the selection made above stays.
		try{
		    if(migApp.getInternalSessionInfoSource().getVersion() == 1400 || migApp.getInternalSessionInfoSource().getVersion() == 1410)
	        {
		        jrb_src.setEnabled(false);
		        jrb_dest.setSelected(true);
	        }
	    }catch(Exception e){}

		// Saved values win; otherwise host comes from getHostName and port is "8080", so an empty
		// store with a login value "srv:6400" yields host "srv", port "8080".
		if ( jrb_src.isSelected() ) {		
			s = prop.getProperty(HOST_SRC);
			m_host.setText(( s == null || s.length() == 0 ) ? getHostName() : s );
			s = prop.getProperty(PORT_SRC);
			m_port.setText(( s == null || s.length() == 0 ) ? "8080" : s );
			s = prop.getProperty(WEBAPP_SRC);
			try {
				// Source path default by version: below 1200 the fixed InfoView path, 1400 or 1410
				// "/BOE/BI", any other "/InfoViewApp".
				if(migApp.getInternalSessionInfoSource().getVersion() < 1200 )
			  	{
	        			m_webapp.setText(( s == null || s.length() == 0 ) ? "/businessobjects/enterprise115/desktoplaunch/InfoView" : s );
	        		} else {
	        			   			
		            try {		                
		                if( migApp.getInternalSessionInfoSource().getVersion() == 1400 || migApp.getInternalSessionInfoSource().getVersion() == 1410  )		                
		                {
		                	sourcePath = "/BOE/BI";
	    	            }            
                        else
		                {
	    	                sourcePath = "/InfoViewApp"; 
		                }
		            } catch ( Exception e ) {
		                e.printStackTrace();
		            }
					m_webapp.setText(( s == null || s.length() == 0 ) ? sourcePath : s );
		    	}
			} catch ( Exception e) {
				e.printStackTrace();				    						    	
			}								
		}
		else
		{
			s = prop.getProperty(HOST_DEST);
			m_host.setText(( s == null || s.length() == 0 ) ? getHostName() : s );
			s = prop.getProperty(PORT_DEST);
			m_port.setText(( s == null || s.length() == 0 ) ? "8080" : s );
			s = prop.getProperty(WEBAPP_DEST);
			try {
			    // The destination default is "/BOE/BI" on both branches; if the version lookup
			    // throws, destinationPath stays null.
			    if (migApp.getInternalSessionInfoDestination().getVersion() != 1400 && migApp.getInternalSessionInfoDestination().getVersion() != 1410)
			    {
			        destinationPath = "/BOE/BI";
			    } 
			    else 
			    {
			        destinationPath = "/BOE/BI";			                   
			    }
			} catch(Exception e) {
			    e.printStackTrace();
			}
			
	        	m_webapp.setText(( s == null || s.length() == 0 ) ? destinationPath : s );
	    	}

		this.setResizable( false );
		// pack sizes the dialog after the fields are filled, so the text field widths take effect.
		this.pack();
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ( cmd.equals(CANCEL) ) 
		{
			// With m_url null, a later getURL call rebuilds the address from the fields; callers
			// should check isActionCancelled instead.
			m_url = null;
			actionCancelled = true;
			setVisible( false );
		}
		else if ( cmd.equals(BROWSE) )
		{
			// The chosen file is only checked for existence; nothing else here uses it.
			javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
			fc.setCurrentDirectory(new File( System.getProperty("user.dir") ) );
			fc.showOpenDialog(this);
			File f = fc.getSelectedFile();
			if( ( f == null ) || !f.exists() )
			    return;
		}
		else if ( cmd.equals(LOGON) || cmd.equals(OK) )
		{
			// Reloading before the puts keeps the other side's saved keys, so only the current
			// side and the shared protocol change.
			Properties p = MigrationUtilities.loadProperties();
			p.put(PROTOCOL,m_protocol.getSelectedItem());
			if (jrb_src.isSelected()) {
				p.put(HOST_SRC,m_host.getText());
				p.put(PORT_SRC,m_port.getText());
				p.put(WEBAPP_SRC,m_webapp.getText());
			}
			else {
				p.put(HOST_DEST,m_host.getText());
				p.put(PORT_DEST,m_port.getText());
				p.put(WEBAPP_DEST,m_webapp.getText());
			}
			MigrationUtilities.saveProperties(p);
			
			String URL = null;
			try {
				if (jrb_src.isSelected()) {
					p_src = p;
					URL = getURL() + "/logon/logon.do?token=" + migApp.getInternalSessionInfoSource().getDefaultToken();
				}
				else {
					p_dest = p;
					URL = getURL();
				}
			} catch(Exception e1) {e1.printStackTrace();}
			m_url = URL;
			
			setVisible( false );
		}
	}
	public String getURL()
	{
		return ( m_url == null ? ( m_protocol.getSelectedItem() + "://"  + m_host.getText() + ":" + m_port.getText() + m_webapp.getText() ) : m_url );
	}

	/**
	 * MigrationPublishPage.bIsSrc picks the side; the source URL ends at the port, while the
	 * destination URL also gets a path derived from the saved webapp.
	 */
	public static String getURLbase()
	{
		StringBuffer url = new StringBuffer();
		Properties prop = null;
		String destHostName = "";
		if (MigrationPublishPage.bIsSrc) {
			prop = p_src;			
		}
		else {
			prop = p_dest;
		}
		
		String s = prop.getProperty(PROTOCOL);
		url.append(( s == null || s.length() == 0 ) ? "http" : s );
		url.append("://");
		if (MigrationPublishPage.bIsSrc) {
			s = prop.getProperty(HOST_SRC);
			url.append(( s == null || s.length() == 0 ) ? getHostName() : s );
			url.append(":");
			s = prop.getProperty(PORT_SRC);
			url.append(( s == null || s.length() == 0 ) ? "8080" : s );
		}
		else {
			s = prop.getProperty(HOST_DEST);
			MigrationApp migApp = new MigrationApp();
			// For the destination, the saved host goes through getDestIP, and that result is used
			// whenever the saved host is non-empty.
			destHostName = migApp.getDestIP(s);
			url.append(( s == null || s.length() == 0 ) ? getHostName() : destHostName );
			url.append(":");
			s = prop.getProperty(PORT_DEST);
			url.append(( s == null || s.length() == 0 ) ? "8080" : s );
			s = prop.getProperty(WEBAPP_DEST);
			// Whitespace is stripped and every "/BI" removed, so " /BOE/ BI" becomes "/BOE/BI" and
			// then "/BOE"; an empty result falls back to "/BOE".
			s = s.replaceAll("\\s", "");
			if (s.contains("/BI")) {
			    s = s.replace("/BI", "");
			}
			url.append(( s == null || s.length() == 0 ) ? "/BOE" : s );
		}
		
		return url.toString();
	}

	/**
	 * Any exception, such as radio buttons not yet created or a null login value, gives
	 * "localhost".
	 */
	private static String getHostName()
	{
	    try {
	        if(jrb_src.isSelected()) {
	            return hostnameCleanup(LoginWindow.src_systemValue);
	        }
	        else {
	            return hostnameCleanup(LoginWindow.dest_systemValue);
	        }
    	}catch ( Exception e ) {
    		return "localhost";
    	}	
    }
	
	/**
	 * Returns the trimmed text before the first colon, so " srv :6400" gives "srv" and a value
	 * without a colon is only trimmed.
	 */
	public static String hostnameCleanup(String systemValue) {
        String[] values = systemValue.split(":");
        return values[0].toString().trim();
    }

	/**
	 * Reads the store afresh; true only when both host and port for the side are non-empty, and
	 * protocol and webapp are not checked. Right after the first dialog clears the store, both
	 * sides report false until confirmed.
	 */
	public static boolean isConnectionProvided( boolean isSource ) 
	{
		boolean connProp = true;
		
		Properties prop = MigrationUtilities.loadProperties();
		
		if ( isSource ) 
		{			
			if((prop.getProperty(HOST_SRC) == null) || (prop.getProperty(HOST_SRC).length() == 0) || 
				(prop.getProperty(PORT_SRC) == null) || (prop.getProperty(PORT_SRC).length() == 0))
				connProp = false;
		}
		else 
		{			
			if((prop.getProperty(HOST_DEST) == null) || (prop.getProperty(HOST_DEST).length() == 0) ||
				(prop.getProperty(PORT_DEST) == null) || (prop.getProperty(PORT_DEST).length() == 0) )
				connProp = false;
	        }
	 
		return connProp;
	  	}

	public boolean isActionCancelled()
	{
		return actionCancelled;
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
		// only a side's button reloads the fields; a click elsewhere in the dialog keeps what was typed
		if (mouseEvent.getSource() != jrb_src && mouseEvent.getSource() != jrb_dest)
			return;
		// Refills from the store, so values typed for one side but not confirmed are lost on
		// switching sides; protocol is not reloaded, and the constructor's 1400/1410 forcing is
		// not repeated.
		Properties prop = MigrationUtilities.loadProperties();
		String sourcePath = null;
		String destinationPath = null;
		if ( jrb_src.isSelected() ) {		
			String s = prop.getProperty(HOST_SRC);
			m_host.setText(( s == null || s.length() == 0 ) ? getHostName() : s );
			s = prop.getProperty(PORT_SRC);
			m_port.setText(( s == null || s.length() == 0 ) ? "8080" : s );
			s = prop.getProperty(WEBAPP_SRC);
			try {
				if(migApp.getInternalSessionInfoSource().getVersion() < 1200 )
			  	{
	        			m_webapp.setText(( s == null || s.length() == 0 ) ? "/businessobjects/enterprise115/desktoplaunch/InfoView" : s );
	        		} else {
	        			   			
		            try {		                
		                if( migApp.getInternalSessionInfoSource().getVersion() == 1400 || migApp.getInternalSessionInfoSource().getVersion() == 1410 )		                
		                {
		                	sourcePath = "/BOE/BI";
	    	            }            
                        else
		                {
	    	                sourcePath = "/InfoViewApp"; 
		                }
		            } catch ( Exception e ) {
		                e.printStackTrace();
		            }
					m_webapp.setText(( s == null || s.length() == 0 ) ? sourcePath : s );
		    	}
			} catch ( Exception e) {
				e.printStackTrace();				    						    	
			}								
		}
		else
		{
			String s = prop.getProperty(HOST_DEST);
			m_host.setText(( s == null || s.length() == 0 ) ? getHostName() : s );
			s = prop.getProperty(PORT_DEST);
			m_port.setText(( s == null || s.length() == 0 ) ? "8080" : s );
			s = prop.getProperty(WEBAPP_DEST);
			try {
			    if (migApp.getInternalSessionInfoDestination().getVersion() != 1400 && migApp.getInternalSessionInfoDestination().getVersion() != 1410)
			    {
			        destinationPath = "/BOE/BI";
			    } 
			    else 
			    {
			        destinationPath = "/BOE/BI";			                   
			    }
			} catch(Exception e) {
			    e.printStackTrace();
			}
			
	        	m_webapp.setText(( s == null || s.length() == 0 ) ? destinationPath : s );
	    	}
		
	}

	/**
	 * The remaining MouseListener methods are required by the interface and do nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e) {		
	}

    @Override
    public void mouseReleased(MouseEvent arg0) {}

    @Override
    public void mouseEntered(MouseEvent arg0) {}

    @Override
    public void mouseExited(MouseEvent arg0) {}
	
}
