/*
 * Placeholder leaf node labelled with a single space, never expandable.
 */
package com.bo.migration;

import javax.swing.tree.DefaultMutableTreeNode;

public class EmptyNode extends DefaultMutableTreeNode {

	public EmptyNode() {
		super(" ");
	}

	public boolean isLeaf() {
		return true;
	}
}
