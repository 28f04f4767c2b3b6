/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class Folder implements java.io.Serializable
{
    public int folderId;
    public String cuid;
    public String folderName;
    public int[] parentIds = new int[0];
    public int ownerId;
    public String ownerName;
    /** seconds since 1970 */
    public int creationDate;
    public int lastUpdateDate;
    public int repoObjectType;

    public String getCuid()
    {
        return cuid;
    }

    public String toString()
    {
        return folderName;
    }
}
