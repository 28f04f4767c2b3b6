/*
 * Shows a modal dialog in which the user either keeps the source category or ticks destination
 * categories in a lazily loaded tree. The constructor builds a home node over a personal root and
 * a corporate root, lays out the widgets, then preloads and ticks the categories it is given
 * through initCategories and loadCategories. treeWillExpand fetches children the first time a node
 * opens, and mouse clicks toggle each node's tick flag through NodeSelectionListener. valueChanged
 * and actionPerformed keep the radio buttons, tree visibility and OK button in step. select shows
 * the dialog, blocks until a handler hides it, then reads the ticked nodes back, with m_cancel
 * carrying the outcome between them.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class CategoryChooser2 extends JDialog implements ActionListener, TreeWillExpandListener, TreeSelectionListener
{
	/**
	 * Action commands for the buttons; the two radio commands are matched with equalsIgnoreCase,
	 * OK and CANCEL with equals.
	 */
	private final static String OK = "OK";
	private final static String CANCEL = "CANCEL";
	private final static String SOURCE_CATEGORY = "SOURCE";
	private final static String SELECTED_CATEGORY = "SELECTED_CATEGORY";

	private JTree m_tree;
	private DefaultTreeModel m_tmodel = null;
	private JTable m_table = null;
	private DefaultTableModel m_model = null;
	private JButton buttonOk = null;
	private JScrollPane jsp = null;
	private CategoryNode m_root = null;
	private CategoryNode m_corporateCategoryRoot = null;
	private CategoryNode m_personalCategoryRoot = null;
	private JRadioButton radioSourceCat = null;
	private JRadioButton radioSelected = null;
	
	private MigrationApp m_migapp;
	/**
	 * select sets this to true before showing, and only the OK handler clears it, so both Cancel
	 * and closing the window read as a cancel.
	 */
	private transient boolean m_cancel;

	private Logger m_logger = Logger.getLogger(CategoryChooser2.class);
	
	public CategoryChooser2(JFrame f, MigrationApp migapp, Vector categs) throws Exception
	{
		// Modal, so setVisible(true) in select blocks until actionPerformed or a window close
		// hides the dialog.
		super(f, true);

		m_migapp = migapp;

		setTitle(LocMessages.label("MIGTOOL_SELECT_CATEG"));

		/* Construct category tree */
		m_root = new CategoryNode();
		m_root.setName(LocMessages.label("MIGTOOL_HOME"));
		// Both roots are built from root category info fetched for the destination session;
		// setName then replaces only the display name, so the node's internal name still comes
		// from the category.
		m_personalCategoryRoot = new CategoryNode(new Category(m_migapp.getRepositoryProxy().getCategoryFacade().getRootFavoriteCategoryInfo(m_migapp.getInternalSessionInfoDestination(), true)), 0);
		m_personalCategoryRoot.setName(LocMessages.label("MIGTOOL_PERSONALCATEGORIES"));
		m_corporateCategoryRoot = new CategoryNode(new Category(m_migapp.getRepositoryProxy().getCategoryFacade().getRootCategoryInfo(m_migapp.getInternalSessionInfoDestination(), true)), 0);
		m_corporateCategoryRoot.setName(LocMessages.label("MIGTOOL_CORPORATECATEGORIES"));
		m_root.add(m_personalCategoryRoot);
		m_root.add(m_corporateCategoryRoot);
	
		/* Construct selection table */
		m_table = new JTable(m_model = new DefaultTableModel());

		/* Construct category tree */
		m_tmodel = new MigrationTreeModel(m_root);
		m_tree = new JTree(m_tmodel);
		m_tree.setRootVisible(true);
		m_tree.addTreeWillExpandListener(this);
		m_tree.addTreeSelectionListener(this);
		m_tree.setCellRenderer(new CategoryCellRenderer());
		// This listener toggles each node's own tick flag, which is separate from the JTree
		// selection; select reads only the tick flags.
		m_tree.addMouseListener(new NodeSelectionListener(m_tree));
		/* Layout */
		
		/* Create panels */
		JPanel outer = new JPanel();
		outer.setOpaque(false);
		outer.setLayout(new GridBagLayout());
		outer.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		
		JPanel main = new JPanel();
		main.setOpaque(false);
		main.setLayout(new BoxLayout(main,  BoxLayout.Y_AXIS));
		GridBagConstraints gridBagConstraints_outer = new GridBagConstraints();
		gridBagConstraints_outer.weighty = 1.0D;
		gridBagConstraints_outer.weightx = 1.0D;
		gridBagConstraints_outer.fill = GridBagConstraints.BOTH;
		gridBagConstraints_outer.gridx = 0;
		gridBagConstraints_outer.gridy = 0;
		// ipadx widens the main panel by 100 pixels beyond its minimum width.
		gridBagConstraints_outer.ipadx = 100;
		gridBagConstraints_outer.anchor = GridBagConstraints.NORTHWEST;
		outer.add(main, gridBagConstraints_outer);
		
		JPanel optionTitlePanel = new JPanel();
		optionTitlePanel.setLayout(new GridLayout());
		optionTitlePanel.setOpaque(false);
		optionTitlePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		main.add(optionTitlePanel);
		
		JLabel label = new JLabel(LocMessages.label("MIGTOOL_CATEGORYCHOOSER_MSG"));
		label.setHorizontalTextPosition (javax.swing.SwingConstants.LEFT);
		optionTitlePanel.add(label);
		
		JPanel optionPanel = new JPanel();
		optionPanel.setOpaque(false);
		GridLayout gridLayout = new GridLayout(0, 1);
		optionPanel.setLayout(gridLayout);
		main.add(optionPanel);

		ButtonGroup buttonGroup = new ButtonGroup();

		radioSourceCat = new JRadioButton(LocMessages.label("MIGTOOL_CATEGORYCHOOSER_OPTION_SOURCE"));
		radioSourceCat.setOpaque(false);
		radioSourceCat.addActionListener(this);
		radioSourceCat.setActionCommand(SOURCE_CATEGORY);
		optionPanel.add(radioSourceCat);
		buttonGroup.add(radioSourceCat);
	
		// Starts selected, so the tree is shown by default, but OK stays disabled until a radio
		// action or a valid tree selection.
		radioSelected = new JRadioButton(LocMessages.label("MIGTOOL_CATEGORYCHOOSER_OPTION_SELECTED"), true);
		radioSelected.setOpaque(false);
		radioSelected.addActionListener(this);
		radioSelected.setActionCommand(SELECTED_CATEGORY);
		optionPanel.add(radioSelected);
		buttonGroup.add(radioSelected);
		
		optionPanel.add(Box.createRigidArea(new Dimension(0,10)));

		JPanel treePanel = new JPanel();
		treePanel.setLayout(new BorderLayout());
		treePanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
		treePanel.setOpaque(false);
		main.add(treePanel);
	
		jsp = new JScrollPane(m_tree);
		treePanel.add(jsp);
		m_tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);	
		m_tree.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		JPanel actionPanel = new JPanel();
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		actionPanel.setLayout(flowLayout);
		actionPanel.setOpaque(false);
		main.add(actionPanel);
	
		/* Create buttons panel */
		buttonOk = new JButton(LocMessages.label("MIGTOOL_OK"));
		actionPanel.add(buttonOk);
		buttonOk.setActionCommand(OK);
		// Enabled later by either radio action or by selecting a node other than the home or
		// corporate root.
		buttonOk.setEnabled(false);
		buttonOk.addActionListener(this);

		JButton buttonCancel = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
		buttonCancel.setActionCommand(CANCEL);
		buttonCancel.addActionListener(this);

		actionPanel.add(buttonCancel);
		
		Container contentPane = getContentPane();
		contentPane.add(outer);
		// Must run after m_tmodel and m_tree exist, because loadCategories inserts into the model
		// and expands paths on the tree.
		initCategories(categs);
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		pack();
		// Called after pack, so the dialog is always 375 by 400 whatever the packed size was.
		setSize(375, 400);
	}
	
	/**
	 * Each element must be a Category, or the cast throws ClassCastException; an empty vector
	 * leaves both roots without children until they are expanded.
	 */
	private void initCategories(Vector v) throws Exception
	{
		Iterator iter = v.iterator();
		while(iter.hasNext())
		{
			Category c = (Category) iter.next();
			CategoryNode parent = null;
			if (c.isCorporateCategory()) {
				parent = m_corporateCategoryRoot;
			}
			else parent = m_personalCategoryRoot;
			loadCategories(parent, c, true);
		}
	}
	
	/**
	 * Fetches the destination children of parent and inserts any the model does not already report
	 * as children, at the position returned by the fetch. With a target, the node matching its
	 * id is checked, and only children whose ids appear in target's parent ids are loaded
	 * further. A null target loads one level without checking anything.
	 */
	private void loadCategories(CategoryNode parent, final Category target, boolean expand) throws Exception
	{
		Category c = parent.getCategory();
		// The array index i is later used as the insert position, so children follow the order of
		// this fetch.
		Category[] categs = m_migapp.getDestinationCategories(c);
		Vector parentIds = null;
		if (target != null)
			parentIds = getVector(target.m_iParentIds);
		if (parent != null && target != null && target.m_iCatId == parent.getCategory().m_iCatId)
			parent.setSelected(true);
		for (int i=0; i<categs.length; i++)
		{
			CategoryNode child = new CategoryNode(categs[i], 0);
			// A fresh node is built on each pass, so skipping an already present child rests on
			// how the model's getIndexOfChild matches nodes.
			if (m_tmodel.getIndexOfChild(parent, child) == -1)
			{
				m_tmodel.insertNodeInto(child, parent, i);
			}			
			if (target != null && target.m_iCatId == child.getCategory().m_iCatId)
			{
				// Ticks the node the model holds at that index, not the fresh child, which is not
				// the node in the tree when a match was already present.
				int nodeLocation = m_tmodel.getIndexOfChild(parent, child);
				((CategoryNode)m_tmodel.getChild(parent, nodeLocation)).setSelected(true);
			}
			// parentIds is always set when target is non-null, so this contains() call is reached
			// only with a built vector.
			if (target != null && parentIds.contains(new Integer(child.getCategory().getId())))
			{
				int nodeLocation = m_tmodel.getIndexOfChild(parent, child);
				// Recursion follows only target's ancestor chain: with target id 7 and parent ids
				// [1, 3], only child 1 is loaded further, then its child 3, where node 7 is
				// ticked. Each level passes expand true, so every ancestor ends up expanded.
				loadCategories((CategoryNode)m_tmodel.getChild(parent, nodeLocation), target, true);
			}
		}
		if (expand)
		{
			// From treeWillExpand expand is false, since the tree is already opening that node.
			m_tree.expandPath(new TreePath(m_tmodel.getPathToRoot(parent)));
		}
	}
	
	/**
	 * Boxes each int so that contains in loadCategories matches by Integer value; an empty array
	 * gives an empty vector.
	 */
	public Vector getVector(int[] array)
	{
		Vector v = new Vector();
		for (int i=0; i<array.length; i++)
			v.add(new Integer(array[i]));
		return v;
	}
	
	/************************************************************
	 *** TreeListener
	 ************************************************************/
	
	public void treeWillCollapse(TreeExpansionEvent event)  { }
	
	/**
	 * Loads only nodes that have no children yet, so a category whose fetch returned nothing is
	 * fetched again on each expansion.
	 */
	public void treeWillExpand(TreeExpansionEvent event)
	{
		TreePath path = event.getPath();
		
		// Get last component as a CategoryNode
		CategoryNode node = (CategoryNode)path.getLastPathComponent();

		// Check if categories already loaded
		if (m_tmodel.getChildCount(node) > 0) return;
		
		// If not, get subcategories
		try
		{	
			loadCategories(node, null, false);
		}
		catch (Exception e)
		{
			// The failure is only logged, not rethrown, so the node still expands with whatever
			// children it has.
			m_logger.error("load category " +
					node.getCategory().m_iCatId + " failed!");
		}		
	}
	
	/**
	 * Choosing a tree node switches the radio button to the tree option; OK is disabled for the
	 * home and corporate roots, matched by display name against the localized labels ignoring
	 * case, and whenever the selection is empty.
	 */
	public void valueChanged(TreeSelectionEvent t)
	{
		if (!m_tree.isSelectionEmpty())
		{
			radioSelected.setSelected(true);
			
			CategoryNode node = (CategoryNode)m_tree.getSelectionPath().getLastPathComponent();
			if (node.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_HOME")) || 
				node.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_CORPORATECATEGORIES")))
				buttonOk.setEnabled(false);
			else 
				buttonOk.setEnabled(true);
		}
		else buttonOk.setEnabled(false);
	}
	
	/**
	 * Skips c when a row already holds a category with the same m_iCatId, found by a linear scan
	 * of column 0; otherwise appends it as a one-cell row.
	 */
	private void addCategory(Category c)
	{
		for (int i=0; i<m_model.getRowCount(); i++)
		{
			Category cc = (Category)m_model.getValueAt(i, 0);
			if (c.m_iCatId == cc.m_iCatId)
				return ;
		}
		
		m_model.addRow(new Object[] { c });
	}
	
	/************************************************************
	 *** Action Listener
	 ************************************************************/
	
	public void actionPerformed(ActionEvent e)
	{
		String ac = e.getActionCommand();
		
		if (ac.equalsIgnoreCase(SOURCE_CATEGORY) || ac.equalsIgnoreCase(SELECTED_CATEGORY))
		{
			// Either radio choice enables OK, even before any tree node is chosen.
			buttonOk.setEnabled(true);
			if (ac.equalsIgnoreCase(SOURCE_CATEGORY))
			{
				// The source option hides the tree and returns; select later returns null for this
				// choice.
				m_tree.setVisible(false);
				return;	
			}
			else
			{
				// Falls through to the OK and CANCEL checks, which do not match a radio command.
				m_tree.setVisible(true);
			}
		}		
		if (ac.equals(OK))
		{
			setVisible(false);
			// Clearing the flag is what makes select treat the close as a confirmation.
			m_cancel = false;
		} else if (ac.equals(CANCEL))
		{
			// Leaves m_cancel true, so select returns null.
			setVisible(false);
		}	
	}

	/************************************************************
	 *** Selection
	 ************************************************************/
	
	public Vector select()
	{
		// Reset on each call, so a reused dialog does not carry over an earlier OK.
		m_cancel = true;
		this.setVisible(true);		

		// Returns null for the source option even after OK, the same value a cancel gives.
		if(radioSourceCat.isSelected()) return null;
		
		if (m_cancel) return null;
		
		/* Get back selections */
		Vector v = new Vector();
		// Walks the whole tree breadth first, so shallower categories come first; ticks set by
		// initCategories and by earlier calls are never cleared and are included. Nothing ticked
		// gives an empty vector.
		Enumeration nodes = m_root.breadthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			CategoryNode node = (CategoryNode)nodes.nextElement();
			if (node.isSelected())
				v.addElement(node.getCategory());
		}		
		return v;
	}
	
	class NodeSelectionListener extends MouseAdapter
	{
		JTree tree;

		NodeSelectionListener(JTree tree)
		{
			this.tree = tree;
		}

		public void mouseClicked(MouseEvent e)
		{
			int x = e.getX();
			int y = e.getY();
			// getRowForLocation gives -1 when the click misses a row, and getPathForRow then
			// returns null, so the click is ignored.
			int row = tree.getRowForLocation(x, y);
			TreePath  path = tree.getPathForRow(row);
	
			if (path != null)
			{
				CategoryNode node = (CategoryNode)path.getLastPathComponent();
				boolean isSelected = !node.isSelected();
				// Logs the state before the toggle is applied.
				m_logger.debug("Node " + node.getName() + " is " + (node.isSelected()? "selected":"unselected"));
				
				// The home and corporate roots can never be ticked; clicking them forces the flag
				// to false.
				if (node.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_HOME")) || 
					node.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_CORPORATECATEGORIES")))
					node.setSelected(false);
				else 
					node.setSelected(isSelected);
				((DefaultTreeModel)tree.getModel()).nodeChanged(node);
				// nodeChanged makes the renderer redraw the node with its new flag.
				tree.revalidate();
				tree.repaint();	
			}
		}
	}
}
