/*
 * Shows the results of a conversion run and lets the user choose which converted documents to
 * publish, and where. startAction reads the run's MigrationThread from migTool data, maps each
 * source document's folder and categories to the destination repository, and fills the publish
 * table with one row per document, then builds the summary rows. The mouse and popup listeners let
 * the user rename targets, change folder or category, open documents in a browser, launch the
 * delta viewer and pick non-report instances, keeping the counter labels in step. exitAction turns
 * the checked rows, plus their instances, into PublishThread rows, runs it, and logs off the
 * cached sessions. Row index r matches t.docs[r], folderSource and categSource.
 */
package com.bo.migration;

import com.bo.repo_proxy.RepoAccessException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * The publish step of the migration wizard. The page is also the ActionListener of its own
 * delta-viewer button, and it holds the per-run state that startAction fills and exitAction
 * consumes.
 */
public class MigrationPublishPage extends MigrationPage implements ActionListener {

	public final static String PUBLISH_PAGE_ID = "PUBLISH_PAGE";
	/**
	 * Read from the utility properties under key "ct_user" when the class is first loaded, not
	 * each time a page is built.
	 */
	public static final String userName = MigrationUtilities.loadProperties()
			.getProperty("ct_user");

	private static final long serialVersionUID = -8968874518486300466L;
	/**
	 * Three models: a one-row conversion summary, a one-row comparison summary, and the publish
	 * table with one row per processed document.
	 */
	private MigrationTableModel migResultModel;
	private MigrationTableModel compResultModel;
	private MigrationTableModel publishModel;

	private JTable conResultTable;
	private JTable comResultTable;
	private JTable pubDocTable;
	private JPanel ComparePanel;
	private JPanel panelAudit;
	private JScrollPane scrollPublicTable;
	private JPopupMenu contextMenu;

	/**
	 * Widths are matched by position to the label arrays passed with them to
	 * MigrationUtilities.setTableColumns, so each width array must be at least as long as its
	 * label array.
	 */
	private static final int resultColWidth[] = { 24, 24, 24, 24, 24, 24 };
	private static final int publishColWidth[] = { 8, 8, 8, 100, 100, 100, 200 };
	/**
	 * Component indexes into contextMenu, and they depend on the order of the contextMenu.add
	 * calls in the constructor. Reordering those calls without renumbering these constants makes
	 * setVisibility and the enable calls act on the wrong items.
	 */
	private static int RENAME_ITEM = 0;
	private static int CHANGE_FOLDER_ITEM = 1;
	private static int CHANGE_CATEGORY_ITEM = 2;
	private static int OPEN_SOURCE_DOCUMENT_ITEM = 3;
	private static int OPEN_CONVERTED_DOCUMENT_ITEM = 4;
	private static int INFOVIEW_PROP_ITEM = 5;
	private static int MIGTOOL_VIEW_DIFF_ITEM = 6;
	private static int MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM = 7;

	/**
	 * Per-document flags set while startAction resolves a destination folder. They send the row to
	 * getFolderFromId instead of the folder tree, and they are cleared after each row is added.
	 */
	public boolean isUserFolder = false;
	public boolean isLoginUser = false;
	public boolean isParConverted = false;

	/**
	 * Records which side was opened last: true when a source document is opened in the browser,
	 * false when a converted one is.
	 */
	public static boolean bIsSrc = true;

	/**
	 * Label keys and icon names run in parallel by index; startAction loads icons as name + ".gif"
	 * by index, and the fourth icon name has no label entry.
	 */
	private static final String[] resultColumns = { "MIGTOOL_COMPARE_IDENTICAL", "MIGTOOL_COMPARE_MODIFIED", "MIGTOOL_COMPARE_MANNUAL" };
	private static final String[] resultColumnsIcon = { "Identical", "Modified", "manual_check", "FCException" };

	private static final String[] resultColumnsWithoutCompare = { "MIGTOOL_SUMMARY_FULLY_CONVERTED", "MIGRATION_RESULTS_PM",
			"MIGTOOL_SUMMARY_NOT_CONVERTED" };
	private static final String[] resultColumnsIconWithoutCompare = { "migrated", "partially", "not_migrated" };

	/**
	 * Defines the publish-table model columns used by index across the class: 0 check box or blank
	 * label, 1 conversion status icon, 2 comparison icon, 3 target name label, 4
	 * DocumentWithHyperLink for the source, 5 target folder, 6 category Vector.
	 */
	private static final String[] pubishColumns = { "", "", "", "MIGTOOL_COLUMN_TGT_DOCNAME", "MIGTOOL_COLUMN_SOURCE_DOCNAME", "MIGTOOL_COLUMN_TGT_FOLDER",
			"MIGTOOL_COLUMN_TGT_CATEGS" };
	private static final String[] pubishColumnsIcon = { "", "rct", "comparison_start_icon", "widoc", "bodoc", "folder_closed",
			"category_closed" };

	/**
	 * Of these codes, buildMenuItem turns each one into a label key. PopupMenuItemLister matches
	 * the separate command strings, and only RENAME, SELECT and UNSELECT are compared against
	 * these constants.
	 */
	private static final String RENAME = "RENAME";
	private static final String CHANGE_CATEGORY = "CHANGE_CATEGORY";
	private static final String CHANGE_FOLDER = "CHANGE_FOLDER";
	private static final String OPEN_SOURCE_DOCUMENT = "OPEN_SOURCE_DOCUMENT";
	private static final String OPEN_CONVERTED_DOCUMENT = "OPEN_CONVERTED_DOCUMENT";
	private static final String INFOVIEW_PROP = "INFOVIEW_PROP";
	private static final String MIGTOOL_VIEW_DIFF = "MIGTOOL_VIEW_DIFF";
	private static final String MIGTOOL_SELECT_NON_REP_INSTANCES = "MIGTOOL_SELECT_NON_REP_INSTANCES";
	private static final String SELECT = "SELECT";
	private static final String UNSELECT = "UNSELECT";

	private Logger m_logger = Logger.getLogger(MigrationPublishPage.class);

	private MigrationApp migApp;
	private MigrationTool migTool;
	/**
	 * Filled lazily by setModified with the frame's "publish" and "next" buttons, found by
	 * component name; it stays null until the first setModified(true).
	 */
	private Map actionContainer = null;

	/**
	 * Root of the destination folder tree built by makeDestFolderTree, which findDestFolder
	 * searches. The default folder id is looked up by CUID in the constructor and stays 0 if that
	 * lookup fails.
	 */
	private FolderNode destFolderRootNode = null;
	private int defaultDestFolderId;

	/**
	 * Set once the user has given portal credentials through a PortalAccess dialog, so later open
	 * actions skip the dialog while PortalAccess.isConnectionProvided also holds.
	 */
	private boolean portalSessionCreated_src = false;
	private boolean portalSessionCreated_dest = false;
	private MigrationCellEditor pubMigEditor;
	MigrationCellRenderer publishDocRender;
	/**
	 * Per-row defaults recorded in startAction at the row's index. The folder and category
	 * choosers put these back into columns 5 and 6 when cancelled.
	 */
	private Vector folderSource = null;
	private Vector categSource = null;

	private JButton viewAuditReport = null;
	private JButton infoViewConProp = null;

	private JButton launchDeltaViewer = null;

	private ComparisonHelper comparisonHelper = null;

	private MigrationCellRenderer resultRenderer = null;
	private MigrationCellRenderer compresultRenderer = null;

	private JLabel totalRepLabel;
	private JLabel totalNonRepLabel;
	private JLabel sepLabel;

	/**
	 * Cached enterprise sessions opened lazily by the folder fallback in startAction, reused for
	 * every later document in the run, and logged off and cleared in exitAction.
	 */
	IEnterpriseSession entSession_src;
	IEnterpriseSession entSession_dest;

