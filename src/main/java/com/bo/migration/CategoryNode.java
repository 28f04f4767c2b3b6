/*
 * Wraps a Category as a tree node that carries a display name, the tick flag used by
 * CategoryChooser2 and a font colour for its HTML label.
 */
package com.bo.migration;

public class CategoryNode extends AbstractNode implements java.lang.Comparable
{
	private Category _categ;
	private String _nodeName = null;
	private boolean _isSelected = false;
	private String _fontColor = null;
	public CategoryNode()
	{
		_categ = new Category();
	}

	/**
	 * Overwrites the category's own doc count with docCount; like the other category constructors
	 * it also copies m_sName into the category's internal name, changing the passed object.
	 */
	public CategoryNode(Category categ, int docCount)
	{
		super(categ);
		_categ = categ;
		_categ.m_iDocCount = docCount;
		_nodeName = categ.m_sName;
		_categ.setInternalName(categ.m_sName);
	}

	public CategoryNode(Category categ)
	{
		super(categ);
		_categ = categ;
		_nodeName = categ.m_sName;
		_categ.setInternalName(categ.m_sName);
	}
	
	public CategoryNode(Category categ, boolean isSelected)
	{
		super(categ);
		_categ = categ;
		_nodeName = categ.m_sName;
		_categ.setInternalName(categ.m_sName);
		_isSelected = isSelected;
	}

	public Category getCategory() {
		return _categ;
	}

	/**
	 * With a doc count above zero it returns bold HTML in _fontColor plus the count in blue, so a
	 * node named Sales with 3 gives "Sales (3)"; otherwise it returns the plain display name.
	 */
	public String toString()
	{
		if (_categ.m_iDocCount > 0) {
			return new String("<html><b><font color=" + _fontColor + ">" + _nodeName + "</font></b>" + "<font color=#0000ff>" + " (" + _categ.m_iDocCount + ")" + "</font></html>");
		} else
			return getName();
	}

	public int getDocCount()
	{
		return _categ.m_iDocCount;
	}

	public void setDocCount(int i)
	{
		_categ.m_iDocCount = i;
	}

	/**
	 * Changes only the display name; compareTo still orders by the category's internal name.
	 */
	public void setName(String name) {
		_nodeName = name;
	}

	public String getName() {
		return _nodeName;
	}

	public String getFolderName() {
		return _categ.m_sName;
	}
	
	public void setFontColor(String color) {
		_fontColor = color;
	}
	
	public boolean isSelected() {
		return _isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		_isSelected = isSelected;
	}

	/**
	 * Compares internal names ignoring case; any object that is not a CategoryNode compares as
	 * equal.
	 */
	public int compareTo(Object o) {
		if (o instanceof CategoryNode) {
			return _categ.getInternalName().compareToIgnoreCase(((CategoryNode)o).getCategory().getInternalName());
		} else {
			return 0;
		}
	}
}
