package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog choosing between saving beside the sources and a writable folder picked in the
 * tree. Choices live in static fields, so they outlast the dialog and are shared by every
 * instance.
 */
public class StandAloneMigrationFolderChooser  extends JDialog implements ActionListener
{
	private static final String OK = "OK";
	private static final String CANCEL = "CANCEL";

	private MigrationApp		m_migapp;
	private FolderNode					m_root;
	private JTree						m_tree;
	private MigrationTreeModel		m_tmodel;

	private JButton ok = null;		//Submit button pressed.
	private JButton cancel = null;	//Cancel submit.

	/*Set to true while the dialog is shown; cleared when the user presses OK.
	 * */
	private transient boolean m_cancel;

	private JRadioButton sourceOption = null;
	private JRadioButton selectedOption = null;
	private JCheckBox createSubFolderChkBox = null;
	/**
	 * saveInSource becomes true only when the SOURCE button fires; select() reads the radio button
	 * directly instead.
	 */
	public static boolean saveInSource = false;
	public static boolean createSubFolders = false;

	private AbstractNode mainTreeNode = null;

    //----------------------------------------------------------------------------
    private DocumentsTreeListener telist = null;

    //------------------------------------------------------------------------------
    private static DirectoryOnlyFilter dirFilter = new DirectoryOnlyFilter();

	/**
	 * Show destination folder chooser dialog for saving the migrated documents.
	 * @param f
	 * @param migapp
	 * @throws Exception
	 */
    public StandAloneMigrationFolderChooser(JFrame f, MigrationApp migapp) throws Exception
	{
		super(f, true);
		m_migapp = migapp;

		setTitle(LocMessages.label("MIGTOOL_SELECT_FOLDER"));

		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		p.setPreferredSize(new Dimension(375, 400));
		p.setMinimumSize(new Dimension(375, 400));

		Container cp = getContentPane();
		((JComponent)cp).setBorder(new EmptyBorder(12,12,12,12));
		cp.setLayout(new BorderLayout(8, 8));
		cp.add(p, BorderLayout.CENTER);

		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new GridLayout(0,1));
		p.add(optionPanel, BorderLayout.NORTH);

		JLabel label = new JLabel(LocMessages.label("STAND_CATEGORYCHOOSER_MSG"));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		optionPanel.add(label);

		ButtonGroup group = new ButtonGroup();
		sourceOption = new JRadioButton(LocMessages.label("MIGTOOL_FOLDERCHOOSER_OPTION_SOURCE"));
		sourceOption.setActionCommand("SOURCE");
		sourceOption.addActionListener(this);
		/*source option by default true*/
		sourceOption.setSelected(true);
		selectedOption = new JRadioButton(LocMessages.label("MIGTOOL_FOLDERCHOOSER_OPTION_SELECTED"));
		selectedOption.setActionCommand("SELECTED");
		selectedOption.addActionListener(this);
		group.add(sourceOption);
		group.add(selectedOption);
		optionPanel.add(sourceOption);
		optionPanel.add(selectedOption);

		optionPanel.add(Box.createRigidArea(new Dimension(0, 10)));

		//Populate the tree with the root's ---------
		mainTreeNode = new AbstractNode("My Computer");
		// refreshRoots always fills mainTreeNode, whatever node it is passed, so the field must be
		// assigned first.
		refreshRoots(mainTreeNode);

		// Folder children are loaded lazily when a node expands, through DocumentsTreeListener.
		m_tmodel = new MigrationTreeModel(mainTreeNode, m_migapp.getConversionStatus());
		m_tree = new JTree(m_tmodel);

		// Add the TreeWillExpandListener
		telist = new DocumentsTreeListener();
		m_tree.addTreeWillExpandListener(telist);
		m_tree.setRootVisible(false);
		m_tree.setShowsRootHandles(true);
		m_tree.putClientProperty("JTree.lineStyle", "Angled");
		m_tree.setCellRenderer(new StandAloneTreeCellRenderer(m_migapp.getConversionStatus()));
		TListener tl = new TListener();
		m_tree.addTreeSelectionListener(tl);
		m_tree.setBorder(new EmptyBorder(5, 5, 5, 5));

