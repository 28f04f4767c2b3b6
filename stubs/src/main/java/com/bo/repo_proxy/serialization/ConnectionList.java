/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

import java.util.Vector;

public class ConnectionList implements java.io.Serializable
{
    public Vector collection = new Vector();
}
