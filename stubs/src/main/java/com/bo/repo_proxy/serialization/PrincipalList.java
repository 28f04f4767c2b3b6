/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.Vector;

public class PrincipalList implements java.io.Serializable
{
    /** principal names (String) */
    public Vector collection = new Vector();

    public String toString()
    {
        return "PrincipalList" + collection;
    }
}
