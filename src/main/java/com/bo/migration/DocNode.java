package com.bo.migration;

import java.io.File;

public class DocNode extends AbstractNode implements Comparable{

	private File m_doc;				// the file object

    public DocNode(File doc){
    	super(doc);
    	m_doc = doc;
    }

    public File getDocument(){
    	return m_doc;
    }

	// a document node is always a leaf
	public boolean isLeaf(){
		return true;
	}

	/*
	 * The Java sort uses the compareTo method to work.
	 */
	public int compareTo(Object o){
		// Compares file names only, ignoring case, so same-named files in different folders sort
		// as equal. Other types compare as equal.
		if( o instanceof DocNode ){
			return m_doc.getName().compareToIgnoreCase(((DocNode)o).m_doc.getName());
		}
		else{
			return 0;
		}
	}

	public String toString(){
		return m_doc.getName();
	}
}
