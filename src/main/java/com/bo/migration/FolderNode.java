/*
 * Tree node that wraps a Folder, keeps a display name separate from the folder's own name, and
 * shows the folder's document count in its label; FolderChooser reads the display name to filter
 * selections.
 */
package com.bo.migration;

public class FolderNode extends AbstractNode implements Comparable {

    private Folder _folder;
    private String _nodeName;
    private String _fontColor;

    public FolderNode() {
        _folder = new Folder();
        _nodeName = "";
    }


    /**
     * Writes docCount into the passed Folder itself, so any other holder of that Folder object
     * sees the new count.
     */
    public FolderNode(Folder folder, int docCount) {
        super(folder);
        _folder = folder;
        _folder._docCount = docCount;
        _nodeName = _folder._name;
    }

    public FolderNode(Folder folder) {
        super(folder);
        _folder = folder;
        _folder._docCount = 0;
        _nodeName = _folder._name;
    }

    public Folder getFolder() {
        return _folder;
    }

    /**
     * With a positive count the label is HTML: the folder name in bold in _fontColor, then the
     * count in blue, so a folder Sales holding 3 documents shows Sales (3); otherwise the plain
     * display name is shown.
     */
    public String toString() {
        if (_folder._docCount > 0) {
            return new String("<html><b><font color=" + _fontColor + ">" + _folder._name + "</font></b><font color=#0000ff> (" + _folder._docCount + ")</font></html>");
        }
        return _nodeName;
    }

    public int getDocCount() {
        return _folder._docCount;
    }

    public void setDocCount(int docCount) {
        _folder._docCount = docCount;
    }

    public void setName(String name) {
        _nodeName = name;
    }

    public String getName() {
        return _nodeName;
    }

    public String getFolderName() {
        return _folder._name;
    }

    public void setFontColor(String color) {
        _fontColor = color;
    }

// Methode d'interface Comparable

    public int compareTo(Object o) {
        // Orders by display name ignoring case; any object that is not a FolderNode compares as
        // equal.
        if (o instanceof FolderNode) {
            return _nodeName.compareToIgnoreCase(((FolderNode) o)._nodeName);
        } else {
            return 0;
        }
    }

}
