/*
 * Wizard page that lets the user pick .rep files from a lazily loaded tree of the local file
 * system, keep them in a two-column table, save that list to an XML file or load it back, and
 * convert the listed files when the page is left. The tree and list fields are bound by
 * localDocumentView, which must run before any other local-document method. The server select page
 * can call it again with its own widgets, and from then on these methods work on those widgets.
 * refreshNode fills a folder's children only the first time; the add and search paths first load
 * whole subtrees with it and then walk them. Every change to the list sets the shared static
 * MigrationSelectReportsPage.isDocListChanged, and exitAction reads that flag to decide whether
 * the list is converted again.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * First page of the standalone wizard:
 * + File system tree view, to choose .rep files (>> adds, << removes, double-click adds one)
 * + Table view listing the chosen files; Save/Open the list to/from a file
 * Leaving the page converts the listed files in a StandAloneMigrationThread, stored under this
 * page's ID. The select page of the server mode builds one too and uses its local-document
 * methods for its "Local documents" view (see localDocumentView).
 */
public class StandAloneMigrationSelectReportsPage extends MigrationPage
implements MouseListener, ActionListener {
    /** Page unique ID, the key under which the next pages find the thread. */
    public static final String SELECT_PAGE_ID = "SELECT_PAGE";

    /**
     * Action constants.
     */
    private static final String REFRESH = "REFRESH";
    /**
     * actionPerformed matches these commands with equals; button() attaches one of them to each
     * button it makes.
     */
    private static final String ADD = "ADD";
    private static final String REMOVE = "REMOVE";
    private static final String OPEN = "OPEN";
    private static final String SAVE = "SAVE";
    private static final String SEARCH = "SEARCH";
    /**
     * These filters are static, so every instance shares them. refreshNode lists sub-folders with
     * dirFilter and files with fileFilter.
     */
    private static RepFileFilter fileFilter = new RepFileFilter();
    private static DirectoryOnlyFilter dirFilter = new DirectoryOnlyFilter();

    /**
     * The application and tool.
     */
    private MigrationApp m_migapp;
    private MigrationTool m_migtool;
    /**
     * Layout mode of the rows. addLocalFile fills columns only for modes 0 and 2.
     * saveLocalDocumentFile fills rows only for mode 0, and openLocalDocFile(File) loads only
     * lists saved with mode 0.
     */
    private int m_mode;

    /**
     * The local tree and the list the methods below work on: this page's own, or those of the
     * select page while it shows local documents.
     */
    private JTree m_tree;
    /**
     * The model behind m_tree. Children are read through it in addLocalFolder, and it fires the
     * structure events after a reload.
     */
    private MigrationTreeModel m_tmodel;
    private TreeSelectionModel m_tsmodel;
    private AbstractNode mainTreeNode;
    private JTable m_table;
    /**
     * Column 0 holds the chosen File, which migrateLocalDocument casts back. Column 1 holds its
     * parent folder path.
     */
    private MigrationTableModel m_model;
    /**
     * Shows the row count of m_model. Each method that changes the list rewrites it.
     */
    private JLabel m_nbdocs;

    /**
     * Read in exitAction and passed on as the convertText flag of the conversion thread.
     */
    private JCheckBox convertToText;
    private JTextField searchText;
    private JButton save;

    /** Logging. */
    private Logger m_logger = Logger.getLogger(StandAloneMigrationSelectReportsPage.class);

    /**
     * Constructor.
     */
    public StandAloneMigrationSelectReportsPage(MigrationTool migtool, MigrationApp migapp, int mode) {
        // exitAction uses this id, through getID(), as the key under which the conversion thread
        // is stored.
        super(SELECT_PAGE_ID);
        MigrationPage.setDefaultLocale(MigrationApp.getLocale());
        m_migapp = migapp;
        m_migtool = migtool;
        m_mode = mode;

        // The table view
        MigrationTableModel model = new MigrationTableModel();
        JTable table = new JTable(model);
        // The model is also the header's mouse listener and renderer, so clicks on a column header
        // reach the model.
        table.getTableHeader().addMouseListener(model);
        table.getTableHeader().setDefaultRenderer(model);
        table.getTableHeader().setReorderingAllowed(false);
        // With no editor registered for Object, the table finds no editor for these cells, so the
        // user cannot type into them.
        table.setDefaultEditor(Object.class, null);
        table.setRowHeight(22);
        // Two columns, document and folder, each 100 wide, drawn by a renderer that wraps the
        // table's default one.
        MigrationUtilities.setTableColumns(table, model, new String[] { "MIGTOOL_COLUMN_DOCNAME", "MIGTOOL_COLUMN_FOLDER" },
                new int[] { 100, 100 }, new MigrationCellRenderer(table.getDefaultRenderer(Object.class)));

        // The file system tree; it gets its model in localDocumentView
        JTree tree = new JTree((TreeModel) null);
        tree.addMouseListener(this);
        tree.setBorder(new EmptyBorder(5, 5, 5, 5));

        JLabel nbdocs = new JLabel("0");
        nbdocs.setFont(new Font("Arial",Font.BOLD,12));
        // This must run before the layout code below, because m_tree, m_table and m_nbdocs, used
        // further down, are the fields it sets. Without it those lines would meet null fields.
        localDocumentView(tree, table, model, nbdocs);

        // The main panel
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

        JScrollPane treeScroll = new JScrollPane(m_tree);
        treeScroll.setPreferredSize(new Dimension(250, 200));
        treeScroll.setMinimumSize(new Dimension(250, 200));
        JPanel cfPanel = new JPanel(new BorderLayout(8, 8));
        cfPanel.add(treeScroll, BorderLayout.CENTER);
        mainPanel.add(cfPanel);

        // Refresh above the tree, search below it
        JPanel refreshPanel = new JPanel(new BorderLayout());
        refreshPanel.add(new JLabel(" " + LocMessages.label("MIGTOOL_LOCALDOCUMENT")), BorderLayout.WEST);
        // button() makes this page the listener, so the click goes to actionPerformed as REFRESH.
        refreshPanel.add(button(LocMessages.label("MIGTOOL_MENUITEM_REFRESH"), REFRESH), BorderLayout.EAST);
        cfPanel.add(refreshPanel, BorderLayout.NORTH);
        JPanel searchPanel = new JPanel(new BorderLayout());
        searchText = new JTextField();
        searchPanel.add(searchText);
        JButton searchButton = button(null, SEARCH);
        searchButton.setIcon(MigrationUtilities.getIcon("find.png"));
        searchButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        searchButton.setPreferredSize(new Dimension(25, 25));
        searchButton.setToolTipText(LocMessages.label("MIGTOOL_MENUITEM_SEARCH"));
        searchPanel.add(searchButton, BorderLayout.EAST);
        cfPanel.add(searchPanel, BorderLayout.SOUTH);

        // The buttons
        mainPanel.add(Box.createHorizontalStrut(10));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        JButton addButton = button(">>", ADD);
        addButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonPanel.add(addButton);
        buttonPanel.add(Box.createVerticalStrut(4));
        JButton removeButton = button("<<", REMOVE);
        removeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        // The remove button takes the add button's preferred size as both its preferred and
        // maximum size, so the two arrows line up at the same width.
        removeButton.setPreferredSize(addButton.getPreferredSize());
        removeButton.setMaximumSize(addButton.getPreferredSize());
        buttonPanel.add(removeButton);
        buttonPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        mainPanel.add(buttonPanel);

        // The table & footer
        mainPanel.add(Box.createHorizontalStrut(10));
        JPanel tablePanel = new JPanel(new BorderLayout(8, 8));
        mainPanel.add(tablePanel);
        tablePanel.add(new JLabel(LocMessages.label("MIGTOOL_DOCUMENT_LABEL")), BorderLayout.NORTH);
        JScrollPane tableScroll = new JScrollPane(m_table);
        tableScroll.getViewport().setBackground(java.awt.Color.white);
        tablePanel.add(tableScroll, BorderLayout.CENTER);

        JPanel footerPanel = new JPanel(new BorderLayout(8, 8));
        tablePanel.add(footerPanel, BorderLayout.SOUTH);
        JPanel toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
        JButton open = button(LocMessages.label("MIGTOOL_OPEN"), OPEN);
        open.setToolTipText(LocMessages.label("MIGTOOL_TOOLTIP_OPEN"));
        toolbarPanel.add(open);
        toolbarPanel.add(Box.createHorizontalStrut(5));
        save = button(LocMessages.label("MIGTOOL_SAVE"), SAVE);
        save.setToolTipText(LocMessages.label("MIGTOOL_TOOLTIP_SAVE"));
        // Save stays off until restoreStatus finds at least one row.
        save.setEnabled(false);
        toolbarPanel.add(save);
        toolbarPanel.add(Box.createHorizontalGlue());
        toolbarPanel.add(new JLabel(LocMessages.label("MIGTOOL_TABLE_TOTAL") + ":  "));
        m_nbdocs.setHorizontalAlignment(SwingConstants.RIGHT);
        toolbarPanel.add(m_nbdocs);
        footerPanel.add(toolbarPanel, BorderLayout.CENTER);

        convertToText=new JCheckBox(LocMessages.label("MIGTOOL_MIGRATE_CONVERTTOTEXT"));
        convertToText.setToolTipText(LocMessages.label("MIGTOOL_MIGRATE_CONVERTTOTEXT"));
        // Text conversion is ticked by default, so the first conversion passes convertText as true
        // unless the user clears it.
        convertToText.setSelected(true);
        footerPanel.add(convertToText, BorderLayout.SOUTH);

        setContent(mainPanel);
        MigrationUtilities.setComponentOpaque(mainPanel, MigrationUtilities.opaqueValue);
    }

    /**
     * Creates a button that reports cmd to this page's actionPerformed. A null text gives an
     * icon-only button, as used for search.
     */
    private JButton button(String text, String cmd) {
        JButton b = new JButton(text);
        b.setActionCommand(cmd);
        b.addActionListener(this);
        return b;
    }

    /**
     * Reset the page to an empty list.
     */
    public void startAction() {
        // An empty list cannot go on, so Next is turned off and the count label is reset to 0.
        m_migtool.setNextEnabled(false);
        m_model.setRowCount(0);
        m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
        MigrationUtilities.refresh(m_migtool, m_table);
        m_migtool.exitWait();
    }

    /**
     * Restore status.
     */
    public void restoreStatus() {
        // Next and Save follow the list: both are on only when it has rows. The page is marked
        // modified only in that case. The exitWait here also closes the wait state that the ADD
        // branch opens before it calls this method.
        m_migtool.setNextEnabled(m_model.getRowCount() > 0);
        if( m_model.getRowCount() > 0)
        {
            save.setEnabled(true);setModified(true);
        }
        else
            save.setEnabled(false);

        m_migtool.exitWait();
    }

    public void clearAction() {
        // Only the rows are dropped here and the count label is left as it is. When opening a
        // list, openLocalDocFile(File) rewrites the label once rows are added.
        super.clearAction();
        m_model.setRowCount(0);
    }

    public void exitAction() {
        super.exitAction();
        // As on the server select page, a list is converted again only once it changed.
        if (MigrationSelectReportsPage.isDocListChanged)
            migrateLocalDocument(getID(), false, false, convertToText.isSelected());
    }

    /**
     * React on action.
     */
    public void actionPerformed(ActionEvent e) {
        String ac = e.getActionCommand();
        m_logger.debug("Action event: " + ac);

        if (ac.equals(REFRESH)) {
            refreshLocal();
        }
        else if (ac.equals(ADD)) {
            // With nothing selected ADD does nothing. The wait state entered below is closed by
            // restoreStatus at the end of this branch.
            TreePath paths[] = m_tsmodel.getSelectionPaths();
            if (paths == null)
                return;
            m_migtool.enterWait();
            addLocalDocuments(paths);
            // The selection is cleared so the next ADD starts fresh. Files that were already
            // listed would be skipped anyway by the duplicate check in addLocalFile.
            m_tsmodel.clearSelection();
            restoreStatus();
        }
        else if (ac.equals(REMOVE)) {
            // The page is marked changed and the flag is set even when no row was selected, so
            // leaving the page will convert the list again.
            removeLocalDocuments();
            setModified(true);
            restoreStatus();
            MigrationSelectReportsPage.isDocListChanged = true;
        }
        else if (ac.equals(SAVE)) {
            // A null file makes saveLocalDocumentFile ask for one with a chooser.
            saveLocalDocumentFile(null);
        }
        else if (ac.equals(OPEN)) {
            // The opened file replaces the current list, and restoreStatus then updates Next and
            // Save to match the new row count.
            openLocalDocFile();
            restoreStatus();
        }
        else if (ac.equals(SEARCH)) {
            searchLocal(searchText.getText());
        }
    }

    public void mouseClicked(MouseEvent e) {
        // A double-click on a file adds it to the list.
        if (e.getSource() == m_tree && e.getClickCount() > 1) {
            // The first click of a double-click has already selected the node, so the lead path is
            // the node under the mouse. A double-click on a folder only gets JTree's default
            // expand or collapse.
            TreePath p = m_tsmodel.getLeadSelectionPath();
            if (p == null)
                return;
            Object o = p.getLastPathComponent();
            if (o instanceof DocNode) {
                addLocalFile((DocNode) o);
                restoreStatus();
            }
        }
    }

    /**
     * MouseListener requires these four methods. Only clicks are handled.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void refreshRoots(AbstractNode node) {
        // One DirectoryNode is appended to mainTreeNode for each FileSystemView root, and then one
        // for each File.listRoots entry. Callers start from an empty root, because calling this
        // twice would list every entry twice.
        FileSystemView fv = FileSystemView.getFileSystemView();

        // get contents of windows desktop(My Computer, User's Files, Recycle Bin etc)
        File[] desktop = fv.getRoots();

        for( int i=0; i<desktop.length; i++  )
        {
            DirectoryNode d = new DirectoryNode(desktop[i]);
            mainTreeNode.add(d);
        }

        // get root objects on system
        File[] roots = File.listRoots();
        for( int i=0; i<roots.length; i++  )
        {
            DirectoryNode d = new DirectoryNode(roots[i]);
            // A drive root has no file name of its own, so its absolute path, such as C:\, is used
            // as the label.
            d.setName(roots[i].getAbsolutePath());
            mainTreeNode.add(d);
        }
    }

    /**
     * Shows the local file system in the given tree: desktop and drive roots, one level loaded on
     * expand. From then on the local-document methods of this page work on that tree and on the
     * given table, model and count label.
     */
    public MigrationTreeModel localDocumentView(JTree tree, JTable table, MigrationTableModel model, JLabel nbdocs) {
        // From here on, every local-document method of this page reads and writes these widgets
        // instead of any earlier ones.
        m_tree = tree;
        m_tsmodel = tree.getSelectionModel();
        m_table = table;
        m_model = model;
        m_nbdocs = nbdocs;

        // The root is hidden further down, so the desktop and drive entries appear as the top
        // level of the tree.
        mainTreeNode = new AbstractNode("My Computer");
        refreshRoots(mainTreeNode);
        // The model carries the conversion status, which the renderer shows and the "hide
        // converted documents" filter reads.
        m_tmodel = new MigrationTreeModel(mainTreeNode, m_migapp.getConversionStatus() );

        // The will-expand listener loads a folder's children just before it opens. The selection
        // listener warns when an unreadable drive is picked.
        LocalDocumentsTreeListener telist = new LocalDocumentsTreeListener();
        m_tree.addTreeWillExpandListener(telist);
        m_tree.addTreeSelectionListener
        (new DocumentTreeSelectionListener());
        m_tree.setRootVisible(false);
        // Root handles are needed because the root is hidden. Without them the top-level folders
        // would have no expand handle.
        m_tree.setShowsRootHandles(true);
        m_tree.putClientProperty("JTree.lineStyle", "Angled");

        // The renderer gets the same conversion status as the model, so it can mark files that
        // were already converted.
        m_tree.setCellRenderer(new StandAloneTreeCellRenderer( m_migapp.getConversionStatus()  ));
        m_tree.setModel(m_tmodel);
        MigrationUtilities.refresh(m_migtool, m_tree);
        return m_tmodel;
    }

    /**
     * Reloads the selected directories, or the roots when nothing is selected.
     */
    public void refreshLocal() {
        // Only selected DirectoryNodes are reloaded, one level deep, and each is expanded again so
        // the user sees the fresh listing. Selected files are skipped. With nothing selected the
        // whole root is rebuilt.
        m_migtool.enterWait();

        TreePath[] paths = m_tsmodel.getSelectionPaths();

        if (paths != null) {
            for( int i=0; i<paths.length; i++) {
                Object o = paths[i].getLastPathComponent();
                if( o instanceof DirectoryNode) {
                    DirectoryNode dirNode = (DirectoryNode) o;
                    // refreshNode loads only into a node without children, so removing the
                    // children first is what forces a new listing.
                    dirNode.removeAllChildren();
                    refreshNode(dirNode, false);
                    // The structure event makes JTree drop what it cached about this node's
                    // children.
                    m_tmodel.fireTreeStructureChanged(o);
                    m_tree.expandPath(paths[i]);
                }
             }
        }
        else {
            // refresh fired on root node
            mainTreeNode.removeAllChildren();
            refreshRoots(mainTreeNode);
            m_tmodel.fireTreeStructureChanged(mainTreeNode);
        }
        m_migtool.exitWait();
    }

    /**
     * Adds the .rep files under the given tree paths to the list.
     */
    public void addLocalDocuments(TreePath paths[]) {
        // The first pass loads every selected folder's whole subtree. addLocalFolder reads
        // children through the model, and without this pass folders that were never expanded would
        // have no children and add nothing.
        for( int i=0; i<paths.length; i++) {
            Object o = paths[i].getLastPathComponent();
            if( o instanceof DirectoryNode) {
                refreshNode((DirectoryNode)o, true);
            }
        }

        for( int i=0; i<paths.length; i++) {
            Object o = paths[i].getLastPathComponent();
            if( o instanceof DirectoryNode) {
                DirectoryNode dirNode = (DirectoryNode) o;
                dirNode.getFolder();
                addLocalFolder(dirNode, true);
            } else if( o instanceof DocNode) {
                // A selected file is added directly. A path ending in any other node type is
                // ignored.
                addLocalFile( (DocNode) o);
            }
        }
    }

    /**
     * Removes the selected rows from the list.
     *
     * @return the number of rows left
     */
    public int removeLocalDocuments() {
        int[] rows = m_table.getSelectedRows();
        // Rows are removed from the highest index down so that earlier removals do not shift the
        // ones still to go. For example, with rows 1 and 3 selected, row 3 goes first and then row
        // 1. In ascending order, removing row 1 would make the old row 4 the new row 3.
        for (int i=rows.length-1; i>=0; i--) {
            m_model.removeRow(rows[i]);
        }
        int n = m_model.getRowCount();
        m_nbdocs.setText(String.valueOf(n));
        return n;
    }

    /**
     * Selects the files whose name starts with the given text.
     */
    public void searchLocal(String strSearch) {
        // Null, empty or blank text does nothing. Otherwise the trimmed text is searched, so "
        // sales " looks for "sales".
        if ((strSearch == null) || (strSearch.trim().length() <= 0)) {
           return;
        }
        m_migtool.enterWait();
        searchItem(strSearch.trim());
        m_migtool.exitWait();
    }


    /**
     * Add a list of local documents under the selected directory (recursive).
     */
    private void addLocalFolder(DirectoryNode node, boolean recursive) {
        m_migtool.enterWait();
        // Walks the children already loaded in the model. A sub-folder is entered only when
        // recursive is true and its File is still a directory. Files go through addLocalFile,
        // which skips any already listed.
        int count = m_tmodel.getChildCount(node);
        for (int i=0; i<count; i++) {
            Object o =  m_tmodel.getChild(node,i);
            if( o instanceof DirectoryNode) {
                if( recursive && (((DirectoryNode) o).getFolder().isDirectory())) {
                    addLocalFolder((DirectoryNode) o, true);
                }
            }
            else if( o instanceof DocNode) {
                addLocalFile((DocNode) o);
            }
        }
        m_migtool.exitWait();
    }

     public void addLocalFile(DocNode docNode) {
         m_migtool.enterWait();
        File doc = docNode.getDocument();
        int col = -1;
        switch (m_mode) {
            case 0:
                col = 0;
                break;
            case 2:
                col = 0;
                break;
        }

        // Only files are listed, so a node whose File turns out to be a directory is ignored.
        if( doc.isDirectory())
            return ;

        // Check document is not already in the model
        for (int i=0; i<m_model.getRowCount(); i++) {
             // Duplicates are found by comparing the string form of column 0 with the file's path.
             // This check is linear in the number of rows.
             if (m_model.getValueAt(i,0).toString().equals(doc.toString()))
                return;
        }

        // The row is sized to the model's column count. In mode 0, C:\r\a.rep gives the row [a.rep
        // file, "C:\r"]. In modes other than 0 and 2 the cells stay null.
        Object[] row = new Object[m_model.getColumnCount()];
        Vector v = new Vector();
        DirectoryNode folder = null;
      	switch (m_mode) {
            case 0:

                row[0] = doc;
                row[1] = doc.getParent();
                break;
            case 2:
                row[0] = doc;
                row[1] = folder;
                row[2] = doc.getName();
                break;
        }

        m_model.addRow(row);
        // Scrolls so that the row just added, now the last one, is in view.
        m_table.scrollRectToVisible(m_table.getCellRect(m_model.getRowCount()-1, 0, false));

        m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
        // Marks the list as changed so that exitAction converts it again.
        MigrationSelectReportsPage.isDocListChanged = true;
        m_migtool.exitWait();
    }

    /**
     * Save to local document file
     *
     * @return false when no file was chosen or overwriting was declined
     */
    public boolean saveLocalDocumentFile(File f) {
         // -1 means no overwrite question was asked: either the caller passed a file, or the
         // chosen file does not exist yet. Writing goes ahead on -1, or on an answer of 0 from
         // overwritemessage.
         int overwrite = -1;
        if (f==null) {
            JFileChooser fc = new JFileChooser();
            // The chooser opens in a Logging folder next to the working directory, which is
            // created when missing. For example, a working directory of /opt/tool/bin gives
            // /opt/tool/Logging.
            File currentPath = new File(new File(System.getProperty("user.dir")).getParent()+File.separator+"Logging");
            if(!currentPath.exists()) {
                   currentPath.mkdir();
            }
            fc.setCurrentDirectory(currentPath);
            fc.setFileFilter(new MigrationFileFilter("*.xml"));
            fc.showSaveDialog(this);
            f = fc.getSelectedFile();

            if (f==null)
                return false;
            // ".xml" is appended when the name lacks it, so "batch" becomes "batch.xml". The test
            // is case-sensitive, so "batch.XML" becomes "batch.XML.xml".
            if (!f.getName().endsWith(".xml"))
                f = new File(f.getAbsolutePath()+".xml");
            if (f.exists())
                overwrite = MigrationUtilities.overwritemessage(m_migtool, f.getName());
            }
        if (overwrite == -1 || overwrite == 0) {
             // Each row is written as name, folder, full path. In mode 0, C:\r\a.rep becomes
             // ["a.rep", "C:\r", the file]. In other modes the rows stay empty and saveLocalDoc
             // skips them.
             Object[][] rows = new Object[m_model.getRowCount()][3];
             for (int i=0; i < m_model.getRowCount(); i++) {
                 switch (m_mode) {
                    case 0:
                        rows[i][0] = new File(m_model.getValueAt(i, 0).toString()).getName();
                        rows[i][1] = m_model.getValueAt(i, 1);
                        rows[i][2] = m_model.getValueAt(i, 0);
                        break;
               }
             }
             // A failed write shows an error dialog and is logged, yet the method still returns
             // true because a file had been chosen.
             try {
               saveLocalDoc(f, rows, m_mode);
               m_logger.info("Save list of doc into " + f.getAbsolutePath());
             } catch (Exception ex) {
                 MigrationUtilities.error(m_migtool, "MIGTOOL_UNKNOWN_ERROR", ex);
                 m_logger.error("Save list of doc into " + f.getAbsolutePath() + " failed");
            }
                return true;
            }
        return false;
           }


    /**
     * Save to local document file
     *
     */

    public void saveLocalDoc(File f, Object[][] rows, int mode) throws Exception {
        // Builds <BATCH mode="..."> with one DOCUMENT element per row, holding the attributes
        // docname, folderpath and documentpath. The XML is serialized as indented UTF-8 into a
        // string, and its bytes then overwrite f.
        DocumentBuilderFactory dbFactory = DocumentBuilderFactoryImpl.newInstance();
        DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();

        org.w3c.dom.Document xmlDoc = docBuilder.newDocument();

        Element root = xmlDoc.createElement("BATCH");
        root.setAttribute("mode", String.valueOf(mode));

        for(int i=0; i<rows.length; i++) {

            // A row with no first cell is skipped instead of written, which is what happens to
            // rows left empty in modes other than 0.
            if (rows[i][0] == null )
                System.out.println("rows[i][FILE_COL_DOCUMENT]- null");
            else {
                Element doc = xmlDoc.createElement("DOCUMENT");
                doc.setAttribute("docname", rows[i][0].toString());
                doc.setAttribute( "folderpath", rows[i][1].toString());
                doc.setAttribute( "documentpath", rows[i][2].toString());
                root.appendChild(doc);
            }
           }
        xmlDoc.appendChild(root);
        StringWriter writer = new StringWriter();
        XMLSerializer xmlSerializer = new XMLSerializer();
        OutputFormat outFormat = new OutputFormat();
        outFormat.setEncoding("UTF-8");
        outFormat.setVersion("1.0");
        outFormat.setIndenting(true);
        outFormat.setIndent(4);
        xmlSerializer.setOutputCharStream(writer);
        xmlSerializer.setOutputFormat(outFormat);
        xmlSerializer.serialize(xmlDoc);
        writer.close();
        FileOutputStream ff = new FileOutputStream(f);
        ff.write(writer.toString().getBytes("UTF-8"));
        ff.close();
      }

    /**
     * Returns a two-element Vector: the BATCH mode as an Integer, then an Object[][] of docname,
     * folderpath and documentpath strings, one row per DOCUMENT element. Only the first BATCH
     * element is read. A file without one fails when its mode is read, and openLocalDocFile(File)
     * reports that as an error.
     */
    private Vector load(File f) throws Exception {
      Vector ret = new Vector();
      DocumentBuilder db = MigrationSelectReportsPage.newDocumentBuilder();
      org.w3c.dom.Document d = db.parse(new FileInputStream(f));

      NodeList lst = d.getElementsByTagName("BATCH");
      Element batch = (Element) lst.item(0);
      Integer imode = Integer.valueOf(batch.getAttribute("mode"));
      ret.addElement(imode);
      int mode = imode.intValue();
      lst = d.getElementsByTagName("DOCUMENT");
      Object[][] rows = new Object[lst.getLength()][3];
      for (int i=0; i<lst.getLength(); i++) {
          Element elt = (Element) lst.item(i);
          rows[i][0] = elt.getAttribute("docname");
          rows[i][1] = elt.getAttribute("folderpath");
          rows[i][2] = elt.getAttribute("documentpath");
      }
      ret.addElement(rows);
      return ret;
    }

        /**
         * Open file choosers to get a list of selected documents
         */
        private void openLocalDocFile() {
            // Opens in the same Logging folder that save uses. Cancelling leaves the list
            // untouched. Otherwise the list is cleared first, so opening a file replaces the list
            // rather than adding to it.
            JFileChooser fc = new JFileChooser();
            File currentPath = new File(new File(System.getProperty("user.dir")).getParent()+File.separator+"Logging");
            if(!currentPath.exists()) {
                   currentPath.mkdir();
            }
            fc.setCurrentDirectory(currentPath);
            fc.setFileFilter(new MigrationFileFilter("*.xml"));
            fc.showOpenDialog(this);
            File f = fc.getSelectedFile();
            if (f==null)
                return;
            clearAction();
            setModified(true);
            openLocalDocFile(f);
        }


        public void openLocalDocFile(File f) {

            try {
                Vector v = load(f);
                // Only lists saved in mode 0 are loaded. Any other mode returns without rows and
                // without a message.
                int mode = (Integer)v.elementAt(0);
                if (mode != 0)
                   return ;
                Object[][] rows = (Object[][])v.elementAt(1);
                for (int i=0; i<rows.length; i++)
                {
                    // Each row is rebuilt from documentpath alone, and the folder is taken again
                    // from the file itself. Files that no longer exist are dropped without a
                    // message.
                    File doc = new File(rows[i][2].toString());
                        if (doc.exists()) {
                            m_model.addRow(new Object[] {doc, doc.getParent()});
                        }
                }
                m_table.scrollRectToVisible(m_table.getCellRect(m_model.getRowCount()-1, 0, false));
                m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
                // Sets the changed flag so that exitAction converts the loaded list.
                MigrationSelectReportsPage.isDocListChanged = true;
            } catch (Exception e) {
                MigrationUtilities.error(m_migtool,
                        LocMessages.label("MIGTOOL_UNABLE_OPEN") + f.getName(),
                        e);
            }
        }

    /**
     * Searches under each selected folder, or under every top-level folder when nothing is
     * selected. Selected files are ignored as starting points.
     */
    private void searchItem(String nodeStr) {
        System.out.println ("Looking for: " + nodeStr.toUpperCase());
        TreePath[] selectedPaths = m_tsmodel.getSelectionPaths();
        if (selectedPaths != null) {
             for (int i=0; i<selectedPaths.length; i++) {
                  Object o = selectedPaths[i].getLastPathComponent();
                  if( o instanceof DirectoryNode) {
                    searchNode((DirectoryNode) o, nodeStr);
                  }
             }
       }
       else {
          for(int i=0; i<mainTreeNode.getChildCount(); i++)
                 {
                    TreeNode _curNode = mainTreeNode.getChildAt(i);
                    if(_curNode instanceof DirectoryNode)
                        searchNode((DirectoryNode)_curNode, nodeStr);

                 }
            }
    }

    class DocumentTreeSelectionListener implements TreeSelectionListener
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Returns when the selection has just been cleared. Otherwise the node's string
                // form is taken as a path, and a drive that cannot be read, such as an empty
                // removable drive, triggers an alert.
                if(m_tsmodel.getLeadSelectionPath()==null)
                {
                    return;
                }
                File file = new File(e.getPath().getLastPathComponent().toString());
                FileSystemView fsv = FileSystemView.getFileSystemView();
                if(fsv.isDrive(file) && !file.canRead())
                {
                	MigrationUtilities.AlertBox(m_migtool, m_migapp, file.toString());
                }
            }
        }

    /**
     * to be called when real file/directories are to be retrieved
     */
    public void refreshNode(AbstractNode node, boolean recursive) {
        try {
           // Only a DirectoryNode has children to load. Any other node is left as it is.
           if( !(node instanceof DirectoryNode) )
                return;

           // Children are loaded only once. A node that already has children is not listed again;
           // with recursive set, the loaded sub-folders are still visited so their own subtrees
           // get loaded. refreshLocal removes the children first when it needs a fresh listing.
           if( node.getChildCount()>0)
           {
               if(recursive)
               {
                   for(int i=0; i<node.getChildCount(); i++)
                   {
                    TreeNode _curNode = node.getChildAt(i);
                    if(_curNode instanceof DirectoryNode)
                        refreshNode((DirectoryNode)_curNode, true);
                   }
               }
               return;
           }
            File _folder = ((DirectoryNode)node).getFolder();

         	 // listFiles returns null when the folder cannot be listed. In that case the node
         	 // stays empty and no files are read either.
         	 File[] dirs = _folder.listFiles(dirFilter);

           if( dirs!= null )
           {
             for(int i=0; i< dirs.length; i++)
             {
               // These two system folders are left out of the tree.
               if(
                  dirs[i].getName( ).equals("System Volume Information") ||
                  dirs[i].getName() .equals("RECYCLER") )
                  continue;

               DirectoryNode _dirNode = new DirectoryNode(dirs[i]);
               node.add(_dirNode);

               // A recursive load descends into every new sub-folder, so the whole subtree is read
               // from disk. For a drive root this can take long.
               if(recursive)
                    refreshNode(_dirNode,recursive);
             }

             // Files are added after the sub-folders, so within a folder the folders are listed
             // first.
             File[] files = _folder.listFiles(fileFilter);
             for( int i=0; i< files.length; i++)
             {
               DocNode _docNode = new DocNode(files[i]);
               node.add(_docNode);
            }
            recursive = false;
          }
          } catch (Exception e) {
               // Any failure is printed and swallowed, so a node can stay partly filled and no
               // error reaches the user.
               e.printStackTrace();
           }
   }

    class LocalDocumentsTreeListener implements TreeWillExpandListener
    {
        public void treeWillCollapse(TreeExpansionEvent event)
        {
        }

        public void treeWillExpand(TreeExpansionEvent event)
        {
            // For a drive that cannot be read, the alert is shown and nothing is loaded. No veto
            // is thrown, so the node still expands, but it stays empty.
            TreePath path = event.getPath();
            AbstractNode node = (AbstractNode)path.getLastPathComponent();
            File file = new File(path.getLastPathComponent().toString());
            FileSystemView fsv = FileSystemView.getFileSystemView();
            if(fsv.isDrive(file) && !file.canRead())
            {
                MigrationUtilities.AlertBox(m_migtool, m_migapp, file.toString());
                return;
            }
            // Loads one level only. Deeper folders load as the user expands them.
            refreshNode(node, false);
       }
   }

      private void searchNode(AbstractNode _node, String nodeStr) {
      Object node = null;
      DocNode docNode = null;
      TreePath[] paths = null;
      // The whole subtree is loaded first, because the breadth-first walk below only sees nodes
      // that exist in the model.
      refreshNode(_node, true);
	  Enumeration nodeElements = _node.breadthFirstEnumeration();
      List pathList = new ArrayList();
      int foundNum = 0;
      while (nodeElements.hasMoreElements()) {
          node = nodeElements.nextElement();
          if (node instanceof DocNode) {
              docNode = (DocNode) node;
              // Matching is by case-insensitive prefix of the file name: "sa" matches Sales.rep
              // but not Q1Sales.rep.
              if (docNode.getDocument().getName().toUpperCase().startsWith(nodeStr.toUpperCase())) {
                  foundNum++;
                  TreeNode[] nodes = m_tmodel.getPathToRoot(docNode);
                  TreePath path = new TreePath(nodes);
                  pathList.add(path);
              }
          }
      }
      System.out.println("Total documents found: " + foundNum);
      paths = new TreePath[pathList.size()];
      for (int i=0; i<pathList.size(); i++) {
          paths[i] = (TreePath) pathList.get(i);
          paths[i].getPath();
          m_tree.expandPath(paths[i]);
        }

        // All matches are selected together, replacing the previous selection, and an empty result
        // clears it. JTree expands the parents of selected paths by default, so the matches become
        // visible.
        m_tree.setSelectionPaths(paths);
    }

    /**
     * Converts the listed files in a StandAloneMigrationThread, stored under the given page id,
     * while its status dialog shows the progress.
     */
     public void migrateLocalDocument(String id, boolean calc, boolean convertAll, boolean convertText) {
     int n = m_model.getRowCount();
     int j = 0 ;

     // The thread's arrays are sized by the row count and filled below before it starts.
     StandAloneMigrationThread t = new StandAloneMigrationThread(m_migapp, m_mode, m_model, n, calc, convertAll, convertText);

     // The thread is stored under the page id before it starts, so later pages can find it by that
     // key.
     m_migtool.setData(id, t);
     // The status dialog counts n documents and is tied to the thread so that it can report
     // progress and cancel.
     t.wstatus = new MigrationStatus(m_migtool, "MIGTOOL_STATUS_MIGRATING", n, null, false, t);
     t.setMigrationTool(m_migtool);
     MigrationUtilities.center(m_migtool, t.wstatus);
     String errMsg = LocMessages.label("MIGTOOL_ERRMSG_MIGRATION_CANCELED");
          for(int i = 0; i<n; i++) {
            // Column 0 always holds a File, since addLocalFile and openLocalDocFile put one there.
            t.docs[i] = (File) m_model.getValueAt(i, 0);
            t.status[i] = -1;
            // Each document starts as not converted, with a "cancelled" error, so documents the
            // thread never reaches after a cancel report as cancelled.
            t.errors[i] =     new Exception(errMsg);
          }

        if (j<n) {
            try {
                m_migtool.enterWait();
                // The thread starts before the dialog is shown, so conversion runs while the
                // dialog displays its progress. setVisible returns once the dialog closes.
                t.start();
                t.wstatus.setVisible(true);
                m_migtool.exitWait();
            } catch (Throwable t1) {
                m_logger.debug("Exception in MigrationThread");
                m_migtool.exitWait();
            }
        }
        // Only the page's reference is dropped here. The running thread keeps its own copy of the
        // dialog.
        t.wstatus = null;
        }
}
