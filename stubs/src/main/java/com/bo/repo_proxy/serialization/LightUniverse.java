/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class LightUniverse implements java.io.Serializable
{
    public int id;
    public String cuid;
    public String shortName;

    public int getId()
    {
        return id;
    }

    public String getCuid()
    {
        return cuid;
    }

    public String getShortName()
    {
        return shortName;
    }
}
