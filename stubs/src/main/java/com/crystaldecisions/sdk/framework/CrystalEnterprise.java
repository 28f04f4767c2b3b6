/*
 * Stand-in (not the real enterprise SDK): entry point of the SDK view of the in-process,
 * file-backed CMS store (com.bo.repo_proxy.CmsStore).
 */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public final class CrystalEnterprise
{
    private static final ISessionMgr SESSION_MGR = new StoreSessionMgr();

    private CrystalEnterprise()
    {
    }

    public static ISessionMgr getSessionMgr() throws SDKException
    {
        return SESSION_MGR;
    }
}
