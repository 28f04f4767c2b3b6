/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.crystaldecisions.sdk.properties;

public interface IProperties
{
    void setProperty(String name, Object value);

    Object getProperty(String name);

    void add(String name, Object value, int flags);

    IProperties addProperties(String name);

    Object remove(String name);
}