		// By Default, single selection is the only one allowed.
		m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.setBackground(cp.getBackground());

		ok = new JButton(LocMessages.label("MIGTOOL_OK"));
		ok.setActionCommand(OK);		
		ok.addActionListener(this);
		/*The source option is selected by default, so the button starts enabled*/
		ok.setEnabled(true);
		buttonPanel.add(ok);

		cancel = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
		cancel.setActionCommand(CANCEL);
		cancel.addActionListener(this);
		buttonPanel.add(cancel);

		cp.add(buttonPanel, BorderLayout.SOUTH);

		JPanel treePanel = new JPanel();
		treePanel.setLayout(new BorderLayout());
		/*Simulate an identation to indicate that the tree panel belongs to the option*/
		treePanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
		treePanel.setOpaque(false);

		/*Show jtree*/
		treePanel.add(new JScrollPane(m_tree), BorderLayout.CENTER);

		createSubFolderChkBox = new JCheckBox();
		createSubFolderChkBox.setText(LocMessages.label("MIGTOOL_CREATE_SUBFOLDERS_FOR_SOURCE_FOLDERS"));
		createSubFolderChkBox.addActionListener(this);
		createSubFolderChkBox.setVisible(false);
		/*Show sub folder check box message*/
		treePanel.add(createSubFolderChkBox, BorderLayout.SOUTH);

		p.add(treePanel, BorderLayout.CENTER);

		// Packing happens before the tree is hidden. The fixed 375x400 preferred size of p sets
		// the layout either way.
		pack();

