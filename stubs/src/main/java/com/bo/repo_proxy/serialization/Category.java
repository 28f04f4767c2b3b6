/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class Category implements java.io.Serializable
{
    public int categId;
    public String cuid;
    public String name;
    public int repoObjectType;
    public int ownerId;
    public String ownerName;
    /** seconds since 1970 */
    public int creationDate;
    public int lastUpdateDate;
    public int[] docIds = new int[0];
    public String path;
    public int parentId;
    public int[] parentIds = new int[0];

    public String getCuid()
    {
        return cuid;
    }

    public String toString()
    {
        return name;
    }
}
