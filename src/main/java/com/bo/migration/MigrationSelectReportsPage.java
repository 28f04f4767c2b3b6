/*
 * Builds the page where the user gathers documents to migrate: a lazily loaded repository tree,
 * grouped by folder or by category, or a local-file tree run by the
 * StandAloneMigrationSelectReportsPage delegate, next to a table whose model is registered with
 * the migration tool. Expanding a node runs DocumentsTreeListener, which calls loadAbstractNode
 * and then the folder, category, users or personal loaders, each ending in loadDocuments. Buttons,
 * menus and double-clicks go through actionPerformed or mouseClicked to addDoc or the remove
 * branch, which keep the "rows/instances" label current. exitAction starts migrate when the static
 * isDocListChanged flag is set.
 */
package com.bo.migration;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.InternalSessionInfo;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * 		This panel defines the following interface:
 * + File system tree view
 * + BO repository tree view: two modes (categories/folders) see toggle button to switch from one mode to the other
 * + Table view to list all selected documents
 * Use buttons << and >> to either add documents to the table (>>) or remove them (<<)
 * Save/Open the list of selected documents to a file with other methods in the toolbar.
 */
public class MigrationSelectReportsPage extends MigrationPage
implements MouseListener, ActionListener {
	private static final long serialVersionUID = -8093436262478648374L;
	/** Page unique ID. */
	public static final String SELECT_PAGE_ID = "SELECT_PAGE_SUB";

	/**
     * Action constants.
     */
    private static final String SELECTALLDOCUMENTINCATEGORY = "SELECTALLCAT";
    /**
     * Command strings that actionPerformed compares against. SELECTALLDOCUMENTINCATEGORY and
     * SELECTALLDOCINFOLDER share one branch that adds only the node's direct documents, while
     * SELECTALLDOCINALLCATEGORIES and SELECTALLDOCINALLFOLDERS share the branch that also descends
     * into child nodes.
     */
    private static final String SELECTALLDOCINALLCATEGORIES = "SELECTALLSUB";
    private static final String PROP = "PROP";
    private static final String REFRESH = "REFRESH";
    private static final String ADD = "ADD";
    private static final String REMOVE = "REMOVE";
    private static final String OPEN = "OPEN";
    private static final String SAVE = "SAVE";
    /**
     * Opens the InstanceSelectPage for the document last read into iDocs. It is offered only by
     * the toolbar button and by the popup shown when the selected row has instances.
     */
    private static final String INSTANCE = "INSTANCE";
    private static final String FOLDERVIEW = "FOLDERVIEW";
    private static final String CATEGORYVIEW = "CATEGORYVIEW";

    /**
     * Unlike the other commands, this one is matched with endsWith in actionPerformed and is
     * tested before the child-window gate, so it is handled even while an instance page is open.
     */
    private static final String LOCALVIEW ="LOCALVIEW";
    private static final String SELECTALLDOCINFOLDER = "SELECTALLDOCINFOLDER";
    private static final String SELECTALLDOCINALLFOLDERS = "SELECTALLDOCINSUBFOLDER";
    private static final String CONVERTEDDOC = "CONVERTEDDOC";
    private static final String SEARCH = "SEARCH";
    private static final String SELECTALLINSTANCES = "SELECTALLINSTANCES";

    /**
     * The application and tool.
     */
    private MigrationApp m_migapp;
    private MigrationTool m_migtool;

    /**
     * The file system and BO repository tree views.
     */
    private JTree m_tree;
    /**
     * Replaced each time the view switches between folders, categories and local files. Methods
     * read this field at call time and hold no older copy, so they act on whichever model the tree
     * currently shows.
     */
    private MigrationTreeModel m_tmodel;
    private TreeSelectionModel m_tsmodel;
    /**
     * Scratch vector of DocumentNodes built fresh by each loadDocuments call and handed to
     * swapDashAndUnderscore for sorting.
     */
    private Vector docsForTree;
    /**
     * Points at m_rootFolder, at m_rootCategory, or at the root of the model returned by the local
     * view. refreshData and the converted-document toggle work from it.
     */
    private AbstractNode m_root; // Categories or Folders
    private CategoryNode m_rootCategory;
    private FolderNode m_rootFolder;
    /**
     * The public folder node under the folder home. loadAbstractNode finds it among the home
     * node's children by comparing folder ids, so it can be loaded fully while the users branch
     * follows the lazy flag.
     */
    private FolderNode corpNode;

    /**
     * The table view.
     */
    private JTable m_table;
    private JScrollPane m_jtable;
    /**
     * Holds the selected documents. It is passed to the migration tool in the constructor, written
     * to disk by saveFile, and read row by row by migrate. Column 0 of every row holds the
     * Document.
     */
    private MigrationTableModel m_model;
    private TableCellEditor m_editor;
    /**
     * The constructor assigns this field twice. The tree keeps the first instance, and folderView
     * and the category view later install whatever the field holds at that time.
     */
    private MigrationCellRenderer m_renderer;

    /**
     * Buttons in the toolbar and labels.
     */
    private JLabel m_nbdocs;
    /**
     * Popup menus for FS, BO, and Table.
     */
    private JPopupMenu m_catmenu;
    private JPopupMenu m_docmenu;
    private JPopupMenu m_foldermenu;
    private JPopupMenu m_lstmenu;
    /**
     * Offers only OPEN and is shown on a right-click over an empty table. m_instancelstmenu adds
     * INSTANCE and is chosen when the selected row's document has instances.
     */
    private JPopupMenu m_emptylstmenu;
    private JPopupMenu m_instancelstmenu;

    /**
     * Options.
     */
    private JCheckBox m_calc;
    /**
     * convertfhSQL and convertToText are read in migrate and passed to MigrationThread as
     * convertAll and convertText. convertToText starts checked. Both the fhSQL box and the
     * select-all box are hidden in the local view.
     */
    private JCheckBox convertfhSQL=null;
    private JCheckBox convertToText=null;
    /**
     * Stays disabled until addDoc or openFile meets a document that has instances. While it is
     * checked, the counter label shows every instance of the listed documents instead of only the
     * ones picked one by one.
     */
    private JCheckBox selectallinstance=null;
    private JCheckBox m_viewConvertedDoc;

    /**
     * Buttons to switch view between BO categories and folders
     */
    private JRadioButton m_folderButton, m_categoryButton, m_localButton;

    /**
     * The prefix typed here is used by SEARCH. In the repository views it is trimmed, and an empty
     * value does nothing.
     */
    private JTextField searchText;
    private JButton save = null, instance = null;

    /**
     * Listener kept as a field so the same lazy-loading logic stays attached to m_tree across
     * model swaps, since setModel does not remove tree listeners.
     */
    private DocumentsTreeListener telist = null;

    /**
     * The last node right-clicked in the tree. The PROP command opens a properties dialog for this
     * node, so a properties request always refers to the node under the most recent popup.
     */
    private transient Object m_curnode;
    /**
     * Picks the column set and row layout. addDoc and saveFile have branches for modes 0 and 2,
     * the table popups appear only in mode 0, and getNextID leads to the finish page only in mode
     * 2.
     */
    private int m_mode;
    /**
     * Becomes true once the list has been saved or opened. When it is still false at migration
     * time, migrate first writes the list to a time-stamped file.
     */
    private boolean m_saved;
    /**
     * The first repository search loads the whole tree eagerly so that unexpanded documents can be
     * found. Later searches reuse that tree, and a failed load leaves the flag false so the next
     * search tries again.
     */
    private boolean treeRefreshed = false;
    /**
     * Column labels
     */
    private static final int[] m_wcolumnsREP = { 100, 100, 20 };
    private static final String m_FOLDER_CATEGORY =
        LocMessages.label("MIGTOOL_COLUMN_FOLDER") + "/" +
        LocMessages.label("MIGTOOL_CATEGORIES");

    /**
     * The first two entries are message keys while the third is already translated text with "
     * (.rep)" appended.
     */
    private static final String[] m_columnsREP = { "MIGTOOL_COLUMN_DOCNAME",
        "MIGTOOL_COLUMN_FOLDER",
        LocMessages.label("MIGTOOL_COLUMN_INSTANCES") + " (.rep)"};

    private static final int[] m_wcolumnsBREP = { 200, 200, 200, 200, 200 };

    private static final String[] m_columnsBREP = { "MIGTOOL_COLUMN_DOCNAME",
        "MIGTOOL_COLUMN_FOLDER",
        "MIGTOOL_COLUMN_TGT_DOCNAME",
        "MIGTOOL_COLUMN_TGT_DOMAIN",
        "MIGTOOL_COLUMN_TGT_CATEGS" };

    /**
     * Both arrays are indexed by m_mode to get the column labels and widths passed to
     * MigrationUtilities.setTableColumns.
     */
    private int[][] m_wcolumns = {m_wcolumnsREP, m_wcolumnsBREP};
    private String[][] m_columns = {m_columnsREP, m_columnsBREP};

    /** Logging. */
    private Logger m_logger = Logger.getLogger(MigrationSelectReportsPage.class);

    /**
     * FLAG TO IDENTIFY IF THE DOCUMENT LIST IS CHANGED AFTER SAVING
     */
    public static boolean isDocListChanged = false;


   /**
    * Fetched once in the constructor from the application and passed to every repository facade
    * call on this page, so it must exist before the root category and folder are requested.
    */
   InternalSessionInfo _sessionInfo = null;

   /**
    * The document in the table row most recently inspected by a click, a popup or the select-all
    * handler. The INSTANCE command opens the instance page for this document.
    */
   Document iDocs = null;
   int overAllCount ;
   /**
    * Running total of instances seen by addDoc and openFile. count is a one-shot guard so a
    * double-click on a local document shows the overwrite warning once, until mouseExited resets
    * it to 0.
    */
   int instancesCount ;
   int count = 0;

  public HashMap <String,Vector> deskiValuesStore = new HashMap<String,Vector>();


  /**
   * Static mirror of the select-all-instances checkbox, set and cleared by the SELECTALLINSTANCES
   * command so other classes can read the choice.
   */
  public static boolean selectAllInstancesFlag = false;

  /**
   * Delegate that builds and handles the local-file tree and table. Every LOCALVIEW action and
   * every branch guarded by m_localButton passes its work to it.
   */
  public StandAloneMigrationSelectReportsPage localDocument=null;

    /**
     * Constructor.
     */
    public MigrationSelectReportsPage(final MigrationTool migtool, final MigrationApp migapp, int mode) {
        // Registers the page under SELECT_PAGE_ID before the locale and widgets are set up.
        super(SELECT_PAGE_ID, true);
        MigrationPage.setDefaultLocale(MigrationApp.getLocale());
        // Created before the table and tree so that later switches to the local view can hand this
        // page's tree, table and label to it.
        localDocument=new StandAloneMigrationSelectReportsPage(migtool,migapp,mode);
        m_migapp = migapp;
        m_migtool = migtool;
        m_mode = mode;
        // The table view
        // Create table model
        m_model = new MigrationTableModel();
        // Add a first column (default core columns)
        m_model.addColumn(LocMessages.label("MIGTOOL_TREE_ROOT"));

        m_table = new JTable(m_model);
        // The table model also serves as the header's mouse listener and default renderer, so
        // clicks on headers and their painting both go through m_model. Column drag-reordering is
        // disabled.
        m_table.getTableHeader().addMouseListener(m_model);
        m_table.getTableHeader().setDefaultRenderer(m_model);
        m_table.getTableHeader().setReorderingAllowed(false);
        m_table.addMouseListener(this);
        m_renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));
        // Mode 2 is JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS: widening one column takes the space
        // from the columns to its right.
        m_table.setAutoResizeMode(2);

        // Make sure to never edit model
        m_editor = m_table.getDefaultEditor(Object.class);
        // The stock editor is kept in m_editor and wrapped by MigrationCellEditor together with
        // the tool, the application and the mode, so the wrapper controls cell edits.
        m_table.setDefaultEditor(Object.class,
                new MigrationCellEditor(m_migtool, m_migapp, m_table, m_mode, m_editor, m_renderer));
        m_table.setRowHeight(22);
        // The column set depends on the mode. For example, mode 0 gives three columns with widths
        // 100, 100 and 20.
        MigrationUtilities.setTableColumns(m_table, m_model, m_columns[mode],
                m_wcolumns[mode], m_renderer);

        _sessionInfo = m_migapp.getInternalSessionInfoSource();

        // The folder tree
        try {
            //Root Category (root of root)
            m_rootCategory = new CategoryNode();
            m_rootCategory.setName(LocMessages.label("MIGTOOL_HOME"));
            m_rootCategory.getCategory().setId(MigrationConstants.HOME_CATEGORY_ID);

            //Personal Category (root of root)
            CategoryNode pc = new CategoryNode();
            pc.setName(LocMessages.label("MIGTOOL_PERSONALCATEGORIES"));
            pc.getCategory().setId(MigrationConstants.FAVORITE_ROOT_CATEGORY_ID);
            m_rootCategory.add(pc);
            // One repository call for the corporate root. Its subcategories are not read here and
            // arrive later through lazy loading.
            com.bo.repo_proxy.serialization.Category corporateCategory = m_migapp.getRepositoryProxy().getCategoryFacade().getRootCategoryInfo(_sessionInfo, true);

            CategoryNode cn = new CategoryNode(new Category(corporateCategory));
            cn.setName(LocMessages.label("MIGTOOL_CORPORATECATEGORIES"));
            m_rootCategory.add(cn);

        } catch (Exception e) {
            m_logger.error("Unable to collect information from root category.");
        }


        // Same layout for folders: a home node holding the users folder and the public folder. If
        // the root fetch throws, corpNode keeps whatever value it had, which is null for a new
        // page.
        try {
            m_rootFolder = new FolderNode();
            m_rootFolder.setName(LocMessages.label("MIGTOOL_HOME"));
            m_rootFolder.getFolder().setId(MigrationConstants.HOME_FOLDER_ID);
            FolderNode usersFolder = new FolderNode();
            usersFolder.setName(LocMessages.label("MIGTOOL_USERS_FOLDERS"));
            usersFolder.getFolder().setId(MigrationConstants.USERS_FOLDER_ID);
            m_rootFolder.add(usersFolder);
            //ROOT FOLDER CONTENT
            com.bo.repo_proxy.serialization.Folder corporateFolder = m_migapp.getRepositoryProxy().getFolderFacade().getRootFolderInfo(_sessionInfo, true);
            corpNode = new FolderNode(new Folder(corporateFolder));
            corpNode.setName(LocMessages.label("MIGTOOL_PUBLICFOLDER"));
            m_rootFolder.add(corpNode);
        } catch (Exception e) {
            m_logger.error("Unable to collect information from root folder.");
        }
        // The folder grouping is the default view, matching the folder radio button being selected
        // below.
        m_root = m_rootFolder;
        m_tmodel = new MigrationTreeModel(m_root);

        m_tree = new JTree(m_tmodel);

        // The listener loads a node's children when it is about to expand, so the tree starts with
        // only the roots built above.
        telist = new DocumentsTreeListener();
		m_tree.addTreeWillExpandListener(telist);
        m_tree.addMouseListener(this);
        m_tree.setCellRenderer(m_renderer);
        m_tree.setRootVisible(true);
        m_tree.setBorder(new EmptyBorder(5, 5, 5, 5));

        m_tsmodel = m_tree.getSelectionModel();
        m_renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));

        // The popup menu on tree selection
        m_catmenu = new JPopupMenu();
        m_catmenu.add(buildMenuItem("PROPERTIES", PROP));
        m_catmenu.add(buildMenuItem(REFRESH, REFRESH));
        m_catmenu.add(new JSeparator());
        m_catmenu.add(buildMenuItem(SELECTALLDOCUMENTINCATEGORY, SELECTALLDOCUMENTINCATEGORY));
        m_catmenu.add(buildMenuItem(SELECTALLDOCINALLCATEGORIES, SELECTALLDOCINALLCATEGORIES));

        m_docmenu = new JPopupMenu();
        m_docmenu.add(buildMenuItem("PROPERTIES", PROP));
        m_docmenu.add(buildMenuItem("DOCADD", ADD));

        m_foldermenu = new JPopupMenu();
        m_foldermenu.add(buildMenuItem("PROPERTIES", PROP));
        m_foldermenu.add(buildMenuItem(REFRESH, REFRESH));
        m_foldermenu.add(new JSeparator());
        m_foldermenu.add(buildMenuItem("FOLDER", SELECTALLDOCINFOLDER));
        m_foldermenu.add(buildMenuItem("FOLDER_SUBFOLDER", SELECTALLDOCINALLFOLDERS));

        // The popup menu on table selection
        m_lstmenu = new JPopupMenu();
        m_lstmenu.add(buildMenuItem(OPEN, OPEN));
        m_lstmenu.add(buildMenuItem(SAVE, SAVE));
        m_emptylstmenu = new JPopupMenu();
        m_emptylstmenu.add(buildMenuItem(OPEN, OPEN));
        m_instancelstmenu = new JPopupMenu();
        m_instancelstmenu.add(buildMenuItem(OPEN, OPEN));
        m_instancelstmenu.add(buildMenuItem(SAVE, SAVE));
        m_instancelstmenu.add(buildMenuItem(INSTANCE, INSTANCE));

        // The main panel
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

        // One group for the folder, category and local radio buttons, so exactly one grouping is
        // selected at a time.
        ButtonGroup bg = new ButtonGroup();

        // The tree
        JScrollPane treeScroll = new JScrollPane(m_tree);
        treeScroll.setPreferredSize(new Dimension(250, 200));
        treeScroll.setMinimumSize(new Dimension(250, 200));
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setVgap(8);
        borderLayout.setHgap(8);
        JPanel cfPanel = new JPanel(borderLayout);
        cfPanel.add(treeScroll, BorderLayout.CENTER);

        mainPanel.add(cfPanel);

        // The buttons
        mainPanel.add(Box.createHorizontalStrut(10));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        // ">>" sends ADD and "<<" sends REMOVE. Both act on the current tree selection or table
        // selection.
        JButton addButton = new JButton(">>");
        addButton.setActionCommand(ADD);
        addButton.addActionListener(this);
        addButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonPanel.add(addButton);
        buttonPanel.add(Box.createVerticalStrut(4));
        JButton removeButton = new JButton("<<");
        removeButton.setActionCommand(REMOVE);
        removeButton.addActionListener(this);
        removeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonPanel.add(removeButton);
        buttonPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        mainPanel.add(buttonPanel);

        // The table & footer
        mainPanel.add(Box.createHorizontalStrut(10));
        JPanel tablePanel = new JPanel(new BorderLayout(8, 8));
        mainPanel.add(tablePanel);
        // The number of documents
        JPanel headerPanel = new JPanel(new BorderLayout(8, 8));
    
        // This label is replaced by a new JLabel further down, and only that second instance is
        // placed in the toolbar and updated.
        m_nbdocs = new JLabel("0");
        m_nbdocs.setHorizontalAlignment(SwingConstants.RIGHT);
        m_nbdocs.setBorder(new CompoundBorder(new LineBorder(MigrationUtilities.BORDER),
                new EmptyBorder(1, 4, 1, 4)));

        tablePanel.add(headerPanel, BorderLayout.NORTH);
        JLabel SelDoc = new JLabel(LocMessages.label("MIGTOOL_DOCUMENT_LABEL"));
        headerPanel.add(SelDoc,BorderLayout.SOUTH);
        // The table
        JScrollPane tableScroll = m_jtable = new JScrollPane(m_table,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_jtable.addMouseListener(this);
        tablePanel.add(tableScroll, BorderLayout.CENTER);

        // ColorRendering for table
        tableScroll.getViewport().setBackground(Color.white);

        // The footer with the options
        JPanel footerPanel = new JPanel(new BorderLayout(8, 8));
        tablePanel.add(footerPanel, BorderLayout.SOUTH);

        convertfhSQL=new JCheckBox(LocMessages.label("MIGTOOL_MIGRATE_FHSQL_PRO"));
        convertfhSQL.setToolTipText(LocMessages.label("MIGTOOL_TOOLTIP_FHSQL"));

        convertToText=new JCheckBox(LocMessages.label("MIGTOOL_MIGRATE_CONVERTTOTEXT"));
        convertToText.setToolTipText(LocMessages.label("MIGTOOL_MIGRATE_CONVERTTOTEXT"));
        convertToText.setSelected(true);


        // SelectAllInstances Checkbox
        selectallinstance = new JCheckBox(LocMessages.label("MIGTOOL_INSTANCE_SELECTALL"));
        selectallinstance.setToolTipText(LocMessages.label("MIGTOOL_INSTANCE_SELECTALL"));
        // The constructor wires the checkbox to SELECTALLINSTANCES so that toggling it recounts
        // the label at once.
        selectallinstance.setEnabled(false);
        selectallinstance.addActionListener(this);
        selectallinstance.setActionCommand(SELECTALLINSTANCES);

        // The total selected documents label
        m_nbdocs = new JLabel("0");
        m_nbdocs.setFont(new Font("Arial",Font.BOLD,12));

        // The Save button
        save = new JButton(LocMessages.label("MIGTOOL_SAVE"));
        save.setToolTipText(LocMessages.label("MIGTOOL_TOOLTIP_SAVE"));
        save.addActionListener(this);
        save.setActionCommand(SAVE);
        // Enabled by restoreStatus only while the table has rows. instance is enabled by table
        // clicks when the selected document has instances.
        save.setEnabled(false);

        // The Open button
        JButton open = new JButton(LocMessages.label("MIGTOOL_OPEN"));
        open.setToolTipText(LocMessages.label("MIGTOOL_TOOLTIP_OPEN"));
        open.addActionListener(this);
        open.setActionCommand(OPEN);

        // The Instance button
        instance = new JButton(LocMessages.label("MIGTOOL_INSTANCE"));
        instance.setToolTipText(LocMessages.label("MIGTOOL_TOOLTIP_OPEN"));
        instance.addActionListener(this);
        instance.setActionCommand(INSTANCE);
        instance.setEnabled(false);

        // The toolbar
        JPanel toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
        toolbarPanel.add(open);
        toolbarPanel.add(Box.createHorizontalStrut(5));
        toolbarPanel.add(save);
        toolbarPanel.add(Box.createHorizontalStrut(5));
        toolbarPanel.add(instance);
        toolbarPanel.add(Box.createHorizontalStrut(5));
        toolbarPanel.add(Box.createHorizontalGlue());
        toolbarPanel.add(new JLabel(LocMessages.label("MIGTOOL_TABLE_TOTAL") + ":  "));
        toolbarPanel.add(m_nbdocs);

        footerPanel.add(toolbarPanel, BorderLayout.CENTER);

        JPanel checkBoxes = new JPanel(new BorderLayout(1,1));
        if (convertfhSQL != null) {
            checkBoxes.add(convertfhSQL, BorderLayout.SOUTH);
        }

        if (convertToText != null) {
            checkBoxes.add(convertToText, BorderLayout.PAGE_START);
        }

        if (selectallinstance != null) {
            checkBoxes.add(selectallinstance, BorderLayout.WEST);
        }
        footerPanel.add(checkBoxes, BorderLayout.SOUTH);

       // Search Panel added to the Left Panel
        m_nbdocs.setOpaque(MigrationUtilities.opaqueValue);

        JPanel panel = new JPanel();

        // Three grid rows are reserved, but only the search field and the converted-document
        // checkbox are added.
        GridLayout gridLayout = new GridLayout();
        gridLayout.setRows(3);
        panel.setLayout(gridLayout);
        cfPanel.add(panel, BorderLayout.SOUTH);

        JPanel searchPanel = new JPanel();
        searchPanel.setLayout(new BorderLayout());
        panel.add(searchPanel);
        panel.setOpaque(MigrationUtilities.opaqueValue);
        searchPanel.setOpaque(MigrationUtilities.opaqueValue);
        searchText = new JTextField();
        searchPanel.add(searchText);
        JButton searchButton = new JButton(MigrationUtilities.getIcon("find.png"));
        searchButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        searchButton.setPreferredSize(new Dimension(25, 25));
        searchButton.addActionListener(this);
        searchButton.setActionCommand(SEARCH);
        searchButton.setToolTipText(
                LocMessages.label("MIGTOOL_MENUITEM_SEARCH"));
        searchButton.setOpaque(MigrationUtilities.opaqueValue);
        searchPanel.add(searchButton, BorderLayout.EAST);

        // Toggling this calls displayConvertedDocument with the inverted checkbox state, then
        // restores the tree's expanded paths.
        m_viewConvertedDoc = new JCheckBox(LocMessages.label("CHECKBOX_CONVERTEDDOC"));
        panel.add(m_viewConvertedDoc);
        m_viewConvertedDoc.setActionCommand(CONVERTEDDOC);
        m_viewConvertedDoc.addActionListener(this);
        m_viewConvertedDoc.setOpaque(MigrationUtilities.opaqueValue);

        // The view switch toggle
        JPanel switchcf = new JPanel();
        cfPanel.add(switchcf, BorderLayout.NORTH);
        switchcf.setLayout(new BorderLayout(60, 0));
        JLabel label = new JLabel(" " +LocMessages.label("MIGTOOL_GROUP"));

		label.setFont(new Font(label.getFont().getName(),Font.BOLD,label.getFont().getSize()));

        switchcf.add(label,BorderLayout.PAGE_START);

        m_folderButton = new JRadioButton(LocMessages.label("MIGTOOL_FOLDERS"));
        m_folderButton.setSelected(true);
        m_folderButton.addActionListener(this);
        m_folderButton.setActionCommand(FOLDERVIEW);
        bg.add(m_folderButton);
        switchcf.add(m_folderButton,BorderLayout.WEST);

        m_categoryButton = new JRadioButton(LocMessages.label("MIGTOOL_CATEGORIES"));
        m_categoryButton.addActionListener(this);
        m_categoryButton.setActionCommand(CATEGORYVIEW);
        bg.add(m_categoryButton);
        switchcf.add(m_categoryButton,BorderLayout.PAGE_END);

        m_localButton = new JRadioButton(LocMessages.label("MIGTOOL_LOCALDOCUMENT"));
        m_localButton.addActionListener(this);
        m_localButton.setActionCommand(LOCALVIEW);
        bg.add(m_localButton);
        switchcf.add(m_localButton,BorderLayout.CENTER);
        switchcf.setOpaque(MigrationUtilities.opaqueValue);
        m_folderButton.setOpaque(MigrationUtilities.opaqueValue);
        m_categoryButton.setOpaque(MigrationUtilities.opaqueValue);
        m_localButton.setOpaque(MigrationUtilities.opaqueValue);

        // Shares the REFRESH command with the popup entries. With nothing selected, the handler
        // reloads the whole current root.
        JButton refreshButton = new JButton(LocMessages.label("MIGTOOL_MENUITEM_REFRESH"));
        refreshButton.addActionListener(this);
        refreshButton.setActionCommand(REFRESH);
        switchcf.add(refreshButton,BorderLayout.EAST);



        setContent(mainPanel);
        
        tableScroll.getViewport().setOpaque(MigrationUtilities.opaqueValue);
        addButton.setOpaque(MigrationUtilities.opaqueValue);
        removeButton.setOpaque(MigrationUtilities.opaqueValue);
        m_tree.setOpaque(MigrationUtilities.opaqueValue);
        m_table.setOpaque(MigrationUtilities.opaqueValue);
        open.setOpaque(MigrationUtilities.opaqueValue);
        save.setOpaque(MigrationUtilities.opaqueValue);
        searchText.setOpaque(MigrationUtilities.opaqueValue);
        refreshButton.setOpaque(MigrationUtilities.opaqueValue);

        m_saved = false;

        // Make sure both buttons (add/remove) are the same size.
        Dimension d0 = addButton.getPreferredSize();
        Dimension d1 = removeButton.getPreferredSize();
        d0.width = Math.max(d0.width, d1.width);
        d0.height = Math.max(d0.height, d1.height);
        addButton.setPreferredSize(d0);
        addButton.setMinimumSize(d0);
        addButton.setMaximumSize(d0);
        addButton.setSize(d0);
        removeButton.setPreferredSize(d0);
        removeButton.setMinimumSize(d0);
        removeButton.setMaximumSize(d0);
        removeButton.setSize(d0);

        // The table model is registered with the tool under this page's id unless a non-repository
        // child window is active.
        if (!MigrationTool.isNonRepChildWindow) {
              m_migtool.setData(getID(), m_model);
        }
    }

    /**
     * Build a menu item from a code
     */
    private JMenuItem buildMenuItem(String code, String cmd) {
        // Looks up the label under "MIGTOOL_MENUITEM_" plus code, and uses the first character of
        // the matching "_SC" label as mnemonic. For example, code "PROPERTIES" reads
        // MIGTOOL_MENUITEM_PROPERTIES and MIGTOOL_MENUITEM_PROPERTIES_SC.
        JMenuItem mi = new JMenuItem(LocMessages.label("MIGTOOL_MENUITEM_" + code));
        mi.setMnemonic((LocMessages.label("MIGTOOL_MENUITEM_" + code + "_SC")).charAt(0));
        mi.setActionCommand(cmd);
        mi.addActionListener(this);
        return mi;
    }

   /* Reload the BO tree from its root and expand the first levels again */
    protected void refreshData() throws Exception {
        // Resets the application, collapses the root and removes all its children. Expanding the
        // emptied folder root then calls DocumentsTreeListener, which finds no children and
        // reloads them.
        m_migapp.reset();
        m_tree.collapsePath(new TreePath(m_tmodel.getPathToRoot(m_root)));
        while (m_tmodel.getChildCount(m_root) > 0) {
            m_tmodel.removeNodeFromParent((MutableTreeNode) m_tmodel.getChild(m_root, 0));
        }
        if (m_root instanceof FolderNode) {
             m_tree.expandPath(new TreePath(m_tmodel.getPathToRoot(m_root)));
        } else {
             TreeNode[] categories = m_tmodel.getPathToRoot(m_root);
                for(int i=0; i<categories.length; i++)
                    for(int j=0; j<categories[i].getChildCount(); j++)
                        m_tree.expandPath(new TreePath(m_tmodel.getPathToRoot(categories[i].getChildAt(j))));
        }
    }

    /**
     * Load personal categories.
     */
    private void loadPersonalCategories(CategoryNode pc, boolean lazyLoad) {
        // Every loader brackets its work with enterWait and exitWait. Nested loaders do the same,
        // and the exitWait here also runs after a caught exception.
        m_migtool.enterWait();
        try {

            int cCount = m_tmodel.getChildCount(pc);

            // Drops children from an earlier load so a refresh does not list categories twice.
            if (cCount > 0) { // Here to remove the sub categories
               pc.removeAllChildren();
            }

            // Personal categories are split by owner. The one whose name equals the source user
            // name, ignoring case, is renamed "my category (user)" and placed directly under pc,
            // and all others go under a single "others" node appended last.
            CategoryNode otherCategory = new CategoryNode(new Category(LocMessages.label("MIGTOOL_DOCPROP_OTHERS_CATEGORY")));
            CategoryList personalCategoryList = m_migapp.getRepositoryProxy().getCategoryFacade().getChildRootCategoryList(_sessionInfo, MigrationConstants.FAVORITE_ROOT_CATEGORY_ID, true);

            List list = (List) personalCategoryList.collection;
            com.bo.repo_proxy.serialization.Category c = null;

            for (int i=0; i<list.size(); i++) {
                   c = (com.bo.repo_proxy.serialization.Category) list.get(i);

                CategoryNode cateNode = new CategoryNode(new Category(c));
                if (!c.name.equalsIgnoreCase(m_migtool.userNameSrc)) {
                    otherCategory.add(cateNode);
                } else {
                    cateNode.setName(LocMessages.label("MIGTOOL_DOCPROP_MY_CATEGORY") + " (" + m_migtool.userNameSrc + ")");
                    pc.add(cateNode);
                }
            }
            pc.add(otherCategory);
            // Eager loading takes child 0 of pc as the user's own category. That holds when a name
            // matched; otherwise child 0 is the others node itself.
            if (!lazyLoad) {
                loadCategories((CategoryNode) pc.getChildAt(0), true, lazyLoad);
                for (int i=0; i<otherCategory.getChildCount(); i++)
                    loadCategories((CategoryNode) otherCategory.getChildAt(i), true, lazyLoad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_migtool.exitWait();
    }


    /**
     * Builds the users branch from two repository lists, favorites and inboxes, paired by
     * position: entry i of each list is taken to belong to the same owner. The current user's pair
     * goes under myFolder and every other owner gets a node under otherUsers.
     */
    private void loadUsersFolder(FolderNode usersFolder, boolean lazyLoad )
     {
         m_migtool.enterWait();
         try {
             // in case of refresh the folder content is removed
             int cCount = m_tmodel.getChildCount(usersFolder);
             if (cCount > 0) { // Here to remove the sub folders
                 usersFolder.removeAllChildren();
             }

             FolderList favoriteFolderList = m_migapp.getRepositoryProxy().getFolderFacade().getChildFavoriteFolderList(_sessionInfo, MigrationConstants.FAVORITE_ROOT_FOLDER_ID, true);
             FolderList inboxFolderList = m_migapp.getRepositoryProxy().getFolderFacade().getChildInboxFolderList(_sessionInfo, MigrationConstants.INBOX_ROOT_FOLDER_ID, true);

            // myFolder gets its name, id and owner data only when an owner matches the source user
            // name. Until then it is an unnamed child of usersFolder.
            FolderNode myFolder = new FolderNode();
            FolderNode otherUsers = new FolderNode();
            otherUsers.setName(LocMessages.label("MIGTOOL_OTHERUSERS_FOLDERS"));
            otherUsers.getFolder().setId(MigrationConstants.OTHER_USERS_FOLDER_ID);

            usersFolder.add(myFolder);
            usersFolder.add(otherUsers);

             List favrList = (List) favoriteFolderList.collection;
             List inboxList = (List) inboxFolderList.collection;
             int size = favrList.size() ;

             // Loops over the longer list. When the lists differ in length, get(i) on the shorter
             // one throws, and the inner catch skips that owner after printing the trace.
             if( size < inboxList.size())
                size = inboxList.size();

             com.bo.repo_proxy.serialization.Folder fa = null;
             com.bo.repo_proxy.serialization.Folder in = null;
             FolderNode user = null;
              for (int i=0; i<size; i++) {
                  user =  new FolderNode();
                 try
                 {
                     fa = (com.bo.repo_proxy.serialization.Folder) favrList.get(i);
                     user.setName(fa.ownerName);
                     FolderNode favr = new FolderNode(new Folder(fa));
                     favr.setName(LocMessages.label("MIGTOOL_FAVORITEFOLDER"));
                     // Both the node name and the wrapped folder's _name are set, so the label is
                     // the same whether the node or its folder is asked.
                     favr.getFolder()._name = LocMessages.label("MIGTOOL_FAVORITEFOLDER");


                     in = (com.bo.repo_proxy.serialization.Folder) inboxList.get(i);
                     FolderNode inbox  = new FolderNode(new Folder(in));
                     inbox.setName(LocMessages.label("MIGTOOL_INBOXFOLDER"));
                     inbox.getFolder()._name = LocMessages.label("MIGTOOL_INBOXFOLDER");

                     Folder f = null;
                     if (fa.ownerName.equalsIgnoreCase(m_migtool.userNameSrc)) {
                         myFolder.setName(LocMessages.label("MIGTOOL_MYFOLDERS") + " (" + fa.ownerName  + ")");
                         f = myFolder.getFolder();
                         myFolder.add(favr);
                         myFolder.add(inbox);
                        // adding boolean  values to identify user folder and its successor
                         myFolder.getFolder().setUserFolder(true);
                     } else {
                         user.add(favr);
                         user.add(inbox);
                        // adding boolean  values to identify user folder and its successor
                         user.getFolder().setUserFolder(true);
                         otherUsers.add(user);
                         f = user.getFolder();
                     }
                     // The owner node takes the owner's name and id, so later id comparisons treat
                     // it as that user.
                     f._name = fa.ownerName;
                     f._id = fa.ownerId;
                     f.setOwnerName(fa.ownerName);
                     f.setOwnerId(fa.ownerId);
                     // creationDate is in seconds and Date expects milliseconds. The 1000L literal
                     // makes the product a long, so for example 2,000,000,000 seconds becomes
                     // 2,000,000,000,000 ms without int overflow.
                     f.setCreationDate(new Date(fa.creationDate * 1000L));
                 }
                 catch( Exception e )
                 {
                   e.printStackTrace();
                 }
               }

             cCount = m_tmodel.getChildCount(usersFolder);
             // Eager loading fills favorites and inbox under myFolder, and each owner node under
             // otherUsers. Owner nodes are user folders, so loadFolders expands their own two
             // children.
             if (!lazyLoad) {
                 for (int i=0; i<myFolder.getChildCount(); i++)
                     loadFolders((FolderNode) myFolder.getChildAt(i), true, lazyLoad);
                 for (int i=0; i<otherUsers.getChildCount(); i++)
                     loadFolders((FolderNode) otherUsers.getChildAt(i), true, lazyLoad);
             }

         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         m_migtool.exitWait();
     }

/**
     *  Load the content of a category or folder node.
     */

    public void loadAbstractNode(AbstractNode node, boolean lazyLoad) {
        // Chooses a loader from the node's type and id. Ordinary categories and folders are loaded
        // directly, personal and users roots get their own builders, and a home node loads each of
        // its children.
        m_migtool.enterWait();
        if (node instanceof CategoryNode) {
            CategoryNode oCategoryNode = (CategoryNode) node;
            if (oCategoryNode.getCategory().getId() == MigrationConstants.FAVORITE_ROOT_CATEGORY_ID) {
                loadPersonalCategories(oCategoryNode, lazyLoad);
            } else  if (oCategoryNode.getCategory().getId() != MigrationConstants.HOME_CATEGORY_ID) {
                loadCategories((CategoryNode) node, true, lazyLoad);
            } else  { //Root Node
                // For the home node the children are read from the tree model's current root, so
                // this path relies on the category home being that root, which holds while the
                // category view is shown.
                CategoryNode rootCatNode = (CategoryNode)m_tmodel.getRoot();
                for (int i=0; i<rootCatNode.getChildCount(); i++) {
                    CategoryNode subCatNode = (CategoryNode) rootCatNode.getChildAt(i);
                    // the personal categories node keeps its own and other users' grouping
                    loadAbstractNode(subCatNode, false);
                }
            }
       } else if (node instanceof FolderNode) {
               FolderNode oFolderNode = (FolderNode)node;

            if ((oFolderNode.getFolder().getId() != MigrationConstants.HOME_FOLDER_ID) && (oFolderNode.getFolder().getId() != MigrationConstants.USERS_FOLDER_ID)) {
                loadFolders((FolderNode) node, true, lazyLoad);
            } else { //Root Node
               if (oFolderNode.getFolder().getId() == MigrationConstants.HOME_FOLDER_ID) {
               FolderNode rootFolderNode = (FolderNode)m_tmodel.getRoot();
               for (int i=0; i<rootFolderNode.getChildCount(); i++) {
                    FolderNode refNode = (FolderNode) rootFolderNode.getChildAt(i);
                // The public folder under the folder home is always loaded fully (lazy false),
                // while the users folder follows the caller's lazy flag.
                if (refNode.getFolder().getId() == corpNode.getFolder().getId()) {
                    loadFolders(refNode, true, false);
                } else if (refNode.getFolder().getId() == MigrationConstants.USERS_FOLDER_ID) {
                    loadUsersFolder(refNode, lazyLoad );
                }
              }
            } else if (oFolderNode.getFolder().getId() == MigrationConstants.USERS_FOLDER_ID) {
                loadUsersFolder(oFolderNode, lazyLoad );
              } else {
                for (int i=0; i<node.getChildCount(); i++) {
                    FolderNode subMyFldNode = (FolderNode) node.getChildAt(i);
                    loadFolders(subMyFldNode, true, lazyLoad);
                }
            }
        }
      }

     m_migtool.exitWait();
     }


    /**
     * Fetches the documents of the category or folder, removes document children left from
     * earlier, then inserts the fresh nodes in sorted order at positions 0 to n-1.
     */
    private void loadDocuments(AbstractNode node) {
        m_migtool.enterWait();
        Document[] docs=null;
        if( node instanceof CategoryNode) {
            Category c = ((CategoryNode) node).getCategory();
            docs = m_migapp.getFCDocumentsFromCat(c);
        } else {
            Folder f = ((FolderNode) node).getFolder();
             docs = m_migapp.getDocumentsByFolder(f);
        }

        int count = m_tmodel.getChildCount(node);

        for (int i=0; i<count; i++) {
            if(node.getChildAt(i) instanceof DocumentNode)
                node.remove(i);
        }

        docsForTree = new Vector();
        for( int i=0; i<docs.length; i++) {
            DocumentNode child =
                new DocumentNode(docs[i]);
            docsForTree.add(child);
         }

         // Ordering comes from swapDashAndUnderscore, so '_' and '-' in names affect the position
         // a document gets.
         Vector newDocSet = swapDashAndUnderscore(docsForTree);
         for (int i=0; i < newDocSet.size(); i++) {
             m_tmodel.insertDocumentNode((DocumentNode)newDocSet.elementAt(i), node, i);
         }
        m_migtool.exitWait();
    }

    /**
     * Sort the document nodes by name, with '_' and '-' temporarily replaced
     * by '1' and '2' for the comparison.
     */
    private Vector swapDashAndUnderscore(Vector docsToSort) {
    String currVal = "";
    String replacedDash = "";
    String replacedUnderscore = "";
    String replacedBoth = "";
    String replacedVal = "";
    // Maps each rewritten key back to the original name. A name with both characters, such as
    // "a_b-c", gets key "a1b2c".
    HashMap originalNames = new HashMap((docsToSort.size()));
    SortElement sortElementArray[] = new SortElement[docsToSort.size()];

    for (int i = 0; i < docsToSort.size(); i++) {
        sortElementArray[i] = new SortElement();
        sortElementArray[i].key = ((DocumentNode)docsToSort.elementAt(i)).getDocument().m_sName;
        sortElementArray[i].value = docsToSort.elementAt(i);
     }

    for (int i = 0; i < docsToSort.size(); i++) {
        currVal =  sortElementArray[i].key.toString();
        if (currVal.indexOf("_") > -1 && currVal.indexOf("-") < 0) {
            replacedUnderscore = currVal.replace('_', '1');
            originalNames.put(replacedUnderscore, currVal);
            sortElementArray[i].key = replacedUnderscore;
        } else if (currVal.indexOf("-") > -1 && currVal.indexOf("_") < 0) {
            replacedDash = currVal.replace('-', '2');
            originalNames.put(replacedDash, currVal);
            sortElementArray[i].key = replacedDash;
        } else if (currVal.indexOf("-") > -1 && currVal.indexOf("_") > -1 ) {
            replacedUnderscore = currVal.replace('_', '1');
            replacedBoth = replacedUnderscore.replace('-', '2');
            originalNames.put(replacedBoth, currVal);
            sortElementArray[i].key = replacedBoth;
        }
    }

    // Ordering uses SortElement's natural ordering of the rewritten keys.
    Arrays.sort(sortElementArray);
    // Restores the original names into the keys. Only the values, which are the DocumentNodes, go
    // into the returned vector.
    for (int i = 0; i < docsToSort.size(); i++) {
        currVal =  sortElementArray[i].key.toString();
        if (originalNames.containsKey(currVal)){
             replacedVal = (String)originalNames.get(currVal);
            sortElementArray[i].key = replacedVal;
        }
    }

    Vector sortedNodes = new Vector();
    for (int i = 0; i < docsToSort.size(); i++) {
        sortedNodes.add(sortElementArray[i].value);
    }

    return sortedNodes;
 }


    /**
     * Loads a category's subcategories and documents. Corporate categories use the child-category
     * call and personal ones use the favorite-category call. On a fetch error the trace is
     * printed, the wait cursor is released, and the node is left unchanged.
     */
    private void loadCategories(CategoryNode node, boolean recursive, boolean lazyLoad) {

        m_migtool.enterWait();
        Category c = node.getCategory();
        com.bo.repo_proxy.serialization.Category category;
        CategoryList categList = null;
        RepositoryProxy repo = m_migapp.getRepositoryProxy();
        ObjectIdentifier oi = new ObjectIdentifier(c.m_iCatId);

        if (c.isCorporateCategory()) {
            try {
                categList =  repo.getCategoryFacade().getChildCategoryList(_sessionInfo, oi, true);
            } catch (Exception e) {
                e.printStackTrace();
                m_migtool.exitWait();
                return;
            }
        }
        else {
            try {
                categList = repo.getCategoryFacade().internalGetFavoriteCategoryList(_sessionInfo, oi, MigrationConstants.FAVORITE_CATEGORY, true);
            } catch (Exception e) {
                e.printStackTrace();
                m_migtool.exitWait();
                return;
            }
        }
        int i = 0;
        // Children are cleared before the list is inserted again. A category with no subcategories
        // gets only its documents and the method returns at once.
        node.removeAllChildren();
        if (categList.collection.size()<=0) {
            loadDocuments(node);
            return;
        }

        Iterator iter = categList.collection.iterator();
        while (iter.hasNext()) {
            category = (com.bo.repo_proxy.serialization.Category) iter.next();
            CategoryNode categoryNode = new CategoryNode(new Category(category));
            // The new node is inserted at position i unless the model already reports an equal
            // child, in which case that existing child is used for the recursive load.
            int index = m_tmodel.getIndexOfChild(node, categoryNode);
            if (index == -1) {
                m_tmodel.insertNodeInto(categoryNode, node, i);
            } else
                categoryNode = (CategoryNode)m_tmodel.getChild(node, index);
            // With recursion and lazy loading, each child loads one more level without recursing
            // further. For example, expanding A loads A's children and each child's own children
            // and documents, but nothing deeper. Without lazy loading the whole subtree is read.
            if (recursive)
                if (lazyLoad)
                   loadCategories(categoryNode, false, true);
                else
                   loadCategories(categoryNode, true, false);
           i++;
        }

        m_migtool.exitWait();
        loadDocuments(node);
    }

    /**
     * Public because other classes can call it. For a node marked as a user folder, the list is
     * built locally from the node's first two children (favorites and inbox), so such a node must
     * already have at least two children.
     */
    public void loadFolders(FolderNode node, boolean recursive, boolean lazyLoad) {
        m_migtool.enterWait();
        Folder f = node.getFolder();
        FolderList foldersList = null;
        RepositoryProxy repo = m_migapp.getRepositoryProxy();
        try {
            if(node.getFolder().isUserFolder()) {
            	// The empty list comes from the resource factory for the session's negotiated
            	// version. It then holds FolderNodes rather than serialization folders, so the
            	// loop below accepts both kinds.
            	foldersList = IResourceFactory.instance().createFolderList(_sessionInfo.negociatedVersion());
                foldersList.collection.add((FolderNode)node.getChildAt(0));
                foldersList.collection.add((FolderNode)node.getChildAt(1));
            } else {
               foldersList = repo.getFolderFacade().getChildFolderList(_sessionInfo, f.getId(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_migtool.exitWait();
            return;
        }

        int i = 0;
        // For a user folder the two children were captured in foldersList before this removal, so
        // they are inserted again right after.
        node.removeAllChildren();
        if (foldersList.collection.size()<=0) {
       		loadDocuments(node);
            return;
        }

        Iterator iter = foldersList.collection.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            FolderNode folderNode = null;
            if (obj instanceof com.bo.repo_proxy.serialization.Folder) {
                com.bo.repo_proxy.serialization.Folder folder = (com.bo.repo_proxy.serialization.Folder) obj;
                folderNode = new FolderNode(new Folder(folder));
            } else
                folderNode = (FolderNode)obj;
            int index = m_tmodel.getIndexOfChild(node, folderNode);
            if (index == -1) {
                m_tmodel.insertNodeInto(folderNode, node, i);
            } else
               folderNode = (FolderNode)m_tmodel.getChild(node, index);
            // Same depth rule as loadCategories: lazy loading reads one more level below each
            // child, eager loading reads the whole subtree.
            if (recursive)
                if (lazyLoad)
                   loadFolders(folderNode, false, true);
                else
                   loadFolders(folderNode, true, false);
            i++;
        }

        m_migtool.exitWait();

        // documents are only loaded for folders that have a name
        if (node.getFolder().getName() != null )
            loadDocuments(node);
    }

    /**
     * Add a document to the list at the given node
     */
    private void addDoc(AbstractNode aNode, DocumentNode docNode) {
        m_localButton.setEnabled(false);
        m_migtool.enterWait();
        Document doc = docNode.getDocument();
        
        DocumentList instanceList = m_migapp.getInstancesList(doc.m_iDocId);
        instancesCount = instancesCount + instanceList.collection.size();

        // The tool's map marks the document's cuid "No" and each instance cuid "Yes", so later
        // steps can tell an instance from its parent document.
        m_migtool.checkInstanceOrDocType.put(doc.m_cuid, "No");

        if (instanceList.collection.size()>0)
        {
            selectallinstance.setEnabled(true);
            int index = 0;
            Document[] instanceDoc=null;

            instanceDoc = new Document[instanceList.collection.size()];
            Iterator iter = instanceList.collection.iterator();

            while(iter.hasNext()) {
                com.bo.repo_proxy.serialization.Document d = (com.bo.repo_proxy.serialization.Document) iter.next();
                instanceDoc[index] = new Document(d);
                m_migtool.checkInstanceOrDocType.put(instanceDoc[index].m_cuid, "Yes");
                index++;
            }
        }

        int col = -1;
        switch (m_mode) {
            case 0:
                col = 0;
                break;
            case 2:
                col = 0;
                break;
        }
        // Check document is not already in the model
        for (int i=0; i<m_model.getRowCount(); i++) {
            if (((Document) m_model.getValueAt(i, col)).m_iDocId == doc.m_iDocId) {
                return;
            }
        }

        Object[] row = new Object[m_columns[m_mode].length];
        Vector v = new Vector();
        int nodeId = 0;
        FolderNode folder = null;
        CategoryNode categ = null;
        if(aNode instanceof FolderNode ) {
            nodeId = ((FolderNode)aNode).getFolder().getId();
            folder = (FolderNode)aNode;
        } else {
         nodeId = ((CategoryNode)aNode).getCategory().getId();
         categ = (CategoryNode)aNode;
        }
        // Mode 0 row: document, container node, instance count. Mode 2 row: document, container,
        // target name, domain, and a vector of categories, which stays empty when the node id is
        // the public root category id.
        switch (m_mode) {
            case 0:
                row[0] = doc;
                if (folder != null) {
                      row[1] = folder;
                      row[2] = instanceList.collection.size();
                } else {
                      row[1] = categ;
                      row[2] = instanceList.collection.size();
                }
                break;
            case 2:
                if( nodeId != MigrationConstants.PUBLIC_ROOT_CATEGORY_ID) {
                   for (int i=0; doc.m_categories != null && i<doc.m_categories.length; i++) {
                    v.addElement(m_migapp.findCategory(doc.m_categories[i]));
                   }
                }
                row[0] = doc;
                if (folder != null) {
                    row[1] = folder;
                } else {
                   row[1] = categ;
                }
                row[2] = doc.m_sName;
                row[3] = doc.m_sDomainName;
                row[4] = v;
                break;
        }
        m_model.addRow(row);
        // Scrolls so the newly appended last row is visible.
        m_table.scrollRectToVisible(m_table.getCellRect(m_model.getRowCount()-1, 0, false));

        // When select-all is on, the second number counts every instance of the listed documents.
        // Otherwise it counts the instances picked on the instance page. For example, 4 rows with
        // 2 picked instances show "4/2".
        if (selectallinstance.isSelected()) {
         m_nbdocs.setText(m_model.getRowCount()+"/"+String.valueOf(m_migapp.allInstancesCount(m_model)));
        }
        else {
        m_nbdocs.setText(String.valueOf(m_model.getRowCount())+ "/" +String.valueOf(m_migapp.selectedInstancesCount(InstanceSelectPage.selectedInstances.values())));
        }

        MigrationSelectReportsPage.isDocListChanged = true;
        m_migtool.exitWait();
    }
    
    public void setModified(boolean mod) {
        super.setModified(mod);
    }

    /**
     * Add a list of document under the selected category (recursive).
     */
    private void addCategory(CategoryNode node, boolean recursive) {
        int count = m_tmodel.getChildCount(node);
        if (count == 0) {
            loadCategories(node, true, true);
            count = m_tmodel.getChildCount(node);
        }
        for (int i=0; i<count; i++) {
            Object o = m_tmodel.getChild(node,i);
            if( o instanceof DocumentNode) {
                addDoc(node,(DocumentNode) o);
            }
            else if( recursive && (o instanceof CategoryNode)) {
                addCategory((CategoryNode) o, true);
            }
        }
    }

    /**
     * Add a list of document under the selected folder (recursive).
     */
    private void addFolder(FolderNode node, boolean recursive) {
        int count = m_tmodel.getChildCount(node);
        if (count == 0) {
            loadFolders(node, true, true);
            count = m_tmodel.getChildCount(node);
        }
        for (int i=0; i<count; i++) {
            Object o =  m_tmodel.getChild(node,i);
            if( o instanceof DocumentNode) {
                addDoc(node,(DocumentNode) o);
            }
            else if( recursive && (o instanceof FolderNode)) {
                addFolder((FolderNode) o, true);
            }
        }
    }

    /**
     * Switches to the local-file tree. Setting column 2's minimum, maximum and width to 0 hides
     * the instance column, because JTable keeps a width inside the min and max bounds. The
     * delegate returns the new model, whose root becomes m_root.
     */
    public void localDocumentView() {
    	convertfhSQL.setVisible(false);
    	selectallinstance.setVisible(false);
    	instance.setVisible(false);
        m_table.getColumnModel().getColumn(2).setMinWidth(0);
        m_table.getColumnModel().getColumn(2).setMaxWidth(0);
        m_table.getColumnModel().getColumn(2).setWidth(0);

        m_tree.addMouseListener(this);
        m_tmodel = localDocument.localDocumentView(m_tree, m_table, m_model, m_nbdocs);
        m_root = (AbstractNode) m_tmodel.getRoot();
    }

    /**
     * Returns to the folder tree with a new model on the existing root nodes, so loaded children
     * are kept. Column 2's bounds are reset to 100 and 200 with width 190, and the options hidden
     * by the local view are shown again.
     */
    public void folderView() {
        m_migtool.localDocumentFlag=false;
        m_root = m_rootFolder;
        m_tmodel = new MigrationTreeModel(m_root);
        m_tree.setCellRenderer(m_renderer);
        m_tree.setRootVisible(true);
        m_tree.setModel(m_tmodel);
        MigrationUtilities.refresh(m_migtool, m_tree);
        // show the instances column again
        
        for (int i=0; i<2; i++) {
            m_table.getColumnModel().getColumn(2).setMinWidth(100);
            m_table.getColumnModel().getColumn(2).setMaxWidth(200);
            m_table.getColumnModel().getColumn(2).setWidth(190);
        }
        convertfhSQL.setVisible(true);
        selectallinstance.setVisible(true);
        instance.setVisible(true);
    }

    /**
     * Handles right-clicks only. The tree selection is cleared first so the popup acts on the
     * clicked node alone, and the menu depends on the node type and, for the table, on whether the
     * list is empty.
     */
    public void mousePressed(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0)
            return;

        // Remove all selected parts ...
        m_tree.removeSelectionPaths(m_tree.getSelectionPaths());

        if (e.getSource() == m_tree) {
            // Show popup menu on tree
            TreePath p = m_tree.getPathForLocation(e.getX(), e.getY());
            if (p == null)
                return;
            // If necessary select node in tree view
            if (!m_tsmodel.isPathSelected(p)) {
                 // Adding and then setting the path leaves exactly the clicked path selected.
                 m_tsmodel.addSelectionPath(p);
                 m_tsmodel.setSelectionPath(p);
            }
            m_curnode = p.getLastPathComponent();
            if (m_curnode instanceof CategoryNode) {
                // On a home root, Properties and the separator are disabled. On the personal,
                // others, users or other-users grouping nodes, matched by label text, Properties
                // is disabled and the separator enabled.
                if ( m_curnode.equals(m_rootCategory)){
                    m_catmenu.getComponent(0).setEnabled(false);
                    m_catmenu.getComponent(2).setEnabled(false);
                } else if (!((CategoryNode)m_curnode).getName().equals(LocMessages.label("MIGTOOL_PERSONALCATEGORIES")) &&
                           !((CategoryNode)m_curnode).getName().equals(LocMessages.label("MIGTOOL_DOCPROP_OTHERS_CATEGORY")) ) {
                    m_catmenu.getComponent(0).setEnabled(true);
                    m_catmenu.getComponent(2).setEnabled(true);
                } else {
                    m_catmenu.getComponent(0).setEnabled(false);
                    m_catmenu.getComponent(2).setEnabled(true);
                }
                m_catmenu.show(m_tree, e.getX(), e.getY());
            }
            else if (m_curnode instanceof DocumentNode)
                m_docmenu.show(m_tree, e.getX(), e.getY());
            else if (m_curnode instanceof FolderNode) {
                if ( m_curnode.equals(m_rootFolder)){
                    m_foldermenu.getComponent(0).setEnabled(false);
                    m_foldermenu.getComponent(2).setEnabled(false);
                } else if (!((FolderNode)m_curnode).getName().equals(LocMessages.label("MIGTOOL_USERS_FOLDERS")) &&
                    !((FolderNode)m_curnode).getName().equals(LocMessages.label("MIGTOOL_OTHERUSERS_FOLDERS")) ) {
                    m_foldermenu.getComponent(0).setEnabled(true);
                    m_foldermenu.getComponent(2).setEnabled(true);
                } else {
                    m_foldermenu.getComponent(0).setEnabled(false);
                    m_foldermenu.getComponent(2).setEnabled(true);
                }
                m_foldermenu.show(m_tree, e.getX(), e.getY());
                }

        } else if ( (e.getSource() == m_table || e.getSource() == m_jtable) && m_mode == 0 && m_model.getRowCount() >0 ) {
            // Show popup menu on list
            int selectedRow = m_table.getSelectedRow();

            // Outside the local view the popup depends on the selected row: a document with
            // instances gets the menu with INSTANCE, and one without gets the plain open and save
            // menu.
            if (selectedRow >= 0 && !m_localButton.isSelected()) {
            	    iDocs = (Document)m_model.getValueAt(m_table.getSelectedRow(), 0);
                    if (m_migapp.checkInstances(iDocs.m_iDocId,iDocs.m_cuid)) {
                        m_instancelstmenu.show(m_table, e.getX(), e.getY());
                     }
                else {
                        m_lstmenu.show(m_table, e.getX(), e.getY());
                    }
            }
            else {
            	m_lstmenu.show(m_table, e.getX(), e.getY());
            }
        }
        else if ( (e.getSource() == m_table || e.getSource() == m_jtable) && m_mode == 0 && m_model.getRowCount() ==0 ) {
            // Show popup menu on Empty list
            m_emptylstmenu.show(m_table, e.getX(), e.getY());
        }
    }

    /**
     * A double-click on a repository document adds it under its parent node. A double-click on a
     * local DocNode asks for confirmation once, guarded by count, and on the first option (0) adds
     * the file and locks the repository view buttons.
     */
    public void mouseClicked(MouseEvent e) {
          int overwrite = -1;
        if (e.getSource() == m_tree) {
            if (e.getClickCount() > 1) {
                TreePath p = m_tsmodel.getLeadSelectionPath();
                if (p == null)
                    return;
                Object o = p.getLastPathComponent();
                if( o instanceof DocumentNode) {
                    Object c = p.getParentPath().getLastPathComponent();
                     addDoc((AbstractNode)c, (DocumentNode) o);
                }
                if (o instanceof DocNode && count==0) {
                    overwrite = MigrationUtilities.warningMessage(m_migtool, "<html>" + LocMessages.label("MIGTOOL_LOCALDOCUMENT_WARING") + "<br>");
                    if( overwrite == 0) {
                        DocNode docNode = (DocNode) o;
                        m_folderButton.setEnabled(false);
                        m_categoryButton.setEnabled(false);
                        localDocument.addLocalFile(docNode);
                    }
                    count = 1;
                }
            }
           // Runs on every tree click, so the Next and Save buttons follow the row count.
           restoreStatus();
        }

        // A table click enables the instance button when the selected row's document has
        // instances. If two or more selected rows have instances, the button is disabled, since
        // the instance page handles one document.
        if (e.getSource() == m_table && !m_localButton.isSelected()) {
            int selectedRow = m_table.getSelectedRow();
	        if (selectedRow >= 0) {
	        	 instance.setEnabled(false);
	         	 iDocs = (Document)m_model.getValueAt(selectedRow, 0);
	            if (m_migapp.checkInstances(iDocs.m_iDocId,iDocs.m_cuid)) {
	                instance.setEnabled(true);
	                }
	        	}
	        int[] selectedRows = m_table.getSelectedRows();
	        if (selectedRows.length >= 2 ) {
	            int j=0;
	            for (int i=0; i<selectedRows.length; i++) {
	            	iDocs = (Document)m_model.getValueAt(selectedRows[i], 0);
	                if (m_migapp.checkInstances(iDocs.m_iDocId,iDocs.m_cuid)) {
	                    j++;
	                }
	                if(j==2) {
	                    instance.setEnabled(false);
	                    return;
	                }
	            }
	        }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Leaving a watched component re-arms the single-warning guard used by double-clicks on local
     * documents.
     */
    public void mouseExited(MouseEvent e) {
    	count=0;
    }

    /**
     * React on action.
     */
    public void actionPerformed(ActionEvent e) {
        String ac = e.getActionCommand();
        m_logger.debug("Action event: " + ac);
        
        if( ac.endsWith(LOCALVIEW)) {
            if (m_localButton.isSelected() ) {
                m_migtool.localDocumentFlag= true;
                m_migtool.setLabelOnToggle(3);
            }
            localDocumentView();
        }
              // Flags a child window so later commands are ignored while the instance page is
              // open. The page gets the current document, the counter label and the row count.
              if(ac.equals(INSTANCE)){
                MigrationTool.isChildWindow =true;
                InstanceSelectPage instancesPage =new InstanceSelectPage(m_migtool,m_migapp,m_mode);
                instancesPage.storeIndex.put( iDocs.m_cuid ,"true");
                instancesPage.createAndShowUI(iDocs,m_nbdocs,m_table.getRowCount());
                MigrationSelectReportsPage.isDocListChanged = true;
        }
        // Checking shows "rows/all instances". Unchecking replaces the label with the bare row
        // count, enables the instance button again for a selected document with instances, and
        // clears every single pick in InstanceSelectPage.selectedInstances.
        if(ac.equals(SELECTALLINSTANCES)) {
            if(selectallinstance.isSelected()) {
                selectAllInstancesFlag = true;
                m_nbdocs.setText(m_model.getRowCount()+"/"+ String.valueOf(m_migapp.allInstancesCount(m_model)));
            }
            else {
                m_nbdocs.setText(String.valueOf(m_model.getRowCount())+ "/" +String.valueOf(m_migapp.selectedInstancesCount()));
                selectAllInstancesFlag = false;
                    m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
                    int selectedRow = m_table.getSelectedRow();
                    if (selectedRow >= 0) {
                        instance.setEnabled(false);
                        iDocs = (Document)m_model.getValueAt(selectedRow, 0);
                        if (m_migapp.checkInstances(iDocs.m_iDocId,iDocs.m_cuid)) {
                            if(!selectallinstance.isSelected())
                            instance.setEnabled(true);
                        }
                    }
                if(InstanceSelectPage.selectedInstances != null)
                    InstanceSelectPage.selectedInstances.clear();
            }
        }
    if (MigrationTool.isChildWindow ==false) {
        // Each properties dialog is disposed once setVisible returns.
        if (ac.equals(PROP)) {
            if (m_curnode instanceof CategoryNode) {
                CategoryProperties cp = new CategoryProperties(m_migtool, ((CategoryNode) m_curnode).getCategory());
                MigrationUtilities.center(m_migtool, cp);
                cp.setVisible(true);
                cp.dispose();
            }
            else if (m_curnode instanceof DocumentNode) {
                DocumentProperties dp = new DocumentProperties(m_migtool, ((DocumentNode) m_curnode).getDocument(), m_migapp);
                MigrationUtilities.center(m_migtool, dp);
                dp.setVisible(true);
                dp.dispose();
            } else if (m_curnode instanceof FolderNode) {
                FolderProperties fp = new FolderProperties(m_migtool, ((FolderNode) m_curnode).getFolder(), m_migapp);
                MigrationUtilities.center(m_migtool, fp);
                fp.setVisible(true);
                fp.dispose();
            }
        }
        else if (ac.equals(REFRESH)) {

            if (m_localButton.isSelected()) {
                localDocument.refreshLocal();
            } else {
                TreePath[] paths = m_tsmodel.getSelectionPaths();
                if (paths == null || paths.length == 0) {
                    if (m_folderButton.isSelected()) {
                        loadAbstractNode(m_rootFolder, false);
                        m_tmodel.fireTreeStructureChanged(m_rootFolder);
                    } else {
                      loadAbstractNode(m_rootCategory, false);
                      m_tmodel.fireTreeStructureChanged(m_rootCategory);
                    }
                    return;
               }
              if (!(m_tree.getLastSelectedPathComponent() instanceof DocumentNode))  {
               for( int i=0; i<paths.length; i++) {
                    Object o = paths[i].getLastPathComponent();
                    loadAbstractNode((AbstractNode) o, false);
                    m_tmodel.fireTreeStructureChanged(o);
                    m_tree.expandPath(paths[i]);
                }
              }
            }
        }
        else if( ac.equals(ADD)) {
            // Local files are added only after the warning is confirmed with option 0. Both
            // answers reset the label to the row count, clear the tree selection and end the wait
            // cursor through restoreStatus.
            if (m_localButton.isSelected()) {
                m_categoryButton.setEnabled(false);
                m_folderButton.setEnabled(false);

                TreePath paths[] = m_tsmodel.getSelectionPaths();

                if (paths == null)
                    return;

                m_migtool.enterWait();
                boolean checkDoc = false;
                int overwrite = -1;

                overwrite = MigrationUtilities.warningMessage(m_migtool, "<html>" + LocMessages.label("MIGTOOL_LOCALDOCUMENT_WARING") + "<br>");
                if( overwrite == 0)
                    checkDoc = true;
                else
                    checkDoc = false;

                if(checkDoc == true) {
                       localDocument.addLocalDocuments(paths);

                    m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
                    m_tsmodel.clearSelection();
                    restoreStatus();
                    m_migtool.exitWait();
                }
                else {
                    m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
                    m_tsmodel.clearSelection();
                    restoreStatus();
                    m_migtool.exitWait();
                }
            } else {
                TreePath paths[] = m_tsmodel.getSelectionPaths();
                if (paths == null)
                  return;

                // For each selected path, a document is added under its parent, and a folder or
                // category adds its direct documents. Containers whose document count is 0 or less
                // are skipped.
                for( int i=0; i<paths.length; i++)
                {
                    Object o = paths[i].getLastPathComponent();
                    if( o instanceof DocumentNode )
                    {
                        Object c = paths[i].getParentPath().getLastPathComponent();
                        addDoc((AbstractNode)c, (DocumentNode) o);
                    }
                    else if( o instanceof FolderNode )
                    {
                         if(((FolderNode) o).getDocCount()<=0)
                             continue;
                        addFolder((FolderNode) o, false);
                    }
                    else if( o instanceof CategoryNode) {
                         if(((CategoryNode) o).getDocCount()<=0)
                             continue;
                        addCategory((CategoryNode)o, false);
                    }
                }

                if (selectallinstance.isSelected())
                {
                 m_nbdocs.setText(m_model.getRowCount()+"/"+String.valueOf(m_migapp.allInstancesCount(m_model)));
                }
                else
                {
                m_nbdocs.setText(String.valueOf(m_model.getRowCount())+ "/" +String.valueOf(m_migapp.selectedInstancesCount(InstanceSelectPage.selectedInstances.values())));
                }
                m_tsmodel.clearSelection();
                restoreStatus();
            }
        }
        else if( ac.equals(REMOVE)) {
           if (m_localButton.isSelected() ) {
             int n = localDocument.removeLocalDocuments();
	             setModified(true);
	             restoreStatus();
	             MigrationSelectReportsPage.isDocListChanged = true;
                if (n==0) {
                     m_folderButton.setEnabled(true);
                     m_categoryButton.setEnabled(true);
            }
     } else {
         // Rows are removed from the last selected index to the first, so removing one row does
         // not shift the rows still to be removed. For selected rows {1, 3}, row 3 goes first.
         int n =0;
         int selectedTotal =0;
         int instanceTotal = 0;
         int[] rows = m_table.getSelectedRows();
         for (int i=rows.length-1; i>=0; i--) {
               int instanceIndex = 0;
               Document  iDocs = (Document)m_model.getValueAt(rows[i], 0);
               DocumentList instanceList = m_migapp.getInstancesList(iDocs.m_iDocId);
                if (instanceList.collection.size()>0) {
                    Document[] instanceDoc=null;
                    instanceDoc = new Document[instanceList.collection.size()];
                    Iterator iter = instanceList.collection.iterator();
                    while(iter.hasNext()) {
                        com.bo.repo_proxy.serialization.Document d = (com.bo.repo_proxy.serialization.Document) iter.next();
                        instanceDoc[instanceIndex] = new Document(d);
                        // The removed document's instances are dropped from the shared pick map
                        // before the picked-instance total is recomputed.
                        InstanceSelectPage.selectedInstances.remove(instanceDoc[instanceIndex].m_cuid);
                      }
                selectedTotal = m_migapp.selectedInstancesCount(InstanceSelectPage.selectedInstances.values());
            }
                m_model.removeRow(rows[i]);
                n = m_model.getRowCount();
                if (selectallinstance.isSelected() ) {
                    instanceTotal = m_migapp.allInstancesCount(m_model);
                }
                else {
                    instanceTotal = selectedTotal;
                }
                // Once no listed document has instances, or the table is empty, select-all is
                // unchecked and disabled, and it stays so until a document with instances is
                // added.
                if(m_migapp.allInstancesCount(m_model) == 0 || n==0) {
                    selectallinstance.setSelected(false);
                    selectallinstance.setEnabled(false);
                 }
                }
            m_nbdocs.setText(String.valueOf(n) +"/"+String.valueOf(instanceTotal));
            setModified(true);
            restoreStatus();
            MigrationSelectReportsPage.isDocListChanged = true;
            instance.setEnabled(false);
            if (n==0) {
            m_localButton.setEnabled(true);
           }
         }
        }
        else if( ac.equals(SAVE)) {
            // OR-ing with m_saved keeps the flag true once any save has worked, even if this local
            // save returns false.
            if (m_localButton.isSelected()) {
                m_saved = localDocument.saveLocalDocumentFile(null) || m_saved;
            } else
                saveFile(null);
        }
        else if( ac.equals(OPEN)) {
            openFile();
            if (m_model.getRowCount()>0)
                restoreStatus();
        }
        else if (ac.equals(CATEGORYVIEW)) {
            m_migtool.setLabelOnToggle(4);
            m_migtool.localDocumentFlag=false;
            m_root = m_rootCategory;
            m_tmodel = new MigrationTreeModel(m_root);
            m_tree.setCellRenderer(m_renderer);
            m_tree.setRootVisible(true);
            m_tree.setModel(m_tmodel);
            MigrationUtilities.refresh(m_migtool, m_tree);
            for (int i=0; i<2; i++) {
                m_table.getColumnModel().getColumn(2).setMinWidth(100);
                m_table.getColumnModel().getColumn(2).setMaxWidth(200);
                m_table.getColumnModel().getColumn(2).setWidth(190);
            }
            convertfhSQL.setVisible(true);
            selectallinstance.setVisible(true);
            instance.setVisible(true);

        }
        else if (ac.equals(FOLDERVIEW)) {
             m_migtool.setLabelOnToggle(4);
             folderView();
        }
        else if( ac.equals(SEARCH)) {
            if (m_localButton.isSelected()) {

                localDocument.searchLocal(searchText.getText());
            } else {
            String strSearch = searchText.getText();
            if ((strSearch == null) || (strSearch.trim().length() <= 0)) {
               return;
            }
            // The first search reloads the whole active root eagerly. searchNode then matches only
            // nodes already in the tree.
            if( !treeRefreshed )
            {
                try
                {
                    if (m_folderButton.isSelected()) {
                        loadAbstractNode(m_rootFolder, false);
                        m_tmodel.fireTreeStructureChanged(m_rootFolder);
                     } else {
                        loadAbstractNode(m_rootCategory, false);
                        m_tmodel.fireTreeStructureChanged(m_rootCategory);
                     }
                    treeRefreshed = true;
                }
                catch( Exception e1 )
                {
                    e1.printStackTrace();
                    m_migtool.exitWait();
                }
            }

            searchNode(strSearch.trim());
        }
        }
        else if (ac.equals(SELECTALLDOCINFOLDER) || ac.equals(SELECTALLDOCUMENTINCATEGORY)) {
            try {
                TreePath paths = m_tsmodel.getSelectionPath();
                if (paths != null) {
                    // take it apart
                    TreeNode node = (TreeNode) paths.getLastPathComponent();
                    // if no children means not loaded
                    if ((node instanceof FolderNode || node instanceof CategoryNode) && m_tmodel.getChildCount(node) == 0) {
                        loadAbstractNode((AbstractNode) node,true);
                    }
                    if (!node.equals(m_rootFolder)) {
                        for (int i=0;i<m_tmodel.getChildCount(node);i++) {
                            Object child = m_tmodel.getChild(node,i);
                            if( child instanceof DocumentNode) {
                                if ( node instanceof  FolderNode)
                                    addDoc((FolderNode)node, (DocumentNode) child);
                                else if ( node instanceof CategoryNode)
                                    addDoc((CategoryNode)node, (DocumentNode) child);
                            }
                        }
                    }

                    m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
                    m_tsmodel.clearSelection();
                    restoreStatus();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                m_migtool.exitWait();
            }
        }
        else if (ac.equals(SELECTALLDOCINALLFOLDERS) || ac.equals(SELECTALLDOCINALLCATEGORIES) ) {
           try {

                TreePath paths = m_tsmodel.getSelectionPath();
                if (paths != null) {
                    // take it apart
                    TreeNode node = (TreeNode) paths.getLastPathComponent();
                    // if no children means not loaded
                   if ((node instanceof FolderNode || node instanceof CategoryNode) && m_tmodel.getChildCount(node) == 0) {
                        loadAbstractNode((AbstractNode) node, false);
                    }
                    for (int i=0;i<m_tmodel.getChildCount(node);i++) {
                        Object child = m_tmodel.getChild(node,i);
                        if( child instanceof FolderNode)
                            addFolder((FolderNode) child, true);
                        else  if( child instanceof CategoryNode) {
                            addCategory((CategoryNode)child, true);
                        }
                        else if( child instanceof DocumentNode) {
                          if ( node instanceof  FolderNode) {
                                addDoc((FolderNode)node, (DocumentNode) child);
                           }else if ( node instanceof CategoryNode)
                                addDoc((CategoryNode)node, (DocumentNode) child);
                        }
                        m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
                        m_tsmodel.clearSelection();
                        restoreStatus();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                m_migtool.exitWait();
            }
        }
        else if( ac.equals( CONVERTEDDOC ))
        {
            m_tmodel.displayConvertedDocument( !m_viewConvertedDoc.isSelected() );

            Enumeration nodes = m_tree.getExpandedDescendants(new TreePath(m_root.getRoot()));
            m_tmodel.fireTreeStructureChanged(m_root);

            while(nodes.hasMoreElements())
            {
                m_tree.expandPath((TreePath) nodes.nextElement() );
            }

            setModified( true );
        }
    }
}

    /**
     * Builds a parser that does not resolve external entities or DTDs.
     */
    static DocumentBuilder newDocumentBuilder() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Entity references are also left as reference nodes instead of being replaced by their
        // text.
        dbf.setExpandEntityReferences(false);
        return dbf.newDocumentBuilder();
    }

    /**
     * Open file choosers to get a list of selected doc
     */
    private void openFile() {
        // Starts the chooser in a "Logging" folder next to the working directory's parent,
        // creating it when missing. For example, working directory /a/b gives /a/Logging.
        String fname="";
        JFileChooser fc = new JFileChooser();
        File currentPath = new File(new File(System.getProperty("user.dir")).getParent()+File.separator+"Logging");
        if(!currentPath.exists()) {
             currentPath.mkdir();
        }
        fc.setCurrentDirectory(currentPath);
        fc.setFileFilter(new MigrationFileFilter("*.xml"));
        fc.showOpenDialog(this);
        File f = fc.getSelectedFile();
        if (f==null){
            return;
        }
        // fname is the chosen path without the current directory and separator. For example,
        // /a/Logging/list.xml gives "list.xml". It is used only in error messages.
        fname = f.toString().substring(fc.getCurrentDirectory().toString().length()+1);
        // The current list is cleared before parsing. An opened list counts as saved, so migrate
        // does not write an automatic copy.
        clearAction();
        setModified(true);
        m_saved = true;
        try {
            boolean docnameFlag = false;
            DocumentBuilder db = newDocumentBuilder();
            org.w3c.dom.Document dd = db.parse(new FileInputStream(f));
            // The name attributes of the DOCUMENT elements are scanned, and docnameFlag decides
            // between the local-document path and the repository path.
            NodeList lst = dd.getElementsByTagName("DOCUMENT");
            for (int i=0; i<lst.getLength(); i++) {
                Element elt = (Element) lst.item(i);
                String docname = elt.getAttribute("name");
                System.out.println(docname);
                if (docname == "")
                    docnameFlag=true;
                }
           // Local list: the page switches to the local view with the repository buttons locked,
           // and the delegate reads the file only after the warning is confirmed with option 0.
           if (docnameFlag) {
                 m_migtool.localDocumentFlag= true;
               m_localButton.setSelected(true);
               m_localButton.setEnabled(true);
               m_folderButton.setEnabled(false);
               m_categoryButton.setEnabled(false);
               localDocumentView();
                if (m_localButton.isSelected()) {
                    int overwrite = -1;
                    overwrite = MigrationUtilities.warningMessage(m_migtool, "<html>" + LocMessages.label("MIGTOOL_LOCALDOCUMENT_WARING") + "<br>");
                    if( overwrite == 0) {
                        localDocument.openLocalDocFile(f);
                        return;
                      }
                   }
        } else {
            // Repository list: the page returns to the folder view, and the application's load
            // returns a two-element vector of mode and rows. In mode 0, a row holds the Document
            // at index 0 and its container at index 9, the layout saveFile writes.
            m_migtool.localDocumentFlag= false;
            m_localButton.setEnabled(false);
            m_folderButton.setEnabled(true);
            m_categoryButton.setEnabled(true);
            m_folderButton.setSelected(true);
            folderView();
            Vector v = m_migapp.load(f);
            // Vector of size 2 <mode, rows>
            int mode = (Integer)v.elementAt(0);
            if (mode == 0) {
                Object[][] rows = (Object[][])v.elementAt(1);
                for (int i=0; i<rows.length; i++) {
                    if (rows[i][0] instanceof Document) {
                        if (mode == 0) {

                        Document d = (Document) rows[i][0];
                        DocumentList instanceList =
                          m_migapp.getInstancesList(d.m_iDocId);
                           // The same instance bookkeeping as addDoc: running total, "No" for the
                           // document, "Yes" for each instance, and select-all enabled when any
                           // instance exists.
                           instancesCount = instancesCount + instanceList.collection.size();
                           m_migtool.checkInstanceOrDocType.put(d.m_cuid, "No");
                          if (instanceList.collection.size()>0)
                              {
                               selectallinstance.setEnabled(true);
                               int index = 0;
                                Document[] instanceDoc=null;

                                instanceDoc = new Document[instanceList.collection.size()];
                                Iterator iter = instanceList.collection.iterator();

                                while(iter.hasNext()) {
                                    com.bo.repo_proxy.serialization.Document dInst = (com.bo.repo_proxy.serialization.Document) iter.next();
                                    instanceDoc[index] = new Document(dInst);
                                    m_migtool.checkInstanceOrDocType.put(instanceDoc[index].m_cuid, "Yes");
                                     index++;
                                  }
                              }
                              m_model.addRow(new Object[] { rows[i][0],  rows[i][9], instanceList.collection.size()});
                            }
                    else {
                            m_model.addRow(new Object[] { new StatusLabel(0),
                                rows[i][0], rows[i][3],
                                rows[i][4], rows[i][2], rows[i][6], rows[i][5]});
                        }
                    }
                }
                m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
                MigrationSelectReportsPage.isDocListChanged = true;
                }
            }
        } catch (IOException ioe) {
            MigrationUtilities.error(m_migtool,
                    LocMessages.label("MIGTOOL_ERRMSG_FILE_NOTFOUND" )+ fname,
                    ioe);
            m_logger.error("Save list of doc into " + f.getAbsolutePath() + " failed");
            openFile();
        } catch (Exception e) {
            MigrationUtilities.error(m_migtool,
                    LocMessages.label("MIGTOOL_ERRMSG_UNABLE_OPEN") + fname,
                    e);
            openFile();
        }
    }

    /**
     * Save to file
     */
    private void saveFile(File f) {
        // With no file given, a chooser picks one, ".xml" is appended when missing, and an
        // existing file needs overwrite confirmation. migrate passes a file, so no prompt appears
        // then.
        int overwrite = -1;
        String fname="";
        if (f==null) {
            JFileChooser fc = new JFileChooser();
            File currentPath = new File(new File(System.getProperty("user.dir")).getParent()+File.separator+"Logging");
            if(!currentPath.exists()) {
                   currentPath.mkdir();
            }
            fc.setCurrentDirectory(currentPath);
            fc.setFileFilter(new MigrationFileFilter("*.xml"));
            fc.showSaveDialog(this);
            f = fc.getSelectedFile();
            if (f==null)
                return;
            fname = f.toString().substring(fc.getCurrentDirectory().toString().length()+1);
            if (!f.getName().endsWith(".xml"))
                f = new File(f.getAbsolutePath()+".xml");
            if (f.exists())
                overwrite = MigrationUtilities.overwritemessage(m_migtool, f.getName());
        }
        // overwrite stays -1 for a new or given file, and 0 means the user confirmed. Any other
        // answer opens the chooser again.
        if (overwrite == -1 || overwrite == 0) {
            // Rows are ten cells wide so the layout is the same for every mode. Mode 0 fills index
            // 0 (document) and 9 (container). Mode 2 also fills 3 and 4 (target name and domain)
            // and 2 (categories).
            Object[][] rows = new Object[m_model.getRowCount()][10];
            for (int i=0; i < m_model.getRowCount(); i++) {
                switch (m_mode) {
                    case 0:
                        rows[i][0] = m_model.getValueAt(i, 0);
                        rows[i][9] = m_model.getValueAt(i, 1);
                        break;
                    case 2:
                        rows[i][0] = m_model.getValueAt(i, 0);
                        rows[i][3] = m_model.getValueAt(i, 2);
                        rows[i][4] = m_model.getValueAt(i, 3);
                        rows[i][2] = m_model.getValueAt(i, 4);
                        rows[i][9] = m_model.getValueAt(i, 1);
                        break;
                   }
            }
            try {
                m_migapp.save(f, rows, m_mode);
                m_logger.info("Save list of doc into " + f.getAbsolutePath());
            } catch (IOException ioe) {
                MigrationUtilities.error(m_migtool,
                    LocMessages.label("MIGTOOL_ERRMSG_INVALID_FILENAME") + fname,
                    ioe);
                m_logger.error("Save list of doc into " + f.getAbsolutePath() + " failed");
                // An invalid file name reopens the chooser. Other exceptions are only reported and
                // logged.
                saveFile(null);
            } catch (Exception ex) {
                MigrationUtilities.error(m_migtool, "MIGTOOL_ERRMSG_UNKNOWN", ex);
                m_logger.error("Save list of doc into " + f.getAbsolutePath() + " failed");
            }
            m_saved = true;
        }
        else  {
            saveFile(null);
        }
    }

    /**
     * Call this when the page and it's components should be reinitialised.
     */

    public void clearAction() {
        // The base class resets first, then every table row is dropped.
        super.clearAction();
        m_model.setRowCount(0);
    }

    /**
     * Reset the page to the folder view with an empty list.
     */
    public void startAction() {
        // Puts the page back in its starting state: all three grouping buttons enabled, folder
        // view selected, Next disabled, and rows removed from the top until the table is empty.
        m_categoryButton.setEnabled(true);
        m_localButton.setEnabled(true);
        m_folderButton.setEnabled(true);
        m_folderButton.setSelected(true);
        folderView();

        m_migtool.setNextEnabled(false);
        int size = m_model.getRowCount();

       for (int i = 0; m_model != null && i < size; i++)
            m_model.removeRow(0);
       m_nbdocs.setText(String.valueOf(m_model.getRowCount()));
       MigrationUtilities.refresh(m_migtool, m_table);
       m_migtool.exitWait();
    }

    /**
     * Restore status.
     */
    public void restoreStatus() {
        // Next and Save follow the row count, and a non-empty list marks the page modified. It
        // also ends the wait cursor, which several callers rely on after starting one.
        m_migtool.setNextEnabled(m_model.getRowCount() > 0);
        if( m_model.getRowCount() > 0)
        {
            save.setEnabled(true);setModified(true);
        }
        else
            save.setEnabled(false);

        m_migtool.exitWait();
    }

    /**
     * Update this when new pages are added.
     */
    public String getNextID() {
        // Only mode 2 leads on to the finish page. Other modes return null.
        return (m_mode == 2) ? "FINISH_PAGE" : null;
    }


    /**
     * Loads a node's children just before it expands. A node that already has children is left
     * alone, except a user folder whose favorites and inbox are both still empty, which is loaded
     * again.
     */
    class DocumentsTreeListener implements TreeWillExpandListener
        {
            public void treeWillCollapse(TreeExpansionEvent event)
            {

            }

            public void treeWillExpand(TreeExpansionEvent event)
            {
               TreePath path = event.getPath();
               AbstractNode node = (AbstractNode)path.getLastPathComponent();

                if (m_tmodel.getChildCount(node) > 0) {
                    if ((node instanceof FolderNode) && ((FolderNode) node).getFolder().isUserFolder()) {
                        FolderNode fol = (FolderNode) node;
                        if(fol.getChildAt(0).getChildCount() >0 || fol.getChildAt(1).getChildCount() >0 )
                            return;
                       } else
                           return;
                 }
                try {
                     // Loading is lazy: one level below each new child, so expand arrows appear
                     // for it. Errors are printed and the expansion goes on with whatever was
                     // loaded.
                     loadAbstractNode(node,true);
                } catch( Exception e ) {
                        e.printStackTrace();
                }
             }
        }



     // search lazy node
      private void searchNode(String nodeStr) {
      Object node = null;
      DocumentNode docNode = null;
      TreePath[] paths = null;
      int count = 0;
    	Enumeration nodeElements;

      	if (m_folderButton.isSelected()) {
           nodeElements = m_rootFolder.breadthFirstEnumeration();
           } else {
           nodeElements = m_rootCategory.breadthFirstEnumeration();
              }

        List pathList = new ArrayList();

        while (nodeElements.hasMoreElements()) {
            node = nodeElements.nextElement();
            if (node instanceof DocumentNode) {
                docNode = (DocumentNode) node;
                if( docNode.getDocument().m_sName != null && docNode.getDocument().m_sName.toUpperCase(Locale.ENGLISH).startsWith(nodeStr.toUpperCase(Locale.ENGLISH))) {
                  TreeNode[] nodes = m_tmodel.getPathToRoot(docNode);
                  TreePath path = new TreePath(nodes);
                  pathList.add(path);
                  count++;
                }
            }
        }

        // With no match a message is shown, and the selection is then set to an empty array, which
        // clears it.
        if (count == 0) {
           JOptionPane.showMessageDialog(m_migtool, LocMessages.label("MIGTOOL_DOCUMENT_NOTFOUND"), LocMessages.label("MIGTOOL_WINDOW_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        }

        paths = new TreePath[pathList.size()];
        for (int i=0; i<pathList.size(); i++) {
            paths[i] = (TreePath) pathList.get(i);
             // Each match's path is expanded and all matches are selected together.
             m_tree.expandPath((TreePath)pathList.get(i));
        }
        m_tree.setSelectionPaths(paths);
    }

/**
 * Builds and starts the migration run. overAllCount is the row count plus either every instance or
 * the instances picked as "true". For example, with select-all, 3 documents with 2, 0 and 4
 * instances give 3 + 6 = 9.
 */
private void migrate() {
      int childCount = 0;
      int overAllCount = 0;
      int n = m_model.getRowCount();
      int j = 0 ;

      if(selectallinstance.isSelected()) {
        Document allInstances[] = new Document[n];

        for (int i = 0; i<m_model.getRowCount(); i++) {
            allInstances[i] = (Document)m_model.getValueAt(i, 0);
             DocumentList insDocList = m_migapp.getInstancesList(allInstances[i].m_iDocId);
             childCount = childCount + insDocList.collection.size();
              // Each listed document's instance list is cached in the application's instancesList
              // under its cuid. The placement loop below reads the cache back.
              m_migapp.instancesList.put(allInstances[i].m_cuid, insDocList);
        }
          overAllCount = n + childCount;
     } else {
        int selectedInstancesCount = 0;
         Collection<String> allValue = InstanceSelectPage.selectedInstances.values();
         Iterator<String> itr = allValue.iterator();
            while(itr.hasNext()) {
                if((itr.next().toString()).equals("true")) {
                    selectedInstancesCount++;
                }
            }
          Document allInstances[] = new Document[n];
            for (int i = 0; i<m_model.getRowCount(); i++) {
                allInstances[i] = (Document)m_model.getValueAt(i, 0);
                DocumentList insDocList = m_migapp.getInstancesList(allInstances[i].m_iDocId);
                 m_migapp.instancesList.put(allInstances[i].m_cuid, insDocList);
              }
         overAllCount = n + selectedInstancesCount;
     }

    // A list that was neither saved nor opened in this session is written to the list folder
    // before migrating. Its name is "Conversion_List_" plus the current time formatted with the
    // pattern MMddyy_HHmm.
    if (!m_saved) {
         SimpleDateFormat sdf = new SimpleDateFormat("MMddyy_HHmm");
           File f = new File(m_migapp.getListFolder(), "Conversion_List_"+sdf.format(new Date())+".xml");
            saveFile(f);
     }

       boolean convertAll = convertfhSQL.isSelected();
       boolean convertText = convertToText.isSelected();
       // m_calc counts as unchecked when null. The thread gets the overall count, and its status
       // window is built with the same total.
       MigrationThread t = new MigrationThread(m_migapp, m_mode, m_model, overAllCount, m_calc==null ? false : m_calc.isSelected(), convertAll, convertText);

       m_migtool.setData(getID(), t);
       t.wstatus = new MigrationStatus(m_migtool, "MIGTOOL_STATUS_MIGRATING", overAllCount, null, false, t);
       t.setMigrationTool(m_migtool);
       MigrationUtilities.center(m_migtool, t.wstatus);

       String errMsg = LocMessages.label("MIGTOOL_ERRMSG_MIGRATION_CANCELED");
        // Every document slot starts with status -1 and a canceled error, so any slot the run does
        // not reach reports as canceled.
        for(int i = 0; i<n; i++) {
          t.docs[i] = (Document) m_model.getValueAt(i, 0);
          t.status[i] = -1;
          t.errors[i] = new Exception(errMsg);
                                      }

          int k = 0 ;
          Document[] instanceDocs=null;

          // Second pass: each document is followed by its chosen instances. For example, A with
          // two chosen instances and B with none fill slots A, A1, A2, B. k holds the last slot
          // used.
          for (int i = 0; i<m_model.getRowCount(); i++) {
                 if (i>0) {
                    k++;
                 }
                 t.docs[k] = (Document) m_model.getValueAt(i, 0);
                 t.status[k] = -1;
                 t.errors[k] = new Exception(errMsg);
                 // deskiParentID maps each document id to its own m_parentId, and each instance
                 // placed to the id of the document it follows.
                 m_migapp.deskiParentID.put(new Integer(t.docs[k].m_iDocId), new Integer(t.docs[k].m_parentId));
                 DocumentList docsList = m_migapp.instancesList.get(t.docs[k].m_cuid);
                 int index = 0;
                 if (docsList != null) {
                   int deskiParentID = t.docs[k].m_iDocId;
                    instanceDocs=new Document[docsList.collection.size()];

                    Iterator iter = docsList.collection.iterator();
                      while(iter.hasNext()) {
                            com.bo.repo_proxy.serialization.Document d = (com.bo.repo_proxy.serialization.Document) iter.next();
                            instanceDocs[index] = new Document(d);
                            if (selectallinstance.isSelected())
                            {
                                k++;
                              t.docs[k] = instanceDocs[index];
                            }else {
                                    // Without select-all, each instance is looked up in the shared
                                    // pick map, and an instance with no entry is left out.
                                    String check = InstanceSelectPage.selectedInstances.get(instanceDocs[index].m_cuid);
                                    if (check == "false" || check == null) {
                                    }else {
                                           k++;
                                             t.docs[k] = instanceDocs[index];
                                          }
                                   }
                        if (t.docs[k] == instanceDocs[index])
                            m_migapp.deskiParentID.put(new Integer(t.docs[k].m_iDocId), new Integer(deskiParentID));
                        index++;
                     }
                }
              }
        // j stays 0, so the thread starts whenever the list has at least one row. Conversion
        // status is published after the status window returns.
        if (j<n) {
            try {
                m_migtool.enterWait();
                t.start();
                t.wstatus.setVisible(true);
                m_migtool.exitWait();
            } catch (Throwable t1) {
                m_logger.debug("Exception in MigrationThread");
                m_migtool.exitWait();
            }
        }

        m_migapp.getConversionStatus().publishStatus();

        t.wstatus = null;
    }

     /**
      * Lets other pages uncheck and disable select-all and disable the instance button, for
      * example after a change made outside this page.
      */
     public void removeSelectAllInstance() {
         selectallinstance.setSelected(false);
         selectallinstance.setEnabled(false);
         instance.setEnabled(false);
     }

    /**
     * Leaving the page starts a migration only when the list changed. Local lists go through the
     * delegate with the same option values, and repository lists go through migrate.
     */
    public void exitAction() {
        super.exitAction();

        if (MigrationSelectReportsPage.isDocListChanged) {
          if (m_localButton.isSelected() ) {
               localDocument.migrateLocalDocument(getID(), m_calc==null ? false : m_calc.isSelected(), convertfhSQL.isSelected(), convertToText.isSelected());
          }else {
             migrate();
           }
        } else
            MigrationSelectReportsPage.isDocListChanged = false;
      }
}
