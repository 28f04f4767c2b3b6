/*
 * Tree model that can filter children by conversion status: when _displayConvertedDocument is
 * false, getChildCount and getChild present only children that pass the filter, and
 * getIndexOfChild finds positions in that filtered view. A DocumentNode is shown only when its
 * status is -1; a DirectoryNode or DocNode backed by a file is shown only when _cvs reports -1 for
 * its path; all other children are shown. insertNodeInto keeps category and folder children unique
 * by id and in compareTo order, while insertDocumentNode inserts at the given index. Listeners are
 * kept in a second list that the one-argument fireTreeStructureChanged notifies.
 */
package com.bo.migration;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class MigrationTreeModel extends DefaultTreeModel
{
	Logger m_logger = Logger.getLogger(MigrationTreeModel.class);
	/**
	 * True shows every child; false turns on the status filter in getChild and getChildCount.
	 */
	boolean _displayConvertedDocument = true;
	/**
	 * Listeners added here are reached by fireTreeStructureChanged below; addTreeModelListener also
	 * puts them in DefaultTreeModel's own list, which its insert, remove and reload events use.
	 */
	private Vector treeModelListeners = new Vector();

	/**
	 * Set only by the two-argument constructor; the filter calls it for DirectoryNode and DocNode
	 * children.
	 */
	private MigrationConversionStatus _cvs;

	/**
	 * Only sets the flag and logs it; no model event is fired here.
	 */
	public void displayConvertedDocument(boolean newValue)
	{
		_displayConvertedDocument = newValue;
		m_logger.debug("displayConvertedDocument:" + _displayConvertedDocument);
	}

	public MigrationTreeModel(TreeNode root)
	{
		super(root);
	}

	public MigrationTreeModel(TreeNode root, MigrationConversionStatus cvs)
	{
		super(root);
		_cvs = cvs;

	}


	public Object getChild(Object parent, int index)
	{
		// Returned when fewer than index+1 children are visible: a new plain Object, not null.
		Object returnValue = new Object();
		Object child = super.getChild(parent, index);

		if (_displayConvertedDocument) return child;

		int childCount = super.getChildCount(parent);
		int visibleIndex = -1;

		// Walks the raw children, counting only visible ones, and returns the child whose visible
		// position equals index; e.g. children [DocumentNode with status 0, DocumentNode with
		// status -1, node of another type] with index 1 skip the first and return the third.
		for (int i = 0; i < childCount; i++)
		{
			Object o = super.getChild(parent, i);
			if (o instanceof DocumentNode)
			{
				int status = ((DocumentNode) o).getDocument().getConversionStatus();
				if (status == -1) visibleIndex++;
			}
			else if (o instanceof DirectoryNode)
			{
				int status = _cvs.getStatus(((DirectoryNode) o).getFolder().getPath().toString());
				// A directory that is not a file is always shown; a file is hidden unless its
				// status is -1.
				if (((DirectoryNode) o).getFolder().isFile() && status != -1) continue;
				visibleIndex++;
			}
			else if (o instanceof DocNode)
			{
				int status = _cvs.getStatus(((DocNode) o).getDocument().getPath().toString());
				if (((DocNode) o).getDocument().isFile() && status != -1) continue;
				visibleIndex++;
			}
			else
			{
				visibleIndex++;
			}
			if (visibleIndex == index)
			{
				m_logger.debug("GetChild for " + parent.toString() + " at index " + index + ": " + o);
				return o;
			}

		}
		return returnValue;
	}

	/**
	 * Only DocumentNode and DocNode are leaves; every other node, including a DirectoryNode backed
	 * by a file, is reported as a non-leaf.
	 */
	public boolean isLeaf(Object node)
	{
		if (node instanceof DocumentNode)
		{
			return true;
		}
		if (node instanceof DocNode)
		{
			return true;
		}
		return false;

	}



	public int getIndexOfChild(Object parent, Object child)
	{
		// Uses the overridden getChildCount and getChild, so the index returned is the position in
		// the filtered view. Nodes match by category, folder or document id rather than identity;
		// children of any other type always give -1.
		int childCount = getChildCount(parent);
		for (int i = 0; i < childCount; i++)
		{
			Object o = getChild(parent, i);
			if (child instanceof CategoryNode && o instanceof CategoryNode)
			{
				if (((CategoryNode) o).getCategory().getId() == ((CategoryNode) child).getCategory().getId()) return i;
			}
			else
			{
				if (child instanceof FolderNode && o instanceof FolderNode)
				{
					if (((FolderNode) o).getFolder().getId() == ((FolderNode) child).getFolder().getId()) return i;
				}
				else
				{
					if (child instanceof DocumentNode && o instanceof DocumentNode
							&& ((DocumentNode) o).getDocument().getId() == ((DocumentNode) child).getDocument().getId())
						return i;
				}

			}

		}
		return -1;
	}



	public int getChildCount(Object parent)
	{
		int k = 0;
		if (_displayConvertedDocument) return super.getChildCount(parent);

		for (int i = 0; i < super.getChildCount(parent); i++)
		{
			Object o = super.getChild(parent, i);
			if (o instanceof DocumentNode)
			{
				int status = ((DocumentNode) o).getDocument().getConversionStatus();
				if (status == -1) k++;
			}
			else
			{
				if (o instanceof DirectoryNode)
				{
					int status = _cvs.getStatus(((DirectoryNode) o).getFolder().getPath().toString());
					// Same rule as getChild, written inverted; the two must stay in step or
					// visible indices point at the wrong node.
					if (!((DirectoryNode) o).getFolder().isFile() || status == -1) k++;

				}
				else if (o instanceof DocNode)
				{
					int status = _cvs.getStatus(((DocNode) o).getDocument().getPath().toString());
					if (((DocNode) o).getDocument().isFile() && status != -1) continue;
					k++;
				}
				else
				{
					k++;
				}
			}
		}
		m_logger.debug("GetChildCount for " + parent.toString() + " is " + k);
		return k;
	}



	/**
	 * Overloads rather than overrides DefaultTreeModel's event methods, so it runs only when
	 * called directly; the event path holds just oldRoot.
	 */
	protected void fireTreeStructureChanged(Object oldRoot)
	{
		int len = treeModelListeners.size();
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { oldRoot });
		for (int i = 0; i < len; i++)
		{
			((TreeModelListener) treeModelListeners.elementAt(i)).treeStructureChanged(e);
		}
	}

	public void insertDocumentNode(MutableTreeNode newChild, MutableTreeNode parent, int index)
	{

		// Bypasses the duplicate check and ordering done by insertNodeInto below.
		super.insertNodeInto(newChild, parent, index);
	}


	/**
	 * Works on the raw, unfiltered children and does not use the index argument. A CategoryNode or
	 * FolderNode whose id is already among the children is dropped; otherwise the node goes before
	 * the first sibling of its own kind that it compares lower than, else last, e.g. folders A, C
	 * plus new B lands at index 1. Other node types are appended.
	 */
	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index)
	{
		boolean found = false;
		int insertAt;


		for (int i = 0; i < super.getChildCount(parent); i++)
		{
			Object o = super.getChild(parent, i);
			if (newChild instanceof CategoryNode && o instanceof CategoryNode)
			{
				if (((CategoryNode) o).getCategory().getId() == ((CategoryNode) newChild).getCategory().getId())
				{
					found = true;
					break;
				}
			}
			else if (newChild instanceof FolderNode && o instanceof FolderNode)
			{
				if (((FolderNode) o).getFolder().getId() == ((FolderNode) newChild).getFolder().getId())
				{
					found = true;
					break;
				}
			}

		}

		if (!found)
		{
			int childCount = super.getChildCount(parent);
			insertAt = childCount;
			for (int i = 0; i < childCount; i++)
			{
				Object o = super.getChild(parent, i);
				if (newChild instanceof CategoryNode && o instanceof CategoryNode)
				{
					if (((CategoryNode) newChild).compareTo((CategoryNode) o) < 0)
					{
						insertAt = i;
						break;
					}
				}
				else if (newChild instanceof FolderNode && o instanceof FolderNode)
				{
					if (((FolderNode) newChild).compareTo((FolderNode) o) < 0)
					{
						insertAt = i;
						break;
					}
				}
			}

			super.insertNodeInto(newChild, parent, insertAt);
		}
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		treeModelListeners.addElement(l);
		super.addTreeModelListener(l);
	}

	/**
	 * Removes the listener from both lists so neither event path keeps calling it.
	 */
	public void removeTreeModelListener(TreeModelListener l)
	{
		treeModelListeners.removeElement(l);
		super.removeTreeModelListener(l);
	}


}
