/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectProperties implements java.io.Serializable
{
    /** property name -> ObjectPropertyValue */
    public Map items = new LinkedHashMap();
}
