/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class ObjectPropertyValue implements java.io.Serializable
{
    private final String value;

    public ObjectPropertyValue(String value)
    {
        this.value = value;
    }

    public int getInt()
    {
        return Integer.parseInt(value.trim());
    }

    public String getString()
    {
        return value;
    }

    public String toString()
    {
        return value;
    }
}
