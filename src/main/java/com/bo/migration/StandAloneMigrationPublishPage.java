/*
 * Shows the results of a standalone document conversion and saves the converted documents where
 * the user chooses. When the page is entered, startAction reads the conversion thread stored in
 * migTool. It fills a one-row summary table with per-status counts and percentages, and a
 * six-column publish table with one row per document. It also fills map, which links each source
 * path to the file set that the save routines use. On exit, exitAction optionally writes a CSV
 * audit of the per-document log files and then calls saveAsSpecified. A right-click menu on the
 * publish table renames targets or changes target folders, and these edits update both the table
 * and the file sets in map.
 */
package com.bo.migration;

import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Listens to its own three save buttons and to the audit check box and Browse button, telling them
 * apart by action command in actionPerformed.
 */
public class StandAloneMigrationPublishPage extends MigrationPage implements
		ActionListener {
	
	/**
	 * Passed to the superclass as this page's identifier.
	 */
	public static final String PUBLISH_PAGE_ID = "SAVE_REPORTS";

	private static final long serialVersionUID = -8968874518486300466L;

	/**
	 * Holds a single row of three bold JLabels (full, partial and not converted), which
	 * buildResultTable replaces on every call.
	 */
	private MigrationTableModel migResultModel;

	/**
	 * Row layout used across the page: column 0 holds a Boolean, or a JLabel for documents that
	 * failed to convert. Column 1 is the status icon label, 2 the target name label, 3 the source
	 * file name, 4 the source folder and 5 the target folder.
	 */
	private MigrationTableModel publishModel;

	private JTable conResultTable, pubDocTable;

	/**
	 * Holds two items whose positions are fixed by the order of the add calls in the constructor
	 * and read back through RENAME_ITEM and CHANGE_TARGET_FOLDER_ITEM.
	 */
	private JPopupMenu contextMenu;

	// column size for result label
	private static final int[] resultColWidth = { 14, 14, 14 };

	/**
	 * One width per entry of pubishColumns, so both arrays must keep six entries in the same
	 * order.
	 */
	private static final int[] publishColWidth = { 8, 8, 100, 100, 100, 200 };

	// positions of the "Rename" and "Change Target Folder" menu items
	private static final int RENAME_ITEM = 0;

	/**
	 * Must match the position at which the change-folder item is added to contextMenu;
	 * setVisibility and mousePressed reach the item through this index.
	 */
	private static final int CHANGE_TARGET_FOLDER_ITEM = 1;

	// column name for result label
	private static final String[] resultColumns = {
			"MIGRATION_RESULTS_FM",
			"MIGRATION_RESULTS_PM",
			"MIGRATION_RESULTS_NM" };

	/**
	 * Base image names; startAction appends ".gif" to each. Index 0 gives the full-conversion
	 * icon, 1 the partial one and 2 the not-converted one.
	 */
	private static final String[] resultColumnsIcon = { "migrated",
			"partially", "not_migrated" };

	// column name for all publish points

	private static final String[] pubishColumns = {
			"",
			"",
			"MIGTOOL_COLUMN_TGT_DOCNAME",
			"MIGTOOL_COLUMN_SOURCE_DOCNAME",
			"MIGTOOL_COLUMN_SRC_FOLDER",
			"MIGTOOL_COLUMN_TGT_FOLDER" };

	/**
	 * Aligned index for index with pubishColumns; entry 1 (rct) sits above the status icon column.
	 */
	private static final String[] pubishColumnsIcon = { "", "rct", "widoc",
			"bodoc", "folder_closed", "category_closed" };

	// actions
	private static final String RENAME = "RENAME";

	private static final String CHANGE_CATEGORY = "CHANGE_CATEGORY";

	private static final String CHANGE_TARGET_FOLDER = "CHANGE_FOLDER";

	private static final String RESET_TARGET_FOLDER = "RESET_TARGET_FOLDER";

	private static final String OPEN_SOURCE_DOCUMENT = "OPEN_SOURCE_DOCUMENT";

	private static final String OPEN_CONVERTED_DOCUMENT = "OPEN_CONVERTED_DOCUMENT";

	private static final String INFOVIEW_PROP = "INFOVIEW_PROP";

	private MigrationApp migApp;

	private MigrationTool migTool;

	/**
	 * Built lazily by the first setModified(true) call and then kept, so the "next" and "publish"
	 * buttons are found only once.
	 */
	private Map actionContainer = null;

	/**
	 * Set once a portal dialog has been shown; the open-document commands show the dialog again
	 * while it is false.
	 */
	private boolean portalSessionCreated = false;

	/**
	 * Installed as the editor for every Object cell; the rename command calls its markCellEditable
	 * before editing column 2.
	 */
	private MigrationCellEditor pubMigEditor;

	MigrationCellRenderer publishDocRender;

	/**
	 * Static, so the value is shared by every instance and kept across page visits;
	 * changeTargetFolder overwrites it each time it runs.
	 */
	public static boolean createSubFolders = false; // by default it is set to false

	/**
	 * Static like createSubFolders and set from the folder chooser in changeTargetFolder.
	 */
	public static boolean saveToSource = false;
	
	/**
	 * Keyed by source file name and read by resetTargetFolder(int); startAction clears both.
	 */
	private HashMap repMap, widMap;
	
	/**
	 * Maps a source path string to its StandAloneMigrationFileSet. startAction adds an entry only
	 * for documents whose WID file lookup returned non-null.
	 */
	private HashMap map;
	 
	/**
	 * Written by isSaveable as a side effect and passed as the new file name to the file handler's
	 * saveFile.
	 */
	private String strRenamefile;

	/**
	 * Holds map.values(), which for a HashMap is a live view. The next startAction's map.clear()
	 * therefore empties it as well.
	 */
	public static Collection DeletefileSets;

	/**
	 * Enables or disables the text field, the Browse button and the two radio buttons together
	 * through the ENABLE command.
	 */
	private JCheckBox auditCheckBox;

	private JTextField text;
	
	private JButton browse;

	private JRadioButton appendFile, overwriteFile;

	/**
	 * Shared by setDefaultAuditFile and selectFileToSaveAudit, so the directory set in the
	 * constructor is where Browse opens.
	 */
	private JFileChooser fc = new JFileChooser();

	/**
	 * Target CSV for the audit. It is given a default in the constructor and replaced by a Browse
	 * choice or by valid typed text in exitAction.
	 */
	private File auditFile = null;

	private static Logger logger = Logger
			.getLogger(StandAloneMigrationPublishPage.class);
	

	/**
	 * Builds both tables, lays out the page, the hidden save buttons, the context menu and the
	 * audit controls, and finally sets the default audit file name.
	 */
	public StandAloneMigrationPublishPage(MigrationTool theMigTool,
			MigrationApp theMigapp) {
		super(PUBLISH_PAGE_ID);
		migApp = theMigapp;
		migTool = theMigTool;
		repMap = new HashMap();
		widMap = new HashMap();
		map = new HashMap();
		
		// Create the first table for the selected results
		migResultModel = new MigrationTableModel();
		// The summary table is display only; its row is replaced, never edited.
		migResultModel.setCellEditable(false);

		conResultTable = new JTable(migResultModel);
		conResultTable.setRowSelectionAllowed(false);
		conResultTable.getTableHeader().setResizingAllowed(false);
		conResultTable.getTableHeader().setReorderingAllowed(false);

		MigrationCellRenderer migResultRenderer = new MigrationCellRenderer(
				conResultTable.getDefaultRenderer(Object.class));

		// Columns and renderers must be set before setTableColIcons adds the header icons for the
		// same column arrays.
		MigrationUtilities.setTableColumns(conResultTable, migResultModel,
				resultColumns, resultColWidth, migResultRenderer);

		MigrationUtilities.setTableColIcons(conResultTable, migResultModel,
				resultColumns, resultColWidth, resultColumnsIcon,
				migResultRenderer, new MigrationHeaderRenderer());

		// Create the second table for the publish points

		publishModel = new MigrationTableModel();
		publishModel.addColumn(LocMessages.label("MIGTOOL_TREE_ROOT"));
		// Column 0 becomes the check-box column. Rows of failed documents store a JLabel there
		// instead, which isSaveable, saveAsSpecified and setModified all treat as not checked.
		publishModel.setBooleanCol(0, this, true);
		pubDocTable = new JTable(publishModel);
		// This listener handles right-click menus and keeps the header check box in step with the
		// row check boxes.
		pubDocTable.addMouseListener(new PublishTableListener());
		// The model is both the header mouse listener and the header renderer, so clicks on the
		// header reach it directly.
		pubDocTable.getTableHeader().addMouseListener(publishModel);
		pubDocTable.getTableHeader().setDefaultRenderer(publishModel);
		pubDocTable.getTableHeader().setReorderingAllowed(false);

		pubDocTable.setRowHeight(20);

		publishDocRender = new MigrationCellRenderer(pubDocTable
				.getDefaultRenderer(Object.class));
		TableCellEditor defaultEditor = pubDocTable
				.getDefaultEditor(Object.class);
		// The custom editor wraps the table's default editor and is then installed for all Object
		// cells.
		pubMigEditor = new MigrationCellEditor(migTool, migApp, pubDocTable, 4,
				defaultEditor, publishDocRender);
		pubDocTable.setDefaultEditor(Object.class, pubMigEditor);
		MigrationUtilities.setTableColumns(pubDocTable, publishModel,
				pubishColumns, publishColWidth, publishDocRender);

		// The publish table's header icons are set up with migResultRenderer, while its cells use
		// publishDocRender from the previous call.
		MigrationUtilities.setTableColIcons(pubDocTable, publishModel,
				pubishColumns, publishColWidth, pubishColumnsIcon,
				migResultRenderer, new MigrationHeaderRenderer());

		// layout this page

		JPanel outer = new JPanel();
		outer.setLayout(new GridBagLayout());

		JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

		GridBagConstraints gbc0 = new GridBagConstraints();
		gbc0.weighty = 1;
		gbc0.weightx = 1;
		gbc0.fill = GridBagConstraints.BOTH;
		gbc0.gridx = 0;
		gbc0.gridy = 0;
		gbc0.ipadx = 100;
		gbc0.anchor = GridBagConstraints.NORTHWEST;

		// The single main panel fills the whole grid-bag cell and stacks its children vertically.
		outer.add(main, gbc0);

		main.add(Box.createRigidArea(new Dimension(0, 2)));

		// add result label and summary label
		JPanel resultLblPanel = new JPanel();
		resultLblPanel.setLayout(new GridLayout(1, 1));
		resultLblPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		resultLblPanel.setLayout(fl);

		main.add(resultLblPanel);

		JSeparator horizontal1 = new JSeparator();
		horizontal1.setPreferredSize(new Dimension(500, 4));

		JLabel resultLabel = new JLabel(
				LocMessages.label("RESULTS_PAGE_TITLE"));
		resultLblPanel.add(resultLabel);

		resultLblPanel.add(horizontal1, "Last");

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		JScrollPane scrollPane = new JScrollPane(conResultTable);

		// Height 40 with no vertical scroll bar holds the header and the single summary row; the
		// 465-pixel right border below keeps the table narrow.
		scrollPane.setPreferredSize(new Dimension(0, 40));
		scrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 465));
		panel.add(scrollPane);

		main.add(panel);

		main.add(Box.createRigidArea(new Dimension(0, 30)));

		JPanel pubLblPanel = new JPanel();
		pubLblPanel.setLayout(new GridLayout(1, 1));
		pubLblPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 2, 0));

		JLabel publishLabel = new JLabel(
				LocMessages.label("MIGTOOL_STAND_PUB_DOCUMENT"));

		pubLblPanel.add(publishLabel);

		main.add(pubLblPanel);

		JPanel pubDocPanel = new JPanel();
		pubDocPanel.setLayout(new BorderLayout());
		pubDocPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
		main.add(pubDocPanel);
		JScrollPane pubDocScrollPane = new JScrollPane(pubDocTable);
		pubDocScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		pubDocPanel.add(pubDocScrollPane);
		scrollPane.getViewport().setOpaque(true);
		pubDocScrollPane.getViewport().setOpaque(true);

		JPanel buttonPanel = new JPanel();
		
		// These buttons are wired to actionPerformed but hidden below, so saving normally runs
		// through exitAction rather than a button press.
		JButton saveAllInSource  = new JButton("Save to Originating Folders");
		JButton saveAllInSingleDir  = new JButton("Save to a Single Directory");
		JButton saveEachInSpecifiedTarget = new JButton("Save to the Specified Target Folders");
		
		saveAllInSource.setActionCommand("SAVEALLINSOURCE");
		saveAllInSource.addActionListener(this);
		
		saveAllInSingleDir.setActionCommand("SAVEALLINSINGLEDIR");
		saveAllInSingleDir.addActionListener(this);
		
		saveEachInSpecifiedTarget.setActionCommand("SAVEASSPECIFIED");
		saveEachInSpecifiedTarget.addActionListener(this);
		
		buttonPanel.add(saveAllInSource);
		buttonPanel.add(saveAllInSingleDir);
		buttonPanel.add(saveEachInSpecifiedTarget);
		
		saveAllInSource.setVisible(false);
		saveEachInSpecifiedTarget.setVisible(false);
		saveAllInSingleDir.setVisible(false);
		
		main.add(buttonPanel);

		{
			// Item order fixes the indexes 0 and 1 used by the listeners; the commands "RENAME"
			// and "CHANGETARGETFOLDER" are matched in PopupMenuItemLister.
			contextMenu = new JPopupMenu();
			
			contextMenu.add(buildMenuItem("RENAME", RENAME));
			contextMenu.add(buildMenuItem("CHANGE_FOLDER",
					"CHANGETARGETFOLDER"));
			
		}
		// The audit panels are added to main after this call, but they still show because main is
		// already inside outer.
		setContent(outer);
		
		JPanel auditPanel = new JPanel();	
		FlowLayout fl1 = new FlowLayout();
		fl1.setAlignment(FlowLayout.LEFT);
		auditPanel.setLayout(fl1);
		auditPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		auditCheckBox = new JCheckBox(LocMessages.label("STANDALONE_AUDIT_SAVERESULTS_INTO_FILE"));
		auditCheckBox.addActionListener(this);
		auditCheckBox.setActionCommand("ENABLE");
		auditPanel.add(auditCheckBox);
		
		// The field starts disabled and is enabled only while the audit check box is ticked.
		text = new JTextField("", 30);
		text.setEnabled(false);
		text.setActionCommand("EDITTEXT");
		auditPanel.add(text);
		
		browse = new JButton(LocMessages.label("STANDALONE_AUDIT_BROWSE"));
		browse.addActionListener(this);
		browse.setActionCommand("BROWSE");
		browse.setEnabled(false);
		auditPanel.add(browse);
		
		JPanel bgPanel = new JPanel();
		bgPanel.setLayout(fl1);
		bgPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		JLabel existsLabel = new JLabel(LocMessages.label("STANDALONE_AUDIT_FILE_EXISTS"));
		bgPanel.add(existsLabel, "First");
		
		// The group makes append and overwrite exclusive. Append is the default, and exitAction
		// selects it again after every run.
		ButtonGroup group = new ButtonGroup();
		appendFile = new JRadioButton(LocMessages.label("STANDALONE_AUDIT_APPEND"));
		appendFile.setSelected(true);
		appendFile.setEnabled(false);
		group.add(appendFile);
		bgPanel.add(appendFile, "West");

		overwriteFile = new JRadioButton(LocMessages.label("STANDALONE_AUDIT_OVERWRITE"));
		overwriteFile.setSelected(false);
		overwriteFile.setEnabled(false);
		group.add(overwriteFile);
		bgPanel.add(overwriteFile, "West");
		
		main.add(auditPanel);
		main.add(bgPanel);
		// Runs last because it needs text and fc, which are created above.
		setDefaultAuditFile();
		
	}

	/**
	 * The label key is "MIGTOOL_MENUITEM_" plus code, so code "RENAME" looks up
	 * MIGTOOL_MENUITEM_RENAME; every item gets the same popup listener.
	 */
	private JMenuItem buildMenuItem(String code, String cmd) {

		JMenuItem mi = new JMenuItem(LocMessages.label("MIGTOOL_MENUITEM_"
				+ code));
		mi.setActionCommand(cmd);
		mi.addActionListener(new PopupMenuItemLister());
		return mi;
	}

	/**
	 * Rebuilds the page from the latest conversion run: it clears the lookup maps, refills both
	 * tables, republishes DeletefileSets and shows the "next" button.
	 */
	public void startAction() {

		long nok = 0, npart = 0, nbad = 0;
		repMap.clear();
		widMap.clear();
		map.clear();
		// Remove the old rows
		int prevConvDocCount = pubDocTable.getRowCount();

		// Rows are removed from the last index down, so the remaining indexes do not shift during
		// the loop.
		for (int convDocIndex = prevConvDocCount - 1; convDocIndex >= 0; convDocIndex--) {
			publishModel.removeRow(convDocIndex);
		}

		// Collect info to be showed

		StandAloneMigrationThread t = null;
		
		// The result comes from "SELECT_PAGE_SUB" for local documents and from "SELECT_PAGE"
		// otherwise. Its status and docs arrays are read in parallel by index.
		if (migTool.localDocumentFlag) {
			t = (StandAloneMigrationThread) migTool
					.getData("SELECT_PAGE_SUB");
		} else {
			t = (StandAloneMigrationThread) migTool
					.getData("SELECT_PAGE");
		}

		long n = t.status.length;

		// translate status to image icon

		ImageIcon fcIcon = MigrationUtilities.getIcon(resultColumnsIcon[0]
				+ ".gif");
		ImageIcon pcIcon = MigrationUtilities.getIcon(resultColumnsIcon[1]
				+ ".gif");
		ImageIcon ncIcon = MigrationUtilities.getIcon(resultColumnsIcon[2]
				+ ".gif");
		ImageIcon folderIcon = MigrationUtilities
				.getIcon("folder_closed.gif");
		ImageIcon categoryIcon = MigrationUtilities
				.getIcon("category_closed.gif");

		
		ImageIcon statusIcon = null;

		for (int i = 0; i < n; i++) {
			File file = t.docs[i];
			File widFile = null;
			try {
				// A failing lookup is printed and leaves widFile null, so the row is still added
				// but has no entry in map.
				widFile = migApp.getWIDFile(file);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (widFile != null) {
				// The map is keyed by the source file's path, so documents with the same name in
				// different folders keep one entry each.
				map.put(file.getPath(), new StandAloneMigrationFileSet(file,
						widFile, i));
				
			}
			boolean bnotConv = false, bpartConv = false, bfullConv = false;

			// Six failure codes count as not converted, BOUMP_OK as full and BOUMP_WARNING as
			// partial. Any other code sets none of the flags and is counted only in n.
			switch (t.status[i]) {
			case MigrationConstants.BOUMP.BOUMP_NOT_CONVERTED:
			case MigrationConstants.BOUMP.BOUMP_FAIL:
			case MigrationConstants.BOUMP.BOUMP_FAIL_UMP:
			case MigrationConstants.BOUMP.BOUMP_FAIL_WEBI:
			case MigrationConstants.BOUMP.BOUMP_FAIL_FC:
			case MigrationConstants.BOUMP.BOUMP_FAIL_FHSQL_ONLY:
				nbad++;
				bnotConv = true;
				break;
			case MigrationConstants.BOUMP.BOUMP_OK:
				nok++;
				bfullConv = true;
				break;
			case MigrationConstants.BOUMP.BOUMP_WARNING:
				npart++;
				bpartConv = true;
				break;
			default:
				break;
			}

			// statusIcon is declared outside the loop. A status that matches no case therefore
			// keeps the previous row's icon, or null on the first row.
			boolean convFailed = false;

			if (bfullConv) {
				statusIcon = fcIcon;
			} else if (bpartConv) {
				statusIcon = pcIcon;
			} else if (bnotConv) {
				statusIcon = ncIcon;
				// not convertd doc is not selected
				convFailed = true;
			}
			// A failed lookup leaves widFile null; the row then takes the name getWIDFile gives.
			String strWidFileName = (widFile != null) ? widFile.getName()
					: file.getName().substring(0, file.getName().length() - 4) + ".temp";

			// The last four characters are replaced by "wid". For example, "q1.temp" becomes
			// "q1.wid" and "q1.wid" stays "q1.wid".
			strWidFileName = strWidFileName.substring(0, strWidFileName.length()
					- 4)
					+ "wid";

			// Add publish point for Web i document
			if (convFailed)
				try {
					publishModel.addRow(new Object[] {
							new JLabel(" "),
							new JLabel(statusIcon),
							new JLabel(strWidFileName),
							file.getName(),
							file.getParent().toString(),
							file.getParent().toString() }

					);

				} catch (Exception e) {
					e.printStackTrace();
				} else
				try {
					publishModel.addRow(new Object[] { new Boolean(true),
							new JLabel(statusIcon),
							new JLabel(strWidFileName), file.getName(),
							file.getParent().toString(),
							file.getParent().toString()

					});
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		
		// Published after the loop, so it covers only documents that have a WID file.
		DeletefileSets = map.values();
	
		
		// Show the results
		buildResultTable(nok, npart, nbad, n);

		// Setting modified also makes the wizard's "next" button visible.
		setModified(true);
	}

	

	

	/**
	 * This method will get the Tree hierarchy location of a report from its
	 * path
	 * 
	 * @param file
	 *            the report file
	 * @return String
	 */
	private String getTableFriendlyPath(File file) {
		// Returns the grandparent folder name when there is one, otherwise the parent name,
		// otherwise the file name. For example, a/b/c.rep gives "a", b/c.rep gives "b" and c.rep
		// gives "c.rep"; the initial pathSeparator value is always overwritten.
		String path = File.pathSeparator;

		File temp = file.getParentFile();
		if (temp != null && temp.getParentFile() != null)
			path = temp.getParentFile().getName();
		else if (file.getParentFile() != null)
			path = file.getParentFile().getName();
		else
			path = file.getName();
		return path;

	}

	/**
	 * Percentages are cut, not rounded, to one decimal, and the not-converted share is whatever
	 * remains of 100. For example, 1 full and 1 partial out of 3 give 33.3, 33.3 and 33.4. With
	 * total 0 the first two show NaN and the third shows 100.0.
	 */
	private void buildResultTable(long fc, long pc, long nc, long total) {
		// build full converted label

		double percent = fc * 100.0 / total;

		double fc1 = Math.floor(percent * 10.0) / 10.0;

		JLabel fullConverted = new JLabel(" " + fc + "  (" + String.valueOf(fc1)
				+ " %)");

		percent = pc * 100.0 / total;

		double pc1 = Math.floor(percent * 10.0) / 10.0;

		JLabel partiallyConverted = new JLabel(" " + pc + "  ("
				+ String.valueOf(pc1) + " %)");

		double nc1 = (1000 - (long) (fc1 * 10.0) - (long) (pc1 * 10.0)) / 10.0;

		JLabel notConverted = new JLabel(" " + nc + "  (" + String.valueOf(nc1)
				+ " %)");

		Font font = new Font("Arial", Font.BOLD, 12);
		fullConverted.setFont(font);
		partiallyConverted.setFont(font);
		notConverted.setFont(font);

		int conTableRows = migResultModel.getRowCount();

		// Only one row is ever kept, so removing row 0 clears the previous summary.
		if (conTableRows > 0)
			migResultModel.removeRow(0);
		migResultModel.addRow(new Object[] { fullConverted,
				partiallyConverted, notConverted });

	}

	
	/**
	 * Scans every row and compares the document ids of the DocumentWithHyperLink objects cast from
	 * column 3; it returns true on the first match.
	 */
	private boolean isDoucmentPresent(Document document) {
		for (int i = 0; i < publishModel.getRowCount(); i++) {
			DocumentWithHyperLink pubDoc = (DocumentWithHyperLink) publishModel
					.getValueAt(i, 3);
			Document sourceDoc = pubDoc.getDoc();
			if (sourceDoc.m_iDocId == document.m_iDocId)
				return true;
		}

		return false;
	}

	/**
	 * Looks up corporate categories first and personal ones second, one findCategoryAtSource call
	 * per id, and keeps duplicates as they come.
	 */
	private Vector getCategories(Document doc) {
		Vector v = new Vector();
		for (int j = 0; j < doc.m_corporateCategoriesId.length; j++) {
			v.addElement(migApp.findCategoryAtSource(doc.m_corporateCategoriesId[j]));
		}

		for (int j = 0; j < doc.m_personalCategoriesId.length; j++) {
			v.addElement(migApp.findCategoryAtSource(doc.m_personalCategoriesId[j]));
		}
		return v;
	}

	/**
	 * A failed lookup is printed, and the returned Folder is then built from a null source folder.
	 */
	private Folder getFolderFromId(int parentid) {
		com.bo.repo_proxy.serialization.Folder f = null;
		try {
			f = migApp.getRepositoryProxy().getFolderFacade().getFolderInfo(
					migApp.getInternalSessionInfoSource(), parentid, true);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return new Folder(f);
		
	}
	
	/**
	 * The dialog opens in a Logging folder beside the working directory's parent, so a working
	 * directory of /opt/tool/bin gives /opt/tool/Logging; mkdir creates only that last level. If
	 * no file was chosen, the typed text is used when it matches the path pattern.
	 */
	public void selectFileToSaveAudit() {
		
		File currentPath = new File((new File(System.getProperty("user.dir"))).getParent() + File.separator + "Logging");
		if (!currentPath.exists())
			currentPath.mkdir();	
		fc.setCurrentDirectory(currentPath);
		fc.setFileFilter(new MigrationFileFilter("*.csv"));
		fc.showSaveDialog(this);
		auditFile = fc.getSelectedFile();
		// The suffix check is case-sensitive: "audit" becomes "audit.csv" and "run.CSV" becomes
		// "run.CSV.csv".
		if (auditFile != null && !auditFile.getName().endsWith(".csv")){
			auditFile = new File(auditFile.getAbsolutePath()+ ".csv");
		}
		if (auditFile != null){
			text.setText(auditFile.toString());
		}
		else{
			if(text.getText().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
				auditFile = new File(text.getText());
				if (auditFile != null && !auditFile.getName().endsWith(".csv")){
					auditFile = new File(auditFile.getAbsolutePath()+ ".csv");
					
				}
				text.setText(auditFile.toString());
			}
		}
	}
	
	/**
	 * Builds the default name ConversionResults_<user>_<ddMMyyyy_hhmm>.csv, with no user name in
	 * workgroup mode, which leaves two underscores. hh is the 12-hour field and no am/pm marker is
	 * added, so times twelve hours apart on one day give the same name.
	 */
	public void setDefaultAuditFile() {
		
		File currentPath = new File((new File(System.getProperty("user.dir"))).getParent() + File.separator + "Logging");
		if (!currentPath.exists())
			currentPath.mkdir();	
		fc.setCurrentDirectory(currentPath);

		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_hhmm");
        
        if (migApp.isWorkGroupMode()) {
        	
        	auditFile = new File(currentPath + File.separator + "ConversionResults_" + "_" + sdf.format(new Date()) + ".csv");
        }
		else {	
			
			auditFile = new File(currentPath + File.separator + "ConversionResults_" + migTool.userName + "_" + sdf.format(new Date()) + ".csv");
		}
		text.setText(auditFile.toString());
	}
	
	/**
	 * Gathers audit values from every document's log file through migApp.saveResult, flattens them
	 * into CSV text and hands the text to writeToFile. Documents whose log file is missing add
	 * nothing.
	 */
	public void writeToCSV(){
		StandAloneMigrationThread t = null;
		
		// Picks "SELECT_PAGE" in workgroup mode and "SELECT_PAGE_SUB" otherwise, which is a
		// different test from the local-document flag used in startAction.
		if (migApp.isWorkGroupMode()) {
			t = (StandAloneMigrationThread) migTool
					.getData("SELECT_PAGE");
		} else {
			t = (StandAloneMigrationThread) migTool
					.getData("SELECT_PAGE_SUB");
		}

		long n = t.status.length;
		
		File log = null;
		Vector data = new Vector();		
		int id = 0;
		StringBuffer csvRows = new StringBuffer();
		for (int i = 0; i < n; i++){
			try {
				log = migApp.getLogFile(t.docs[i]);
				if (log.exists()){
					
					String [] categories = null;					
					// saveResult adds values to data and returns the next id, so ids keep counting
					// across documents.
					id = migApp.saveResult(log.getAbsolutePath(), data, id, "", t.docs[i].getParent(), categories, new Integer(0).toString(), new Integer(0).toString(), "");
				}
			} catch (Exception e) {
				if(log!=null){
					logger.error(log.getAbsolutePath());
				}
				e.printStackTrace();
			}
		}
		String[] values = new String[data.size()];
		data.toArray(values);
		for (int k=0; k<values.length; k++){			
			// Only values that contain a comma are quoted, with inner quotes doubled; for example,
			// a"b,c is written as "a""b,c".
			if (values[k].contains(",")){
				
				csvRows.append("\""+values[k].replaceAll("\"", "\"\"")+"\"");
			}
			else			
				csvRows.append(values[k]);
			csvRows.append(",");
			// Every value is followed by a comma, and a newline is added after every 20th value,
			// matching the 20 header names written by createFile.
			if ((k+1)%20 == 0)
				csvRows.append("\n");
		}
		if (auditFile != null){
			writeToFile(data, csvRows);
		}
		
	}

	
	/**
	 * createNewFile does nothing if the file exists; the FileWriter opened without append then
	 * truncates it, and the header line is written. The fw and bw arguments are only reassigned
	 * locally, so the caller's variables stay null.
	 */
	public void createFile(File f, FileWriter fw, BufferedWriter bw){		
		
		try{
			f.createNewFile();
			fw = new FileWriter(f);
			bw = new BufferedWriter(fw);
			String [] header = {"Log Date", "DocName", "Status", "LogEntry", "Severity", "Cause", "Source", "Type", "SubType", "ErrorText", "Focus", "Keyword", "Result", "Workaound", "User", "Folder_Category", "Author", "Comment", "RepCuid", "WidCuid"};
			StringBuffer headerBuffer = new StringBuffer();
			for (int j=0; j<header.length; j++){
				headerBuffer.append(header[j]);
				headerBuffer.append(",");
			}
			headerBuffer.append("\n");
			bw.write(headerBuffer.toString());
			bw.flush();
			bw.close();			
		}
		catch (FileNotFoundException fne){
			fne.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the file in append mode, so the rows go after any header or earlier content; the
	 * writer is closed here.
	 */
	public void appendContents(File ff, FileWriter fw, BufferedWriter bw, StringBuffer csvRows){
		try{
			fw = new FileWriter(ff, true);
			bw = new BufferedWriter(fw);
			bw.append(csvRows.toString());			
			bw.flush();
			bw.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * An existing file in append mode only gets the new rows. Overwrite mode, or a missing file,
	 * first writes a fresh header through createFile and then the rows. Because the helpers close
	 * their own writers, bw here stays null and the finally block closes nothing.
	 */
	public void writeToFile(Vector data, StringBuffer csvRows){
		File ff = new File(auditFile.toString());
		FileWriter fw = null;
		BufferedWriter bw = null;
		try{
			if (ff.exists()){
				if (appendFile.isSelected()){					
					appendContents(ff, fw, bw, csvRows);
					
				}
				else{					
					createFile(ff, fw, bw);					
					appendContents(ff, fw, bw, csvRows);
				}
			}
			else {
				createFile(ff, fw, bw);
				appendContents(ff, fw, bw, csvRows);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				if (bw!=null){
					bw.close();
					bw = null;
				}
			}
			catch (IOException ie){
				ie.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dispatches the save buttons, the audit check box and the Browse button by action command.
	 */
	public void actionPerformed(ActionEvent e) {
		String ac = e.getActionCommand();
		if (ac.equals("SAVEALLINSOURCE"))
			saveAllInSource();
		else if (ac.equals("SAVEALLINSINGLEDIR"))
			saveAllInSingleDir();
		else if (ac.equals("SAVEASSPECIFIED"))
			saveAsSpecified();
		else if(ac.equals("ENABLE")){
			// The audit controls follow the check box state; they are all enabled or all disabled
			// together.
			if(auditCheckBox.isSelected()){
					browse.setEnabled(true);
					text.setEnabled(true);
					appendFile.setEnabled(true);
					overwriteFile.setEnabled(true);

				}
				else{
					browse.setEnabled(false);
					text.setEnabled(false);
					appendFile.setEnabled(false);
					overwriteFile.setEnabled(false);

				}
		}
		else if (ac.equals("BROWSE")){
			selectFileToSaveAudit();
		}
	}

	/**
	 * Saves every checked file set to its current target. isSaveable must run before each saveFile
	 * call because it sets strRenamefile for that file.
	 */
	private void saveAllInSource() {
		StandAloneMigrationFileHandler fileHandler = new StandAloneMigrationFileHandler();
		Collection fileSets = map.values();
		Iterator itr = fileSets.iterator();
		StandAloneMigrationFileSet fileSet;
		while(itr.hasNext()) {
			fileSet = (StandAloneMigrationFileSet)itr.next();
			File repFile = fileSet.getRepFile();
			
 			if (isSaveable(repFile)) {
				System.out.println("Is Checked for saving, attempting to save the wid to a new location...");
				fileHandler.saveFile(fileSet, strRenamefile);
				System.out.print("...done");
				System.out.println();
			}
			else
				System.out.println("File " + repFile.getName() + " is not checked for saving and was not saved");
		}
	}

	/**
	 * Finds the row whose column 3 name and column 4 folder match the file; if several match, the
	 * last one decides. A JLabel in column 0 marks a failed document and gives false.
	 */
	private boolean isSaveable(File file) {
		boolean isSaveable = false;
		for (int i=0; i<publishModel.getRowCount(); i++) {
			String repName = (String)publishModel.getValueAt(i, 3); 
			if (file.getName().equals(repName) && file.getParent().equals(publishModel.getValueAt(i, 4))) {
				Object obj = publishModel.getValueAt(i, 0);
				// Side effect: strRenamefile is left holding the column 2 target name of the last
				// row whose source folder and name match. The save loops pass it to saveFile right
				// after this call, so the call must come before each save.
				strRenamefile = ((JLabel)publishModel.getValueAt(i, 2)).getText();
				if (obj instanceof JLabel) 
					isSaveable = false;
				else {
					isSaveable = ((Boolean) obj).booleanValue();
				}
			}
		}

		return isSaveable;
	}

	/**
	 * Points every file set at the chosen directory, including unchecked ones, and then saves only
	 * the checked ones. The dialog's return value is not checked.
	 */
	private void saveAllInSingleDir() {
		
		JFileChooser dirChooser = new JFileChooser();
		dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		dirChooser.showDialog(migTool, "Select A Directory to Save in");
		File targetDir = dirChooser.getSelectedFile();
		
		//Collect all the fileSet objects from the map
		Collection fileSets = map.values();
		//Iterate over that collection and save each checked file
		StandAloneMigrationFileHandler fileHandler = new StandAloneMigrationFileHandler();
		StandAloneMigrationFileSet fileSet;
		Iterator itr = fileSets.iterator();
		while(itr.hasNext()) {
			fileSet = (StandAloneMigrationFileSet) itr.next();
			fileSet.setTargetPath(targetDir);
			File repFile = fileSet.getRepFile();
 			if (isSaveable(repFile)) {
				System.out.println("Is Checked for saving, attempting to save the wid to a new location...");
				fileHandler.saveFile(fileSet, strRenamefile);
				System.out.print("...done");
				System.out.println();
			}
			else
				System.out.println("File " + repFile.getName() + " is not checked for saving and was not saved");
			
		}
	}

	/**
	 * Counts the checked rows. If there are any, it runs StandAloneSaveThread with all file sets
	 * and the table under a status dialog sized to the row count. If none are checked, it deletes
	 * each file set's ".temp" sibling, so q1.rep leads to q1.temp being deleted.
	 */
	private void saveAsSpecified() {
		Collection fileSets = map.values();
		int n = 0;
		for (int i=0; i<publishModel.getRowCount();i++) {
			if (publishModel.getValueAt(i, 0) instanceof Boolean ) {
				if ((Boolean)publishModel.getValueAt(i, 0) ) {
					n++;
				}
			}
		}

		
		StandAloneSaveThread t = new StandAloneSaveThread(fileSets, publishModel);

		t.wstatus = new MigrationStatus(migTool,
				"MIGTOOL_STATUS_STAND_MIGRATING", publishModel
						.getRowCount(), "MIGTOOL_SAVE_INFO",
				false, t);
		t.setMigrationTool(migTool);
		MigrationUtilities.center(migTool, t.wstatus);
		// Any Throwable only restores the wait state; wstatus is cleared afterwards in every case.
		if (n > 0) {
			try {
				migTool.enterWait();
				t.start();
				t.wstatus.setVisible(true);
				migTool.exitWait();

			} catch (Throwable t1) {
				migTool.exitWait();
			}
		}
		else {
			Iterator itr = fileSets.iterator();
			while(itr.hasNext()) {
				StandAloneMigrationFileSet fileSet = (StandAloneMigrationFileSet)itr.next();
				File repFile = fileSet.getRepFile();
				File del = new File(repFile.getPath().substring(0,repFile.getPath().length()-4) + ".temp");
				del.delete();
			}
		}
		t.wstatus = null;
	}	
	

	private void saveFile(File sourceFile, File targetFile, String path) {
		

	}

	/**
	 * Searches depth first through nested JPanels for buttons named "publish" and "next", ignoring
	 * case. It returns from the current level once both keys are present.
	 */
	private void findActionButtons(Component[] compList) {

		for (int i = 0; i < compList.length; i++) {
			Component comp = compList[i];
			if (comp instanceof JButton) {

				if ("publish".equalsIgnoreCase(comp.getName())) {
					actionContainer.put("publish", comp);
				} else if ("next".equalsIgnoreCase(comp.getName())) {
					actionContainer.put("next", comp);
				}

				if (actionContainer.size() == 2)
					return;
			}

			if (comp instanceof JPanel) {
				Component[] panelList = ((JPanel) comp).getComponents();
				findActionButtons(panelList);
			}

		}

	}

	/**
	 * When b is true, it makes the content pane's "next" button visible, finding the buttons on
	 * the first call only; the checked flag computed first is not used afterwards.
	 */
	public void setModified(boolean b) {
		super.setModified(b);
		if (b) {
			boolean checked = false;
			for (int index = 0; index < publishModel.getRowCount(); index++) {
				if (publishModel.getValueAt(index, 0) instanceof Boolean) {
					checked = checked || ((Boolean) publishModel.getValueAt(index, 0)).booleanValue();

				}
			}

			// Show the "next" action button
			Component[] compList = migTool.getContentPane()
					.getComponents();
			if (actionContainer == null) {
				actionContainer = new HashMap();
				findActionButtons(compList);
			}

			JButton button = (JButton) actionContainer.get("next");
			button.setVisible(true);

			repaint();

		}
	}

	/**
	 * The order is fixed: optional audit CSV, then saving the checked documents, then resetting
	 * the radio buttons to append.
	 */
	public void exitAction() {
		if (auditFile != null && auditCheckBox.isSelected())
		{
		
			// Text typed into the field replaces the audit file only if it matches the path
			// pattern, which requires a leading letter or separator; ".csv" is added when missing.
			if(text.getText()!=auditFile.toString() && text.getText().matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
					auditFile = new File(text.getText());
					if (auditFile != null && !auditFile.getName().endsWith(".csv")){
						auditFile = new File(auditFile.getAbsolutePath()+ ".csv");
						
					}
					if (auditFile != null){
						text.setText(auditFile.toString());
					}
					else
						text.setText("");
				}
				
				// The CSV is written before saveAsSpecified runs, when the audit box is ticked.
				writeToCSV();
		}
		saveAsSpecified();
		appendFile.setSelected(true);
	}
	
	/**
	 * Sets modified again, which shows the "next" button once more.
	 */
	public void restoreStatus () {
		setModified(true);
	}

	/**
	 * Table values here are already components, so each one is returned as it is; a value that is
	 * not a JComponent fails the cast.
	 */
	class MigrationHeaderRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			return (JComponent) value;
		}
	}

	class PublishTableListener implements MouseListener {

		/**
		 * Shows or hides the two menu items by their fixed indexes.
		 */
		public void setVisibility(boolean bRename, boolean bChangeFolder) {
			contextMenu.getComponent(StandAloneMigrationPublishPage.RENAME_ITEM)
					.setVisible(bRename);
			contextMenu.getComponent(
					StandAloneMigrationPublishPage.CHANGE_TARGET_FOLDER_ITEM)
					.setVisible(bChangeFolder);
		}

		public void setSelectUnselect() {
		}

		/**
		 * Ticks the header check box only when every row's column 0 equals true. A failed row's
		 * JLabel never equals true, and an empty table leaves the box ticked.
		 */
		public void mouseClicked(MouseEvent arg0) {

			boolean check = true;
			int rows = pubDocTable.getRowCount();
			for (int i = 0; i < rows; i++) {
				if (pubDocTable.getValueAt(i, 0).equals(true)) {
					continue;
				} else {
					check = false;
					break;
				}

			}

			if (check) {
				MigrationTableModel.m_check.setSelected(true);

			} else {

				MigrationTableModel.m_check.setSelected(false);

			}
			
		}

		public void mousePressed(MouseEvent e) {

			// Only right-button presses go on to the context menu; any other button returns here.
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
				setSelectUnselect();
				return;
			}
			if (e.getSource() == pubDocTable) {

				setSelectUnselect();

				int rowsel = pubDocTable.rowAtPoint(e.getPoint());
				// Selects the row under the pointer first, so the selected-row checks below refer
				// to the row that was clicked.
				pubDocTable.changeSelection(rowsel, 0, false, false);

				int X = e.getX();
				int Y = e.getY();

				TableColumnModel cm = pubDocTable.getColumnModel();
				// Converts the view column to the model index, so menu choices follow model
				// columns even if the view order differs.
				int col = cm.getColumn(cm.getColumnIndexAtX(X)).getModelIndex();

				int row = pubDocTable.getSelectedRow();

				if (row < 0)
					return;

				// Failed rows are treated as a column 0 click, so neither rename nor change folder
				// is offered for them.
				if (pubDocTable.getValueAt(row, 0) instanceof JLabel) {
					col = 0;
				}

				contextMenu.getComponent(StandAloneMigrationPublishPage.RENAME_ITEM).setEnabled(
						false);
				contextMenu.getComponent(
						StandAloneMigrationPublishPage.CHANGE_TARGET_FOLDER_ITEM).setEnabled(false);

				setVisibility(false, false); // by default hide
				// rename and change
				// target folder menu item

				if (col == 0 || col == 1) {
					boolean check = true;
					int rows = pubDocTable.getRowCount();
					for (int i = 0; i < rows; i++) {
						if (pubDocTable.getValueAt(i, 0).equals(true)) {
							continue;
						} else {
							check = false;
							break;
						}

					}

					if (check) {
						MigrationTableModel.m_check.setSelected(true);

					} else {

						MigrationTableModel.m_check.setSelected(false);

					}

				} else if (col == 2) {
					contextMenu.getComponent(RENAME_ITEM).setEnabled(true);

					setVisibility(true, false);
				} else if (col == 3) {

					setVisibility(false, false);
				}

				else if (col == 5) {
					contextMenu.getComponent(CHANGE_TARGET_FOLDER_ITEM).setEnabled(true);
					contextMenu.getComponent(CHANGE_TARGET_FOLDER_ITEM).setVisible(true);
				}

				// With several rows selected, both items are first disabled and hidden; the next
				// block then brings back change folder only for column 5.
				if (pubDocTable.getSelectedRowCount() > 1) {
					contextMenu.getComponent(RENAME_ITEM).setEnabled(false);
					contextMenu.getComponent(CHANGE_TARGET_FOLDER_ITEM).setEnabled(false);

					setVisibility(false, false); // by
					// default
					// hide
					// rename
					// and
					// change
					// target folder
					// menu item

				}

				if (pubDocTable.getSelectedRowCount() > 1 && col == 5) {
					contextMenu.getComponent(RENAME_ITEM).setEnabled(false);
					contextMenu.getComponent(CHANGE_TARGET_FOLDER_ITEM).setEnabled(true);
					setVisibility(false, true);

				}

				// The menu is shown for every right-click on a row, even when both items are
				// hidden.
				contextMenu.show(pubDocTable, X, Y);

			}

		}

		public void mouseReleased(MouseEvent arg0) {

		}

		public void mouseEntered(MouseEvent arg0) {

		}

		public void mouseExited(MouseEvent arg0) {

		}
	}

	/**
	 * Acts only when at least one row is selected, choosing the action by comparing the item's
	 * command string, ignoring case.
	 */
	class PopupMenuItemLister implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			String ac = event.getActionCommand();
			int[] row = pubDocTable.getSelectedRows();

			if (row.length > 0) {
				if (RENAME.equalsIgnoreCase(ac)) {

					int selectedRow = pubDocTable.getSelectedRow();
					// The cell is marked editable before editCellAt, and focus then moves to the
					// editor component.
					pubMigEditor.markCellEditable(selectedRow);
					pubDocTable.changeSelection(selectedRow, 2, false, false);
					pubDocTable.editCellAt(selectedRow, 2);
					pubDocTable.getEditorComponent().requestFocusInWindow();

				} else if ("CHANGETARGETFOLDER".equalsIgnoreCase(ac)) {
					changeTargetFolder();
				}

				else if ("SELECT".equalsIgnoreCase(ac)) {
					boolean setTrue = true;
					for (int i = 0; i < row.length; i++) {
						publishModel.setValueAt(setTrue, row[i], 0);

					}
				} else if ("UNSELECT".equalsIgnoreCase(ac)) {

					boolean setFalse = false;
					for (int i = 0; i < row.length; i++) {
						publishModel.setValueAt(setFalse, row[i], 0);

					}

				} else if ("RESETTARGETFOLDER".equalsIgnoreCase(ac)) {
					resetTargetFolder();
				} else if ("CHANGECATEGORY".equalsIgnoreCase(ac)) {
					// Merges the column 5 lists of all selected rows into the chooser, then writes
					// the returned list to every selected row; a null result leaves the rows
					// unchanged.
					try {
						Vector catList = new Vector();
						for (int i = 0; i < row.length; i++) {
							catList.addAll((Vector) publishModel.getValueAt(
									row[i], 5));

						}

						CategoryChooser2 catChooser = new CategoryChooser2(
								migTool, migApp, catList);

						MigrationUtilities.center(migTool, catChooser);
						Vector targetCategories = catChooser.select();

						if (targetCategories != null) {

							for (int i = 0; i < row.length; i++) {
								publishModel.setValueAt(targetCategories,
										row[i], 5);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						MigrationUtilities.error(migTool,
								"MIGTOOL_ERRMSG_UNKNOWN", ex);
					}
				} else if ("INFOVIEWPROP".equalsIgnoreCase(ac)) {
					PortalAccess portal = new PortalAccess(migTool, migApp,
							true, null);
					MigrationUtilities.center(migTool, portal);
					portal.setVisible(true);

					portalSessionCreated = true;
				} else if ("OPENCONVERTED".equalsIgnoreCase(ac)) {

					// The portal dialog is shown when no connection is available or no session was
					// made yet. Cancelling returns without opening anything; otherwise it waits a
					// second before the deferred viewDocument call.
					if (!PortalAccess.isConnectionProvided(false)
							|| portalSessionCreated == false) {

						migTool.enterWait();
						PortalAccess portal = new PortalAccess(migTool,
								migApp, true, null);
						MigrationUtilities.center(migTool, portal);
						portal.setVisible(true);

						migTool.exitWait();
						if (portal.isActionCancelled())
							return;
						portalSessionCreated = true;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							viewDocument("Webi");
						}

					});

				} else if ("OPENSAVED".equalsIgnoreCase(ac)) {

					if (!PortalAccess.isConnectionProvided(true)
							|| portalSessionCreated == false) {

						PortalAccess portal = new PortalAccess(migTool,
								migApp, true, null);

						MigrationUtilities.center(migTool, portal);

						migTool.enterWait();

						portal.setVisible(true);

						migTool.exitWait();
						if (portal.isActionCancelled())
							return;
						portalSessionCreated = true;

					}

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							viewDocument("FC");
						}

					});

				}
			}
		}

		/**
		 * Opens the InfoView logon URL with a token, logging on again from the source logon token
		 * when the current session is not valid, then waits three seconds. It then builds the
		 * viewer URL from the selected row's document: FC uses the document id and Webi uses the
		 * id mapped in m_rep2wid.
		 */
		private void viewDocument(String docType) {

			try {
				String token = migApp.getInternalSessionInfoSource()
						.getDefaultToken();
				if (!migApp.getSessionInfoSource().isValid()) {
					// create the session from the logon token
					
					ISessionMgr sessionMgr = CrystalEnterprise
							.getSessionMgr();
					IEnterpriseSession eSession = sessionMgr.logonWithToken(migApp
							.getLogonTokenSource());
	
					token = eSession.getLogonTokenMgr().getDefaultToken();
				}
				BrowserControl.displayURL(PortalAccess.getURLbase()
						+"/desktoplaunch/InfoView/logon/logon.do?token=" + token);
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			int selectedRow = pubDocTable.getSelectedRow();
			DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel
					.getValueAt(selectedRow, 3);

			StringBuffer url = new StringBuffer();

			url.append(PortalAccess.getURLbase()
					+ "/desktoplaunch/viewers/cdz_adv/viewDocument.jsp?id=");

			if (docType.equals("FC")) {
				url.append(doc.getDoc().getId() + "&kind=FullClient");
			} else {
				url.append(migApp.m_rep2wid
						.get(new Integer(doc.getDoc().getId()))
						+ "&kind=Webi");
			}

			BrowserControl.displayURL(url.toString());

		}
	}

	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int col = e.getColumn();

		Object data = publishModel.getValueAt(row, col);

		if (data instanceof JCheckBox) {
			JCheckBox saveToSourceBox = (JCheckBox) data;

			if (saveToSourceBox.isSelected()) {

			}
		}

	}

	/**
	 * Writes the chosen folder's absolute path into column 5 of each selected row and updates the
	 * matching file sets. The static createSubFolders and saveToSource flags are then set from the
	 * chooser, even when no folder was chosen. Exceptions are printed to standard output.
	 */
	private void changeTargetFolder() {
		try {
			StandAloneMigrationFolderChooser folderChooser = 
				new StandAloneMigrationFolderChooser(migTool, migApp);
	        MigrationUtilities.center(migTool, folderChooser);
	
			int[] row = pubDocTable.getSelectedRows();
	
			DirectoryNode targetFolder = folderChooser.getSelectedDirNode();
			if (targetFolder != null) {
				File targetDir = targetFolder.getFolder();
				// Rows change only when the chosen node's folder is an existing directory.
				if (targetDir.isDirectory()){
					for (int i = 0; i < row.length; i++) {
						publishModel.setValueAt(targetFolder.getFolder().getAbsolutePath(), row[i], 5);
						changeFileSetInfo(row[i],targetDir, folderChooser.isCreateSubFolderSelected()); 
					}
				}					
					
			}
			
	 		if (folderChooser.isCreateSubFolderSelected()) {
				createSubFolders = true;
			} else {
				createSubFolders = false;
			}
			
			if (folderChooser.isSaveToSource()) {
				saveToSource = true; 
			}
			else {
				saveToSource = false;
			}
			
		} catch (Exception e) {
			System.out.println("Exception in StandAloneMigrationPublishPage" + ".changeTargetFolder():" + e);
		}
	}

	/**
	 * Updates the file set in place and puts it back under the same key. A row without a map entry
	 * gets null here, and the exception from setTargetPath ends in changeTargetFolder's catch, so
	 * later selected rows are left unchanged.
	 */
	private void changeFileSetInfo(int selectedRow, File targetDir, boolean bCreateSubFolder) {
		// The source folder in column 4 and the source file name in column 3 make the key into map.
		String repFileName = new File((String)publishModel.getValueAt(selectedRow, 4), (String)publishModel.getValueAt(selectedRow, 3)).getPath();
		StandAloneMigrationFileSet fileSet = (StandAloneMigrationFileSet)map.get(repFileName);
		fileSet.setTargetPath(targetDir);
		fileSet.setCreateSubFolder(bCreateSubFolder);
		map.remove(repFileName);
		map.put(repFileName, fileSet);
		
	}
	
	/**
	 * Same lookup as changeFileSetInfo, built from the source folder and file name, but it
	 * restores the file set's original target path.
	 */
	private void resetFileSetInfo(int selectedRow) {
		String repFileName = new File((String)publishModel.getValueAt(selectedRow, 4), (String)publishModel.getValueAt(selectedRow, 3)).getPath();
		StandAloneMigrationFileSet fileSet = (StandAloneMigrationFileSet)map.get(repFileName);
		fileSet.resetTargetPath();
		map.remove(repFileName);
		map.put(repFileName, fileSet);
		
	}
	
	private void resetTargetFolder(int row) {
		
		
		String repFileName = (String)publishModel.getValueAt(row, 3);
		File widFile = (File)widMap.get(repFileName);
		File repFile = (File)repMap.get(repFileName);
		// Column 5 shows the source parent folder's name and the file name, so C:\docs\q1.rep
		// shows as docs\q1.rep; the lookup in repMap is by file name alone.
		publishModel.setValueAt(repFile.getParentFile().getName() + File.separator + repFile.getName(), row, 5);
		resetFileSetInfo(row);
	}
	
	private void resetTargetFolder() {
		// Only the lead selected row is reset, even when several rows are selected.
		resetTargetFolder(pubDocTable.getSelectedRow());
	}
	
}
