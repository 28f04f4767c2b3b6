/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.Vector;

public class ApplicationSpec implements java.io.Serializable
{
    public String appName;
    public int parentId;
    public boolean withACL;
    public Vector extraProperties = new Vector();
}
