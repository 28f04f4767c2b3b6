/*
 * Stand-in (not the real enterprise SDK): an SDK session on a CMS of the file-backed store.
 * Logging off ends this SDK session only; the repository-proxy session of the token goes on.
 */
package com.crystaldecisions.sdk.framework;

import com.bo.repo_proxy.CmsSession;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.StoreInfoStore;

public class StoreEnterpriseSession implements IEnterpriseSession
{
    private final CmsSession m_session;
    private boolean m_loggedOff;
    private StoreInfoStore m_infoStore;

    StoreEnterpriseSession(CmsSession session)
    {
        m_session = session;
    }

    /** The store session behind this SDK session (used by the BIAR stand-in). */
    public CmsSession getCmsSession() throws SDKException
    {
        check();
        return m_session;
    }

    private void check() throws SDKException
    {
        if (m_loggedOff)
            throw new SDKException("Session " + m_session.token() + " has been logged off");
        if (!m_session.isOpen())
            throw new SDKException("Session " + m_session.token() + " is closed");
    }

    public synchronized Object getService(String name) throws SDKException
    {
        check();
        if (!"InfoStore".equalsIgnoreCase(name))
            throw new SDKException("Service " + name + " is not available");
        if (m_infoStore == null)
            m_infoStore = new StoreInfoStore(m_session.store());
        return m_infoStore;
    }

    public ILogonTokenMgr getLogonTokenMgr() throws SDKException
    {
        check();
        return new ILogonTokenMgr()
        {
            public String getDefaultToken() throws SDKException
            {
                check();
                return m_session.token();
            }
        };
    }

    public void logoff()
    {
        m_loggedOff = true;
    }
}
