/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class FolderSpec implements java.io.Serializable
{
    /** 4 = create, 2 = delete */
    public int action;
    public int folderId;
    public int type;
    public int parentId;
    public String name;
}
