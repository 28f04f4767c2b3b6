/*
 * Shows a modal dialog in which the user either keeps the source location or picks one folder from
 * the destination repository's folder tree, and hands that choice to the caller of select(). The
 * constructor builds a fixed top of the tree: Home, then My Folders holding Favorites and Inbox,
 * then the public root. It loads the public root's children at once and hides the tree until the
 * second radio option is chosen. Deeper levels are fetched on demand in treeWillExpand through
 * loadFolder, and valueChanged keeps the OK button in step with a permitted selection. The
 * m_cancel flag links the OK/Cancel handler to select(), which reads it once the modal dialog
 * closes.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FolderChooser extends JDialog implements ActionListener, TreeWillExpandListener, TreeSelectionListener {

    private static final String OK = "OK";
    private static final String CANCEL = "CANCEL";
    private MigrationApp m_migapp;
    private FolderNode m_root;
    private JTree m_tree;
    private DefaultTreeModel m_tmodel;
    private JButton ok = null;
    private JButton cancel = null;
    /**
     * Set to true by select() before showing and cleared only by the OK button, so closing through
     * Cancel or the window frame leaves it true and select() returns null.
     */
    private transient boolean m_cancel;
    private JRadioButton sourceOption = null;
    private JRadioButton selectedOption = null;

    public FolderChooser(JFrame frame, MigrationApp migapp, MigrationCellRenderer renderer) throws Exception {
        // Modal, so setVisible(true) in select() blocks until the dialog is hidden again.
        super(frame, true);
        m_migapp = migapp;
        setTitle(LocMessages.label("MIGTOOL_SELECT_FOLDER"));
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.setPreferredSize(new Dimension(375, 400));
        p.setMinimumSize(new Dimension(375, 400));

        Container cp = getContentPane();
        ((JComponent) cp).setBorder(new EmptyBorder(12, 12, 12, 12));
        cp.setLayout(new BorderLayout(8, 8));
        cp.add(p, BorderLayout.CENTER);

        //
        // ---- Selection Bouton Panel ----
        //
        JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new GridLayout(0, 1));
        p.add(optionPanel, BorderLayout.NORTH);
        JLabel label = new JLabel(LocMessages.label("MIGTOOL_CATEGORYCHOOSER_MSG"));
        label.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        optionPanel.add(label);

        ButtonGroup group = new ButtonGroup();
        sourceOption = new JRadioButton(LocMessages.label("MIGTOOL_FOLDERCHOOSER_OPTION_SOURCE"));
        sourceOption.setActionCommand("SOURCE");
        sourceOption.addActionListener(this);
        // Both radios are created selected, but a ButtonGroup deselects a selected button added
        // after another selected one, so the source option starts selected, matching the hidden
        // tree.
        sourceOption.setSelected(true);

        selectedOption = new JRadioButton(LocMessages.label("MIGTOOL_FOLDERCHOOSER_OPTION_SELECTED"), true);
        selectedOption.setActionCommand("SELECTED");
        selectedOption.addActionListener(this);

        group.add(sourceOption);
        group.add(selectedOption);

        optionPanel.add(sourceOption);
        optionPanel.add(selectedOption);
        optionPanel.add(Box.createRigidArea(new Dimension(0, 10)));

        // Creation root tree
        m_root = new FolderNode();
        m_root.setName(LocMessages.label("MIGTOOL_HOME"));
        // Home, My Folders and the public root carry fixed ids or repository roots; valueChanged
        // later refuses to let these three be selected, matching them by display name.
        m_root.getFolder().setId(MigrationConstants.HOME_FOLDER_ID);

        //
        // My Folders
        //
        FolderNode myFolder = new FolderNode();
        myFolder.setName(LocMessages.label("MIGTOOL_MYFOLDERS"));
        myFolder.getFolder().setId(MigrationConstants.MY_FOLDER_ID);
        m_root.add(myFolder);

        //
        // Favorite folder
        //
        com.bo.repo_proxy.serialization.Folder favoriteFolder = m_migapp.getRepositoryProxy().getFolderFacade().getRootFavoriteFolderInfo(m_migapp.getInternalSessionInfoDestination(), true);
        // Favorites and Inbox roots are read for the destination session; their children are not
        // preloaded and arrive through treeWillExpand on first expansion.
        FolderNode fn = new FolderNode(new Folder(favoriteFolder));
        fn.setName(LocMessages.label("MIGTOOL_FAVORITEFOLDER"));
        myFolder.add(fn);
        // Only the underlying folder name of My Folders changes here; its display name stays the
        // localized label, which is what valueChanged compares against.
        myFolder.getFolder()._name = favoriteFolder.folderName;

        //
        // Inbox folder
        //
        com.bo.repo_proxy.serialization.Folder inboxFolder = m_migapp.getRepositoryProxy().getFolderFacade().getRootInboxFolder(m_migapp.getInternalSessionInfoDestination(), true);
        FolderNode inbox = new FolderNode(new Folder(inboxFolder));
        inbox.setName(LocMessages.label("MIGTOOL_INBOXFOLDER"));
        myFolder.add(inbox);

        //
        // Corporate Folder
        //
        FolderNode corporateFolder = new FolderNode(new Folder(m_migapp.getRepositoryProxy().getFolderFacade().getRootFolderInfo(m_migapp.getInternalSessionInfoDestination(), true)), 0);
        corporateFolder.setName(LocMessages.label("MIGTOOL_PUBLICFOLDER"));
        m_root.add(corporateFolder);


        // Creation Arbre
        m_tree = new JTree(m_tmodel = new MigrationTreeModel(m_root));

