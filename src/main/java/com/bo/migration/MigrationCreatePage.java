/*
 * Builds the wizard page where the user picks a connection and target categories before the
 * selected documents are deployed. The constructor loads the repository root category into a
 * lazily filled tree and fills the connection list. startAction preselects the connection stored
 * under LOG_CNX_NAME, loads the first category level and shows the universe file path. Expanding a
 * node loads its sub-categories on first visit. exitAction saves the chosen connection, stores its
 * index as this page's data, and deploys the documents that the SELECT_PAGE_SUB data holds into
 * the selected categories, so startAction must run before exitAction.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MigrationCreatePage extends MigrationPage
	implements TreeWillExpandListener
{
	public static final String CREATE_PAGE_ID = "CREATE_PAGE";

	private JComboBox m_cnxList;
	private JTextField m_auditUnv;

	private JTree m_tree;
	private DefaultTreeModel m_tmodel;
	private CategoryNode m_root;

	private MigrationApp m_migapp;
	private MigrationTool m_migtool;
	private String[] m_list;

	/**
	 * The label sits at the top of the left column with a fixed 250x20 size, so labels line up
	 * across rows while the component fills the rest.
	 */
	private static JPanel createLabel(String msg, Component c)
	{
		JPanel p = new JPanel(new BorderLayout(4, 4));
		JPanel pp = new JPanel(new BorderLayout());
		p.setOpaque(false);
		pp.setOpaque(false);

		JLabel l = new JLabel(LocMessages.label(msg));
		l.setPreferredSize(new Dimension(250, 20));
		pp.add(l, BorderLayout.NORTH);
		p.add(pp, BorderLayout.WEST);
		p.add(c, BorderLayout.CENTER);
		return p;
	}

	public MigrationCreatePage(MigrationTool migtool, MigrationApp migapp)
	{
		super(CREATE_PAGE_ID);
		m_migapp = migapp;
		m_migtool = migtool;

		JPanel main = new JPanel(new BorderLayout(8, 8));
		setContent(main);

		// Setup categories tree
		try {

			// Errors are only printed and construction goes on with whatever root was set.
			m_root = new CategoryNode(
				new Category(
					m_migapp.getRepositoryProxy().getCategoryFacade().getRootCategoryInfo(
						m_migapp.getInternalSessionInfoSource(), true)
				) , 0);
		}
		catch(Exception e1) {
			e1.printStackTrace();
		}
		m_tree = new JTree(m_tmodel = new DefaultTreeModel(m_root));
		m_tree.setRootVisible(false);
		m_tree.addTreeWillExpandListener(this);
		m_tree.setCellRenderer(new MigrationCellRenderer(new JTable().getDefaultRenderer(Object.class)));
		m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_tree.addTreeWillExpandListener(this);

		// Get list of connections
		try {
			m_list = m_migapp.getConnections();
		}
		catch (Exception e) {
			e.printStackTrace();
			// On failure the list holds one empty entry, so index 0 stays valid for startAction
			// and exitAction.
			m_list = new String[] { "" };
		}

		// Add information panels

		//-----------------------------
		// Explanation text
		//-----------------------------
		main.add(new JLabel(LocMessages.label("MIGTOOL_AUDIT_INTRO")), BorderLayout.NORTH);

		JPanel p = new JPanel(new BorderLayout(8, 8));
		p.setOpaque(false);
		p.add(createLabel("MIGTOOL_CNX_SELECT", m_cnxList = new JComboBox(m_list)), BorderLayout.NORTH);
		p.add(createLabel("MIGTOOL_SELECT_CATEG", new JScrollPane(m_tree)), BorderLayout.CENTER);
		p.add(createLabel("MIGTOOL_CHANGE_UNIV_CNX", m_auditUnv = new JTextField()), BorderLayout.SOUTH);

		main.add(p, BorderLayout.CENTER);
		m_auditUnv.setEditable(false);
	}

	public void startAction()
	{
		// Preselect the previously used connection, or the first one
		Properties p = MigrationUtilities.loadProperties();
		String s = (String) p.get("LOG_CNX_NAME");
		int cnx = -1;
		// The last match wins. For example, a saved "cnxB" with list {"cnxA","cnxB"} gives 1. With
		// no saved name or no match, the first entry is used.
		for (int i = 0; s != null && i < m_list.length; i++)
			if (s.equals(m_list[i])) cnx = i;
		if (cnx == -1) cnx = 0;

		m_cnxList.setSelectedIndex(cnx);

		try {
			// Only the root's direct children load here; deeper levels load in treeWillExpand when
			// first opened.
			loadCategories(m_root);
		}
		catch (Exception e) {
			MigrationUtilities.error(m_migtool, "MIGTOOL_ERRMSG_UNKNOWN", e);
		}
		m_auditUnv.setText(m_migapp.getUniverseFile().getAbsolutePath());
		// Expand the root.
		m_tree.expandPath(new TreePath(m_tmodel.getPathToRoot(m_root)));
	}

	public void exitAction()
	{
		// Remember the selected connection
		Properties p = MigrationUtilities.loadProperties();
		int cnx = m_cnxList.getSelectedIndex();
		// getSelectedIndex is set because startAction always selects an entry before the page is
		// left.
		p.put("LOG_CNX_NAME", m_list[cnx]);
		MigrationUtilities.saveProperties(p);
		
		// Later pages read this connection index back through getData with this page's id.
		m_migtool.setData(getID(), new Integer(cnx));
		Vector path = new Vector();

		// Deploy the selected documents into the selected categories
		MigrationThread t = (MigrationThread) m_migtool.getData("SELECT_PAGE_SUB");
		int n = t.docs.length;
		int id = 0;
		boolean err = false;
		Exception last = null;	
	
		File log = null;
		  	
		// Selection is limited to one path, and a null result leaves categs empty.
		TreePath[] tp = m_tree.getSelectionPaths();
		Vector categs = new Vector();
		for (int i = 0; tp != null && i < tp.length; i++)
		{
			categs.addElement(((CategoryNode) tp[i].getLastPathComponent()).getCategory());
		}
		try {
			m_migapp.deployMigDocs(t.docs[0].m_sDomainName,categs,t.docs[0].m_groups);
		}
		catch (Exception e) {
			e.printStackTrace();
			err = true;
			last = e;
			MigrationUtilities.error(m_migtool, "MIGTOOL_ERRMSG_UNKNOWN", e);
		}
	}

	private void loadCategories(CategoryNode node)
		throws Exception
	{
		Category c = node.getCategory();
		Category[] categs = m_migapp.getSourceCategories(c);
		for (int i = 0; i < categs.length; i++) {
			// insertNodeInto keeps the source order at index i and notifies the model, so the
			// visible tree updates at once.
			m_tmodel.insertNodeInto(new CategoryNode(categs[i], 0), node, i);
		}
	}

	// Nothing to do when a category is collapsed.
	public void treeWillCollapse(TreeExpansionEvent event)
	{}

	// When the user expand a category, check if it was visited before. If not,
	// load the sub-categories immediately to check if there are more.
	public void treeWillExpand(TreeExpansionEvent event)
	{
		TreePath path = event.getPath();
		CategoryNode node = (CategoryNode) path.getLastPathComponent();
		// A child count of zero stands for "not loaded", so a category with no sub-categories is
		// queried again on every expand.
		if (m_tmodel.getChildCount(node) > 0) return; // Already loaded
		try {
			loadCategories(node);
		}
		catch (Exception e) {
			MigrationUtilities.error(m_migtool, "MIGTOOL_ERRMSG_UNKNOWN", e);
		}
	}
}
