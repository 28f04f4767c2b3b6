/*
 * Draws both the tree nodes and the table cells of the migration tool. For trees, it lets the
 * default tree renderer set up the label and then swaps the icon by node type: documents by
 * conversion status, and folders and categories by special name or expanded state. For those, it
 * first stores the number of direct document children on the node. For tables, it takes colors and
 * a fallback from a wrapped table renderer, then builds a label, usually inside a padded panel,
 * for each value type. Folder and category paths are built by walking up the node parents. Icons
 * and localized special names are static and loaded once when the class initializes.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Logger;

public class MigrationCellRenderer extends DefaultTreeCellRenderer implements TableCellRenderer {

   /**
    * The home category and home folder share one image. The name strings are compared with node
    * names by exact equals.
    */
   static Icon m_catClosed = MigrationUtilities.getIcon("category_closed.gif");
   static Icon m_catOpen = MigrationUtilities.getIcon("category_open.gif");
   static Icon m_homeCategory = MigrationUtilities.getIcon("home.gif");
   static String m_homeCategoryName = LocMessages.label("MIGTOOL_HOME");

   static Icon m_folderClosed = MigrationUtilities.getIcon("folder_closed.gif");
   static Icon m_folderOpen = MigrationUtilities.getIcon("folder_open.gif");
   static Icon m_homeFolder = MigrationUtilities.getIcon("home.gif");
   static Icon m_favoritesFolder = MigrationUtilities.getIcon("favorites.gif");
   static Icon m_inboxFolder = MigrationUtilities.getIcon("inbox.gif");
   static String m_homeFolderName = LocMessages.label("MIGTOOL_HOME");
   static String m_favoritesFolderName = LocMessages.label("MIGTOOL_FAVORITEFOLDER");
   static String m_inboxFolderName = LocMessages.label("MIGTOOL_INBOXFOLDER");

   static Icon m_docRep = MigrationUtilities.getIcon("bodoc.gif");
   static Icon m_docWqy = MigrationUtilities.getIcon("wqydoc.gif");
   static Icon m_empty = MigrationUtilities.getIcon("empty.gif");
   static Icon m_docRepFullyConverted = MigrationUtilities.getIcon("migrated.gif");
   static Icon m_docRepPartiallyConverted = MigrationUtilities.getIcon("partially.gif");
   static Icon m_docRepNotConverted = MigrationUtilities.getIcon("not_migrated.gif");

   /**
    * Supplies the selection colors and the fallback component for values this renderer does not
    * draw itself.
    */
   private TableCellRenderer m_default;
   private Logger m_logger = Logger.getLogger(MigrationCellRenderer.class);
   /**
    * Set from the tree's model on every tree render and read by setDocCount. The tree must use a
    * MigrationTreeModel or the cast fails.
    */
   private MigrationTreeModel m_treeModel;

   public MigrationCellRenderer(TableCellRenderer tcr) {
      m_default = tcr;
   }

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean leaf, int row, boolean haveFocus) {
      // super runs first and sets the text, the default icon and the selection state; the setIcon
      // calls below then override the icon.
      Component ret = super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, leaf, row, haveFocus);
      m_treeModel = (MigrationTreeModel) tree.getModel();
      if (value instanceof DocumentNode) {
         Document d = ((DocumentNode) value).getDocument();
         // icon by document conversion status
         switch (d.getConversionStatus()) {
         case 0 : {
            setIcon(m_docRepFullyConverted);
            break;
         }
         case 1 : {
            setIcon(m_docRepPartiallyConverted);
            break;
         }
         case 2 : {
            setIcon(m_docRepNotConverted);
            break;
         }
         case 3 :
         case 4 :
         case 7 : {
            setIcon(m_empty);
            break;
         }
         case 5 :
         case 6 : {
            setIcon(m_docRepNotConverted);
            break;
         }
         default :
            setIcon(m_docRep);
         }
      } else if (value instanceof EmptyNode) {
         // setLeafIcon changes the renderer's stored leaf icon, which super uses for every later
         // leaf it draws, not only this node.
         setLeafIcon(null);
      } else if (value instanceof FolderNode) {
         // The document count and font color are stored on the node before its toString is taken
         // as the label text.
         setDocCount(value);
         FolderNode f = (FolderNode) value;
         if (isSelected) {
            f.setFontColor("#ffffff");
         } else {
            f.setFontColor("#000000");
         }
         ((JLabel) ret).setText(f.toString());
         // Special names are checked before the expanded state, so the home, favorites and inbox
         // folders keep their own icons whether open or closed.
         if (f.getName().equals(m_homeFolderName)) {
            setIcon(m_homeFolder);
         } else if (f.getName().equals(m_favoritesFolderName)) {
            setIcon(m_favoritesFolder);
         } else if (f.getName().equals(m_inboxFolderName)) {
            setIcon(m_inboxFolder);
         } else if (isExpanded) {
            setIcon(m_folderOpen);
         } else {
            setIcon(m_folderClosed);
         }
      } else if (value instanceof CategoryNode) {
         setDocCount(value);
         CategoryNode c = (CategoryNode) value;
         if (isSelected) {
            c.setFontColor("#ffffff");
         } else {
            c.setFontColor("#000000");
         }
         ((JLabel) ret).setText(c.toString());
         if (c.getName().equals(m_homeCategoryName)) {
            setIcon(m_homeCategory);
         } else if (isExpanded) {
            setIcon(m_catOpen);
         } else {
            setIcon(m_catClosed);
         }
      }

      // The tree renderer reads these colors at paint time, so setting them after super still
      // applies to this cell.
      setBackgroundSelectionColor(Color.lightGray);
      setBackgroundNonSelectionColor(Color.white);
      return ret;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean haveFocus, int row, int column) {
      // Passing false for focus keeps the default renderer from drawing a focus border; c supplies
      // the colors and the fallback.
      Component c = m_default.getTableCellRendererComponent(table, value, isSelected, false, row, column);
      Component ret = null;
      JPanel p = null;
      JLabel tmpLabel = null;

      if (value instanceof DocumentWithHyperLink) {
         DocumentWithHyperLink dwhl = (DocumentWithHyperLink) value;
         p = new JPanel(new BorderLayout());
         // The padding is 4 pixels on the left and 2 on the bottom and right.
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 2, 2));
         // The color is set on the value before its toString becomes the label: white on selected
         // rows, blue otherwise.
         if (dwhl.displayNameAsHyperLink()) {
            if (isSelected) {
               dwhl.setFontColor("white");
            } else {
               dwhl.setFontColor("blue");
            }
         }
         ret = new JLabel(dwhl.toString());
      }

      else if (value instanceof Document) {
         p = new JPanel(new BorderLayout());
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 2, 2));
         ret = new JLabel(value.toString(), m_docRep, JLabel.LEFT);
         ((JLabel) ret).setToolTipText(value.toString());
      }

      else if (value instanceof Vector) {
         // Elements are joined with ", ", so ["A","B","C"] reads "A, B, C" and an empty Vector
         // gives an empty label. The full list is also the tooltip.
         Vector v = (Vector) value;
         StringBuffer s = new StringBuffer();
         for (int i = 0; i < v.size(); i++) {
            s.append((s.length() == 0 ? "" : ", ") + v.elementAt(i).toString());
         }
         p = new JPanel(new BorderLayout());
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 2, 2));
         p.setToolTipText(s.toString());
         ret = new JLabel(s.toString());
      }

      else if (value instanceof Boolean) {
         JCheckBox cb = new JCheckBox(" ", ((Boolean) value).booleanValue());
         // p stays null here because booleanComponent already returns a left-aligned panel.
         ret = booleanComponent(cb);
      }

      else if (value instanceof StatusLabel) {
         // The label stored in the model is drawn itself rather than copied, so the color changes
         // below alter that instance.
         ret = (Component) value;
      }
      else if (value instanceof MigrationLabel) {
         ret = (Component) value;
         if (((MigrationLabel) value).displayNameAsHyperLink()) {
            if (isSelected) {
               ((MigrationLabel) value).setFontColor("white");
            } else {
               ((MigrationLabel) value).setFontColor("blue");
            }
         }
      }

      else if (value instanceof JLabel) {
         // The stored JLabel is added to a new panel on each call; Swing removes it from any
         // earlier parent when it is added.
         p = new JPanel(new BorderLayout());
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 2, 2));
         ret = (Component) value;
      }

      else if (value instanceof FolderPathManager) {
         String pathToFolder = "";
         p = new JPanel();
         p.setLayout(new BorderLayout());
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 0, 0));
         FolderPathManager f = (FolderPathManager) value;
         pathToFolder = f.getPath();
         // Icon priority is category, then inbox, then personal, then plain folder.
         if (f.isCategory()) {
            ret = new JLabel(pathToFolder, m_catClosed, JLabel.LEFT);
         } else {
            if (f.isInboxFolder()) {
               ret = new JLabel(pathToFolder, m_inboxFolder, JLabel.LEFT);
            } else if (f.isPersonalFolder()) {
               ret = new JLabel(pathToFolder, m_favoritesFolder, JLabel.LEFT);
            } else {
               ret = new JLabel(pathToFolder, m_folderClosed, JLabel.LEFT);
            }
         }
         p.setToolTipText(pathToFolder);
      }

      else if (value instanceof File) {
         File file = (File) value;
         if (file.isDirectory()) {
            // A path of three characters or fewer is treated as a drive root: "C:\" gets the drive
            // icon, while "C:\a" gets the folder icon. Directories are not wrapped in a panel.
            if (value.toString().length() > 3) {
               tmpLabel = new JLabel(file.getPath(), m_folderClosed, JLabel.LEFT);
               tmpLabel.setToolTipText(file.getPath().toString());
               System.out.println("column:" + column);
            } else {
               // drive icon
               tmpLabel = new JLabel(file.getPath(), UIManager.getIcon("FileView.hardDriveIcon"), JLabel.LEFT);
               tmpLabel.setToolTipText(file.getPath().toString());
               System.out.println("column:" + column);
            }
            ret = tmpLabel;
         } else {
            p = new JPanel(new BorderLayout());
            p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 2, 2));
            ret = new JLabel(file.getName(), m_docRep, JLabel.LEFT);
         }
      }
      else if (value instanceof String) {
         // A String is drawn only if it names an existing directory; otherwise ret stays null and
         // the default component is used. Model column 5 gets the category icon instead of the
         // folder icon.
         File file = new File(value.toString());
         if (file.isDirectory())
         {
            if (value.toString().length() > 3) { // Folder
               tmpLabel = new JLabel(file.getPath(), (table.convertColumnIndexToModel(column) == 5 ? m_catClosed : m_folderClosed), JLabel.LEFT);
               tmpLabel.setToolTipText(file.getPath().toString());
            } else {// Drive
               tmpLabel = new JLabel(value.toString(), UIManager.getIcon("FileView.hardDriveIcon"), JLabel.LEFT);
               tmpLabel.setToolTipText(value.toString());
            }
            ret = tmpLabel;
         }
      }

      else if (value instanceof Folder) {
         p = new JPanel();
         p.setLayout(new BorderLayout());
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 0, 0));
         Folder f = (Folder) value;
         if (f.isInboxFolder()) {
            ret = new JLabel(((Folder) value).getName(), m_inboxFolder, JLabel.LEFT);
         } else if (f.isPersonalFolder()) {
            ret = new JLabel(((Folder) value).getName(), m_favoritesFolder, JLabel.LEFT);
         } else {
            ret = new JLabel(((Folder) value).getName(), m_folderClosed, JLabel.LEFT);
         }
         p.setToolTipText(f.getName());
      }

      else if (value instanceof FolderNode) {
         p = new JPanel();
         p.setLayout(new BorderLayout());
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 0, 0));
         FolderNode folder = (FolderNode) value;
         int j = 0;
         String sFolderType = "Folder"; // Folder Image
         Stack stack = new Stack();
         // Construct the Folder Path Name !!
         while (folder != null && !(folder.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_PUBLICFOLDER"))) && !(folder.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_USERS_FOLDERS")))) {
            if (folder.getFolder().isInboxFolder()) {
               sFolderType = "Inbox";
            } // Inbox Image
            else if (folder.getFolder().isPersonalFolder()) {
               sFolderType = "Favorites";
            } // Favorites Image
            else {
               // Only the first pushed name, the deepest one, has no trailing slash, so popping
               // gives "a/b/c".
               stack.push(folder.getFolder()._name + ((j == 0) ? "" : "/"));
               j++;
            }
            folder = (FolderNode) folder.getParent();
            // The climb stops at the my-folders node or at a user folder, whose name is pushed as
            // the path root. Example: Q3 under Reports under a my-folders node named R pushes
            // "Q3", "Reports/", "R/" and pops to "R/Reports/Q3".
            if (folder != null && (folder.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_MYFOLDERS")) || folder.getFolder().isUserFolder())) {
               // Get the root name for me or for other users
               stack.push(folder.getFolder()._name + ((stack.size() > 0) ? "/" : ""));
               break;
            }

         }

         StringBuffer sb_path = new StringBuffer();
         while (!stack.empty()) {
            sb_path.append(stack.pop());
         }

         if (sFolderType.equalsIgnoreCase("Folder")) {
            ret = new JLabel(sb_path.toString(), m_folderClosed, JLabel.LEFT);
         } else if (sFolderType.equalsIgnoreCase("Inbox")) {
            ret = new JLabel(sb_path.toString(), m_inboxFolder, JLabel.LEFT);
         } else if (sFolderType.equalsIgnoreCase("Favorites")) {
            ret = new JLabel(sb_path.toString(), m_favoritesFolder, JLabel.LEFT);
         }

         p.setToolTipText(sb_path.toString());
      }

      else if (value instanceof CategoryNode) {
         p = new JPanel();
         p.setLayout(new BorderLayout());
         p.setBorder(new javax.swing.border.EmptyBorder(0, 4, 0, 0));
         CategoryNode categ = (CategoryNode) value;

         // Construct the Category Path Name !!
         int j = 0;
         Stack stack = new Stack();
         // Pushes each category name and stops below the corporate, personal or other-categories
         // root, which is left out. Sales under Europe under the corporate root reads
         // "Europe/Sales".
         while (categ != null) {
            stack.push(categ.getCategory().m_sName + ((j == 0) ? "" : "/"));
            j++;
            categ = (CategoryNode) categ.getParent();
            if (categ != null && (categ.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_CORPORATECATEGORIES")) || categ.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_PERSONALCATEGORIES")) || categ.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_DOCPROP_OTHERS_CATEGORY")))) {
               break;
            }
         }

         StringBuffer sb_path = new StringBuffer();
         while (!stack.empty()) {
            sb_path.append(stack.pop());
         }

         ret = new JLabel(sb_path.toString(), m_catClosed, JLabel.LEFT);
         p.setToolTipText(sb_path.toString());
      }

      if (ret != null) {
         if (isSelected) {
            // This sets the label's color. If a panel wraps it, the default renderer's colors
            // below go to the panel only and the label keeps this color; otherwise they replace
            // it.
            ret.setForeground(Color.WHITE);
         } else {
            ret.setForeground(Color.BLACK);
         }
         if (p != null) {
            p.add(ret);
            ret = p;
         }
         ret.setForeground(c.getForeground());
         ret.setBackground(c.getBackground());
         // Opaque, so the background from the default renderer is actually painted.
         if (ret instanceof JComponent) {
            ((JComponent) ret).setOpaque(true);
         }
      } else {
         ret = c;
      }
      return ret;
   }

   public JComponent booleanComponent(JCheckBox jcb) {
      // The panel lays out left-aligned with a 2-pixel horizontal gap and no vertical gap. The
      // checkbox is made transparent so the panel's background shows behind it.
      JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
      jcb.setOpaque(false);
      p.add(jcb);
      return p;
   }

   /**
    * Counts only direct DocumentNode children, not documents in subfolders. It relies on
    * m_treeModel, which is set by the tree render that calls it.
    */
   private void setDocCount(Object value) {

      int i = 0;

      if (value instanceof FolderNode) {
         FolderNode node = (FolderNode) value;
         for (int j = 0; j < m_treeModel.getChildCount(node); j++) {
            if ((m_treeModel.getChild(node, j)) instanceof DocumentNode) {
               i++;
            }
         }
         node.setDocCount(i);
      }

      else if (value instanceof CategoryNode) {
         CategoryNode node = (CategoryNode) value;
         for (int j = 0; j < m_treeModel.getChildCount(node); j++) {
            if ((m_treeModel.getChild(node, j)) instanceof DocumentNode) {
               i++;
            }
         }
         node.setDocCount(i);
      }
   }

}
