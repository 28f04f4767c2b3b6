/*
 * Stand-in (not the real repository proxy): log-on to a CMS of the file-backed store, sessions,
 * application objects and rights. The log-on domain is "host[:port]" (6400 when no port); the
 * host must be this machine and <bo.cms.root>/<port>/ must hold a store.
 */
package com.bo.repo_proxy;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.bo.repo_proxy.serialization.*;

public class SessionFacade
{
    public static final int DEFAULT_PORT = 6400;

    /** An object (by id or CUID) and its type, as duplicateRightsAndPrincipals takes them. */
    public class ObjectDesc
    {
        private final ObjectIdentifier m_oi;
        private final int m_type;

        public ObjectDesc(ObjectIdentifier oi, int type)
        {
            m_oi = oi;
            m_type = type;
        }

        public ObjectIdentifier getObjectIdentifier()
        {
            return m_oi;
        }

        public int getType()
        {
            return m_type;
        }
    }

    public SessionInfo openSession(SessionSpec spec) throws RepoAccessException
    {
        // log-on again with a token the session already has
        if (spec.logonToken() != null)
        {
            CmsSession s = CmsSession.find(spec.logonToken());
            if (s != null)
                return sessionInfo(s);
        }
        String domain = spec.domain() == null ? "" : spec.domain().trim();
        String host = domain;
        String portText = null;
        if (domain.startsWith("["))
        {
            int close = domain.indexOf(']');
            host = close > 0 ? domain.substring(1, close) : domain.substring(1);
            if (close > 0 && domain.startsWith(":", close + 1))
                portText = domain.substring(close + 2);
        }
        else if (domain.indexOf(':') >= 0 && domain.indexOf(':') == domain.lastIndexOf(':'))
        {
            host = domain.substring(0, domain.indexOf(':'));
            portText = domain.substring(domain.indexOf(':') + 1);
        }
        int port = DEFAULT_PORT;
        if (portText != null)
        {
            try
            {
                port = Integer.parseInt(portText.trim());
            }
            catch (NumberFormatException e)
            {
                throw new RepoAccessException("CMS " + domain + " not found or server may be down: \"" + portText + "\" is not a port number");
            }
        }
        if (host.trim().length() == 0 || !isThisMachine(host.trim()))
            throw new RepoAccessException("CMS " + domain + " not found or server may be down");
        CmsStore store = CmsStore.forPort(port);
        if (store == null)
            throw new RepoAccessException("CMS " + domain + " not found or server may be down (nothing listens on port " + port + ")");
        String userName = spec.userName() == null ? "" : spec.userName().trim();
        CmsObject user = store.user(userName);
        if (user == null)
            throw new RepoAccessException("Unknown user \"" + userName + "\" on CMS " + store.cmsName());
        String pass = spec.userPass() == null ? "" : spec.userPass();
        if (!pass.equals(user.str("SI_PASSWORD", "")))
            throw new RepoAccessException("Invalid password for user \"" + user.name() + "\" on CMS " + store.cmsName());
        return sessionInfo(CmsSession.open(store, user));
    }

    private static SessionInfo sessionInfo(CmsSession s)
    {
        return new SessionInfo(s.token(), String.valueOf(s.store().version()), s.store().locale());
    }

    /** True when the name resolves to a loopback address or to an address of this machine. */
    static boolean isThisMachine(String host)
    {
        try
        {
            for (InetAddress a : InetAddress.getAllByName(host))
            {
                if (a.isLoopbackAddress() || a.isAnyLocalAddress())
                    return true;
                try
                {
                    if (NetworkInterface.getByInetAddress(a) != null)
                        return true;
                }
                catch (Exception e)
                {
                    // not an address of this machine
                }
            }
        }
        catch (UnknownHostException e)
        {
            return false;
        }
        return false;
    }

    public void closeSession(String logonToken) throws RepoAccessException
    {
        if (logonToken == null)
            return;
        CmsSession.get(logonToken).close();
    }

    /** The application object named spec.appName under spec.parentId, with the extra properties asked for. */
    public Application getApplicationInfo(String logonToken, ApplicationSpec spec) throws RepoAccessException
    {
        CmsStore store = CmsSession.get(logonToken).store();
        for (CmsObject o : store.children(spec.parentId))
        {
            if (!o.name().equals(spec.appName))
                continue;
            Application a = new Application();
            a.id = o.id();
            a.cuid = o.cuid();
            a.name = o.name();
            a.parentId = o.parentId();
            for (Object p : spec.extraProperties)
            {
                String v = o.str(String.valueOf(p));
                if (v != null)
                    a.extraProperties.items.put(String.valueOf(p), new ObjectPropertyValue(v));
            }
            return a;
        }
        throw new RepoAccessException("Application " + spec.appName + " not found in " + store.cmsName());
    }

    /** SI_RIGHTS = "principal:right right;principal:right" */
    private static Map<String, String> rights(CmsObject o)
    {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (String entry : o.list("SI_RIGHTS"))
        {
            int colon = entry.indexOf(':');
            r.put(colon < 0 ? entry : entry.substring(0, colon).trim(), colon < 0 ? "" : entry.substring(colon + 1).trim());
        }
        return r;
    }

    public PrincipalList getObjectPrincipals(String logonToken, ObjectIdentifier oi, int type) throws RepoAccessException
    {
        CmsStore store = CmsSession.get(logonToken).store();
        PrincipalList l = new PrincipalList();
        l.collection.addAll(rights(CmsViews.resolve(store, oi)).keySet());
        return l;
    }

    public ObjectRights getObjectRights(String logonToken, ObjectIdentifier oi, int type) throws RepoAccessException
    {
        CmsStore store = CmsSession.get(logonToken).store();
        ObjectRights r = new ObjectRights();
        r.rights.putAll(rights(CmsViews.resolve(store, oi)));
        return r;
    }

    /** Gives the target object (destination CMS) the principals and rights of the source object. */
    public void duplicateRightsAndPrincipals(String srcToken, String destToken, ObjectDesc src, ObjectDesc trg, FC2WIDSecIdConverter conv) throws RepoAccessException
    {
        CmsStore from = CmsSession.get(srcToken).store();
        CmsStore to = CmsSession.get(destToken).store();
        CmsObject s = CmsViews.resolve(from, src.getObjectIdentifier());
        synchronized (to)
        {
            CmsObject t = CmsViews.resolve(to, trg.getObjectIdentifier());
            t.set("SI_RIGHTS", s.str("SI_RIGHTS", ""));
            to.save();
        }
    }
}
