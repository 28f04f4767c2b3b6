/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;

public class WIDocumentSpec implements java.io.Serializable
{
    /** 1 = update, 2 = delete */
    public int action;
    public int updateAction;
    public int docId;
    public String name;
    public String newName;
    public int parentId;
    public int ownerId;
    public String comments;
    public String keywords;
    public String description;
    public boolean refreshOnOpen;
    public boolean hasPrompts;
    public Collection prompts;
    public int[] unvIds;
    public int[] connIds;
    public String author;
    public int[] corpCategIds;
    public int[] favCategIds;

    public void action(int a)
    {
        action = a;
    }
}
