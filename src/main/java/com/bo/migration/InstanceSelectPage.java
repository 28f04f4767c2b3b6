/*
 * Builds a dialog that lists the instances of one report document in a table with a tick column,
 * and records which instances the user keeps. createAndShowUI must run first: it fills the table,
 * sets parentId, the checkbox and the dialog that actionPerformed later reads. Ticks are restored
 * from the static selectedInstances map (keyed by instance cuid) when storeIndex flags the parent
 * as "true". On OK, ticks are written back to that map, the per-parent tick count goes into
 * instancesCount, and the caller's label is updated. Because these maps are static, entries from
 * every parent document share one map.
 */
package com.bo.migration;

import com.bo.repo_proxy.serialization.DocumentList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Dialog used to select the instances of a report document.
 */
public class InstanceSelectPage extends MigrationSelectReportsPage implements
	ActionListener {
    private static final long serialVersionUID = 1L;
    private JButton okButton, cancelButton, helpButton;
    private JCheckBox partialCheckBox;
    private JPanel topPanel, midPanel, bottomPanel;
    private Label headerLabel, label2;
    private JDialog instanceDialog, dialog;
    private MigrationTableModel instanceModel;
    private MigrationCellEditor pubMigEditor;
    MigrationCellRenderer publishDocRender;
    private JTable instDocTable;
    private MigrationTool i_MigTool = null;
    private MigrationApp i_MigApp = null;
    /**
     * Instance cuid to its tick as the text "true" or "false"; OK overwrites each shown row's
     * entry and leaves entries of other parents in place.
     */
    public static HashMap<String, String> selectedInstances = new HashMap<String, String>();
    /**
     * Parent cuid to a flag compared with "true"; createAndShowUI calls equals on the looked-up
     * value, so the parent needs an entry before the dialog opens.
     */
    public static HashMap<String, String> storeIndex = new HashMap<String, String>();
    private static final String[] publishColumns = { "MIGTOOL_INSTANCE_TABLE_NAME",
	    "MIGTOOL_INSTANCE_TABLE_OWNER", "MIGTOOL_INSTANCE_TABLE_SUBMISSION_DATE",
	    "", "" };
    /**
     * Widths match publishColumns by position; the last two columns hold the tick and the hidden
     * cuid.
     */
    private static final int[] publishColWidth = { 100, 100, 100, 8, 8 };
    public static boolean partialCheckBoxValue;
    public static String parentId;
    private JLabel instancesJlabel;
    private String rowCount;
    
    /**
     * Parent cuid to the number of ticked rows at the last OK.
     */
    public static HashMap<String,Integer> instancesCount = new HashMap<String,Integer >();
    int instances = 0;

    /**
     * Creates the instance selection page for the given tool and application.
     */
    public InstanceSelectPage(MigrationTool migtool, MigrationApp migapp, int mode) {
	super(migtool, migapp, mode);
	i_MigTool = migtool;
	i_MigApp = migapp;
    }

    /**
     * Method used to create and show the UI listing the instances of a document.
     * 
     * @param m_nbdocs
     *            The label showing the selected instance count.
     */
    public void createAndShowUI(Document doc, JLabel m_nbdocs, int tableRowCount) {

	instancesJlabel = m_nbdocs;
	// Kept as text so OK can build the label, e.g. row count 12 and 5 selected gives "12/5".
	rowCount = new Integer(tableRowCount).toString();

	instanceModel = new MigrationTableModel();
	// Column 3 is the checkbox column; it is set again with true further down when every instance
	// is preselected.
	instanceModel.setBooleanCol(3,this, false);
	instDocTable = new JTable(instanceModel);

	instDocTable.addMouseListener(new PublishTableListener());
	instDocTable.getTableHeader().addMouseListener(instanceModel);
	instDocTable.getTableHeader().setDefaultRenderer(instanceModel);
	instDocTable.getTableHeader().setReorderingAllowed(false);
	instDocTable.setRowHeight(20);
	this.publishDocRender = new MigrationCellRenderer(instDocTable.getDefaultRenderer(Object.class));

	TableCellEditor pubEditor = instDocTable.getDefaultEditor(Object.class);
	pubMigEditor = new MigrationCellEditor(i_MigTool, i_MigApp, instDocTable, 4, pubEditor,
		this.publishDocRender);

	instDocTable.setDefaultEditor(Object.class, pubMigEditor);
	
	MigrationCellRenderer publishDocRender = new MigrationCellRenderer(instDocTable.getDefaultRenderer(Object.class));
	MigrationUtilities.setTableColumns(instDocTable, instanceModel, publishColumns,
		publishColWidth, publishDocRender);

	// get the instances of the document
	DocumentList instanceList = i_MigApp.getInstancesList(doc.m_iDocId);
	
	parentId = doc.m_cuid;
	int index = 0;
	Document[] instanceDoc = null;
	// Sized to the collection so index, bumped once per element, stays within bounds.
	instanceDoc = new Document[instanceList.collection.size()];
	
	Iterator iter = instanceList.collection.iterator() ; 
        	while (iter.hasNext()) {
                	com.bo.repo_proxy.serialization.Document d = (com.bo.repo_proxy.serialization.Document) iter.next();
		instanceDoc[index] = new Document(d);
		
		boolean value = false;
		// With the select-all flag every row starts ticked; otherwise it starts unticked unless a
		// stored tick is restored below.
		if (selectAllInstancesFlag){
			value = true;
		}
		
		// Stored ticks are restored only when the parent is flagged "true".
		if ((storeIndex.get(doc.m_cuid).equals("true"))) {
			String tempValue = selectedInstances
				.get(instanceDoc[index].m_cuid);

			if (tempValue != null) {
				value = Boolean.parseBoolean(tempValue);
			}
			
			// The select-all flag wins over a restored "false".
			if (selectAllInstancesFlag) {
				value = true;
			}	
		}
		// Row layout is name, author, date, tick, cuid; actionPerformed reads the tick at 3 and
		// the cuid at 4 to update selectedInstances.
		instanceModel.addRow(new Object[] {
			instanceDoc[index].m_sName, instanceDoc[index].m_sAuthor,
			instanceDoc[index].m_dDate, new Boolean(value),
			instanceDoc[index].m_cuid });
		index++;
		}
    
		
	// With all instances forced, the table is disabled and the header listener removed so neither
	// a cell nor a header click can change the ticks.
	if(selectAllInstancesFlag){
		instanceModel.setBooleanCol(3,this, true);
		instDocTable.setEnabled(false);
		instDocTable.getTableHeader().removeMouseListener(instanceModel);
	}
	
	
	// Zero width hides the cuid column from view while the model keeps it for getValueAt(i, 4).
	instDocTable.getColumnModel().getColumn(4).setMinWidth(0);
	instDocTable.getColumnModel().getColumn(4).setMaxWidth(0);
	instDocTable.getColumnModel().getColumn(4).setWidth(0);

	/************************************************************
	 * create instance dialog UI
	 ************************************************************/
	dialog = new JDialog(i_MigTool);
	dialog.setSize(800, 400);
	dialog.setTitle(LocMessages.label("MIGTOOL_INSTANCE_DIALOG_TITLE"));
	
	// Close, OK, help buttons 
	JButton closeButton = new JButton(LocMessages.label("MIGTOOL_INSTANCE_TABLE_BUTTON_CLOSE"));
	closeButton.setSize(20, 20);
	closeButton.setActionCommand("Close");
	closeButton.addActionListener(this);
	JButton okButton = new JButton(LocMessages.label("MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
	okButton.setActionCommand("OK");
	okButton.addActionListener(this);
	JButton helpButton = new JButton(LocMessages.label("MIGTOOL_INSTANCE_TABLE_BUTTON_HELP"));
	helpButton.setActionCommand("Help");
	helpButton.addActionListener(this);

	//Check box in bottom panel 
	partialCheckBox = new JCheckBox(LocMessages
		.label("MIGTOOL_INSTANCE_TABLE_CHECKBOX"));

	// The checkbox reflects the parent's entry in selectedDoc; a missing entry leaves it
	// unselected.
	if (i_MigTool.selectedDoc.get(parentId) != null) {
		if ((i_MigTool.selectedDoc.get(parentId)).booleanValue()) {
			partialCheckBox.setSelected(true);
		} else {
			partialCheckBox.setSelected(false);
		}
	} else {
		partialCheckBox.setSelected(false);
	}
	
	
	
	// top panel
	JPanel tp = new JPanel();
	tp.setLayout(new BoxLayout(tp, BoxLayout.PAGE_AXIS));
	tp.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
	JLabel label = new JLabel(LocMessages
			.label("MIGTOOL_INSTANCE_DIALOG_TOPPANELTEXT"));
	tp.add(label);
	tp.add(Box.createVerticalStrut(10));
	JScrollPane listScroller = new JScrollPane(instDocTable);
	listScroller.setPreferredSize(new Dimension(150, 80));
	listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);
	tp.add(listScroller);

	// buttom panel
	JPanel buttonPane = new JPanel();
	buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
	buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
	buttonPane.add(partialCheckBox); 
	buttonPane.add(Box.createHorizontalGlue());
	buttonPane.add(closeButton);
	buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
	buttonPane.add(okButton);
	buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
	buttonPane.add(helpButton);
	
	// Add the panels to the content pane
	Container contentPane = dialog.getContentPane();
	contentPane.add(tp, BorderLayout.CENTER);
	contentPane.add(buttonPane, BorderLayout.PAGE_END);
	
	
	// Now position/show the instanceDialog window
	dialog.setLocationRelativeTo(i_MigTool);
	// The window's own close box does nothing by itself; the listener below clears isChildWindow
	// and disposes the dialog instead.
	dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	dialog.setVisible(true);

	dialog.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent ev) {
	    	MigrationTool.isChildWindow = false;
	    	dialog.dispose();}
		});
    }
    

    
   /**
    * Handles button clicks on the InstanceSelectPage dialog window
    */
    
   public void actionPerformed(ActionEvent e) {
	String ac = e.getActionCommand();

	// Save the state of the checkbox
	i_MigTool.partialCheckBoxValue = partialCheckBox.isSelected();

	if (ac.equals("OK")){	
		// The checkbox state is stored per parent cuid so reopening the same document restores it.
		i_MigTool.selectedDoc.put(parentId,i_MigTool.partialCheckBoxValue);
		
		instances = 0;
		// Example: three rows ticked true, false, true give instances = 2, and all three cuids are
		// written with their tick text.
		for(int i=0 ; i<instDocTable.getModel().getRowCount();i++) {
			if(instDocTable.getValueAt(i,3).toString().equals("true")){
				instances++;
			}
			selectedInstances.put(instDocTable.getValueAt(i,4).toString(),instDocTable.getValueAt(i,3).toString());
		}
		
		instancesCount.put(parentId,instances);
		dialog.dispose();
		
		MigrationTool.isChildWindow = false;
		
		// The right-hand number comes from selectedInstancesCount over every value in the shared
		// map, so it spans all parents, not just this one.
		instancesJlabel.setText(rowCount+"/"+new Integer(i_MigApp.selectedInstancesCount(selectedInstances.values())).toString());
		
		}
	    
	
	if (ac.equals("Close")) {
		   	dialog.dispose();
		   	// Close keeps the checkbox state but discards table ticks made since the dialog
		   	// opened.
		   	i_MigTool.selectedDoc.put(parentId,i_MigTool.partialCheckBoxValue);
		   	MigrationTool.isChildWindow = false;
	   }
	
	if (ac.equals("Help")) {
		
		// Help language comes from the ct_locale property with one trailing underscore removed,
		// e.g. "fr_" becomes "fr"; without the property the application locale's language is used.
		Properties p = MigrationUtilities.loadProperties();
		String locale = (String) p.get("ct_locale");
		if (locale != null) {
			if(p.getProperty("ct_locale").toString().endsWith("_")){
				locale = p.getProperty("ct_locale").toString().substring(0, p.getProperty("ct_locale").toString().length()-1);
			}else{
				locale = p.getProperty("ct_locale").toString();
			}
		} else{
			locale = MigrationApp.getLocale().getLanguage();
		}
		String help_Folder = "";
		try{
				// The path is the help folder, a separator if missing, the language folder and the
				// help file name.
				help_Folder = BORegistry.getDefaultHelpFolder();
				if(!help_Folder.endsWith("/") && !help_Folder.endsWith("\\") )
					help_Folder+=File.separator;
				help_Folder+=locale+"\\";
			help_Folder+="report_conversion_tool_help.chm";
			File f = new File(help_Folder);
			// fall back to the English help when the localized one is missing
			if(!f.exists()){
				help_Folder = "";
					help_Folder = BORegistry.getDefaultHelpFolder();
					if(!help_Folder.endsWith("/") && !help_Folder.endsWith("\\") )
						help_Folder+=File.separator;
					help_Folder+="en\\";
				help_Folder+="report_conversion_tool_help.chm";
			}	
			// The file is opened through rundll32's FileProtocolHandler only when
			// isWindowsProcessRunning holds and the path matches this pattern; any exception is
			// printed and the page is still shown.
			if(MigrationUtilities.isWindowsProcessRunning() && help_Folder.matches("^[A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){		
					String cmd = "rundll32 url.dll,FileProtocolHandler " + help_Folder;
					Runtime.getRuntime().exec(cmd);
			}
		} catch (Exception e1) { 
			e1.printStackTrace();
		}
		setVisible(true);		
	    	return;
		}
   }
    
    /**
     * Toggles the tick of the selected row on a click: a click on column 3 of a ticked row unticks
     * it, and a click anywhere else in the row ticks it. A click with no selected row makes the
     * lookups throw, and the exception is printed.
     */
    class PublishTableListener implements MouseListener {
    	public void mouseClicked(MouseEvent mouseEvent) {
    	    try {
    		int selectedColumn = instDocTable.getSelectedColumn();
    		int selectedRow = instDocTable.getSelectedRow();
    		Boolean check = true;
    		if ((selectedColumn == 3)
    			&& (instDocTable.getValueAt(selectedRow, selectedColumn)
    				.toString().equals("true"))) {
    		    check = false;
    		} else {
    		    check = true;
    		}
    		instDocTable.setValueAt(new Boolean(check), selectedRow, 3);
    	    } catch (Exception e) {
    		e.printStackTrace();
    	    }
    	}

    	public void mousePressed(MouseEvent e) {
    	}

    	public void mouseReleased(MouseEvent event) {
    	}

    	public void mouseEntered(MouseEvent event) {
    	}

    	public void mouseExited(MouseEvent event) {
    	}
        }// end class PublishTableListener

}
