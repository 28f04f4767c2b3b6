package com.bo.migration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class for management of TreeNode
 * 
 */
@SuppressWarnings("serial")
public class AbstractNode extends DefaultMutableTreeNode {
	/**
	 * Management of Tree node
	 */
	public AbstractNode() {
		super();
	}

	/**
	 * @param c
	 *            the user object of the node
	 */
	public AbstractNode(Object c) {
		super(c);
	}

	/**
	 * provide information about leaf; a node is never a leaf
	 */
	public boolean isLeaf() {
		// Always false, so the tree draws an expand handle even before any children are loaded.
		return false;
	}

}
