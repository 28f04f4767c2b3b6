/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class DataConnection implements java.io.Serializable
{
    public int id;
    public String cuid;
    public String name;
    public String networkLayer;
    public String rdbmsName;
    public String connect;
    public String param;

    public String toString()
    {
        return name;
    }
}
