/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

/** Names an object by its int id or by its CUID. */
public class ObjectIdentifier implements java.io.Serializable
{
    private final int id;
    private final String cuid;

    public ObjectIdentifier(int id)
    {
        this.id = id;
        this.cuid = null;
    }

    public ObjectIdentifier(String cuid)
    {
        this.id = 0;
        this.cuid = cuid;
    }

    public boolean isCuid()
    {
        return cuid != null;
    }

    public int getId()
    {
        return id;
    }

    public String getCuid()
    {
        return cuid;
    }

    public String toString()
    {
        return cuid != null ? cuid : String.valueOf(id);
    }
}