	/**
	 * Builds all tables, panels, buttons and the popup menu, then loads the destination folder
	 * tree and the default destination folder id. Nothing is filled with data until startAction
	 * runs.
	 */
	public MigrationPublishPage(MigrationTool theMigTool, MigrationApp theMigapp) {
		super(PUBLISH_PAGE_ID);

		this.migApp = theMigapp;
		this.migTool = theMigTool;
		migResultModel = new MigrationTableModel();
		// Both summary tables are display only: cells can't be edited, rows can't be selected, and
		// header columns can't be resized or moved.
		migResultModel.setCellEditable(false);

		conResultTable = new JTable(migResultModel);
		conResultTable.setRowSelectionAllowed(false);

		conResultTable.getTableHeader().setResizingAllowed(false);
		conResultTable.getTableHeader().setReorderingAllowed(false);
		conResultTable.setRowHeight(22);
		conResultTable.setRowMargin(1);
		// Each MigrationCellRenderer wraps the table's default Object renderer, so cells that need
		// no special handling still render as before.
		resultRenderer = new MigrationCellRenderer(conResultTable.getDefaultRenderer(Object.class));

		compResultModel = new MigrationTableModel();
		compResultModel.setCellEditable(false);

		comResultTable = new JTable(compResultModel);
		comResultTable.setRowSelectionAllowed(false);
		comResultTable.getTableHeader().setResizingAllowed(false);
		comResultTable.getTableHeader().setReorderingAllowed(false);
		comResultTable.setRowHeight(22);
		comResultTable.setRowMargin(1);
		compresultRenderer = new MigrationCellRenderer(conResultTable.getDefaultRenderer(Object.class));

		publishModel = new MigrationTableModel();
		publishModel.addColumn(LocMessages.label("MIGTOOL_TREE_ROOT"));
		// Column 0 becomes the check box column. The model is also registered as the header's
		// mouse listener and header renderer on the next lines, so header clicks reach it.
		publishModel.setBooleanCol(0, this, true);

		pubDocTable = new JTable(publishModel);

		pubDocTable.addMouseListener(new PublishTableListener());
		pubDocTable.getTableHeader().addMouseListener(publishModel);
		pubDocTable.getTableHeader().setDefaultRenderer(publishModel);
		pubDocTable.getTableHeader().setReorderingAllowed(false);
		pubDocTable.setRowHeight(20);
		publishDocRender = new MigrationCellRenderer(pubDocTable.getDefaultRenderer(Object.class));

		TableCellEditor pubEditor = pubDocTable.getDefaultEditor(Object.class);
		// The custom editor wraps the default editor. RENAME calls markCellEditable on it before
		// editCellAt, so the target-name cell can be edited on demand.
		pubMigEditor = new MigrationCellEditor(migTool, migApp, pubDocTable, 4, pubEditor, publishDocRender);
		pubDocTable.setDefaultEditor(Object.class, pubMigEditor);

		// set table column & icon
		MigrationUtilities.setTableColumns(pubDocTable, publishModel, pubishColumns, publishColWidth, publishDocRender);
		// Header icons are set after the column labels and widths, because both calls use the same
		// label and width arrays.
		MigrationUtilities.setTableColIcons(pubDocTable, publishModel, pubishColumns, publishColWidth, pubishColumnsIcon, resultRenderer,
				new MigrationHeaderRenderer());

		// panelLayout
		JPanel main = new JPanel();
		// Sections are stacked top to bottom in the order they are added below: title, conversion
		// summary, audit buttons row, comparison summary, publish label, publish table, buttons,
		// totals.
		main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

		GridBagConstraints gridBagConstraintsouter = new GridBagConstraints();
		gridBagConstraintsouter.weighty = 1;
		gridBagConstraintsouter.weightx = 1;
		gridBagConstraintsouter.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsouter.gridx = 0;
		gridBagConstraintsouter.gridy = 0;
		gridBagConstraintsouter.ipadx = 100;
		gridBagConstraintsouter.anchor = GridBagConstraints.NORTHWEST;

		JPanel TitlePanel = new JPanel();
		FlowLayout flow = new FlowLayout();
		flow.setAlignment(FlowLayout.LEFT);
		TitlePanel.setLayout(flow);
		main.add(TitlePanel);

		JLabel resultLabel = new JLabel(LocMessages.label("RESULTS_PAGE_TITLE"));
		TitlePanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 3, 20));
		TitlePanel.add(resultLabel);
		JSeparator sep1 = new JSeparator();
		sep1.setPreferredSize(new Dimension(500, 4));

		TitlePanel.add(sep1);

		JScrollPane scrollPane = new JScrollPane(conResultTable);
		// No vertical scroll bar and a fixed preferred height of 42, enough for the header and the
		// single 22-pixel summary row that buildResultTable keeps.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(0, 42));

		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new GridLayout(1, 2));
		tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 25, 465));
		tablePanel.add(scrollPane);

		viewAuditReport = new JButton(LocMessages.label("OPEN_AUDIT_REPORT"));
		viewAuditReport.setPreferredSize(new Dimension(140, 25));
		viewAuditReport.setActionCommand("OpenAudit");
		viewAuditReport.setEnabled(true);
		// Opens the audit report document in a browser through launchAuditReportFIX.
		viewAuditReport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				launchAuditReportFIX();
			}

		});

		infoViewConProp = new JButton(LocMessages.label("MIGTOOL_INFO_CON_PROP"));
		infoViewConProp.setPreferredSize(new Dimension(140, 25));
		infoViewConProp.setActionCommand("OpenConProp");
		infoViewConProp.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {

				// The button does nothing while MigrationTool.isChildWindow is set, which the
				// non-report instances action sets before opening its window.
				if (!MigrationTool.isChildWindow) {

					PortalAccess portal = new PortalAccess(migTool, migApp, false, null);
					MigrationUtilities.center(migTool, portal);
					portal.setVisible(true);
					if (portal.isActionCancelled()) {
						return;
					}
					// PortalAccess stores the sessions it creates in static fields; these flags
					// record them so later open actions can skip the dialog.
					if (PortalAccess.p_src != null)
						portalSessionCreated_src = true;
					if (PortalAccess.p_dest != null)
						portalSessionCreated_dest = true;

				}
			}

		});

		JPanel forAuditBtn = new JPanel();
		FlowLayout flow1 = new FlowLayout();
		flow1.setHgap(15);

		flow1.setAlignment(FlowLayout.LEFT);

		// This panel and panelAudit reuse the left-aligned FlowLayout of the title panel, while
		// flow1, with its 15-pixel gap, goes to buttonPanel.
		forAuditBtn.setLayout(flow);
		forAuditBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 455));
		forAuditBtn.add(viewAuditReport);
		forAuditBtn.add(infoViewConProp);

		main.add(tablePanel);
		panelAudit = new JPanel();
		panelAudit.setLayout(flow);
		main.add(panelAudit);
		panelAudit.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 20));
		JLabel auditInfo = new JLabel(LocMessages.label("MIGTOOL_COMPARE_RESULTS"));
		panelAudit.add(auditInfo);
		JScrollPane CompareScrollPane = new JScrollPane(comResultTable);
		CompareScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		CompareScrollPane.setPreferredSize(new Dimension(0, 42));

		ComparePanel = new JPanel();
		ComparePanel.setLayout(new GridLayout(1, 1));
		ComparePanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 25, 465));
		ComparePanel.add(CompareScrollPane);
		main.add(ComparePanel);
		JPanel pubLblPanel = new JPanel();
		pubLblPanel.setLayout(new GridLayout(1, 1));
		pubLblPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
		JLabel publishLabel = new JLabel(LocMessages.label("MIGTOOL_PUB_DOCUMENT"));
		pubLblPanel.add(publishLabel);
		main.add(pubLblPanel);

		JPanel PublishPanel = new JPanel();
		PublishPanel.setLayout(new BorderLayout());
		PublishPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 23));

		main.add(PublishPanel);

		scrollPublicTable = new JScrollPane(pubDocTable);

		// Vertical scroll bar always shown. The preferred height is set again by
		// setColumnsToTable: 240 with the comparison panel and 380 without it.
		scrollPublicTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPublicTable.setPreferredSize(new Dimension(0, 240));
		PublishPanel.add(scrollPublicTable);

		// panel containing the delta viewer and audit report buttons

		JPanel buttonPanel = new JPanel();
		// Starts disabled; the mouse listener enables it only for rows whose comparison status has
		// a delta to show.
		launchDeltaViewer = new JButton(LocMessages.label("MIGTOOL_MENUITEM_MIGTOOL_VIEW_DIFF"));
		launchDeltaViewer.setPreferredSize(new Dimension(140, 25));
		launchDeltaViewer.setActionCommand("LAUNCHDELTAVIEWER");
		launchDeltaViewer.addActionListener(this);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		buttonPanel.setLayout(flow1);
		buttonPanel.add(launchDeltaViewer);
		// Adding launchDeltaViewer a second time moves it, because a component has only one place
		// in its parent. It ends after forAuditBtn, and FlowLayout ignores the BorderLayout
		// constraint strings.
		launchDeltaViewer.setEnabled(false);
		buttonPanel.add(forAuditBtn, BorderLayout.WEST);
		buttonPanel.add(launchDeltaViewer, BorderLayout.EAST);
		main.add(buttonPanel);
		// display total docs

		JPanel totalDocPanel = new JPanel();
		FlowLayout flow2 = new FlowLayout();
		flow2.setAlignment(FlowLayout.RIGHT);
		totalDocPanel.setLayout(flow2);
		totalDocPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 3, 20));

		JLabel totalDocLabel = new JLabel(LocMessages.label("MIGTOOL_PUBLISHPAGE_TABLE_REP_AND_NON_REP_TOTAL"));

		totalDocPanel.add(totalDocLabel);
		// Both counters start at "0". setNonRepCount parses totalNonRepLabel's text with
		// Integer.parseInt, so the label must only ever hold an integer.
		totalRepLabel = new JLabel("0");

		totalRepLabel.setFont(new Font("Arial", Font.BOLD, 12));
		totalDocPanel.add(totalRepLabel);
		sepLabel = new JLabel("/");
		sepLabel.setFont(new Font("Arial", Font.BOLD, 12));
		totalDocPanel.add(sepLabel);
		totalNonRepLabel = new JLabel("0");

		totalNonRepLabel.setFont(new Font("Arial", Font.BOLD, 12));
		totalDocPanel.add(totalNonRepLabel);

		totalDocPanel.repaint();

		main.add(totalDocPanel);

		// popup menu creation

		contextMenu = new JPopupMenu();
		// Item order here fixes the component indexes held in RENAME_ITEM through
		// MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM.
		contextMenu.add(buildMenuItem(RENAME, "RENAME"));
		contextMenu.add(buildMenuItem(CHANGE_FOLDER, "CHANGEFOLDER"));
		contextMenu.add(buildMenuItem(CHANGE_CATEGORY, "CHANGECATEGORY"));
		contextMenu.add(buildMenuItem(OPEN_SOURCE_DOCUMENT, "OPENSAVED"));
		contextMenu.add(buildMenuItem(OPEN_CONVERTED_DOCUMENT, "OPENCONVERTED"));
		contextMenu.add(buildMenuItem(INFOVIEW_PROP, "INFOVIEWPROP"));
		contextMenu.add(buildMenuItem(MIGTOOL_VIEW_DIFF, "LAUNCHDELTAVIEWER"));

		contextMenu.add(buildMenuItem(MIGTOOL_SELECT_NON_REP_INSTANCES, "NONREPINSTANCES"));

		// The tree is built once, when the page is made; startAction searches it for every
		// document but never rebuilds it.
		makeDestFolderTree();
		// Looks up the default destination folder by a fixed CUID in the destination repository.
		// Documents whose folder can't be mapped are placed there.
		try {
			com.bo.repo_proxy.serialization.Folder folderInfo = migApp.getRepositoryProxy().getFolderFacade()
					.getFolderFromCuid(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoDestination().logonToken()),
							"AYJLfyp9mYhDpDcAQzil1EE", 3, false);

			defaultDestFolderId = folderInfo.folderId;

		} catch (Exception e) {
			// On failure defaultDestFolderId keeps its int default of 0, and startAction still
			// uses it as the fallback folder id.
			m_logger.info("default Folder : \"Report Conversion Tool Documents\" Not Found");
		}

		setContent(main);
	}

	/**
	 * Switches the page between comparison and plain layouts from migApp.isCompareDocs(). Call it
	 * before filling the tables, because it resets their columns, and the comparison result
	 * columns are only set in comparison mode.
	 */
	public void setColumnsToTable() {
		System.out.println("MigrationPublishPage.setColumnsToTable()---  iscompare-- >" + migApp.isCompareDocs());
		if (migApp.isCompareDocs()) {
			panelAudit.setVisible(true);
			ComparePanel.setVisible(true);
			// With comparison on, the delta-viewer button is shown but disabled until a suitable
			// row is clicked.
			scrollPublicTable.setPreferredSize(new java.awt.Dimension(0, 240));
			launchDeltaViewer.setVisible(true);
			launchDeltaViewer.setEnabled(false);
			MigrationUtilities.setTableColumns(comResultTable, compResultModel, resultColumns, resultColWidth, compresultRenderer);
			MigrationUtilities
					.setTableColIcons(comResultTable, compResultModel, resultColumns, resultColWidth, resultColumnsIcon, compresultRenderer,
							new MigrationHeaderRenderer());

		} else {
			panelAudit.setVisible(false);
			ComparePanel.setVisible(false);
			// Hiding the comparison panel frees space, so the publish table grows from 240 to 380
			// pixels.
			scrollPublicTable.setPreferredSize(new java.awt.Dimension(0, 380));
			launchDeltaViewer.setVisible(false);
		}
		// The conversion summary columns are set in both modes.
		MigrationUtilities.setTableColumns(conResultTable, migResultModel, resultColumnsWithoutCompare, resultColWidth, resultRenderer);
		MigrationUtilities.setTableColIcons(conResultTable, migResultModel, resultColumnsWithoutCompare, resultColWidth,
				resultColumnsIconWithoutCompare, resultRenderer, new MigrationHeaderRenderer());

	}

	/**
	 * Label key is "MIGTOOL_MENUITEM_" plus code, so RENAME gives "MIGTOOL_MENUITEM_RENAME". The
	 * action command is cmd, which PopupMenuItemLister compares case-insensitively. Each item gets
	 * its own listener instance.
	 */
	private JMenuItem buildMenuItem(String code, String cmd) {

		JMenuItem mi = new JMenuItem(LocMessages.label("MIGTOOL_MENUITEM_" + code));
		mi.setActionCommand(cmd);
		mi.addActionListener(new PopupMenuItemLister());

		return mi;
	}

	/**
	 * Finds the audit report among the documents of a folder resolved by a fixed CUID and opens it
	 * in a browser. If the destination portal connection isn't yet known, the user is asked for it
	 * first.
	 */
	private void launchAuditReportFIX() {

		Folder f1 = migApp.getFolderDest(migApp.getRCTFolder("AX0OyM93QQZBmCjz8zfCWyc").folderId);
		Document[] d = migApp.getWebiDocumentsByFolder(f1);
		int i = 0;
		// An empty folder and a folder without the report give the same warning.
		if (d.length <= 0) {
			MigrationAlert.warning(migTool, LocMessages.label("MIGTOOL_WINDOW_TITLE"), LocMessages.label("MIGTOOL_AUDIT_REPORTNOTEXIST"));
		} else {
			// find the audit report among the Webi documents
			for (i = 0; i < d.length; i++) {
				// A document matches only on its exact name and a doc type of 2; the type is
				// compared as the string form of the int.
				if (d[i].m_sName.equals("Report Conversion Tool Audit Statistics Report")
						&& ("" + d[i].m_iDocType).equals("2")) {
					break;
				}
			}
			// The loop leaves i equal to d.length only when no document matched. For example, with
			// three documents and none matching, i is 3 and the method warns and returns.
			if (i >= d.length) {
				MigrationAlert.warning(migTool, LocMessages.label("MIGTOOL_WINDOW_TITLE"), LocMessages.label("MIGTOOL_AUDIT_REPORTNOTEXIST"));
				return;
			}

			int AUDIT_DOC_ID = d[i].m_iDocId;

			String Dockind = d[i].m_iDocType + "";

			// The dialog is shown when no destination connection is available or none was made on
			// this page. Cancelling returns before the document opens.
			if (!PortalAccess.isConnectionProvided(false) || !portalSessionCreated_dest) {
				PortalAccess portal = new PortalAccess(migTool, migApp, true, "OPENCONVERTED");
				MigrationUtilities.center(migTool, portal);
				migTool.enterWait();
				portal.setVisible(true);
				migTool.exitWait();
				if (portal.isActionCancelled()) {
					return;
				}
				portalSessionCreated_dest = true;
			}

			viewDocumentFix(AUDIT_DOC_ID);
		}

	}

	/**
	 * Refreshes the source session when it is no longer valid and waits three seconds. It then
	 * opens the document id through the opendoc URL with sType=wid. Any exception in the first
	 * part is printed and the URL still opens.
	 */
	private void viewDocumentFix(int docId) {

		try {
			String token = migApp.getInternalSessionInfoSource().getDefaultToken();
			// A new session is made from the source logon token only when the current one reports
			// invalid.
			if (!migApp.getSessionInfoSource().isValid()) {
				ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
				IEnterpriseSession eSession = sessionMgr.logonWithToken(migApp.getLogonTokenSource());
				token = eSession.getLogonTokenMgr().getDefaultToken();

			}
			Thread.sleep(3 * 1000L);
		}
		catch (Exception e) {
			e.printStackTrace();

		}

		bIsSrc = false;
		StringBuffer url;

		// The URL base comes from PortalAccess, so the portal dialog must have set it before this
		// runs.
		url = new StringBuffer(PortalAccess.getURLbase() + "/OpenDocument/opendoc/openDocument.jsp?iDocID=");
		url.append(docId);
		url.append("&sType=wid");
		BrowserControl.displayURL(url.toString());

	}

	/**
	 * Loads a folder's subtree depth first. Each child is fetched with one getDestinationFolders
	 * call, inserted at its position in the returned array, and then expanded, so the recursion
	 * depth equals the folder depth.
	 */
	private void loadFolder(FolderNode node) {
		Folder f = node.getFolder();
		Folder[] folders = migApp.getDestinationFolders(f._id);		

		for (int i = 0; i < folders.length; i++) {
				FolderNode corporateSubFolder = new FolderNode(folders[i], 0);
				// Inserting at index i keeps the children in the order the repository returned
				// them.
				node.insert(corporateSubFolder, i);
				loadFolder(corporateSubFolder);			
		}
	}
	/**
	 * Builds Home, with My Folders (favorites and inbox) and the public root beneath it. Only the
	 * public subtree is loaded recursively. Any exception is logged and leaves the part built so
	 * far.
	 */
	public void makeDestFolderTree() {
		try {
			destFolderRootNode = new FolderNode();
			destFolderRootNode.setName(LocMessages.label("MIGTOOL_HOME"));
			destFolderRootNode.getFolder().setId(MigrationConstants.HOME_FOLDER_ID);

			FolderNode myFolder = new FolderNode();//created as empty
			myFolder.setName(LocMessages.label("MIGTOOL_MYFOLDERS"));
			myFolder.getFolder().setId(MigrationConstants.MY_FOLDER_ID);

			destFolderRootNode.add(myFolder);//Added MyFolder Node under Home

			// Favorites and inbox come from the destination internal session. Their own subfolders
			// are not loaded, so findDestFolder can only find them by their own ids.
			com.bo.repo_proxy.serialization.Folder favoriteFolder = migApp.getRepositoryProxy().getFolderFacade()
					.getRootFavoriteFolderInfo(migApp.getInternalSessionInfoDestination(), true);
			FolderNode fn = new FolderNode(new Folder(favoriteFolder));
			fn.setName(LocMessages.label("MIGTOOL_FAVORITEFOLDER"));
			myFolder.add(fn);//Added FavoriteFolder Node under MyFolder
			// The My Folders node keeps its label but takes the favorite folder's repository name
			// as its folder name.
			myFolder.getFolder()._name = favoriteFolder.folderName;

			com.bo.repo_proxy.serialization.Folder inboxFolder = migApp.getRepositoryProxy().getFolderFacade()
					.getRootInboxFolder(migApp.getInternalSessionInfoDestination(), true);
			FolderNode inbox = new FolderNode(new Folder(inboxFolder));
			inbox.setName(LocMessages.label("MIGTOOL_INBOXFOLDER"));
			myFolder.add(inbox);			

			// The public root is added last and then filled by loadFolder, which makes one
			// repository call per folder.
			FolderNode corporateFolder = new FolderNode(new Folder(migApp.getRepositoryProxy().getFolderFacade()
					.getRootFolderInfo(migApp.getInternalSessionInfoDestination(), true)), 0);
			corporateFolder.setName(LocMessages.label("MIGTOOL_PUBLICFOLDER"));
			destFolderRootNode.add(corporateFolder);
			// Every public folder is in memory after this, which is what lets startAction place
			// documents by id without more repository calls.
			loadFolder(corporateFolder);
		} catch (Exception e) {
			m_logger.info("Unable to Make Destination repository(Aurora) Folder Tree structure");
			e.printStackTrace();
		}

	}

	/**
	 * Depth-first, pre-order search for the first node whose folder id equals destFolderID; it
	 * returns null when no node in the subtree matches. For example, a search for the Home id
	 * returns the root at once, without visiting any child.
	 */
	private FolderNode findDestFolder(FolderNode node, int destFolderID) {

		boolean found = false;
		FolderNode retNode = null;
		if (node.getFolder().getId() == destFolderID) {
			return node;
		}

		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			retNode = findDestFolder((FolderNode) node.getChildAt(i), destFolderID);
			if (retNode != null) {
				found = true;
				break;
			}

		}
		if (found) {
			return retNode;
		} else {
			return null;
		}

	}

	/**
	 * Fills the page from the conversion run stored under "SELECT_PAGE_SUB". For each document it
	 * resolves a destination folder, maps categories, tallies status counts and adds one publish
	 * row. It then rebuilds the summary rows and refreshes the publish/next buttons and counters.
	 * A local-document run is handed to StandAloneMigrationPublishPage instead.
	 */
	public void startAction() {

		// Local runs are handled by a separate page, and none of this page's tables are filled for
		// them.
		if (migTool.localDocumentFlag) {
			StandAloneMigrationPublishPage publishpage = new StandAloneMigrationPublishPage(migTool, migApp);
			publishpage.startAction();

		} else {

			// Prepares the info store before the per-document lookups.
			migApp.createInfostore();
			long nok = 0;
			long npart = 0;
			long nbad = 0;
			long ndiff = 0;
			long ncheck = 0;
			folderSource = new Vector();
			categSource = new Vector();
			// Columns are reset first, so the rows added below match the current comparison mode.
			setColumnsToTable();

			// clean old data
			int prevConvDocCount = pubDocTable.getRowCount();
			// Rows are removed from last to first, so each removal leaves the remaining indexes
			// valid.
			for (int convDocIndex = prevConvDocCount - 1; convDocIndex >= 0; convDocIndex--) {
				publishModel.removeRow(convDocIndex);
			}

			// The thread from the selection page carries the parallel arrays docs and status, the
			// selection model m_model and the comparisonHelper used here.
			MigrationThread t = (MigrationThread) migTool.getData("SELECT_PAGE_SUB");

			if (!migTool.localDocumentFlag)
				comparisonHelper = t.comparisonHelper;
			// n is the number of processed documents. It is used both as the loop bound and as the
			// denominator of every percentage.
			long n = t.status.length;
			ImageIcon fcIcon = MigrationUtilities.getIcon(resultColumnsIconWithoutCompare[0] + ".gif");
			ImageIcon pcIcon = MigrationUtilities.getIcon(resultColumnsIconWithoutCompare[1] + ".gif");
			ImageIcon ncIcon = MigrationUtilities.getIcon(resultColumnsIconWithoutCompare[2] + ".gif");
			ImageIcon statusIcon = null;
			ImageIcon CompareStatusIcon = null;
			ImageIcon diffIcon = MigrationUtilities.getIcon(resultColumnsIcon[1] + ".gif");
			ImageIcon FCIdenticalIcon = MigrationUtilities.getIcon(resultColumnsIcon[0] + ".gif");
			ImageIcon FCModifedIcon = MigrationUtilities.getIcon(resultColumnsIcon[1] + ".gif");
			ImageIcon FCMannualCheckIcon = MigrationUtilities.getIcon(resultColumnsIcon[2] + ".gif");
			ImageIcon FCExceptionIcon = MigrationUtilities.getIcon(resultColumnsIcon[3] + ".gif");
			ImageIcon notComparedIcon = MigrationUtilities.getIcon("empty" + ".gif");
			ImageIcon compareStatus = null;

			long numIdentical = 0;
			long numModified = 0;
			long numMannualCheck = 0;
			long numException = 0;
			int iCompStatus = 0;

			// k counts the documents accepted by checkInstances and indexes the matching row of
			// t.m_model.
			int k = 0;

			// obj is declared outside the loop. A document that checkInstances rejects reuses the
			// value from the last accepted one, or null if none came before.
			Object obj = null;

			// Row i of the publish table, index i of folderSource and categSource, and the value
			// stored in parentIDIndex all refer to t.docs[i], because exactly one row is added per
			// pass.
			for (int i = 0; i < n; i++) {
				// instance-based documents take their publishing node from the selection model
				if (migApp.checkInstances(t.docs[i].m_iDocId, t.docs[i].m_cuid)) {
					// Column 1 of the selection model holds the node chosen for this document.
					// Only whether it is a FolderNode matters below.
					obj = t.m_model.getValueAt(k, 1);
					k++;
				}
				// Maps a document id to its publish-table row. The mouse listener uses this map to
				// check or uncheck related rows.
				migApp.parentIDIndex.put(new Integer(t.docs[i].m_iDocId), new Integer(i));

				Document document = t.docs[i];

				// destFolderID starts at the default folder and is replaced only by a successful
				// mapping below.
				int srcFolderId = document.m_parentId;
				int destFolderID = defaultDestFolderId;
				com.bo.repo_proxy.serialization.Folder srcFolderInfo = null;
				com.bo.repo_proxy.serialization.Folder destFolderInfo = null;
				// First mapping: the source folder's CUID is looked up in the destination
				// repository, so a folder copied with its CUID maps directly.
				try {
					srcFolderInfo = migApp.getRepositoryProxy().getFolderFacade()
							.getFolderInfo(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoSource().logonToken()), srcFolderId, false);

					String srcFolderCUID = srcFolderInfo.cuid;
					destFolderInfo = migApp.getRepositoryProxy().getFolderFacade()
							.getFolderFromCuid(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoDestination().logonToken()),
									srcFolderCUID, 3, false);
					destFolderID = destFolderInfo.folderId;
					System.out.println("Src Folder Id : " + srcFolderId + " Dest Folder Id : " + destFolderID);
				} catch (Exception e) {

					// Fallback: look up the source folder by CUID, then find a destination object
					// with the same RUID. When srcFolderInfo is null because the first lookup
					// failed, the block throws at once and destFolderID stays at the default.
					System.out.println("Source Folder with Folder Id " + srcFolderId + " not Found at destination location");

					try {
						ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
						// Sessions are opened once per page and reused for the remaining documents
						// until exitAction logs them off.
						if (entSession_src == null) {
							entSession_src = sessionMgr.logonWithToken(migApp.getInternalSessionInfoSource().getDefaultToken());
						}
						IInfoStore infoStore_src = (IInfoStore) entSession_src.getService("InfoStore");
						IInfoObjects infoobjects_deski = infoStore_src
								.query("SELECT * from CI_APPOBJECTS, CI_InfoObjectS, CI_SYSTEMOBJECTS WHERE   SI_CUID='" + srcFolderInfo.getCuid()
										+ "'");

						// The first object returned for the CUID is taken; its RUID drives the
						// destination query.
						IInfoObject infoObject = (IInfoObject) infoobjects_deski.get(0);

						if (entSession_dest == null) {
							entSession_dest = sessionMgr.logonWithToken(migApp.getInternalSessionInfoDestination()
									.getDefaultToken());
						}
						IInfoStore infoStore = null;
						infoStore = (IInfoStore) entSession_dest.getService("InfoStore");

						IInfoObjects infoobjects = infoStore.query(
								"SELECT * from CI_APPOBJECTS, CI_InfoObjectS, CI_SYSTEMOBJECTS WHERE   SI_RUID='" + infoObject.getRUID() + "'");
						IInfoObject infoObject_dest = null;
						if (infoobjects.size() != 0) {
							infoObject_dest = (IInfoObject) infoobjects.get(0);
						}
						// A RUID match marks the folder as a user folder, so the row below uses
						// getFolderFromId instead of a tree node.
						if (infoObject_dest != null) {
							destFolderID = infoObject_dest.getID();
							isUserFolder = true;
						} else {
							destFolderID = defaultDestFolderId;
						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}

				// Folders outside the public tree, such as personal folders, are not found here.
				// The owner check then decides which flag routes the row to getFolderFromId.
				FolderNode publishingNode = findDestFolder(destFolderRootNode, destFolderID);
				if (publishingNode == null && destFolderInfo != null) {
					// A folder owned by someone other than the source user is treated as a user
					// folder.
					if (!destFolderInfo.ownerName.equalsIgnoreCase(migTool.userNameSrc)) {
						isUserFolder = true;

					} else if (destFolderInfo.ownerName.equalsIgnoreCase(migTool.userNameSrc)) {

						try {
							ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
							// This local session shadows the field entSession_dest and is logged
							// off in the finally block, so the cached field is not affected.
							IEnterpriseSession entSession_dest = sessionMgr.logonWithToken(migApp
									.getInternalSessionInfoDestination().getDefaultToken());
							IInfoStore infoStore = null;
							infoStore = (IInfoStore) entSession_dest.getService("InfoStore");

							IInfoObjects infoobjects = infoStore.query("SELECT * from CI_APPOBJECTS, CI_InfoObjectS, CI_SYSTEMOBJECTS WHERE   SI_ID='" + destFolderID + "'");

							IInfoObject infoObject = (IInfoObject) infoobjects.get(0);
							if (infoObject != null)
								isLoginUser = true;
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Logs off the per-document session even when the query throws.
							if (entSession_dest != null) {
								entSession_dest.logoff();
							}
						}

					} else {
						destFolderID = defaultDestFolderId;
					}
					// The tree is searched again with the possibly changed id. The result may
					// still be null, in which case the flags or obj decide the folder.
					publishingNode = findDestFolder(destFolderRootNode, destFolderID);
				}

				boolean bnotConv = false;
				boolean bpartConv = false;
				boolean bfullConv = false;
				compareStatus = notComparedIcon;
				iCompStatus = 0;
				// Each failure code counts as not converted, OK counts as fully converted and is
				// compared, WARNING counts as partially converted. Any other status adds to no
				// counter.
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
					// Comparison results exist only for fully converted documents, so the
					// comparison counters always add up to at most nok.
					iCompStatus = comparisonHelper.getDocStatus(document.m_iDocId);
					if (iCompStatus == MigrationConstants.COMPARE.COMPARE_IDENTICAL) {
						numIdentical++;
						compareStatus = FCIdenticalIcon;
					} else if (iCompStatus == MigrationConstants.COMPARE.COMPARE_MODIFIED) {
						numModified++;
						compareStatus = FCModifedIcon;
					} else if (iCompStatus == MigrationConstants.COMPARE.COMPARE_MANNUAL || iCompStatus == MigrationConstants.COMPARE.COMPARE_EXCEPTION) {
						numMannualCheck++;
						compareStatus = FCMannualCheckIcon;
					} else if (iCompStatus == 0) {
						// A status of 0 is counted as manual check, and the icon step below also
						// shows the manual-check icon for it.
						numMannualCheck++;
					}

					// bufferStore is keyed by document CUID, so a later document with the same
					// CUID replaces the earlier text.
					migApp.bufferStore.put(t.docs[i].m_cuid, "fullyConverted : " + t.docs[i].m_sName);
					break;

				// Partially converted documents store their failure reason along with the name.
				case MigrationConstants.BOUMP.BOUMP_WARNING:
					npart++;
					bpartConv = true;
					migApp.bufferStore.put(t.docs[i].m_cuid,
							"Partially Converted :" + t.docs[i].m_sName + migApp.getReasonForFailure(t.docs[i]).toString());
					break;

				// Unknown status codes leave all three flags false, so no status icon is chosen in
				// the step below.
				default:
					break;
				}

				boolean convFailed = false;
				CompareStatusIcon = null;
				// Only fully converted documents get a comparison icon; a status of 0 still shows
				// the manual-check icon.
				if (bfullConv) {
					statusIcon = fcIcon;
					if (iCompStatus != 0) {
						CompareStatusIcon = compareStatus;
					} else {
						CompareStatusIcon = FCMannualCheckIcon;
					}
				} else if (bpartConv) {
					statusIcon = pcIcon;
				} else if (bnotConv) {
					statusIcon = ncIcon;
					convFailed = true; // conversion failed
				}

				// instances are shown as name_id, documents by name only
				String targetName = "";
				// For example, a document named Sales with id 42 that is marked "Yes" gets the
				// target name Sales_42.
				if (migTool.checkInstanceOrDocType.get(document.m_cuid).equals("Yes")) {
					targetName = document.m_sName + "_" + document.m_iDocId;
				} else {
					targetName = document.m_sName;
				}

				// Failed rows get a blank label in column 0 instead of a Boolean, so they have no
				// check box and every loop that tests instanceof Boolean skips them. Their
				// comparison cell is blank, and the target name is the plain document name without
				// the instance suffix.
				if (convFailed)
				{
					// The tree node is used only when the selection page chose a FolderNode and
					// neither flag was raised. Otherwise the folder is fetched by id from the
					// destination repository.
					if (obj instanceof FolderNode && !isUserFolder && !isLoginUser) {
						folderSource.add(i, publishingNode);
						categSource.add(i, getCategories(document));
						publishModel.addRow(new Object[] { new JLabel(" "), new JLabel(statusIcon), new JLabel(" "),
								new JLabel(document.m_sName), new DocumentWithHyperLink(document),
								getTargetDisplay(folderSource.get(i), document.m_cuid), categSource.get(i) });
					} else {
						// getFolderFromId makes a repository call for each such row, whereas the
						// tree path needs none.
						folderSource.add(i, getFolderFromId(destFolderID));
						categSource.add(i, getCategories(document));
						publishModel.addRow(new Object[] { new JLabel(" "), new JLabel(statusIcon), new JLabel(" "),
								new JLabel(document.m_sName), new DocumentWithHyperLink(document),
								getTargetDisplay(folderSource.get(i), document.m_cuid), categSource.get(i) });
					}
					// The flags are cleared after every row, so they don't carry over to the next
					// document.
					if (isUserFolder) {
						isUserFolder = false;
					}
					if (isLoginUser) {
						isLoginUser = false;
					}
				} else {
					if (obj instanceof FolderNode && !isUserFolder && !isLoginUser) {
						folderSource.add(i, publishingNode);
						categSource.add(i, getCategories(document));
						// Converted rows start checked. In comparison mode column 2 shows the
						// comparison icon, and otherwise an empty label.
						if (migApp.isCompareDocs()) {
							publishModel.addRow(new Object[] { new Boolean(true), new JLabel(statusIcon), new JLabel(CompareStatusIcon),
									new JLabel(targetName), new DocumentWithHyperLink(document),
									getTargetDisplay(folderSource.get(i), document.m_cuid), categSource.get(i) });
						} else {
							publishModel.addRow(new Object[] { new Boolean(true), new JLabel(statusIcon), new JLabel(""),
									new JLabel(targetName), new DocumentWithHyperLink(document),
									getTargetDisplay(folderSource.get(i), document.m_cuid), categSource.get(i) });
						}
					} else {
						folderSource.add(i, getFolderFromId(destFolderID));
						categSource.add(i, getCategories(document));
						if (migApp.isCompareDocs()) {
							publishModel.addRow(new Object[] { new Boolean(true), new JLabel(statusIcon), new JLabel(CompareStatusIcon),
									new JLabel(targetName), new DocumentWithHyperLink(document),
									getTargetDisplay(folderSource.get(i), document.m_cuid), categSource.get(i) });
						} else {
							publishModel.addRow(new Object[] { new Boolean(true), new JLabel(statusIcon), new JLabel(""),
									new JLabel(targetName), new DocumentWithHyperLink(document),
									getTargetDisplay(folderSource.get(i), document.m_cuid), categSource.get(i) });
						}
					}

					if (isUserFolder) {
						isUserFolder = false;
					}
					if (isLoginUser) {
						isLoginUser = false;
					}

				}

				// Change the non-rep count value according to the inheriting parent type of instances
				if (migTool.checkInstanceOrDocType.get(document.m_cuid).equals("No")) {

					// Releases any non-report instances selected earlier for this document and
					// lowers the non-report counter by that many.
					setNonRepCount(document);
				}

			}
			// The comparison summary is built only in comparison mode, and the conversion summary
			// is always built.
			if (migApp.isCompareDocs()) {
				buildResultTable(nok, npart, nbad, n, numIdentical, numModified, numMannualCheck, numException);
			}
			// With n equal to 0 the percentages come out as NaN, since they are double divisions
			// by n.
			buildResultTable(nok, npart, nbad, n);

			// setModified(true) shows the publish button when any row is checked, and the next
			// button otherwise.
			setModified(true);
			setRepCount();

			// The audit button follows the Boolean stored under "AUDIT_PAGE" by an earlier page.
			viewAuditReport.setEnabled((Boolean) migTool.getData("AUDIT_PAGE"));

		}
	}

	/**
	 * Returns the folder only for documents marked "No" in checkInstanceOrDocType, so instance
	 * rows show an empty folder cell. A missing entry throws inside the try, and the empty string
	 * is returned.
	 */
	private Object getTargetDisplay(Object myValue, String documentCuid) {
		Object value = "";
		try {
			// For example, a CUID mapped to "Yes" returns "", and a CUID mapped to "No" returns
			// myValue unchanged.
			if (migTool.checkInstanceOrDocType.get(documentCuid).equals("No")) {
				value = myValue;
			}

		} catch (Exception e) {

		}
		return value;

	}

	/**
	 * Replaces the check box with a blank label on every row whose document has m_conversionStatus
	 * 2, which takes that row out of the publish and count loops. It runs after clicks and on
	 * every header render, so such rows can't stay checked.
	 */
	public void setCheckBoxForPublishPage() {

		for (int i = 0; i < pubDocTable.getRowCount(); i++) {

			DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(i, 4);
			Document document = doc.getDoc();

			// The check reads the Document held in column 4, not the row's icons.
			if (document.m_conversionStatus == 2)

			{
				pubDocTable.setValueAt(new JLabel(" "), i, 0);
			}

		}
	}

	/**
	 * Builds the single conversion summary row: counts with percentages floored to one decimal.
	 * Not converted takes whatever remains of 100 after the other two. For example, fc=1, pc=1,
	 * nc=2, total=4 gives 25.0, 25.0 and (1000-250-250)/10 = 50.0.
	 */
	private void buildResultTable(long fc, long pc, long nc, long total) {
		double percent = (fc * 100.0) / total;
		double fc1 = Math.floor(percent * 10) / 10.0;

		JLabel fullConverted = new JLabel(" " + fc + "  (" + String.valueOf(fc1) + " %)");

		percent = (pc * 100.0) / total;
		double pc1 = Math.floor(percent * 10) / 10.0;
		JLabel partiallyConverted = new JLabel(" " + pc + "  (" + String.valueOf(pc1) + " %)");
		// The not-converted percentage is derived from the two rounded percentages, not from nc,
		// so the three always add up to 100.0.
		double nc1 = ((1000L - ((long) (fc1 * 10)) - ((long) (pc1 * 10)))) / 10.0;
		JLabel notConverted = new JLabel(" " + nc + "  (" + String.valueOf(nc1) + " %)");
		// set font
		Font font = new Font("Arial", Font.BOLD, 12);
		fullConverted.setFont(font);
		partiallyConverted.setFont(font);
		notConverted.setFont(font);
		// Removing row 0 before adding keeps exactly one summary row across repeated startAction
		// calls.
		int conTableRows = migResultModel.getRowCount();
		//	 To remove the previous conversion result
		if (conTableRows > 0) {
			migResultModel.removeRow(0);

		}
		migResultModel.addRow(new Object[] { fullConverted, partiallyConverted, notConverted });

	}

	/**
	 * Builds the comparison summary row. Each percentage is floored to one decimal on its own, so
	 * they need not add up to 100. For example, numIdentical=1 with total=3 gives 33.333…, floored
	 * to 33.3.
	 */
	private void buildResultTable(long fc, long pc, long nc, long total, long numIdentical, long numModified, long numMannualCheck, long numException) {
		double percent = (fc * 100.0) / total;
		double fc1 = Math.floor(percent * 10) / 10.0;

		JLabel fullConverted = new JLabel(" " + fc + "  (" + String.valueOf(fc1) + " %)");

		percent = (pc * 100.0) / total;
		double pc1 = Math.floor(percent * 10) / 10.0;
		JLabel partiallyConverted = new JLabel(" " + pc + "  (" + String.valueOf(pc1) + " %)");
		double nc1 = ((1000L - ((long) (fc1 * 10)) - ((long) (pc1 * 10)))) / 10.0;
		JLabel notConverted = new JLabel(" " + nc + "  (" + String.valueOf(nc1) + " %)");

		// Comparison percentages also use total, the count of all documents, not just the fully
		// converted ones.
		double CompI = (numIdentical * 100.0) / total;
		JLabel Identical = new JLabel("" + numIdentical + " (" + String.valueOf(Math.floor(CompI * 10) / 10.0) + "%)");
		double CompM = (numModified * 100.0) / total;
		JLabel Modified = new JLabel("" + numModified + " (" + String.valueOf(Math.floor(CompM * 10) / 10.0) + "%)");
		double CompMC = (numMannualCheck * 100.0) / total;
		JLabel Mannual = new JLabel("" + numMannualCheck + " (" + String.valueOf(Math.floor(CompMC * 10) / 10.0) + "%)");

		double CompME = (numException * 100.0) / total;
		JLabel lException = new JLabel("" + numException + " (" + String.valueOf(Math.floor(CompME * 10) / 10.0) + "%)");

		// set font
		Font font = new Font("Arial", Font.BOLD, 12);
		fullConverted.setFont(font);
		partiallyConverted.setFont(font);
		notConverted.setFont(font);

		Identical.setFont(font);
		Modified.setFont(font);
		Mannual.setFont(font);
		lException.setFont(font);

		int conTableRows = compResultModel.getRowCount();
		//	 To remove the previous comparison result
		if (conTableRows > 0) {
			compResultModel.removeRow(0);

		}

		// The row holds the four comparison counts, then the partial and not-converted labels, in
		// that order.
		compResultModel.addRow(new Object[] { Identical, Modified, Mannual, lException, partiallyConverted, notConverted });

	}

	/**
	 * Linear scan of column 4 that reports whether any row already holds a document with the same
	 * id.
	 */
	private boolean isDoucmentPresent(Document document) {
		for (int i = 0; i < publishModel.getRowCount(); i++) {
			Document sourceDoc = ((DocumentWithHyperLink) publishModel.getValueAt(i, 4)).getDoc();

			if (sourceDoc.m_iDocId == document.m_iDocId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps a category by CUID: source info by id, then the destination category with the same
	 * CUID. Failures from either facade call reach the caller as RepoAccessException.
	 */
	public int mapCatId_SrcToDest(int srcCategoryId) throws RepoAccessException {
		int destCategoryId = 0; // default category
		com.bo.repo_proxy.serialization.Category srcCategoryInfo = null;
		com.bo.repo_proxy.serialization.Category destCategoryInfo = null;
		srcCategoryInfo = migApp.getRepositoryProxy().getCategoryFacade()
				.getCategoryInfo(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoSource().logonToken()), srcCategoryId, false);

		// A category that keeps its CUID across repositories maps directly.
		String srcCategoryCUID = srcCategoryInfo.cuid;
		destCategoryInfo = migApp.getRepositoryProxy().getCategoryFacade()
				.getCategoryInfoFromCuid(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoDestination().logonToken()),
						srcCategoryCUID, false);
		destCategoryId = destCategoryInfo.categId;
		System.out.println("Src Category Id : " + srcCategoryId + " Dest Category Id : " + destCategoryId);

		return destCategoryId;
	}

	/**
	 * Collects the destination categories for a document, corporate first and then personal. A
	 * category that can't be mapped is skipped, so the Vector may be shorter than the two id
	 * arrays combined.
	 */
	private Vector getCategories(Document doc) {
		Vector v = new Vector();
		int destCategoryId = 0; // default category
		// The corporate loop catches any exception, the personal loop only RepoAccessException.
		// Other errors from personal categories reach startAction.
		for (int j = 0; j < doc.m_corporateCategoriesId.length; j++) {
			try {
				destCategoryId = mapCatId_SrcToDest(doc.m_corporateCategoriesId[j]);
				v.addElement(migApp.findCategoryAtDestination(destCategoryId));
			} catch (RepoAccessException re) {
				System.out.println("Source Category with category Id " + doc.m_corporateCategoriesId[j] + " not Found at destination location");

			} catch (Exception e) {
				System.out.println("MigrationPublishPage.getCategories()" + e.getMessage());

			}

		}
		// An empty id array adds nothing, so a document with no categories gets an empty Vector.
		for (int j = 0; j < doc.m_personalCategoriesId.length; j++) {
			try {
				destCategoryId = mapCatId_SrcToDest(doc.m_personalCategoriesId[j]);
				v.addElement(migApp.findCategoryAtDestination(destCategoryId));
			} catch (RepoAccessException re) {
				System.out.println("Source Category with category Id " + doc.m_personalCategoriesId[j] + " not Found at destination location");

			}

		}
		return v;
	}

	/**
	 * Fetches a destination folder by id through the internal destination session. On failure the
	 * stack trace is printed and the Folder is built from null.
	 */
	private Folder getFolderFromId(int parentid) {

		com.bo.repo_proxy.serialization.Folder f = null;
		try {
			f = migApp.getRepositoryProxy().getFolderFacade().getFolderInfo(migApp.getInternalSessionInfoDestination(), parentid, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new Folder wrapper is returned each call; nothing is cached.
		return new Folder(f);
	}

	/**
	 * Handles only the delta-viewer button. It opens the viewer for the selected row's source
	 * document id after the current event has finished.
	 */
	public void actionPerformed(ActionEvent event) {
		String ac = event.getActionCommand();
		if (ac.equals("LAUNCHDELTAVIEWER")) {
			try {
				int selectedRow = pubDocTable.getSelectedRow();
				final DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(selectedRow, 4);
				// invokeLater runs the viewer after the click is fully handled. With no row
				// selected, getValueAt throws first and the exception is printed.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						try {
							comparisonHelper.showDeltaViewer(doc.getDoc().getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Walks nested JPanels for JButtons whose names are "publish" or "next", ignoring case, and
	 * stores them in actionContainer.
	 */
	private void findActionButtons(Component[] compList) {
		for (int i = 0; i < compList.length; i++) {
			Component comp = compList[i];

			if (comp instanceof JButton) {
				// Buttons are found by getName, so their names must be set where they are created.
				if ("publish".equalsIgnoreCase(comp.getName()))
					actionContainer.put("publish", comp);
				else if ("next".equalsIgnoreCase(comp.getName()))
					actionContainer.put("next", comp);
				// Returns from the current level as soon as both buttons are stored; higher levels
				// keep scanning their own lists.
				if (actionContainer.size() == 2)
					return;

			}
			// Only JPanels are searched, so buttons inside other container types are not found.
			if (comp instanceof JPanel) {
				Component panelList[] = ((JPanel) comp).getComponents();
				findActionButtons(panelList);
			}

		}
	}

	/**
	 * Beyond the base-class flag, a true argument makes the publish button visible when at least
	 * one row is checked and shows the next button otherwise.
	 */
	public void setModified(boolean b) {
		super.setModified(b);
		if (b) {
			boolean checked = false;

			// Rows with a blank label in column 0 are ignored, so failed documents never count as
			// checked.
			for (int index = 0; index < publishModel.getRowCount(); index++) {
				if (publishModel.getValueAt(index, 0) instanceof Boolean) {
					checked = checked || ((Boolean) publishModel.getValueAt(index, 0)).booleanValue();// if any row is checked, make the
																										// "Publish" button visible

				}

			}

			Component[] compList = migTool.getContentPane().getComponents();
			// The button lookup happens once. Both named buttons must already be in the frame
			// then, or the get calls below return null.
			if (actionContainer == null) {
				actionContainer = new HashMap();
				findActionButtons(compList);
			}

			// For example, with three rows checked the publish button is shown and next is hidden;
			// with none checked it is the reverse.
			JButton button = (JButton) actionContainer.get("publish");
			button.setVisible(checked);
			button = (JButton) actionContainer.get("next");
			button.setVisible(!checked);
			repaint();
		}

	}

	/**
	 * Counts checked rows into the publish counter.
	 */
	public void setRepCount() {

		int i = 0; // calculate no of reps selected
		for (int index1 = 0; index1 < publishModel.getRowCount(); index1++) {
			if ((publishModel.getValueAt(index1, 0) instanceof Boolean) && (((Boolean) publishModel.getValueAt(index1, 0)).booleanValue()))
				i++;
		}
		totalRepLabel.setText(String.valueOf(i));
		// Consumes the select page's change flag once, resetting the non-report counter to 0 and
		// clearing the flag.
		if (MigrationSelectReportsPage.isDocListChanged) {
			totalNonRepLabel.setText(String.valueOf(0));
			MigrationSelectReportsPage.isDocListChanged = false;
		}

	}

	/**
	 * Counts checked rows like setRepCount. Each unchecked document row, not instance rows, also
	 * has its selected non-report instances released.
	 */
	public void setPublishAllCount() {
		int i = 0; // calculate no of reps selected
		for (int index1 = 0; index1 < publishModel.getRowCount(); index1++) {
			if (publishModel.getValueAt(index1, 0) instanceof Boolean) {
				if (((Boolean) publishModel.getValueAt(index1, 0)).booleanValue())
				{
					i++;
				} else
				{ // unselected document: release its non-report instances

					// Column 4 always holds a DocumentWithHyperLink, so the cast works for every
					// row that passed the Boolean test.
					DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(index1, 4);
					if (migTool.checkInstanceOrDocType.get(doc.getDoc().m_cuid).equals("No")) {
						setNonRepCount(doc.getDoc());
					}
				}
			}
		}
		totalRepLabel.setText(String.valueOf(i));
	}

	/**
	 * Releases every selected non-report instance of a document: each CUID whose state is "true"
	 * is set to "false" and the counter drops by one. The list is then emptied. Any exception,
	 * such as a missing state or a non-numeric label, is swallowed. For example, counter 5 with
	 * two of three instances selected becomes 3.
	 */
	public void setNonRepCount(Document doc) {
		try {

			// A document with no entry in allObjects changes nothing.
			Vector<IInfoObject> instances = NonRepInstances.allObjects.get(doc.m_cuid);
			if (instances != null) {
				int countNonRep = 0;
				Iterator it = instances.iterator();
				String totalNonRep = totalNonRepLabel.getText();
				// The counter label's text is the running total, so the label must hold an
				// integer.
				countNonRep = Integer.parseInt(totalNonRep);
				while (it.hasNext()) {
					IInfoObject instance = (IInfoObject) it.next();
					String selectedState = NonRepInstances.selectedNonRepInstances.get(instance.getCUID());

					// A missing state for an instance gives null here, and the exception ends the
					// method before the label is updated.
					if (java.lang.Boolean.valueOf((selectedState.equals("true")) ? true : false)) {
						NonRepInstances.selectedNonRepInstances.put(instance.getCUID(), "false");
						countNonRep = countNonRep - 1;
					}
				}
				totalNonRepLabel.setText(String.valueOf(countNonRep));

				// The loop has no increment; it removes index 0 until the list is empty. A second
				// call for the same document therefore finds nothing to release.
				for (int i = 0; i < instances.size();) {

					instances.remove(0);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Publishes the checked documents. It sizes a status dialog and a row array from the checked
	 * rows plus the selected non-report instances, fills one row per document followed by one row
	 * per instance, and runs PublishThread. It then logs off the cached sessions and stores the
	 * source portal flag.
	 */
	public void exitAction() {
		super.exitAction();

		boolean publishPage = false;

		// publish the docs
		PublishThread publishThread = new PublishThread(migTool, migApp);
		int n = 0;
		// Only checked rows are counted; failed rows hold a label in column 0 and never count.
		for (int i = 0; i < publishModel.getRowCount(); i++) {
			if ((publishModel.getValueAt(i, 0) instanceof Boolean) && (((Boolean) publishModel.getValueAt(i, 0)).booleanValue()))
				n++;
		}

		// With publishAllStatus set, every CUID in selectedNonRepInstances is counted, whatever
		// its state; otherwise selectedValue is used.
		if (NonRepInstances.publishAllStatus) {
			n = n + NonRepInstances.selectedNonRepInstances.size();

		} else {
			n = n + NonRepInstances.selectedValue;
		}

		// The status dialog is created with the total n as its step count before the rows are
		// filled.
		publishThread.wstatus = new MigrationStatus(migTool, "MIGTOOL_STATUS_PUBLISHING", n, "MIGTOOL_PUBLISH_INFO", false, publishThread);
		MigrationUtilities.center(migTool, publishThread.wstatus);
		// Each row has five slots: document, current name, initial status, folder and categories.
		publishThread.rows = new Object[n][5];

		// n is reused as the write index for the fill loop.
		n = 0;
		String failed = LocMessages.label("MIGTOOL_FAILED");

		for (int i = 0; i < publishModel.getRowCount(); i++) {
			if ((publishModel.getValueAt(i, 0) instanceof Boolean) && (((Boolean) publishModel.getValueAt(i, 0)).booleanValue())) {
				publishThread.rows[n][0] = publishModel.getValueAt(i, 4); // document
				Document doc = ((DocumentWithHyperLink) publishThread.rows[n][0]).getDoc();

				publishThread.rows[n][1] = ((JLabel) publishModel.getValueAt(i, 3)).getText(); // current name
				// Every row starts as failed, and the thread can replace this text.
				publishThread.rows[n][2] = failed;
				publishThread.rows[n][3] = publishModel.getValueAt(i, 5); // folder label
				publishThread.rows[n][4] = publishModel.getValueAt(i, 6); // category folder label
				n++;

				// Instance rows follow their parent document row and set only slot 0, holding the
				// IInfoObject; their other slots stay null.
				if (migTool.checkInstanceOrDocType.get(doc.m_cuid).equals("No")) {

					int count = 0;
					Vector<IInfoObject> instances = NonRepInstances.allObjects.get(doc.m_cuid);
					if (instances != null) {
						count = instances.size();
					}
					// All instances listed in allObjects for the document are added, not only the
					// selected ones.
					for (int j = 0; j < count; j++) {
						publishThread.rows[n][0] = instances.get(j); // document
						n++;
					}
				}
			}
		}
		// The size above may count instances of documents no longer checked; only filled rows go.
		publishThread.rows = java.util.Arrays.copyOf(publishThread.rows, n);
		// Nothing is published when no rows were filled, for example when no row is checked and
		// there are no instances.
		if (n > 0) {
			publishPage = true;
		}
		// run thread and wait
		if (publishPage) {
			migTool.enterWait();

			// The thread is started before the status dialog is shown, and running is cleared once
			// setVisible returns.
			publishThread.start();
			publishThread.wstatus.setVisible(true);
			publishThread.running = false;
			migTool.exitWait();
		}

		// Cached sessions are logged off and set to null, so the next startAction opens new ones
		// when it needs them.
		if (entSession_dest != null) {
			entSession_dest.logoff();
			entSession_dest = null;
		}
		if (entSession_src != null) {
			entSession_src.logoff();
			entSession_src = null;
		}

		// Hands the source portal state to the next page under "PORTAL SESSION".
		migTool.setData("PORTAL SESSION", new Boolean(portalSessionCreated_src));
		publishThread = null;

	}

	/**
	 * Mouse handling for the publish table: left clicks update the delta-viewer button, the links
	 * between parent and instance rows, and the header check box. Right presses build and show the
	 * context menu for the clicked column.
	 */
	class PublishTableListener implements MouseListener {

		/**
		 * Reads the selected row and column, looks up the row's comparison status, and applies the
		 * click's effects. All exceptions are printed and the rest of the handler is skipped.
		 */
		public void mouseClicked(MouseEvent mouseEvent) {
			try {

				int selectedRow = pubDocTable.getSelectedRow();
				int selectedColumn = pubDocTable.getSelectedColumn();
				final DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(selectedRow, 4);
				int compStatus = comparisonHelper.getDocStatus(doc.getDoc().getId());
				if (selectedRow > -1) {

					// The viewer is enabled for identical rows only in comparison mode, but for
					// manual-check and modified rows in either mode.
					if ((migApp.isCompareDocs() && compStatus == MigrationConstants.COMPARE.COMPARE_IDENTICAL) || (compStatus == MigrationConstants.COMPARE.COMPARE_MANNUAL)
							|| (compStatus == MigrationConstants.COMPARE.COMPARE_MODIFIED)) {

						launchDeltaViewer.setEnabled(true);
					} else {
						launchDeltaViewer.setEnabled(false);

						// check whether the document is an instance or a normal document
						if (migTool.checkInstanceOrDocType.get(doc.getDoc().m_cuid).equals("Yes")
								&& selectedColumn == 0) {
							// Clicking column 0 of an instance row checks its parent row:
							// deskiParentID maps the instance id to the parent id, and
							// parentIDIndex maps that id to its row. This linking runs only when
							// the row's comparison status leaves the viewer disabled.
							int row = migApp.parentIDIndex.get(new Integer(migApp.deskiParentID.get(new Integer(doc.getDoc().m_iDocId)))).intValue();
							pubDocTable.setValueAt(new Boolean(true), row, 0);

							setRepCount();
						}

						// Clicking column 0 of a document row unchecks every instance row whose
						// parent is this document.
						if (migTool.checkInstanceOrDocType.get(doc.getDoc().m_cuid).equals("No")
								&& selectedColumn == 0) {

							// Values are compared as strings of integers, which matches numeric
							// equality. For example, parent id 42 matches every entry whose value
							// is 42.
							for (Map.Entry<Integer, Integer> entry : migApp.deskiParentID.entrySet()) {
								if (entry.getValue().toString().equals(new Integer(doc.getDoc().m_iDocId).toString())) {
									int row = migApp.parentIDIndex.get(entry.getKey()).intValue();
									pubDocTable.setValueAt(new Boolean(false), row, 0);
								}
							}

							setRepCount();

							// Recounting happens before the instance release, so the publish
							// counter reflects the unchecked rows.
							setNonRepCount(doc.getDoc()); // for non report instances

						}

					}

				} else {
					launchDeltaViewer.setEnabled(false);
				}
				// The header check box is set only when every row's column 0 equals Boolean true;
				// a single failed row with a label keeps it unchecked.
				boolean check = true;
				int rows = pubDocTable.getRowCount();
				for (int i = 0; i < rows; i++) {
					// Boolean.equals(true) autoboxes true, so rows holding a JLabel compare
					// unequal.
					if (!(pubDocTable.getValueAt(i, 0).equals(true))) {
						check = false;
						break;
					}
				}
				if (check)
					MigrationTableModel.m_check.setSelected(true);
				else
					MigrationTableModel.m_check.setSelected(false);
				// Run after every click, so rows with conversion status 2 lose a check box the
				// click may have set.
				setCheckBoxForPublishPage();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows or hides the eight popup items in menu order. The seventh argument controls the
		 * delta-viewer item and the eighth the non-report instances item.
		 */
		public void setVisibility(boolean bRename, boolean bChangeFolder, boolean bCategory, boolean bOpenSaved, boolean bOpenConvert,
				boolean bInfoViewProp, boolean bLaunchAudit, boolean bLNonRepInstances) {
			contextMenu.getComponent(RENAME_ITEM).setVisible(bRename);
			contextMenu.getComponent(CHANGE_FOLDER_ITEM).setVisible(bChangeFolder);
			contextMenu.getComponent(CHANGE_CATEGORY_ITEM).setVisible(bCategory);
			contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setVisible(bOpenSaved);
			contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setVisible(bOpenConvert);
			contextMenu.getComponent(INFOVIEW_PROP_ITEM).setVisible(bInfoViewProp);
			contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setVisible(bLaunchAudit);
			contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setVisible(bLNonRepInstances);
		}

		public void setSelectUnselect() {
		}

		public void mouseEntered(MouseEvent arg0) {

		}

		public void mouseExited(MouseEvent e) {

		}

		/**
		 * Builds the context menu on right presses only. It disables and hides every item, then
		 * enables and shows the ones that fit the clicked column and row, and shows the menu at
		 * the press point.
		 */
		public void mousePressed(MouseEvent e) {
			// BUTTON3_MASK marks the right button; any other press returns at once.
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
				setSelectUnselect();
				return;

			}
			// Only presses on the table itself open the menu; presses on the header reach the
			// model's own listener.
			if (e.getSource() == pubDocTable) {

				setSelectUnselect();
				// select the row where the right click occurred
				int rowsel = pubDocTable.rowAtPoint(e.getPoint());
				// Moves the selection to the pressed row, so the menu actions act on it.
				pubDocTable.changeSelection(rowsel, 0, false, false);
				//  save coordinates for popup
				int X = e.getX();
				int Y = e.getY();
				TableColumnModel cm = pubDocTable.getColumnModel();
				// The view column under the pointer is converted to its model index, so the column
				// cases below follow the model order in pubishColumns.
				int col = cm.getColumn(cm.getColumnIndexAtX(X)).getModelIndex();
				int row = pubDocTable.getSelectedRow();
				boolean nonRepFlag = false;
				// A press outside any row leaves no selection and shows no menu.
				if (row < 0)
					return;
				// rows without a checkbox are handled like a click on the first column
				if (pubDocTable.getValueAt(row, 0) instanceof JLabel)
					col = 0;

				// reset all items in the menu
				contextMenu.getComponent(RENAME_ITEM).setEnabled(false);
				contextMenu.getComponent(CHANGE_FOLDER_ITEM).setEnabled(false);
				contextMenu.getComponent(CHANGE_CATEGORY_ITEM).setEnabled(false);
				contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setEnabled(false);
				contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setEnabled(false);
				contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setEnabled(false);
				contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(false);
				// Every item starts hidden; the column cases below make some visible again.
				setVisibility(false, false, false, false, false, false, false, false);

				final DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(row, 4);

				// The comparison status is read for every row, including rows that were never
				// compared.
				int compStatus = comparisonHelper.getDocStatus(doc.getDoc().getId());

				// Same rule as mouseClicked: identical counts only in comparison mode, manual
				// check and modified count always.
				if ((migApp.isCompareDocs() && compStatus == MigrationConstants.COMPARE.COMPARE_IDENTICAL) || (compStatus == MigrationConstants.COMPARE.COMPARE_MANNUAL)
						|| (compStatus == MigrationConstants.COMPARE.COMPARE_MODIFIED)) {
					launchDeltaViewer.setEnabled(true);
				} else {
					launchDeltaViewer.setEnabled(false);
				}

				try {
					// look for non-report instances of the document

					IInfoObjects nonRepQuery = migApp.store.query("Select * from CI_INFOOBJECTS where " + "SI_PARENTID='"
							+ doc.getDoc().m_iDocId + "'" + "And SI_KIND In ('PDF','Excel','Rtf','Txt') And SI_SCHEDULE_STATUS=1");

					// A document with at least one scheduled PDF, Excel, Rtf or Txt child counts
					// as having non-report instances, and only then is the instance item offered.
					// A failed query leaves the flag false.
					if (nonRepQuery.size() > 0) {
						nonRepFlag = true;
					}

				}

				catch (SDKException exec) {
					exec.printStackTrace();
				}

				// Columns 0 and 1 offer only the non-report instances item, and only when the
				// document has some.
				if (col == 0 || col == 1) {
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					if (nonRepFlag) {
						setVisibility(false, false, false, false, false, false, false, true);
						contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
					} else
						setVisibility(false, false, false, false, false, false, false, false);
					setSelectUnselect();

				} else if (col == 2) {

					// Row is never negative here, since a negative row returned earlier.
					if (row > -1) {

						if ((migApp.isCompareDocs() && compStatus == MigrationConstants.COMPARE.COMPARE_IDENTICAL) || (compStatus == MigrationConstants.COMPARE.COMPARE_MANNUAL)
								|| (compStatus == MigrationConstants.COMPARE.COMPARE_MODIFIED)) {
							contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setEnabled(true);
							setVisibility(false, false, false, false, false, false, true, true);

						} else {
							contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setEnabled(false);
							setVisibility(false, false, false, false, false, false, false, true);
						}

						setSelectUnselect();
					} else {
						launchDeltaViewer.setEnabled(false);
					}
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);

					// The visibility set above is overwritten here. The diff item stays visible
					// only while the delta-viewer button is visible, which is the case only in
					// comparison mode.
					if (launchDeltaViewer.isVisible()) {
						if (nonRepFlag) {
							setVisibility(false, false, false, false, false, false, true, true);
							contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
						} else
							setVisibility(false, false, false, false, false, false, true, false);

					} else {

						if (nonRepFlag) {
							setVisibility(false, false, false, false, false, false, false, true);
							contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
						} else
							setVisibility(false, false, false, false, false, false, false, false);

					}

					setSelectUnselect();
				} else if (col == 3) {
					// The target-name column offers rename and open converted.
					contextMenu.getComponent(RENAME_ITEM).setEnabled(true);
					contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setEnabled(true);
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					if (nonRepFlag) {
						setVisibility(true, false, false, false, true, false, false, true);
						contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
					} else
						setVisibility(true, false, false, false, true, false, false, false);

				} else if (col == 4) {
					try {
						// Opening the source document is offered only when the source version
						// number is below 1410.
						if (migApp.getInternalSessionInfoSource().getVersion() < 1410) {
							contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setEnabled(true);
							if (nonRepFlag) {
								setVisibility(false, false, false, true, false, false, false, true);
								contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
							} else
								setVisibility(false, false, false, true, false, false, false, false);

						} else {
							contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setEnabled(false);
							if (nonRepFlag) {
								setVisibility(false, false, false, false, false, false, false, true);
								contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
							} else
								setVisibility(false, false, false, false, false, false, false, false);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);

				} else if (col == 5) {
					// Change folder is enabled only for checked document rows, not instance rows;
					// the check is made against the cell's string form "true".
					if (migTool.checkInstanceOrDocType.get(doc.getDoc().m_cuid).equals("No")
							&& pubDocTable.getValueAt(row, 0).toString().equals("true")) {
						contextMenu.getComponent(CHANGE_FOLDER_ITEM).setEnabled(true);
					} else {
						contextMenu.getComponent(CHANGE_FOLDER_ITEM).setEnabled(false);
					}

					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					if (nonRepFlag) {
						setVisibility(false, true, false, false, false, false, false, true);
						contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
					} else
						setVisibility(false, true, false, false, false, false, false, false);
				} else if (col == 6) {
					// Change category is enabled for document rows whether or not they are
					// checked.
					if (migTool.checkInstanceOrDocType.get(doc.getDoc().m_cuid).equals("No")) {
						contextMenu.getComponent(CHANGE_CATEGORY_ITEM).setEnabled(true);
					} else {
						contextMenu.getComponent(CHANGE_CATEGORY_ITEM).setEnabled(false);
					}
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					if (nonRepFlag) {
						setVisibility(false, false, true, false, false, false, false, true);
						contextMenu.getComponent(MIGTOOL_SELECT_NON_REP_INSTANCES_ITEM).setEnabled(true);
					} else
						setVisibility(false, false, true, false, false, false, false, false);
				}

				// With several rows selected, the single-document actions are disabled after the
				// column cases.
				if (pubDocTable.getSelectedRowCount() > 1) {
					contextMenu.getComponent(RENAME_ITEM).setEnabled(false);
					contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setEnabled(false);
					contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setEnabled(false);

				}
				// Shown at the press point in table coordinates, and the blanking of status-2 rows
				// is reapplied afterwards.
				contextMenu.show(pubDocTable, X, Y);
				setCheckBoxForPublishPage();
			}

		}

		public void mouseReleased(MouseEvent arg0) {

		}

	}

	/**
	 * Reapplies the publish/next button visibility when the page is shown again.
	 */
	public void restoreStatus() {
		setModified(true);
	}

	/**
	 * Runs the popup actions on the selected rows. Nothing happens when no row is selected.
	 */
	class PopupMenuItemLister implements ActionListener {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			String ac = event.getActionCommand();
			int row[] = pubDocTable.getSelectedRows();

			// All branches except the non-report one are exclusive; the non-report check is a
			// separate if after the chain.
			if (row.length > 0) {

				// Rename edits only the lead selected row: the editor is marked, the target-name
				// cell is selected, edited and given focus.
				if (RENAME.equalsIgnoreCase(ac)) {
					int selectedRow = pubDocTable.getSelectedRow();
					// markCellEditable must come before editCellAt, since the model's cells are
					// otherwise checked for editability by the custom editor.
					pubMigEditor.markCellEditable(selectedRow);
					pubDocTable.changeSelection(selectedRow, 3, false, false);
					pubDocTable.editCellAt(selectedRow, 3);
					pubDocTable.getEditorComponent().requestFocusInWindow();

				} else if ("LAUNCHDELTAVIEWER".equalsIgnoreCase(ac)) {
					try {
						int selectedRow = pubDocTable.getSelectedRow();
						final DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(selectedRow, 4);
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								try {
									comparisonHelper.showDeltaViewer(doc.getDoc().getId());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if ("CHANGECATEGORY".equalsIgnoreCase(ac)) {
					try {
						// The chooser starts from all categories of all selected rows combined, so
						// a category present on two rows appears twice.
						Vector catList = new Vector();
						for (int i = 0; i < row.length; i++)
							catList.addAll((Vector) publishModel.getValueAt(row[i], 6));
						CategoryChooser2 catChooser = new CategoryChooser2(migTool, migApp, catList);
						MigrationUtilities.center(migTool, catChooser);

						// A null result means the chooser was cancelled.
						Vector targetCategories = catChooser.select();
						if (targetCategories == null)// chooser cancelled
						{
							// Cancel puts back each row's category Vector from startAction,
							// dropping any change made earlier. Otherwise every selected row
							// receives the same Vector object.
							for (int i = 0; i < row.length; i++) {
								publishModel.setValueAt(categSource.get(row[i]), row[i], 6);
							}

						} else
							for (int i = 0; i < row.length; i++)
								publishModel.setValueAt(targetCategories, row[i], 6);
					} catch (Exception ex) {
						ex.printStackTrace();
						MigrationUtilities.error(migTool, "MIGTOOL_ERRMSG_UNKNOWN", ex);
					}

				} else if ("CHANGEFOLDER".equalsIgnoreCase(ac)) {
					try {
						// Collects the selected rows' folders.
						Vector foldList = new Vector();
						for (int i = 0; i < row.length; i++)
							foldList.add(publishModel.getValueAt(row[i], 5));
						FolderChooser folderChooser = new FolderChooser(migTool, migApp, publishDocRender);
						MigrationUtilities.center(migTool, folderChooser);
						// A null result means cancel; otherwise only the first chosen folder is
						// applied to all selected rows.
						Vector targetFolders = folderChooser.select();
						if (targetFolders == null)// chooser cancelled
						{
							// Cancel restores each row's folder from folderSource, recorded by
							// startAction at the same row index.
							for (int i = 0; i < row.length; i++) {
								publishModel.setValueAt(folderSource.get(row[i]), row[i], 5);
							}

						} else {
							for (int i = 0; i < row.length; i++) {
								publishModel.setValueAt(targetFolders.get(0), row[i], 5);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						MigrationUtilities.error(migTool, "MIGTOOL_ERRMSG_UNKNOWN", e);
					}
				} else if ("INFOVIEWPROP".equalsIgnoreCase(ac)) {
					// Opens the portal dialog and marks the source session as created without
					// reading the dialog's result.
					PortalAccess portal = new PortalAccess(migTool, migApp, false, null);
					MigrationUtilities.center(migTool, portal);
					portal.setVisible(true);
					portalSessionCreated_src = true;

				} else if ("OPENCONVERTED".equalsIgnoreCase(ac)) {

					// The destination login dialog is shown when no connection is available or
					// none was made on this page; isConnectionProvided is called with false here
					// and with true in the open-source branch. Cancel stops the action.
					if (!PortalAccess.isConnectionProvided(false) || !portalSessionCreated_dest) {
						migTool.enterWait();
						PortalAccess portal = new PortalAccess(migTool, migApp, true, "OPENCONVERTED");
						MigrationUtilities.center(migTool, portal);

						portal.setVisible(true);
						migTool.exitWait();
						if (portal.isActionCancelled()) {
							return;
						}
						portalSessionCreated_dest = true;
					}
					try {
						// Waits one second before the document is opened.
						Thread.sleep(1000L);
					}

					catch (InterruptedException e) {
						e.printStackTrace();

					}
					// viewDocument runs after the current event finishes; any argument other than
					// "FC" opens the converted document.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							viewDocument("Webi");
						}
					});

				} else if ("OPENSAVED".equalsIgnoreCase(ac)) {

					// The source login dialog is shown when no source connection exists or none
					// was made on this page; cancel stops the action.
					if (!PortalAccess.isConnectionProvided(true) || !portalSessionCreated_src) {
						PortalAccess portal = new PortalAccess(migTool, migApp, true, "OPENSAVED");
						MigrationUtilities.center(migTool, portal);
						migTool.enterWait();
						portal.setVisible(true);
						migTool.exitWait();
						if (portal.isActionCancelled()) {
							return;

						}

						portalSessionCreated_src = true;
					}
					// "FC" makes viewDocument open the source document.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							viewDocument("FC");
						}
					});
				} else if (SELECT.equalsIgnoreCase(ac)) {
					// SELECT and UNSELECT set column 0 of every selected row to the given Boolean.
					for (int i = 0; i < row.length; i++) {
						publishModel.setValueAt(true, row[i], 0);
					}
				} else if (UNSELECT.equalsIgnoreCase(ac)) {
					for (int i = 0; i < row.length; i++) {
						publishModel.setValueAt(false, row[i], 0);
					}
				}

				// Opens the non-report instances window for the lead selected row. It is checked
				// separately after the action chain.
				if ("NONREPINSTANCES".equalsIgnoreCase(ac)) {

					migTool.nonrepInstanceSelectFlag = true;
					// Setting isChildWindow makes the info-view connection button do nothing while
					// the instance window is open.
					MigrationTool.isChildWindow = true;
					MigrationTool.isNonRepChildWindow = true;
					int selectedRow = pubDocTable.getSelectedRow();
					final DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(selectedRow, 4);
					NonRepInstances nrInstances = new NonRepInstances(migTool, migApp, 0);

					try {
						// The counter label is passed in so the instance window can update the
						// non-report count directly.
						nrInstances.createAndShowUI(doc.getDoc(), totalNonRepLabel);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Opens the selected row's document in a browser. "FC" opens the source document id with a
		 * source token; anything else opens the converted id from m_rep2wid with a destination
		 * token. A refreshed source session and a three-second wait come first.
		 */
		private void viewDocument(String docType) {
			String token = null;
			try {

				token = migApp.getInternalSessionInfoSource().getDefaultToken();
				// A new source token is made only when the current session reports invalid.
				if (!migApp.getSessionInfoSource().isValid()) {
					ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
					IEnterpriseSession eSession = sessionMgr.logonWithToken(migApp.getLogonTokenSource());
					token = eSession.getLogonTokenMgr().getDefaultToken();

				}
				// The wait runs even when the token lookup succeeded; exceptions here are printed
				// and the URL is still built.
				Thread.sleep(3 * 1000L);
			}
			catch (Exception e) {
				e.printStackTrace();

			}
			int selectedRow = pubDocTable.getSelectedRow();
			final DocumentWithHyperLink doc = (DocumentWithHyperLink) publishModel.getValueAt(selectedRow, 4);
			StringBuffer url = null;

			// bIsSrc records which side was opened.
			if (docType.equals("FC")) {

				bIsSrc = true;
				try {
					// Source versions below 1200 use the older opendoc path; others use the same
					// path as converted documents.
					if (migApp.getInternalSessionInfoSource().getVersion() < 1200) {
						url = new StringBuffer(
								PortalAccess.getURLbase() + "/businessobjects/enterprise115/desktoplaunch/opendoc/openDocument.jsp?iDocID=");
					} else

						url = new StringBuffer(PortalAccess.getURLbase() + "/OpenDocument/opendoc/openDocument.jsp?iDocID=");
				}
				catch (Exception e) {
					e.printStackTrace();

				}

				// The source document id, report type and token are appended in this order.
				url.append(doc.getDoc().getId());
				url.append("&sType=rep");
				url.append("&token=" + token);

			} else {

				// The converted branch always uses the current opendoc path, with sType=wid.
				bIsSrc = false;
				String tokenDestination = null;
				try {
					tokenDestination = migApp.getInternalSessionInfoDestination().getDefaultToken();

				}
				catch (Exception e) {
					e.printStackTrace();

				}

				url = new StringBuffer(PortalAccess.getURLbase() + "/OpenDocument/opendoc/openDocument.jsp?iDocID=");

				// The converted document id comes from m_rep2wid keyed by the source id; with no
				// entry, "null" is appended.
				url.append(migApp.m_rep2wid.get(new Integer(doc.getDoc().getId())));
				url.append("&sType=wid");
				url.append("&token=" + tokenDestination);

			}

			// The finished URL is handed to BrowserControl to open in a browser.
			BrowserControl.displayURL(url.toString());
		}

	}

	/**
	 * Header renderer that returns each header value as its own component; setTableColIcons stores
	 * JComponents as header values, and any other type fails the cast.
	 */
	class MigrationHeaderRenderer implements TableCellRenderer {

		/**
		 * Each header render also reapplies setCheckBoxForPublishPage, so the blanking of status-2
		 * rows runs whenever the header is painted.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setCheckBoxForPublishPage();

			return (JComponent) value;

		}
	}

}
