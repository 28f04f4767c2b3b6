/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

/** A data connection seen through getters; the same object is also a DataConnection. */
public class CCIS extends DataConnection
{
    public String getName()
    {
        return name;
    }

    public String getNetworkLayer()
    {
        return networkLayer;
    }

    public String getDbName()
    {
        return rdbmsName;
    }

    public String getConnectString()
    {
        return connect;
    }

    public String getParamString()
    {
        return param;
    }
}
