/*
 * Stand-in (not the real repository proxy): makes empty repository lists.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FolderList;

public class IResourceFactory
{
    private static final IResourceFactory INSTANCE = new IResourceFactory();

    public static IResourceFactory instance()
    {
        return INSTANCE;
    }

    public FolderList createFolderList(int negotiatedVersion)
    {
        return new FolderList();
    }
}
