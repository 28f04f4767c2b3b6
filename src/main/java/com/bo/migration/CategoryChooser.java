package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Provides user interface for chosing corporate category
 * 
 * 
 */
@SuppressWarnings("serial")
public class CategoryChooser extends JDialog implements ActionListener,
		TreeWillExpandListener
{
	/** this constant define label for add the categ */
	private static final String ADD = "ADD";
	/** this constant define label for del the categ */
	private static final String DEL = "DEL";
	/** this constant define label for OK the categ */
	private static final String OK = "OK";
	/** this constant define label for CANCEL the categ */
	private static final String CANCEL = "CANCEL";
	/** JTree reference */
	private JTree m_tree;
	/** Referance of DefaultTreeModel */
	private DefaultTreeModel m_tmodel;
	/** JTable reference */
	private JTable m_table;
	/** Reference of DefaultTableModel */
	private DefaultTableModel m_model;
	/** Reference of category node */
	private CategoryNode m_root;
	/** Reference of MigrationApp */
	private MigrationApp m_migapp;
	/** this flag define multiple category or not */
	private boolean m_multi;

	/** flag for cancel operation */
	private transient boolean m_cancel;

	/**
	 * Constructor
	 * 
	 * @param f
	 *            reference of JFrame
	 * @param migapp
	 *            reference of MigrationApp
	 * @param categs
	 *            prechoised categories
	 * @throws Exception
	 *             in case of any error
	 */
	public CategoryChooser(JFrame f, MigrationApp migapp, Vector categs)
			throws Exception
	{
		// A Vector of categories opens the multi-selection layout.
		this(f, migapp, categs, true);
	}

	/**
	 * Constructor
	 * 
	 * @param f
	 *            reference of JFrame
	 * @param migapp
	 *            reference of MigrationApp
	 * @param categ
	 *            prechoised categories
	 * @throws Exception
	 *             in case of any error
	 */
	public CategoryChooser(JFrame f, MigrationApp migapp, Category categ)
			throws Exception
	{
		// A single category opens the single-selection layout.
		this(f, migapp, categ, false);
	}

	/**
	 * Constructor
	 * 
	 * @param f
	 *            reference of JFrame
	 * @param migapp
	 *            reference of MigrationApp
	 * @param data
	 *            prechoised categories
	 * @param multi
	 *            boolean multiple category selection true or not
	 * @throws Exception
	 *             in case of any error
	 */
	protected CategoryChooser(JFrame f, MigrationApp migapp, Object data,
			boolean multi) throws Exception
	{
		super(f, true/* modal */);
		m_multi = multi;
		Vector categs;
		if (data instanceof Vector)
		{
			categs = data == null ? new Vector() : (Vector) data;
		} else
		{
			// Null data also lands here, since instanceof is false for null, and gives an empty
			// list.
			categs = new Vector();
			if (data != null)
			{
				categs.addElement(data);
			}
		}
		m_migapp = migapp;
		setTitle(LocMessages
				.label(multi ? "MIGTOOL_SELECT_CATEG" : "MIGTOOL_SELECT_BACKUP"));

		JPanel c = new JPanel();
		c.setOpaque(false);

		// Only the root is built here; its children and deeper levels are fetched from the
		// repository as nodes expand.
		m_root = new CategoryNode(new Category(m_migapp.getRepositoryProxy()
				.getCategoryFacade().getRootCategoryInfo(
						m_migapp.getInternalSessionInfoSource(), true)),
				0);
		m_table = new JTable(m_model = new DefaultTableModel());
		m_tree = new JTree(m_tmodel = new DefaultTreeModel(m_root));
		m_tree.setRootVisible(true);
		m_tree.addTreeWillExpandListener(this);
		m_tree.setCellRenderer(new MigrationCellRenderer(m_table
				.getDefaultRenderer(Object.class)));

		if (multi)
		{
			c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));
			JScrollPane jsp;
			c.add(jsp = new JScrollPane(m_tree));
			jsp.setPreferredSize(new Dimension(200, 200));
			jsp.setMinimumSize(new Dimension(200, 200));

			c.add(Box.createHorizontalStrut(8));

			JButton b = new JButton(LocMessages.label("MIGTOOL_ADD"));
			b.setActionCommand(ADD);
			b.addActionListener(this);
			b.setAlignmentY(Component.CENTER_ALIGNMENT);
			c.add(b);

			c.add(Box.createHorizontalStrut(8));

			JPanel p = new JPanel(new BorderLayout(8, 8));
			p.setOpaque(false);
			jsp = new JScrollPane(m_table);
			jsp.getViewport().setBackground(Color.white);
			p.add(jsp, BorderLayout.CENTER);
			m_model.addColumn(LocMessages.label("MIGTOOL_COLUMN_TGT_CATEGS"));

			JPanel pp = new JPanel();
			pp.setOpaque(false);
			pp.setLayout(new BoxLayout(pp, BoxLayout.X_AXIS));
			b = new JButton(LocMessages.label("MIGTOOL_REMOVE"));
			b.setActionCommand(DEL);
			b.addActionListener(this);
			pp.add(b);
			p.add(pp, BorderLayout.SOUTH);

			c.add(p);
		} else
		{
			c.setLayout(new BorderLayout());

			JScrollPane jsp = new JScrollPane(m_tree);
			jsp.setPreferredSize(new Dimension(350, 200));
			c.add(jsp, BorderLayout.CENTER);

			// Single mode allows one selected path, which select() returns.
			m_tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		JPanel pp = new JPanel(new FlowLayout());
		pp.setOpaque(false);
		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		pp.add(b);
		b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
		b.setActionCommand(CANCEL);
		b.addActionListener(this);
		pp.add(b);
		p.add(pp, BorderLayout.EAST);

		Container cp = getContentPane();
		((JComponent) cp).setBorder(new EmptyBorder(10, 10, 10, 10));
		cp.setBackground(MigrationUtilities.BACK);
		cp.setLayout(new BorderLayout(8, 8));
		cp.add(c, BorderLayout.CENTER);
		cp.add(p, BorderLayout.SOUTH);
		initCategories(categs);

		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
		Dimension d = getSize();
		// Packing may give a smaller size; the dialog is never smaller than 400x300.
		d.width = Math.max(d.width, 400);
		d.height = Math.max(d.height, 300);
		setSize(d);
	}

	/**
	 * This method initializes the Categories.
	 * 
	 * @param v
	 *            Vector instance containing the Categories
	 * @throws Exception
	 *             in case of error
	 */
	private void initCategories(Vector v) throws Exception
	{
		for (int i = 0; i < v.size(); i++)
		{
			Category c = (Category) v.elementAt(i);
			// Categories with id 45 are not listed as preselected rows.
			if (c.m_iCatId != MigrationConstants.PUBLIC_ROOT_CATEGORY_ID)
			{
				m_model.addRow(new Object[] { c });
			}
		}
		// Root children are loaded before expanding. The expansion then fires treeWillExpand,
		// which sees children and skips a second load.
		loadCategories(m_root);
		m_tree.expandPath(new TreePath(m_tmodel.getPathToRoot(m_root)));
	}

	/**
	 * Loads the categories in time of opening the tree.
	 * 
	 * @param node
	 *            actual reference node
	 * @throws Exception
	 *             in case of error
	 */
	private void loadCategories(CategoryNode node) throws Exception
	{
		Category c = node.getCategory();
		Category[] categs = m_migapp.getSourceCategories(c);
		for (int i = 0; i < categs.length; i++)
		{
			// Children are inserted in the order getSourceCategories returns them.
			m_tmodel.insertNodeInto(new CategoryNode(categs[i],
					0), node, i);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillCollapse(TreeExpansionEvent event)
	{
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillExpand(TreeExpansionEvent event)
	{
		TreePath path = event.getPath();
		CategoryNode node = (CategoryNode) path.getLastPathComponent();
		// Loads only once per node. A category with no subcategories is queried again on every
		// expand.
		if (m_tmodel.getChildCount(node) > 0)
			return;
		try
		{
			loadCategories(node);
		} catch (Exception e)
		{
			// A failed load is reported, and the node expands with no children.
			MigrationUtilities.error((JFrame) getOwner(), "MIGTOOL_ERRMSG_UNKNOWN", e);
		}
	}

	/**
	 * this add the category to table
	 * 
	 * @param c
	 *            actual category
	 */
	private void addCategory(Category c)
	{
		// Rows are unique by category id; adding an id already listed does nothing.
		for (int i = 0; i < m_model.getRowCount(); i++)
		{
			Category cc = (Category) m_model.getValueAt(i, 0);
			if (c.m_iCatId == cc.m_iCatId)
			{
				return;
			}
		}
		m_model.addRow(new Object[] { c });
	}

	/**
	 * This method handles the action events
	 * 
	 * @param e
	 *            the event handled
	 */
	public void actionPerformed(ActionEvent e)
	{
		String ac = e.getActionCommand();
		if (ac.equals(OK))
		{
			setVisible(false);
			// Only OK clears m_cancel; Cancel or closing the window leaves it true, so select()
			// returns null.
			m_cancel = false;
		} else if (ac.equals(CANCEL))
		{
			setVisible(false);
		} else if (ac.equals(ADD))
		{
			TreePath[] p = m_tree.getSelectionPaths();
			if (p == null)
				return;
			for (int i = 0; i < p.length; i++)
			{
				addCategory(((CategoryNode) p[i].getLastPathComponent())
						.getCategory());
			}
		} else if (ac.equals(DEL))
		{
			int[] rows = m_table.getSelectedRows();
			if (rows == null)
				return;
			// Rows are removed from the highest index down. For rows {1, 3}, removing row 1 first
			// would shift row 3 to index 2.
			for (int i = rows.length - 1; i >= 0; i--)
			{
				m_model.removeRow(rows[i]);
			}
		}
	}

	/**
	 * select the category from table
	 * 
	 * @return vector instance containing selected categories
	 */
	public Vector select()
	{
		// Must be set before setVisible, which blocks on this modal dialog until it is hidden.
		m_cancel = true;
		setVisible(true);
		if (m_cancel)
			return null;
		Vector v = new Vector();
		if (m_multi)
		{
			// Multi mode returns the table rows, ignoring the tree selection.
			for (int i = 0; i < m_model.getRowCount(); i++)
			{
				v.addElement(m_model.getValueAt(i, 0));
			}
		} else
		{
			TreePath p = m_tree.getSelectionModel().getSelectionPath();
			// With no selection the result is null, the same as Cancel.
			if (p == null)
				return null;
			v.addElement(((CategoryNode) p.getLastPathComponent())
					.getCategory());
		}

		return v;
	}

}
