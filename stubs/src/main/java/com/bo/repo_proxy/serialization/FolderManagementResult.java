/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class FolderManagementResult implements java.io.Serializable
{
    public int folderId;
}
