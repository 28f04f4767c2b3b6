/*
 * Tree node for a folder, carrying a document count and a display name. When the count is
 * positive, its label is HTML: the folder's own name in bold in the set font colour, then the
 * count in blue. Otherwise the label is the display name, which starts as the folder name and can
 * be replaced with setName. Nodes sort by display name, ignoring case.
 */
package com.bo.migration;

import java.io.File;

/**
 * Directory structure node.
 */
public class DirectoryNode extends AbstractNode implements Comparable {

    private File _folder;
    private String _nodeName = "";
    private String _fontColor;
    private int _docCount = 0;	// summary count for this directory

    public DirectoryNode(File folder, int docCount) {
        super(folder);
        _folder = folder;
        _docCount = docCount;
        _nodeName = _folder.getName();
    }

    public DirectoryNode(File folder) {
        super(folder);
        _folder = folder;
        _docCount = 0;
        _nodeName = _folder.getName();
    }

    public File getFolder() {
        return _folder;
    }

    public String toString() {
        if (_docCount > 0) {
            // Example: folder Sales with count 3 shows as Sales (3). This branch uses the folder
            // name, so setName has no effect while the count is positive.
            return new String("<html><b><font color=" + _fontColor + ">" + _folder.getName() + "</font></b><font color=#0000ff> (" +
                    _docCount + ")</font></html>");
        }
        return _nodeName;
    }

    public int getDocCount() {
        return _docCount;
    }

    public void setDocCount(int docCount) {
        _docCount = docCount;
    }

    public void setName(String name) {
        _nodeName = name;
    }

    public String getName() {
        return _nodeName;
    }

    public String getFolderName() {
        return _folder.getName();
    }

    public void setFontColor(String color) {
        _fontColor = color;
    }

    /*
	   * The Java sort uses the compareTo method to work.
	   */
    public int compareTo(Object o) {
        // An object of any other type compares as equal.
        if (o instanceof DirectoryNode)
            return _nodeName.compareToIgnoreCase(((DirectoryNode) o)._nodeName);
        else
            return 0;
    }
}