// Loading first level folder data
        loadFolder(corporateFolder);

        // By now the public root's first level has been loaded through m_tmodel, which must exist
        // before loadFolder runs so the tree is notified of the inserts; treeWillExpand later
        // skips that node because it already has children.
        m_tree.setCellRenderer(renderer);
        m_tree.setRootVisible(true);
        m_tree.addTreeWillExpandListener(this);
        m_tree.addTreeSelectionListener(this);
        m_tree.setBorder(new EmptyBorder(5, 5, 5, 5));
        // Single selection is what select() relies on when it reads one selection path; the tree
        // itself starts hidden and only the SELECTED branch of actionPerformed shows it.
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Desfault state of this panel: hide
        m_tree.setVisible(false);

        // Bouton
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());

        buttonPanel.setBackground(cp.getBackground());
        ok = new JButton(LocMessages.label("MIGTOOL_OK"));
        ok.setActionCommand(OK);
        ok.addActionListener(this);
        ok.setEnabled(true);

        buttonPanel.add(ok);
        cancel = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
        cancel.setActionCommand(CANCEL);
        cancel.addActionListener(this);

        buttonPanel.add(cancel);
        cp.add(buttonPanel, BorderLayout.SOUTH);

        // Panel contenant l'arbre
        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        treePanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
        treePanel.setOpaque(false);
        treePanel.add(new JScrollPane(m_tree));

        //  Packaging
        p.add(treePanel, BorderLayout.CENTER);

        pack();
    }

    public void actionPerformed(ActionEvent e) {
        String ac = e.getActionCommand();
        //
        // Panel Tree Visilbility
        //
        if (ac.equalsIgnoreCase("SOURCE")) {
            m_tree.setVisible(false);
            ok.setEnabled(true);
        } else if (ac.equalsIgnoreCase("SELECTED")) {
            m_tree.setVisible(true);
            ok.setEnabled(!m_tree.isSelectionEmpty());
        }

        // Hiding ends the modal wait in select(); OK clears m_cancel, while Cancel leaves it true
        // as select() set it.
        if (ac.equals(OK)) {
            setVisible(false);
            m_cancel = false;
        } else if (ac.equals(CANCEL)) {
            setVisible(false);
        }
    }

//      Methodes interfaces TreeWillExpandListener / TreeSelectionListener
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    }

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        TreePath path = event.getPath();
        FolderNode node = (FolderNode) path.getLastPathComponent();
        // A node that already has children was loaded before, so it is not fetched again; a folder
        // with no subfolders stays childless and is queried on every expand.
        if (m_tmodel.getChildCount(node) > 0) {
            return;
        }
        try {
            loadFolder(node);
        } catch (Exception e) {
            // Load failures are reported against the owner frame but not vetoed, so the node still
            // expands, showing no children.
            e.printStackTrace();
            MigrationUtilities.error((JFrame) getOwner(), "MIGTOOL_ERRMSG_UNKNOWN", e);
        }
    }

    public void valueChanged(TreeSelectionEvent event) {

        if (!m_tree.isSelectionEmpty()) {
            // Picking a node in the tree also marks the tree option in the radio group.
            selectedOption.setSelected(true);
            TreePath p = m_tree.getSelectionModel().getSelectionPath();
            // Matching is by display name against the localized labels, ignoring case, so any node
            // whose name equals the Public Folder, My Folders or Home label is refused; Favorites
            // and Inbox stay selectable.
            String name = ((FolderNode) p.getLastPathComponent()).getName();
            // Test des noeud Public Folder, My favorites, Folder home pour ne les autoriser
            // n'etre selectionnes.
            if (!(name.equalsIgnoreCase(LocMessages.label("MIGTOOL_PUBLICFOLDER"))
                    || name.equalsIgnoreCase(LocMessages.label("MIGTOOL_MYFOLDERS"))
                    || name.equalsIgnoreCase(LocMessages.label("MIGTOOL_HOME")))) {
                ok.setEnabled(true);
            } else {
                // Removing the path fires valueChanged again with an empty selection, which takes
                // the else branch and also disables OK.
                m_tree.removeSelectionPath(p);
                ok.setEnabled(false);
            }
        } else {
            ok.setEnabled(false);
        }
    }


// Methode de chargement de l'objet FolderNode

    private void loadFolder(FolderNode node) throws Exception {
        Folder folder = node.getFolder();
        // Children are inserted at indexes 0 onward with a document count of zero, so the node
        // must have no children yet; three returned folders land at 0, 1 and 2 in the order given.
        Folder[] folders = m_migapp.getDestinationFolders(folder._id);
        for (int i = 0; i < folders.length; i++) {
            m_tmodel.insertNodeInto(new FolderNode(folders[i], 0), node, i);
        }
    }

    /**
     * Returns null when the source option is selected (even after OK), when the dialog was
     * cancelled or closed, or when OK was pressed with no selection; otherwise it returns a
     * one-element Vector holding the chosen FolderNode.
     */
    public Vector select() {
        Vector v = null;
        m_cancel = true;
        // Blocks here until the modal dialog is hidden.
        setVisible(true);
        if (sourceOption.isSelected()) {
            return null;
        }

        if (!m_cancel) {
            TreePath p = m_tree.getSelectionModel().getSelectionPath();
            if (p != null) {
                v = new Vector();
                v.addElement(p.getLastPathComponent());
            }
        }
        return v;
    }
}
