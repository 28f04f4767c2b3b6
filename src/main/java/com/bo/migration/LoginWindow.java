/*
 * Shows a modal dialog that collects a system name, user, password and authentication mode for a
 * source and a destination server, prefilled from the properties MigrationUtilities loads. A
 * caller invokes login(), which blocks in setVisible(true) until actionPerformed hides the dialog;
 * OK or Enter sets m_result, and login() then copies the widget values into fields that the
 * getters read and saves everything except the passwords. The language link opens a chooser built
 * from message bundle classes and jar files, saves the choice as ct_locale and closes the dialog
 * with isLangChanged() true. Choosing standalone mode in either combo disables every connection
 * field through itemStateChanged.
 */
package com.bo.migration;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

/**
 * <p>
 *  Title:      Login Window for  Report Conversion Tool Migration tool
 * </p>
 *<p>
 *  Description: Window that prompt the User for inputing
 *               the Login Information of the Source and Distination  Severs
 *</p>
 */
public class LoginWindow extends JDialog implements ActionListener, MouseListener, ItemListener
{
    /**
     * Logger for failed bundle lookups in getAvailableLanguages; m_logger below is a second, log4j
     * logger used for the language switch.
     */
    private static ILogger         LOG        = LoggerManager.getLogger(LoginWindow.class);
    /**
     * Action command shared by the OK button and by Enter in the four user and password fields, so
     * any of them submits the dialog.
     */
    private static String          LOGIN      = "LOGIN";
    private static String          CANCEL     = "CANCEL";
    private static String          LANG       = "LANG";
    private static String          HELP       = "HELP";
    private JComboBox              src_system;
    private JTextField             src_user;
    private JPasswordField         src_pass;
    private JComboBox              src_auth;
    private JButton                m_lang;
    private JComboBox              dest_system;
    private JTextField             dest_user;
    private JPasswordField         dest_pass;
    private JComboBox              dest_auth;
    /**
     * Static, so the last confirmed system names are shared by every instance and reset to null by
     * any instance's cancelled login().
     */
    public static String           src_systemValue;
    public static String           dest_systemValue;
    private String                 src_userValue;
    private String                 dest_userValue;
    private String                 src_passValue;
    private String                 dest_passValue;
    private String                 src_authValue;
    private String                 dest_authValue;
    
    /**
     * Tracks whether both combos were forced into standalone mode; it keeps itemStateChanged from
     * reacting again to the selection changes it triggers itself.
     */
    private boolean standalone = false;
    Process pr = null;
    
    /**
     * Parallel to srcsecurityModesLabel: index i of the label shown in the combo maps to the mode
     * value at index i, which login() returns and saves.
     */
    private String[] srcsecurityModes = {"secEnterprise", "secLDAP", "secWinAD", "Standalone (no CMS)"};
    private String[] destsecurityModes = {"secEnterprise", "secLDAP", "secWinAD", "Standalone (no CMS)"};
    private String[] srcsecurityModesLabel = {"Enterprise", "LDAP", "Windows AD", "Standalone (no CMS)"};
    private String[] destsecurityModesLabel = {"Enterprise", "LDAP", "Windows AD", "Standalone (no CMS)"};
    /**
     * Set by actionPerformed before the dialog hides: true only for the LOGIN command, and read by
     * login() once setVisible(true) returns.
     */
    private transient boolean      m_result;
    /**
     * Cleared by each login() call and set by the language action, so a caller can tell a language
     * switch from a plain cancel.
     */
    private transient boolean      m_switchLang;
    private Logger                 m_logger = Logger.getLogger(LoginWindow.class);
    private CountryLocale          m_locale;
    
    /**
     * Pairs a locale with its language/country code, displayed by its language name.
     */
    private class CountryLocale implements Comparable {
        private String _country = null;
        private Locale _locale = null;
        