		//initially hide tree
		m_tree.setVisible(false);
		createSubFolderChkBox.setVisible(false);
	}

    /**
	 *Actions for choose path of saving migrated documents= Action command values
	 */
    public void actionPerformed(ActionEvent e)
	{
		// SOURCE and SELECTED are matched ignoring case, OK and CANCEL exactly. The checkbox has
		// no action command set, so it matches no branch, and its state is read only on OK.
		String ac = e.getActionCommand();
		
		//source option
		if (ac.equalsIgnoreCase("SOURCE")){
			/*Save migrated documents in the source folder*/
			saveInSource = true;
			/*Hide Destination location chooser tree*/
			m_tree.setVisible(false);
			createSubFolderChkBox.setVisible(false);
			/*Enable ok button: this option needs no folder*/
			ok.setEnabled(true);
		}
		//selected option
		else if(ac.equalsIgnoreCase("SELECTED")){
			/*Save migrated documents in a selected folder*/
			saveInSource = false;
			/*Clear selected folder in the tree*/
			m_tree.clearSelection();
			/*Disable ok button*/
			ok.setEnabled(false);
			/*Show Destination location chooser tree*/
			m_tree.setVisible(true); 
			createSubFolderChkBox.setVisible(true);
		}
		
		//ok 
		if (ac.equals(OK)){			
			
			// The rest of this handler still runs before the blocking setVisible(true) in
			// getSelectedDirNode returns, so createSubFolders and m_cancel are set before select()
			// runs.
			setVisible(false);			
			/*Create subfolders for paths*/
			if (createSubFolderChkBox.isSelected())
				createSubFolders = true;
			else
				createSubFolders = false;
			
			m_cancel = false;
		}
		//cancel
		else if (ac.equals(CANCEL)){
			// m_cancel stays true, so select() returns null. Closing the window by its frame
			// behaves the same.
			setVisible(false);
		}
	}

    /**
	 *Method to get check box value (is it selected or not) for subfolder creation.
	 * @return true if check box selected, false if not selected
	 */
    public boolean isCreateSubFolderSelected(){
    	return createSubFolders;
    }

    /**
	 *Method to get radio button for save in source.
	 * @return true if radio button selected, false if not selected
	 */
	public boolean isSaveToSource(){
    	return saveInSource;
    }
	
    /**
	 *Register the target folder to save migrated documents
	 * @return returns the move to directory for the source files
	 */
    public DirectoryNode select()
	{
    	// Returns null for the source option, after a cancel, or with no selection. The cast
    	// assumes every selectable node is a DirectoryNode.
    	DirectoryNode dir = null;

    	//if save in source option make moveTo property as null
    	if(sourceOption.isSelected())
    		return null;
    		
		if (!m_cancel)
		{
			TreePath p = m_tree.getSelectionModel().getSelectionPath();
			if (p != null)
				dir = (DirectoryNode)p.getLastPathComponent();
		}
		return dir;
	}

	public DirectoryNode getSelectedDirNode()
	{
		// m_cancel is set before showing, so any close other than OK counts as a cancel.
		// setVisible blocks until the modal dialog hides.
		m_cancel = true;
		setVisible(true);
		return select(); //process selections
	}
	
	//Register the test for enabling submit button only if the user selects a folder
	/**
	 *Enable/disable the buttons
	 */
	  class TListener implements TreeSelectionListener
	  {
	    public void valueChanged(TreeSelectionEvent e)
	    {
	    	if(e.getSource() != null)
	    		System.out.println("TListener.valueChanged()");
	      // Any selection event enables OK, including the one fired by clearSelection, which is
	      // why the SELECTED branch disables OK only after clearing.
	      ok.setEnabled(true);
	    }
	  }

    //
	//Repopulate my computer node in the tree
	//
	public void refreshRoots(AbstractNode node)
	{
	    // Adds the file-system view roots first, then each drive from File.listRoots that is
	    // writable and not a floppy.
	    FileSystemView fv = FileSystemView.getFileSystemView();

	    File[] desktop = fv.getRoots();
	    for (int i = 0; i < desktop.length; i++){
	    	DirectoryNode d = new DirectoryNode(desktop[i]);
		    mainTreeNode.add(d);
	    }
			    
		//--------------------
		//Get all drives; local and network
		FileSystemView fsv = FileSystemView.getFileSystemView();
		File[] roots = File.listRoots();
		for(int i = 0; i < roots.length; i++)
		{	
			if(!fsv.isFloppyDrive(roots[i]) && roots[i].canWrite())
			{
				DirectoryNode d = new DirectoryNode(roots[i]);
				// A drive root's own name is empty, so the absolute path, e.g. "C:\", is used as
				// its label.
				d.setName(roots[i].getAbsolutePath());
				mainTreeNode.add(d);		
			}
		}
	}
	
	//----------------------------------------------------------------------------------
	//
	//Populate a directory node with its writable sub directories
	//
	public void refreshNode(AbstractNode node, boolean recursive)
	{
		try
		{
			if(!(node instanceof DirectoryNode)) 
				return;

			// A node that already has children is not listed again, so each folder is read once.
			// recursive then only walks the loaded descendants.
			if( ((DirectoryNode)node).getChildCount() > 0)
			{
				if(recursive)
				{
					for(int i = 0; i < node.getChildCount(); i++)	
					{
						TreeNode _curNode = node.getChildAt(i);
				
						if(_curNode instanceof DirectoryNode)
							refreshNode((DirectoryNode)_curNode, true);
					}	
				}
				return;
			}

			File _folder = ((DirectoryNode)node).getFolder();
			File[] dirs = _folder.listFiles(dirFilter);
	
			// listFiles returns null when the folder cannot be read, and the node then stays
			// empty.
			if (dirs == null) 
				return;

			for (int i = 0; i < dirs.length; i++)
			{
				// Skips these two system folders and any folder that cannot be written to.
				if(!dirs[i].getName().equals("System Volume Information") && 
					!dirs[i].getName().equals("RECYCLER") && dirs[i].canWrite())
				{
					DirectoryNode _dirNode = new DirectoryNode(dirs[i]);
					node.add(_dirNode);
					if(recursive)
						refreshNode(_dirNode, recursive);
				}
			}
			recursive = false; //make it false again
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	class DocumentsTreeListener implements TreeWillExpandListener
	{
		public void treeWillCollapse(TreeExpansionEvent event)
		{
		}

		public void treeWillExpand(TreeExpansionEvent event)
		{
			TreePath path = event.getPath();
			AbstractNode node = (AbstractNode)path.getLastPathComponent();
			// Non-recursive, so an expansion loads only one level.
			refreshNode(node, false);
		}
	}
}
