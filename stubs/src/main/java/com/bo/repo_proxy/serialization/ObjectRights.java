/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectRights implements java.io.Serializable
{
    /** principal name -> right names, as the store holds them */
    public Map rights = new LinkedHashMap();

    public String toString()
    {
        return "ObjectRights" + rights;
    }
}