        public CountryLocale(String country, Locale locale) {
            _country = country;
            _locale = locale;
        }
        public CountryLocale(CountryLocale s) {
            _country = s._country;
            _locale = s._locale;
        }
        /**
         * Locales without a country show only the language, e.g. "German"; with a country, under
         * an English default locale, fr_CA shows as "French (Canada)".
         */
        public String toString() {
            if (_locale.getCountry().equals("")) {
            return _locale.getDisplayLanguage();
            } else {
            return _locale.getDisplayLanguage()+" ("+_locale.getDisplayCountry()+")";
            }
        }
        public Locale locale() {
            // A null locale falls back to the JVM default here, although toString and compareTo
            // use _locale directly.
            return (_locale == null) ? Locale.getDefault(): _locale;
        }
        public String country() {
            return _country;
        }
        /**
         * Any argument that is not a CountryLocale compares as equal, so sorting leaves it in
         * place relative to its neighbours.
         */
        public int compareTo(Object arg0) {
        
	        if (arg0 instanceof CountryLocale) {        	
	        	CountryLocale l = (CountryLocale) arg0;
	        	return _locale.getDisplayLanguage().compareTo(l._locale.getDisplayLanguage());
	        }
        return 0;
        
        
        }
    }
    
    /**
     * @param f a jframe
     */
    public LoginWindow(JFrame f)
    {
        // The true flag makes the dialog modal, which is what lets login() block in setVisible
        // until a button hides it.
        super(f, true);
        // Each property is read through its own loadProperties() call; a missing or empty system
        // name falls back to the local host name.
        String source_cms = MigrationUtilities.loadProperties().getProperty("src_cms");
        if (source_cms == null || source_cms.equals(""))
        {
            source_cms = getLocalHostName();
        }
        String source_user = MigrationUtilities.loadProperties().getProperty("src_user");
        String source_auth = MigrationUtilities.loadProperties().getProperty("src_authentication");
        String destination_cms = MigrationUtilities.loadProperties().getProperty("dest_cms");
        if (destination_cms == null || destination_cms.equals(""))
        {
            destination_cms = getLocalHostName();
        }
        String destination_user = MigrationUtilities.loadProperties().getProperty("dest_user");
        String destination_auth = MigrationUtilities.loadProperties().getProperty("dest_authentication");
        Container c = new JPanel();
        c.setLayout(new BorderLayout(16, 16));
        ((JComponent) c).setBorder(new EmptyBorder(16, 16, 16, 16));
        setTitle(LocMessages.label("MIGTOOL_LOGIN_TITLE"));
        c.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_TEXT")), BorderLayout.NORTH);
        JPanel info = new JPanel(new BorderLayout());
        JPanel src = new JPanel(new BorderLayout(16, 16));
        JPanel p = new JPanel(new GridLayout(4, 1, 8, 8));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_SYSTEM")));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_USER")));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_PASS")));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_AUTH")));
        src.add(p, BorderLayout.WEST);
        p.setBorder(new EmptyBorder(10, 10, 10, 0));
        p = new JPanel(new GridLayout(4, 1, 8, 8));
        p.add(src_system = new JComboBox());
        src_system.addItem(source_cms);
        src_system.setEditable(true);
        p.add(src_user = new JTextField(16));
        src_user.setActionCommand(LOGIN);
        src_user.addActionListener(this);
        src_user.setText(source_user);
        p.add(src_pass = new JPasswordField(16));
        src_pass.setActionCommand(LOGIN);
        src_pass.addActionListener(this);
        // The combo holds the labels; the saved mode value is mapped to its label by index.
        p.add(src_auth = new JComboBox(srcsecurityModesLabel));
        src_auth.setEditable(false);
        // Runs before the item listener is added, so the initial selection does not reach
        // itemStateChanged; an unknown or null saved mode selects index 0, "Enterprise".
        src_auth.setSelectedItem(srcsecurityModesLabel[getIndexOf(srcsecurityModes, source_auth)]);
        src_auth.addItemListener(this);
        // Only a saved standalone value disables the source fields at start; the destination side
        // is checked separately below.
        if (source_auth != null && source_auth.equals(srcsecurityModesLabel[3]))
        {
        	enableSetSource(false);        	
        }
        
        p.setBorder(new EmptyBorder(10, 0, 10, 10));
        src.add(p, BorderLayout.CENTER);
        src.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                LocMessages.label("MIGTOOL_SOURCE")));
        info.add(src, BorderLayout.NORTH);
        JPanel dest = new JPanel(new BorderLayout(16, 16));
        p = new JPanel(new GridLayout(4, 1, 8, 8));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_SYSTEM")));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_USER")));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_PASS")));
        p.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_AUTH")));
        dest.add(p, BorderLayout.WEST);
        p.setBorder(new EmptyBorder(10, 10, 10, 0));
        p = new JPanel(new GridLayout(4, 1, 8, 8));
        p.add(dest_system = new JComboBox());
        dest_system.addItem(destination_cms);
        dest_system.setEditable(true);
        p.add(dest_user = new JTextField(16));
        dest_user.setActionCommand(LOGIN);
        dest_user.addActionListener(this);
        dest_user.setText(destination_user);
        p.add(dest_pass = new JPasswordField(16));
        dest_pass.setActionCommand(LOGIN);
        dest_pass.addActionListener(this);
        p.add(dest_auth = new JComboBox(destsecurityModesLabel));
        dest_auth.setEditable(false);
        dest_auth.setSelectedItem(destsecurityModesLabel[getIndexOf(destsecurityModes, destination_auth)]);
        dest_auth.addItemListener(this);
        if (destination_auth != null && destination_auth.equals(destsecurityModesLabel[3]))
        {
        	enableSetDestination(false);
        }
        p.setBorder(new EmptyBorder(10, 0, 10, 10));
        dest.add(p, BorderLayout.CENTER);
        dest.setBorder(new EmptyBorder(10, 0, 0, 0));
        // Replaces the empty border set just above, so only the titled border takes effect.
        dest.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                LocMessages.label("MIGTOOL_DESTINATION")));
        info.add(dest, BorderLayout.SOUTH);
        c.add(info, BorderLayout.CENTER);
        p = new JPanel(new BorderLayout());
        JPanel pp = new JPanel(new FlowLayout());
        JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
        b.setActionCommand(LOGIN);
        b.addActionListener(this);
        pp.add(b);
        b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
        b.setActionCommand(CANCEL);
        b.addActionListener(this);
        pp.add(b);
        b = new JButton(LocMessages.label("MIGTOOL_HELP"));
        b.setActionCommand(HELP);
        b.addActionListener(this);
        pp.add(b);
        JPanel langPanel = new JPanel();
        langPanel.setLayout(new BorderLayout());
        m_lang = new JButton();
        // The HTML text styles the borderless button as a link; the mouse listener adds and
        // removes the underline on hover.
        m_lang.setText("<html><font color='blue'>" + LocMessages.label("MIGTOOL_LOGIN_LANG") + "...</font></html>");
        m_lang.setActionCommand(LANG);
        m_lang.addActionListener(this);
        m_lang.addMouseListener(this);
        m_lang.setBorder(BorderFactory.createEmptyBorder());
        langPanel.add(m_lang, BorderLayout.WEST);
        p.add(langPanel, BorderLayout.SOUTH);
        p.add(pp, BorderLayout.EAST);
        c.add(p, BorderLayout.SOUTH);
        // Hiding rather than disposing keeps the widgets alive so login() can show the same dialog
        // again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new BorderLayout());
        JPanel north = new JPanel(new BorderLayout());
        north.add(new JLabel(MigrationUtilities.getIcon("login_image.png")), BorderLayout.WEST);
        north.setBackground(Color.WHITE);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(c, BorderLayout.CENTER);
        setPreferredSize(new Dimension(370, 525));
        pack();
    }
    
    /**
     * Returns the last index whose entry equals value, or 0 when none does; a null value never
     * matches, so it also gives 0. Example: "secLDAP" gives 1, a null or unknown mode gives 0.
     */
    private int getIndexOf(String[] array, String value){
    	int ret = 0;
    	for (int i=0; i< array.length; i++)
    	{
    		if (array[i].equals(value))
    		{
    			ret = i;
    		}
    	}
    	return ret;
    }
    /**
     * Method login.
     */
    public void login()
    {
        // Resets the result flags and earlier credentials so a cancelled call cannot leave stale
        // values from a previous one.
        m_result = false;
        m_switchLang = false;
        src_passValue = null;
        src_userValue = null;
        src_user.requestFocus();
        dest_passValue = null;
        dest_userValue = null;
        // Blocks here because the dialog is modal; actionPerformed sets m_result and then hides
        // the dialog to let this return.
        setVisible(true);
        if (m_result)
        {
            src_userValue = src_user.getText();
            src_passValue = new String(src_pass.getPassword());
            src_systemValue = src_system.getSelectedItem().toString();
            // Maps the selected label back to its mode value by index, e.g. index 2 "Windows AD"
            // gives "secWinAD".
            src_authValue = srcsecurityModes[src_auth.getSelectedIndex()];
            dest_userValue = dest_user.getText();
            dest_passValue = new String(dest_pass.getPassword());
            dest_systemValue = dest_system.getSelectedItem().toString();
            dest_authValue = destsecurityModes[dest_auth.getSelectedIndex()];
        }
        else
        {
            // Any non-LOGIN close, including Cancel, the window close button and a language
            // switch, clears all values, so the getters return null.
            src_authValue = null;
            src_passValue = null;
            src_userValue = null;
            src_systemValue = null;
            dest_authValue = null;
            dest_passValue = null;
            dest_userValue = null;
            dest_systemValue = null;
        }
        // Saves only when every value is set, which in practice means after a confirmed login;
        // passwords are not among the saved properties.
        if (src_systemValue != null && src_userValue != null && src_passValue != null
            && src_authValue != null && dest_systemValue != null && dest_userValue != null
            && dest_passValue != null && dest_authValue != null)
        {
            Properties p = MigrationUtilities.loadProperties();
            p.put("src_cms", src_systemValue);
            p.put("src_user", src_userValue);
            p.put("src_authentication", src_authValue);
            p.put("dest_cms", dest_systemValue);
            p.put("dest_user", dest_userValue);
            p.put("dest_authentication", dest_authValue);
            MigrationUtilities.saveProperties(p);
        }
        
    }

    /**
     * Method deleteSourceInfo.
     */
    public void deleteSourceInfo()
    {
        // Clears only the text fields; the values already captured by login() stay until its next
        // call.
        src_user.setText("");
        src_pass.setText("");
    }

    /**
     * Method deleteDestinationInfo.
     */
    public void deleteDestinationInfo()
    {
        dest_user.setText("");
        dest_pass.setText("");
    }

	/**
	 * Splits a string such as "fr_CA" into language "fr" and country "CA", and "en_US_X" also into
	 * variant "X"; "de" gives language only. Returns null for null or empty input.
	 */
	private static Locale getLocale(String localeString) {
		if (localeString == null || localeString.length() == 0) {
			return null;
		}
		String language = null;
		String country = "";
		String variant = "";

			int p1 = localeString.indexOf('_');
			if (p1 >= 0) {
				language = localeString.substring(0, p1);

				int p2 = localeString.indexOf('_', p1 + 1);
				if (p2 >= 0) {
					country = localeString.substring(p1 + 1, p2);
					variant = localeString.substring(p2 + 1);
				} else {
					country = localeString.substring(p1 + 1);
				}
			} else {
				language = localeString;
			}

		return new Locale(language, country, variant);
	}
	/**
     * @return  a table of locale
     */
    private Object[] getAvailableLanguages() {
    	// A JVM locale is offered only if a message class for it can be loaded, tried as
    	// com.bo.xml.migration_<lang> or migration_<lang>_<country>; each failed lookup is logged
    	// as an error.
    	Locale[] list = Locale.getAvailableLocales();
		ResourceBundle m_resource = null; 
		ArrayList l = new ArrayList();
		int index = 0;
		for(int i=0; i<list.length; i++) {
			Class c=null;
			try {
				if (list[i].getCountry().equals("")) {
				c = Class.forName("com.bo.xml.migration_"+list[i].getLanguage());
				l.add(new CountryLocale(list[i].getLanguage(),list[i]));
				index++;
				} else {
					c = Class.forName("com.bo.xml.migration_"+list[i].getLanguage()+"_"+list[i].getCountry());
					l.add(new CountryLocale(list[i].getLanguage()+"_"+list[i].getCountry(),list[i]));
					index++;
					}
			} catch (ClassNotFoundException e) {
				LOG.error("Class not found error", e);
			}
		}
		// Jar files in RCT_LAN add further languages; a missing folder makes listFiles return
		// null, handled as zero files.
		File RCTLangPath= new File(BORegistry.getDefaultClassFolder() + "/RCT_LAN/");
		File[] filelist = RCTLangPath.listFiles();
		int n = (filelist == null) ? 0 : filelist.length;
		int fileindex=0;
		String templang = null;
		boolean avlLang=false;
		   for(int i=0; i< n;i++) {
			  if(filelist[i].getName().startsWith("migration") && filelist[i].getName().endsWith(".jar") && filelist[i].getName().contains("_")) {
		        fileindex = filelist[i].getName().indexOf("_");
		        fileindex++;
		        // Takes the text between the first "_" and the first ".", e.g.
		        // "migration_fr_CA.jar" gives "fr_CA".
		        templang = filelist[i].getName().substring(fileindex,filelist[i].getName().indexOf("."));
		        Locale jarLocale = getLocale(templang);
		            for (int j=0; j<l.size(); j++){
		            	CountryLocale c = (CountryLocale)l.get(j);
		                // A jar whose code already matches a listed entry's code is skipped, so
		                // each language appears once.
		                if ( c._country.equals(templang)){
		                	avlLang= true;
		                }
		            }
		            if(avlLang == false){
		                l.add(new CountryLocale(templang,jarLocale));
		                }
		            index++;
		    
		    		}
		    // Reset after each file so one match does not suppress every later jar.
		    avlLang=false;
		}
		
		// Sorted by display language through CountryLocale.compareTo.
		Collections.sort(l);
		return l.toArray();
    
    }
    public void actionPerformed(ActionEvent e)
    {
        if (LANG.equals(e.getActionCommand()))
        {
            Properties pro = MigrationUtilities.loadProperties();
            
            String locale = (String) pro.get("ct_locale");
            if (locale != null){
                if (pro.getProperty("ct_locale").toString().endsWith("_")){
                    locale = pro.getProperty("ct_locale").toString().substring(0, (pro.getProperty("ct_locale").toString().length()-1));
                }else{
                    locale = pro.getProperty("ct_locale").toString();
                }
                
            }else{
                locale = MigrationApp.getLocale().getLanguage();
            }
            Object[] possibilities = getAvailableLanguages();
	        JComboBox langComboBox = new JComboBox(possibilities);
            java.util.Locale avlLangLocale = getLocale(locale);
            JOptionPane avlLangPane = new JOptionPane();
            avlLangPane.setLocale(avlLangLocale);
            avlLangPane.setMessage(new Object[]{LocMessages.label("MIGTOOL_LOGIN_LANG"), langComboBox});
            avlLangPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
            avlLangPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
            // A null parent centres the chooser on the screen rather than on this dialog.
            JDialog dialog = avlLangPane.createDialog(null, LocMessages.label("MIGTOOL_LOGIN_LANG"));
            dialog.setVisible(true);
            int value=-1;
            try{
                // getValue yields the chosen option as an Integer; if it is not one, for instance
                // when the chooser is closed, the cast fails and value stays -1, which is treated
                // as not OK.
                value = (Integer)avlLangPane.getValue();
            }catch(Exception e2){
               e2.printStackTrace();
            }
	        CountryLocale s = (CountryLocale) langComboBox.getSelectedItem();
	        if (s != null && value == JOptionPane.OK_OPTION )
	        {
		        // Switches the message labels to the chosen locale; labels already built in this
		        // dialog keep their old text.
		        LocMessages.init(s.locale());
		        m_locale = s;
		        m_logger.info("Switch to an other lang:" + s);
		        
		        Properties p = MigrationUtilities.loadProperties();
		        p.put("ct_locale", s._locale.getLanguage()+ "_" + s._locale.getCountry());
		        MigrationUtilities.saveProperties(p);
	        }
	        // Set even when the chooser was cancelled; execution then falls through to the close
	        // at the end, so login() returns with m_result false and isLangChanged() true.
	        m_switchLang = true;
        }
        if (HELP.equals(e.getActionCommand())){
        	// Resolves the locale code exactly as the language branch does, to pick the help
        	// subfolder.
        	Properties pro = MigrationUtilities.loadProperties();
            
            String locale = (String) pro.get("ct_locale");
            if (locale != null){
                if (pro.getProperty("ct_locale").toString().endsWith("_")){
                    locale = pro.getProperty("ct_locale").toString().substring(0, (pro.getProperty("ct_locale").toString().length()-1));
                }else{
                    locale = pro.getProperty("ct_locale").toString();
                }
                
            }else{
                locale = MigrationApp.getLocale().getLanguage();
            }
        	try {
        		 String help_Folder = BORegistry.getDefaultHelpFolder();
                 if (!help_Folder.endsWith("/") && !help_Folder.endsWith("\\") )
                 {
               	  help_Folder = help_Folder + File.separator;
                 }
                 
                 // The help file is looked up at <help
                 // folder>/<locale>\report_conversion_tool_help.chm, e.g. "fr_CA\".
                 help_Folder=help_Folder+locale+"\\";
                 help_Folder=help_Folder+"report_conversion_tool_help.chm";        	    
                 
                 // Fall back to the English help when no help exists for the current locale
                 File f = new File(help_Folder);
                 if (!f.exists())
                 {
                	 help_Folder="";
            		 help_Folder = BORegistry.getDefaultHelpFolder();
                     if (!help_Folder.endsWith("/") && !help_Folder.endsWith("\\") )
                     {
                   	  help_Folder = help_Folder + File.separator;
                     }
                     help_Folder=help_Folder+"en\\";
                     help_Folder=help_Folder+"report_conversion_tool_help.chm";
                 }
                 // The file is opened only when MigrationUtilities reports a Windows process and
                 // the path matches this pattern; otherwise nothing is launched.
                 if (MigrationUtilities.isWindowsProcessRunning() && help_Folder.matches("^[A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
                   String cmd = "rundll32 url.dll,FileProtocolHandler " + help_Folder;
                   Runtime.getRuntime().exec(cmd);
                 }
                 
                 System.out.println("LoginWindow.actionPerformed()-- Process "+pr);
                 
			}
		  catch (Exception e1) {
			e1.printStackTrace();
		}
			// Returning here skips the close below, so the help button leaves the login dialog
			// open and m_result unchanged.
			setVisible(true);
		return;
        }
        // LOGIN, from OK or Enter in a field, yields true; CANCEL and the language action yield
        // false.
        m_result = e.getActionCommand().equals(LOGIN);
        setVisible(false);
    }

    /**
     * Method getSrcUser.
     * @return String
     */
    public String getSrcUser()
    {
        return src_userValue;
    }

    /**
     * Method getSrcPassword.
     * @return String
     */
    public String getSrcPassword()
    {
        return src_passValue;
    }

    /**
     * Method getSrcAuthentication.
     * @return String
     */
    public String getSrcAuthentication()
    {
        return src_authValue;
    }

    /**
     * Method getLocalHostName.
     * @return String
     */
    private String getLocalHostName()
    {
        String hostname;
        try
        {
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e1)
        {
            // Used when the local host cannot be resolved, so the system combo always gets a
            // non-null entry.
            hostname = "hostname";
        }
        return hostname;
    }
    
    /**
     * Method getSrcDomain.
     * @return String
     */
    public String getSrcDomain()
    {
        // Returns the system name captured by login(), held in a static field shared across
        // instances.
        return src_systemValue;
    }

    /**
     * Method getDestUser.
     * @return String
     */
    public String getDestUser()
    {
        return dest_userValue;
    }

    /**
     * Method getDestPassword.
     * @return String
     */
    public String getDestPassword()
    {
        return dest_passValue;
    }

    /**
     * Method getDestAuthentication.
     * @return String
     */
    public String getDestAuthentication()
    {
        return dest_authValue;
    }

    /**
     * Method getDestDomain.
     * @return String
     */
    public String getDestDomain()
    {
        return dest_systemValue;
    }

    /**
     * 
     * @return boolean
     */
    public boolean isLangChanged()
    {
        // True after the language link was used in the latest login() call, even if the chooser
        // was cancelled.
        return m_switchLang;
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e)
    {
        
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e)
    {
        // Underlines the link-style language button while the pointer is over it; mouseExited
        // restores the plain text.
        m_lang.setText("<html><u><font color='blue'>" + LocMessages.label("MIGTOOL_LOGIN_LANG") + "...</font></u></html>");
    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e)
    {
        m_lang.setText("<html><font color='blue'>" + LocMessages.label("MIGTOOL_LOGIN_LANG") + "...</font></html>");
    }

    /**
     * 
     * @return Locale
     */
    public Locale getlocale()
    {
        // Returns the language picked in this dialog, or the JVM default if none was picked.
        return m_locale != null ? m_locale.locale() : Locale.getDefault();
    }
    
    
    public void itemStateChanged(ItemEvent evt) {
    
        // Called for both the deselected and the selected item of either combo; the item is the
        // label string.
        String event = (String) evt.getItem();
        System.out.println("Event: " + event);
        // Selecting standalone in either combo disables both sides' fields and forces both combos
        // to standalone; setting the flag first prevents the events those setSelectedItem calls
        // raise from repeating this branch.
        if (event.trim().equals("Standalone (no CMS)") && standalone == false){
            src_user.setEnabled(false);
            src_pass.setEnabled(false);
            src_system.setEnabled(false);
            dest_user.setEnabled(false);
            dest_pass.setEnabled(false);
            dest_system.setEnabled(false);
            src_auth.setSelectedItem(srcsecurityModesLabel[getIndexOf(srcsecurityModes, "Standalone (no CMS)")]);
            dest_auth.setSelectedItem(srcsecurityModesLabel[getIndexOf(srcsecurityModes, "Standalone (no CMS)")]);
            System.out.println("Stand Alone Mode - WorkGroup Mode");
            standalone = true;
        }else{
            // Leaving standalone: a combo still showing standalone takes the other combo's current
            // choice, and the flag is cleared.
            if (standalone == true){
                if (((String) src_auth.getSelectedItem()).equals(srcsecurityModesLabel[getIndexOf(srcsecurityModes, "Standalone (no CMS)")])){
 					src_auth.setSelectedItem(dest_auth.getSelectedItem());
 					standalone = false;
                }
                if (((String) dest_auth.getSelectedItem()).equals(destsecurityModesLabel[getIndexOf(destsecurityModes, "Standalone (no CMS)")])){
					dest_auth.setSelectedItem(src_auth.getSelectedItem());
					standalone = false;
                }
            }
            // Every other selection re-enables all six connection fields on both sides.
            src_user.setEnabled(true);
            src_pass.setEnabled(true);
            src_system.setEnabled(true);
            dest_user.setEnabled(true);
            dest_pass.setEnabled(true);
            dest_system.setEnabled(true);
            
        }
        event = null;
        
    }
    
    
    /**
     * Toggles the source system, user and password fields together; called from the constructor
     * when the saved mode is standalone.
     */
    private void enableSetSource(boolean set){
    	src_user.setEnabled(set);
        src_pass.setEnabled(set);
        src_system.setEnabled(set);
    }
    
    private void enableSetDestination(boolean set){
    	dest_user.setEnabled(set);
    	dest_pass.setEnabled(set);
    	dest_system.setEnabled(set);
    }
}
