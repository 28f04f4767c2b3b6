/*
 * Collects folder names and joins them into a slash-separated path, kept together with the leaf
 * folder's name and id, the folder type and a category flag. Names are expected leaf first, since
 * getPath emits them in reverse.
 */
package com.bo.migration;

import java.util.Vector;

public class FolderPathManager {

    Vector path;
    String folderType;
    String leafFolderName;
    String leafFolderID;
    private boolean isCategory = false;

    /**
     * These defaults hold until the setters are called; with type folder, both isInboxFolder and
     * isPersonalFolder return false.
     */
    public FolderPathManager() {
        path = new Vector();

        // default assume folder type.
        folderType = "folder";
        leafFolderName = "DefaultLeafFolderName";
        leafFolderID = "000000";
    }

    public void add(String folderName) {

        path.add(folderName);

    }

    /**
     * Joins from the last added name back to the first, so adding C, then B, then A yields A/B/C;
     * at least one name must have been added, because element 0 is read unconditionally.
     */
    public String getPath() {

        String finalPath = "";

        String[] pathArray = (String[]) path.toArray(new String[path.size()]);

        for (int i = pathArray.length - 1; i > 0; i--) {
            finalPath = finalPath + pathArray[i] + "/";
        }

        finalPath = finalPath + pathArray[0];


        return finalPath;
    }

    public void setLeafFolderName(String name) {
        leafFolderName = name;
    }

    public void setLeafFolderID(String id) {
        leafFolderID = id;
    }

    public String getLeafFolderID() {
        return leafFolderID;
    }

    public String getLeafFolderName() {
        return leafFolderName;
    }

    public void setFolderType(String type) {

        folderType = type;

    }

    public String getFolderType() {
        return folderType;
    }

    /**
     * Exact, case-sensitive match on the type string; isPersonalFolder works the same way for
     * personal.
     */
    public boolean isInboxFolder() {

        if (folderType.equals("inbox")) {
            return true;
        }
        return false;

    }

    public boolean isPersonalFolder() {

        if (folderType.equals("personal")) {
            return true;
        }
        return false;

    }

    public void setCategory(boolean category) {
        isCategory = category;
    }

    public boolean isCategory() {
        return isCategory;
    }
}
