/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class DocumentFindSpec implements java.io.Serializable
{
    public int parentId;
    public int depth;
    public int type;
    public boolean withAcl;
    public int ownerId;

    public DocumentFindSpec(int parentId, int depth, int type, boolean withAcl, int ownerId)
    {
        this.parentId = parentId;
        this.depth = depth;
        this.type = type;
        this.withAcl = withAcl;
        this.ownerId = ownerId;
    }
}
