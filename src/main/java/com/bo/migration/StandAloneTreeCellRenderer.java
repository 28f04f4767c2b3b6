/*
 * Renders each node of a migration file tree as a label with an icon picked by node kind. Drives
 * get the operating system's icon, and directories get an open or closed folder depending on
 * whether they are expanded. Documents get an icon chosen from the conversion status that the
 * MigrationConversionStatus given to the constructor reports for the document's path. The renderer
 * then copies text, selection, focus, enabled state and orientation from the tree and returns
 * itself, as DefaultTreeCellRenderer does, so one instance serves every row.
 */
package com.bo.migration;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class StandAloneTreeCellRenderer extends DefaultTreeCellRenderer
//here we choose the type of file with the "isDirectory" boolean value
{
    //a document node
    static Icon m_docRep = MigrationUtilities.getIcon("bodoc.gif");
    //a webquery document
    static Icon m_docWqy = MigrationUtilities.getIcon("wqydoc.gif");
    /**
     * Shown for documents whose status code is 3 through 7.
     */
    static Icon m_empty = MigrationUtilities.getIcon("empty.gif");
    //dir closed
    static Icon m_folderClosed = MigrationUtilities.getIcon("folder_closed.gif");
    //dir open
    static Icon m_folderOpen = MigrationUtilities.getIcon("folder_open.gif");

    /**
     * Status icons used for codes 0, 1 and 2 respectively.
     */
    static Icon m_docRepFullyConverted = MigrationUtilities.getIcon("migrated.gif");
    static Icon m_docRepPartiallyConverted = MigrationUtilities.getIcon("partially.gif");
    static Icon m_docRepNotConverted = MigrationUtilities.getIcon("not_migrated.gif");

    private MigrationTreeModel m_treeModel;
    /**
     * Source of per-document status codes, looked up by the document's path string.
     */
    private MigrationConversionStatus _cvs;

    public StandAloneTreeCellRenderer(MigrationConversionStatus cvs)
    {
        _cvs = cvs;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus)
    {

        boolean isDrive = false;
        boolean isDirectory = false;

        if (value instanceof TreeNode)
        {
            TreeNode currNode = (TreeNode) value;
            // A node counts as a drive when its parent is not a DirectoryNode and it is not a
            // DocNode, so the root (whose parent is null) and the folders directly under a
            // non-directory root take the drive branch.
            if (!(currNode.getParent() instanceof DirectoryNode)
                && !(currNode instanceof DocNode))
            {
                isDrive = true;
                isDirectory = true;
            }
            else
            {
                isDrive = false;
                if (currNode instanceof DirectoryNode)
                    isDirectory = true;
            }

            Icon nodeIcon = null;
            if (isDrive)
            {
                // A drive node that is not a DirectoryNode gets no icon, since nodeIcon stays
                // null.
                if (currNode instanceof DirectoryNode)
                {
                    DirectoryNode dirNode = (DirectoryNode) currNode;
                    File file = dirNode.getFolder();
                    javax.swing.filechooser.FileSystemView fsv = javax.swing.filechooser.FileSystemView.getFileSystemView();
                    //here we use the operating system icon to have the drive one
                    nodeIcon = fsv.getSystemIcon(file);
                }
            } //the isDirectory boolean makes the difference between a drive and a plain directory
            else if (isDirectory)
            {

                if (isExpanded)
                {
                    //open
                    nodeIcon = MigrationUtilities.getIcon("folder_open.gif");
                }
                else
                {
                    //closed
                    nodeIcon = MigrationUtilities.getIcon("folder_closed.gif");
                }
            }
            else if (currNode instanceof DocNode)
            {
                //if it is "not" a drive, nor a directory
                //so it has to be a document
                try
                {
                    //icon chosen from the document's conversion status code
                    switch (_cvs.getStatus(((DocNode) currNode).getDocument().getPath().toString()))
                    {
                        // Codes outside 0 to 7 fall to the default plain document icon; for
                        // example a status of 9 shows m_docRep.
                        case 0 :
                            nodeIcon = m_docRepFullyConverted;
                            break;
                        case 1 :
                            nodeIcon = m_docRepPartiallyConverted;
                            break;
                        case 2 :
                            nodeIcon = m_docRepNotConverted;
                            break;
                        case 3 :
                        case 4 :
                        case 5 :
                        case 6 :
                        case 7 :
                            nodeIcon = m_empty;
                            break;
                        default :
                            nodeIcon = m_docRep;
                            break;

                    }
                } catch (NullPointerException e)
                {
                    // If a null is hit while reading the document, its path or its status, the
                    // trace is printed and nodeIcon stays null, so the row is drawn without an
                    // icon.
                    e.printStackTrace();
                }
            }
            setIcon(nodeIcon);
        }

        // hasFocus and selected are inherited fields read when DefaultTreeCellRenderer paints, so
        // they must be set on each call before returning this.
        this.hasFocus = hasFocus;
        selected = isSelected;
        setText(value.toString());

        // The tree's model must be a MigrationTreeModel; any other model makes this cast throw
        // ClassCastException.
        m_treeModel = (MigrationTreeModel) tree.getModel();
        if (!tree.isEnabled())
            setEnabled(false);
        else
            setEnabled(true);
        this.setComponentOrientation(tree.getComponentOrientation());
        // Colors are reset on every call, giving light gray behind selected rows and white behind
        // the rest.
        setBackgroundSelectionColor(Color.lightGray);
        setBackgroundNonSelectionColor(Color.white);
        return this;
    }

    private void setFileCount(Object value)
    {
        int i = 0;

        if (value instanceof DirectoryNode)
        {
            DirectoryNode node = (DirectoryNode) value;
        }
    }

}
