package com.bo.migration;

/**
 * Display wrapper that can render a document name as a coloured link, with or without its parent
 * folder.
 */
public class DocumentWithHyperLink {

	boolean _hyperlink;

	String _fontColor;

	Document _d;

	public DocumentWithHyperLink(Document d) {
		_d = d;
		_hyperlink = false;
		// By default the name is not shown as a link, and the link colour is blue.
		_fontColor = "blue";
	}

	/**
	 * Four cases from the two flags. _fontColor is inserted into the font tag exactly as given.
	 */
	public String toString() {
		if (displayNameAsHyperLink() && _d.displayParentFolder()) {
			return new String("<html><a href=''><font color='" + _fontColor
					+ "'>" + _d.m_sName + " <i>(" + _d.parentFolderName()
					+ ")</i></a></html>");
		} else if (_d.displayParentFolder()) {
			return new String("<html>" + _d.m_sName + " <i>("
					+ _d.parentFolderName() + ")</i></html>");
		} else if (displayNameAsHyperLink()) {
			return new String("<html><a href=''><font color='" + _fontColor
					+ "'>" + _d.m_sName + "</a></html>");
		} else {
			return _d.m_sName;
		}
	}

	// @TODO show link only when mouse is on the leaf and/or when an attribute
	// is available : prompts, hierarchy ...
	public boolean displayNameAsHyperLink() {
		return _hyperlink;
	}

	public void displayNameAsHyperLink(boolean b) {
		_hyperlink = b;
	}

	public void setFontColor(String color) {
		_fontColor = color;
	}

	/**
	 * Return the underlying Document
	 */
	public Document getDoc() {
		return _d;
	}
	
}
