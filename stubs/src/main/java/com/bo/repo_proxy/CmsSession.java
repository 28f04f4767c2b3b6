/*
 * Stand-in (not the real repository proxy): a logged-on session of the file-backed CMS store.
 * One token per session, "<CMS name>:<number>:<random>", accepted by the repository facades
 * (RepositoryProxy.getSessionRegistry) and by the enterprise-SDK stand-in (logonWithToken).
 */
package com.bo.repo_proxy;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CmsSession
{
    private static final Map<String, CmsSession> SESSIONS = new ConcurrentHashMap<String, CmsSession>();
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String m_token;
    private final CmsStore m_store;
    private final int m_userId;
    private final String m_userName;
    private final InternalSessionInfo m_info;

    private CmsSession(CmsStore store, CmsObject user)
    {
        m_store = store;
        m_userId = user.id();
        m_userName = user.name();
        m_token = store.cmsName() + ":" + COUNTER.incrementAndGet() + ":" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        m_info = new InternalSessionInfo(this);
    }

    public static CmsSession open(CmsStore store, CmsObject user)
    {
        CmsSession s = new CmsSession(store, user);
        SESSIONS.put(s.m_token, s);
        return s;
    }

    /** The session of a token, or null. */
    public static CmsSession find(String token)
    {
        return token == null ? null : SESSIONS.get(token);
    }

    public static CmsSession get(String token) throws RepoAccessException
    {
        CmsSession s = find(token);
        if (s == null)
            throw new RepoAccessException("Invalid or expired logon token: " + token);
        return s;
    }

    public void close()
    {
        SESSIONS.remove(m_token);
    }

    public boolean isOpen()
    {
        return SESSIONS.containsKey(m_token);
    }

    public String token()
    {
        return m_token;
    }

    public CmsStore store()
    {
        return m_store;
    }

    public int userId()
    {
        return m_userId;
    }

    public String userName()
    {
        return m_userName;
    }

    public InternalSessionInfo info()
    {
        return m_info;
    }

    public String toString()
    {
        return "CmsSession[" + m_token + ", " + m_userName + "]";
    }
}
