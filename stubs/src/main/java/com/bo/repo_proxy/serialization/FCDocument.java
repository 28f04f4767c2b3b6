/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

public class FCDocument extends Document
{
    public int docId;
    public String name;
    public int parentId;
    /** ancestor folder ids, top first */
    public int[] parentIds = new int[0];
    /** seconds since 1970 */
    public int lastUpdateDate;
    public String ownerName;
    public int ownerId;
    public int size;
    public String comments;
    public String keywords;
    public String description;
    public int[] favCategIds = new int[0];
    public int[] corpCategIds = new int[0];
    public boolean isSchedulable;
    public boolean isPromptUserViewing;
    public boolean refreshOnOpen;
    public boolean hasPrompts;
    public Collection prompts = new Vector();
    public int[] unvIds = new int[0];
    public int repoObjectType;

    public int type()
    {
        return 1;
    }

    public int[] parentIds()
    {
        return parentIds;
    }

    public String toString()
    {
        return name;
    }
}
