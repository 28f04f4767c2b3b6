/*
 * Stand-in (not the real enterprise SDK): logs on with a token of a session opened through the
 * repository-proxy stand-in (one token per session, whichever view hands it out).
 */
package com.crystaldecisions.sdk.framework;

import com.bo.repo_proxy.CmsSession;
import com.crystaldecisions.sdk.exception.SDKException;

class StoreSessionMgr implements ISessionMgr
{
    public IEnterpriseSession logonWithToken(String token) throws SDKException
    {
        CmsSession s = CmsSession.find(token);
        if (s == null)
            throw new SDKException("Logon token is not valid or has expired: " + token);
        return new StoreEnterpriseSession(s);
    }
}
