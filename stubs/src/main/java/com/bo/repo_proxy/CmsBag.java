/*
 * Stand-in (not the real repository proxy): the property bag of one object in the file-backed
 * CMS store. The enterprise-SDK stand-in hands it out as IProperties, so both views change the
 * same values. Values are kept as text (dates as ISO-8601 instants); a nested bag is a CmsBag.
 */
package com.bo.repo_proxy;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public class CmsBag implements IProperties
{
    private final LinkedHashMap<String, Object> m_values = new LinkedHashMap<String, Object>();

    /** One named value of a bag, as IProperties.getProperty hands it out. */
    public static class Entry implements IProperty
    {
        private final String m_name;
        private final Object m_value;

        Entry(String name, Object value)
        {
            m_name = name;
            m_value = value;
        }

        public String getName()
        {
            return m_name;
        }

        public Object getValue()
        {
            return m_value;
        }

        public String toString()
        {
            return m_name;
        }
    }

    static String text(Object value)
    {
        if (value == null)
            return "";
        if (value instanceof Date)
            return ((Date) value).toInstant().toString();
        return value.toString();
    }

    private String key(String name)
    {
        // property names are matched without regard to case, the stored spelling is kept
        for (String k : m_values.keySet())
            if (k.equalsIgnoreCase(name))
                return k;
        return null;
    }

    public synchronized void setProperty(String name, Object value)
    {
        String k = key(name);
        Object v = (value instanceof CmsBag) ? value : text(value);
        m_values.put(k != null ? k : name, v);
    }

    public synchronized Object getProperty(String name)
    {
        String k = key(name);
        return k == null ? null : new Entry(k, m_values.get(k));
    }

    public void add(String name, Object value, int flags)
    {
        setProperty(name, value);
    }

    public synchronized IProperties addProperties(String name)
    {
        String k = key(name);
        if (k != null && m_values.get(k) instanceof CmsBag)
            return (CmsBag) m_values.get(k);
        CmsBag bag = new CmsBag();
        m_values.put(k != null ? k : name, bag);
        return bag;
    }

    public synchronized Object remove(String name)
    {
        String k = key(name);
        return k == null ? null : m_values.remove(k);
    }

    // ---- helpers for the store ----

    public synchronized String getString(String name)
    {
        String k = key(name);
        Object v = k == null ? null : m_values.get(k);
        return (v == null || v instanceof CmsBag) ? null : (String) v;
    }

    public synchronized CmsBag getBag(String name)
    {
        String k = key(name);
        Object v = k == null ? null : m_values.get(k);
        return v instanceof CmsBag ? (CmsBag) v : null;
    }

    public synchronized List<String> names()
    {
        return new ArrayList<String>(m_values.keySet());
    }

    public synchronized CmsBag copy()
    {
        CmsBag c = new CmsBag();
        for (Map.Entry<String, Object> e : m_values.entrySet())
        {
            Object v = e.getValue();
            c.m_values.put(e.getKey(), v instanceof CmsBag ? ((CmsBag) v).copy() : v);
        }
        return c;
    }

    /** Lines "prefixNAME = value" for the data file; a nested bag is "NAME = {}" followed by its own lines. */
    synchronized void flatten(String prefix, List<String[]> out)
    {
        for (Map.Entry<String, Object> e : m_values.entrySet())
        {
            Object v = e.getValue();
            if (v instanceof CmsBag)
            {
                out.add(new String[] { prefix + e.getKey(), "{}" });
                ((CmsBag) v).flatten(prefix + e.getKey() + ".", out);
            }
            else
                out.add(new String[] { prefix + e.getKey(), (String) v });
        }
    }

    /** Reverse of flatten: a dotted name goes into nested bags. */
    synchronized void load(String dottedName, String value)
    {
        int dot = dottedName.indexOf('.');
        if (dot > 0)
        {
            ((CmsBag) addProperties(dottedName.substring(0, dot))).load(dottedName.substring(dot + 1), value);
            return;
        }
        if ("{}".equals(value))
            addProperties(dottedName);
        else
            setProperty(dottedName, value);
    }

    static Instant instant(String text)
    {
        if (text == null || text.trim().length() == 0)
            return null;
        text = text.trim();
        if (text.matches("-?\\d+"))
            return Instant.ofEpochSecond(Long.parseLong(text));
        return Instant.parse(text);
    }

    public String toString()
    {
        return m_values.toString();
    }
}
