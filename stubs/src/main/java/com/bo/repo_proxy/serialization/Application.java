/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class Application implements java.io.Serializable
{
    public String name;
    public int id;
    public String cuid;
    public int parentId;
    public ObjectProperties extraProperties = new ObjectProperties();
}
