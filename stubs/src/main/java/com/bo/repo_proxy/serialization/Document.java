/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

/** Base of FCDocument (type 1, .rep) and WIDocument (type 2, .wid). */
public abstract class Document implements java.io.Serializable
{
    public String cuid;

    public abstract int type();

    public String getCuid()
    {
        return cuid;
    }
}
