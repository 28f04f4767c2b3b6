/*
 * Stand-in (not the real repository proxy): one CMS, kept in files under
 * <bo.cms.root>/<port>/ (bo.cms.root defaults to stubs/cms):
 *   store.txt          the data file: a [cms] block (name, version, locale, nextId), then one
 *                      [<id>] block per object with "SI_NAME = value" lines; a nested property bag
 *                      is "SI_X = {}" followed by "SI_X.SI_Y = value" lines
 *   content/<file>     the bytes of a document or instance (SI_FILE names the file)
 * Every change is written back at once, so a second run sees it. One instance per folder and
 * JVM; it is read again when the data file was changed by someone else.
 */
package com.bo.repo_proxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CmsStore
{
    public static final String DATA_FILE = "store.txt";
    public static final String CONTENT_DIR = "content";

    private static final Map<String, CmsStore> STORES = new HashMap<String, CmsStore>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CUID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final File m_dir;
    private final int m_port;
    private final TreeMap<Integer, CmsObject> m_objects = new TreeMap<Integer, CmsObject>();
    private final TreeMap<String, String> m_header = new TreeMap<String, String>();
    private long m_loadedStamp = -1;

    private CmsStore(File dir, int port)
    {
        m_dir = dir;
        m_port = port;
    }

    public static File root()
    {
        return new File(System.getProperty("bo.cms.root", "stubs/cms"));
    }

    /** The store of the CMS on that port, or null when there is none. */
    public static CmsStore forPort(int port) throws RepoAccessException
    {
        File dir = new File(root(), String.valueOf(port));
        File data = new File(dir, DATA_FILE);
        if (!data.isFile())
            return null;
        String key;
        try
        {
            key = dir.getCanonicalPath();
        }
        catch (IOException e)
        {
            key = dir.getAbsolutePath();
        }
        CmsStore store;
        synchronized (STORES)
        {
            store = STORES.get(key);
            if (store == null)
            {
                store = new CmsStore(dir, port);
                STORES.put(key, store);
            }
        }
        store.refresh();
        return store;
    }

    // ---------------------------------------------------------------- header

    public int port()
    {
        return m_port;
    }

    public File dir()
    {
        return m_dir;
    }

    public synchronized String cmsName()
    {
        String n = m_header.get("name");
        return n != null ? n : "CMS" + m_port;
    }

    public synchronized int version()
    {
        return Integer.parseInt(m_header.get("version").trim());
    }

    public synchronized String locale()
    {
        String l = m_header.get("locale");
        return l != null ? l : "en_US";
    }

    // ---------------------------------------------------------------- look-ups

    public synchronized CmsObject get(int id)
    {
        return m_objects.get(id);
    }

    public synchronized CmsObject byCuid(String cuid)
    {
        if (cuid == null)
            return null;
        for (CmsObject o : m_objects.values())
            if (cuid.equals(o.cuid()))
                return o;
        return null;
    }

    public synchronized List<CmsObject> all()
    {
        return new ArrayList<CmsObject>(m_objects.values());
    }

    /** Children of parentId in id order. */
    public synchronized List<CmsObject> children(int parentId)
    {
        List<CmsObject> r = new ArrayList<CmsObject>();
        for (CmsObject o : m_objects.values())
            if (o.parentId() == parentId && o.id() != parentId)
                r.add(o);
        return r;
    }

    public static void sortByName(List<CmsObject> l)
    {
        Collections.sort(l, new Comparator<CmsObject>()
        {
            public int compare(CmsObject a, CmsObject b)
            {
                return a.name().compareToIgnoreCase(b.name());
            }
        });
    }

    /** Ancestor ids, top first, not counting the object itself. */
    public synchronized int[] ancestors(CmsObject o)
    {
        List<Integer> l = new ArrayList<Integer>();
        CmsObject p = m_objects.get(o.parentId());
        while (p != null && !l.contains(p.id()) && p.id() != o.id())
        {
            l.add(0, p.id());
            p = m_objects.get(p.parentId());
        }
        int[] r = new int[l.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = l.get(i);
        return r;
    }

    /** True when o is anc or lies below it. */
    public synchronized boolean isUnder(CmsObject o, int anc)
    {
        if (o.id() == anc)
            return true;
        for (int a : ancestors(o))
            if (a == anc)
                return true;
        return false;
    }

    public synchronized CmsObject user(String name)
    {
        for (CmsObject o : m_objects.values())
            if (o.isKind(CmsObject.USER) && o.name().equalsIgnoreCase(name))
                return o;
        return null;
    }

    public synchronized String userName(int userId)
    {
        CmsObject u = m_objects.get(userId);
        return u == null ? "" : u.name();
    }

    // ---------------------------------------------------------------- changes

    public synchronized int newId()
    {
        int next = Integer.parseInt(m_header.containsKey("nextId") ? m_header.get("nextId").trim() : "1000");
        if (!m_objects.isEmpty() && next <= m_objects.lastKey())
            next = m_objects.lastKey() + 1;
        m_header.put("nextId", String.valueOf(next + 1));
        return next;
    }

    public static String newCuid()
    {
        StringBuilder b = new StringBuilder("A");
        for (int i = 0; i < 22; i++)
            b.append(CUID_CHARS.charAt(RANDOM.nextInt(CUID_CHARS.length())));
        return b.toString();
    }

    public synchronized void put(CmsObject o)
    {
        m_objects.put(o.id(), o);
    }

    /** Removes o and everything below it (with their content files). */
    public synchronized void deleteTree(int id)
    {
        for (CmsObject c : children(id))
            deleteTree(c.id());
        CmsObject o = m_objects.remove(id);
        if (o != null && o.str("SI_FILE") != null)
        {
            boolean shared = false;
            for (CmsObject x : m_objects.values())
                shared |= o.str("SI_FILE").equals(x.str("SI_FILE"));
            if (!shared)
                new File(contentDir(), o.str("SI_FILE")).delete();
        }
        // drop it from the categories that list it
        for (CmsObject c : m_objects.values())
        {
            if (!c.isCategory())
                continue;
            int[] docs = c.ids("SI_DOCUMENTS");
            boolean had = false;
            for (int i = 0; i < docs.length; i++)
                if (docs[i] == id)
                {
                    docs[i] = 0;
                    had = true;
                }
            if (had)
                c.setIds("SI_DOCUMENTS", docs);
        }
    }

    public File contentDir()
    {
        return new File(m_dir, CONTENT_DIR);
    }

    /** The bytes of an object's content file; empty when it has none. */
    public byte[] content(CmsObject o) throws RepoAccessException
    {
        String f = o.str("SI_FILE");
        if (f == null || f.length() == 0)
            throw new RepoAccessException("Object " + o.id() + " (" + o.name() + ") has no content");
        File file = new File(contentDir(), f);
        try
        {
            return Files.readAllBytes(file.toPath());
        }
        catch (IOException e)
        {
            throw new RepoAccessException("Cannot read the content of object " + o.id() + " (" + file + "): " + e, e);
        }
    }

    public void writeContent(CmsObject o, String fileName, byte[] bytes) throws RepoAccessException
    {
        File file = new File(contentDir(), fileName);
        try
        {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        }
        catch (IOException e)
        {
            throw new RepoAccessException("Cannot write the content of object " + o.id() + " (" + file + "): " + e, e);
        }
        o.set("SI_FILE", fileName);
        o.set("SI_SIZE", String.valueOf(bytes.length));
    }

    // ---------------------------------------------------------------- file

    private synchronized void refresh() throws RepoAccessException
    {
        File data = new File(m_dir, DATA_FILE);
        if (data.lastModified() != m_loadedStamp || m_objects.isEmpty())
            load();
    }

    private synchronized void load() throws RepoAccessException
    {
        File data = new File(m_dir, DATA_FILE);
        m_objects.clear();
        m_header.clear();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)))
        {
            String line;
            CmsObject current = null;
            boolean inHeader = false;
            int n = 0;
            while ((line = r.readLine()) != null)
            {
                n++;
                String t = line.trim();
                if (t.length() == 0 || t.startsWith("#"))
                    continue;
                if (t.startsWith("[") && t.endsWith("]"))
                {
                    String head = t.substring(1, t.length() - 1).trim();
                    if (head.equalsIgnoreCase("cms"))
                    {
                        inHeader = true;
                        current = null;
                    }
                    else
                    {
                        inHeader = false;
                        current = new CmsObject(Integer.parseInt(head));
                        m_objects.put(current.id(), current);
                    }
                    continue;
                }
                int eq = t.indexOf('=');
                if (eq <= 0 || (!inHeader && current == null))
                    throw new RepoAccessException(data + " line " + n + ": expected \"name = value\"");
                String name = t.substring(0, eq).trim();
                String value = unescape(t.substring(eq + 1).trim());
                if (inHeader)
                    m_header.put(name, value);
                else
                    current.props().load(name, value);
            }
        }
        catch (IOException | RuntimeException e)
        {
            throw new RepoAccessException("CMS store " + data + " cannot be read: " + e, e);
        }
        if (!m_header.containsKey("version"))
            throw new RepoAccessException("CMS store " + data + " has no version");
        m_loadedStamp = data.lastModified();
    }

    /** Writes the data file (to a temporary file first, then moved over the old one). */
    public synchronized void save() throws RepoAccessException
    {
        File data = new File(m_dir, DATA_FILE);
        File tmp = new File(m_dir, DATA_FILE + ".tmp");
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(tmp.toPath()), StandardCharsets.UTF_8))
        {
            w.write("# CMS store (stand-in). [cms] block, then one [<id>] block per object.\n");
            w.write("# A nested property bag is \"SI_X = {}\" followed by \"SI_X.SI_Y = value\" lines.\n");
            w.write("\n[cms]\n");
            for (Map.Entry<String, String> e : m_header.entrySet())
                w.write(e.getKey() + " = " + escape(e.getValue()) + "\n");
            for (CmsObject o : m_objects.values())
            {
                w.write("\n[" + o.id() + "]\n");
                List<String[]> lines = new ArrayList<String[]>();
                o.props().flatten("", lines);
                for (String[] l : lines)
                    w.write(l[0] + " = " + escape(l[1]) + "\n");
            }
        }
        catch (IOException e)
        {
            throw new RepoAccessException("CMS store " + data + " cannot be written: " + e, e);
        }
        try
        {
            Files.move(tmp.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        catch (IOException e)
        {
            try
            {
                Files.move(tmp.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e2)
            {
                throw new RepoAccessException("CMS store " + data + " cannot be written: " + e2, e2);
            }
        }
        m_loadedStamp = data.lastModified();
    }

    private static String escape(String s)
    {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s)
    {
        if (s.indexOf('\\') < 0)
            return s;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
            {
                char d = s.charAt(++i);
                b.append(d == 'n' ? '\n' : d == 'r' ? '\r' : d);
            }
            else
                b.append(c);
        }
        return b.toString();
    }

    public String toString()
    {
        return "CmsStore[" + m_dir + "]";
    }
}
