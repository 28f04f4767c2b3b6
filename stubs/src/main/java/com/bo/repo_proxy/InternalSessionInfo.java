/*
 * Stand-in (not the real repository proxy): the session handle that every folder, category,
 * document and universe facade call takes; it names the CMS store and the logged-on user.
 */
package com.bo.repo_proxy;

public class InternalSessionInfo
{
    private final CmsSession m_session;

    InternalSessionInfo(CmsSession session)
    {
        m_session = session;
    }

    CmsSession session() throws RepoAccessException
    {
        if (!m_session.isOpen())
            throw new RepoAccessException("Session " + m_session.token() + " is closed");
        return m_session;
    }

    public String getCMSName()
    {
        return m_session.store().cmsName();
    }

    public String getDefaultToken()
    {
        return m_session.token();
    }

    public int getUserId()
    {
        return m_session.userId();
    }

    public String getUserName()
    {
        return m_session.userName();
    }

    public int getVersion()
    {
        return m_session.store().version();
    }

    public int negociatedVersion()
    {
        return m_session.store().version();
    }

    public void logoff() throws RepoAccessException
    {
        m_session.close();
    }

    public String toString()
    {
        return "InternalSessionInfo[" + m_session.token() + "]";
    }
}
