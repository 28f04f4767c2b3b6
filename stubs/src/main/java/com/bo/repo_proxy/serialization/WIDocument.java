/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

public class WIDocument extends Document
{
    public int docId;
    public String name;
    public int parentId;
    public int[] parentIds = new int[0];
    public int ownerId;
    public String ownerName;
    /** seconds since 1970 */
    public int lastUpdateDate;
    public String description;
    public String keywords;
    public Collection prompts = new Vector();
    public int[] unvIds = new int[0];
    public int[] connIds = new int[0];
    public int repoObjectType;

    public int type()
    {
        return 2;
    }

    public String toString()
    {
        return name;
    }
}
