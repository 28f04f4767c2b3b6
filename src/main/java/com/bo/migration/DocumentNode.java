/*
 * Tree leaf node that carries one Document and is displayed and sorted by the document name.
 */
package com.bo.migration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that wraps an instance of <code>Document</code>
 */
public class DocumentNode extends DefaultMutableTreeNode implements Comparable {

	private Document m_doc;

	public DocumentNode(Document doc) {
		super(doc);
		m_doc = doc;
	}

	public Document getDocument() {
		return m_doc;
	}

	public boolean isLeaf() {
		return true;
	}

	/**
	 * Orders nodes by name, ignoring case; any other object compares as equal and returns 0.
	 */
	public int compareTo(Object o) {
		if (o instanceof DocumentNode) {
			return m_doc.m_sName.compareToIgnoreCase(((DocumentNode) o).m_doc.m_sName);
		} else {
			return 0;
		}
	}

	public String toString() {
		return m_doc.m_sName;
	}
}
