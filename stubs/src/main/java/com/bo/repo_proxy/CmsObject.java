/*
 * Stand-in (not the real repository proxy): one object of the file-backed CMS store (folder,
 * category, document, instance, user, universe, connection, application object). The repository
 * facades and the enterprise-SDK InfoStore stand-in both read and write these records, so they
 * share ids and CUIDs. Every value but the id lives in the property bag under its SI_ name.
 */
package com.bo.repo_proxy;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CmsObject
{
    // kinds
    public static final String FOLDER = "Folder";
    public static final String FAVORITES = "FavoritesFolder";
    public static final String INBOX = "Inbox";
    public static final String CATEGORY = "Category";
    public static final String PERSONAL_CATEGORY = "PersonalCategory";
    public static final String FULLCLIENT = "FullClient";
    public static final String WEBI = "Webi";
    public static final String USER = "User";
    public static final String UNIVERSE = "Universe";
    public static final String CONNECTION = "CCIS.DataConnection";
    public static final String APPOBJECT = "AppObject";

    // property names beside the usual SI_ ones
    public static final String PROCESSING = "SI_PROCESSINFO";
    public static final String SCHEDULING = "SI_SCHEDULEINFO";

    private final int m_id;
    private final CmsBag m_props;

    public CmsObject(int id, CmsBag props)
    {
        m_id = id;
        m_props = props;
    }

    public CmsObject(int id)
    {
        this(id, new CmsBag());
    }

    public int id()
    {
        return m_id;
    }

    public CmsBag props()
    {
        return m_props;
    }

    public CmsObject copy(int newId)
    {
        return new CmsObject(newId, m_props.copy());
    }

    public String str(String name)
    {
        return m_props.getString(name);
    }

    public String str(String name, String def)
    {
        String v = m_props.getString(name);
        return v == null ? def : v;
    }

    public void set(String name, Object value)
    {
        m_props.setProperty(name, value);
    }

    public int intValue(String name, int def)
    {
        String v = m_props.getString(name);
        if (v == null || v.trim().length() == 0)
            return def;
        try
        {
            return Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public boolean bool(String name)
    {
        return "true".equalsIgnoreCase(str(name, "").trim());
    }

    /** A comma-separated id list, e.g. SI_UNIVERSES. */
    public int[] ids(String name)
    {
        String v = str(name, "").trim();
        if (v.length() == 0)
            return new int[0];
        String[] parts = v.split("\\s*,\\s*");
        int[] r = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            r[i] = Integer.parseInt(parts[i].trim());
        return r;
    }

    public void setIds(String name, int[] ids)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length; i++)
        {
            if (ids[i] == 0)
                continue;
            if (b.length() > 0)
                b.append(',');
            b.append(ids[i]);
        }
        set(name, b.toString());
    }

    /** A ';'-separated text list, e.g. SI_PROMPTS. */
    public List<String> list(String name)
    {
        List<String> r = new ArrayList<String>();
        for (String s : str(name, "").split(";"))
            if (s.trim().length() > 0)
                r.add(s.trim());
        return r;
    }

    public String kind()
    {
        return str("SI_KIND", "");
    }

    public boolean isKind(String kind)
    {
        return kind().equalsIgnoreCase(kind);
    }

    public String name()
    {
        return str("SI_NAME", "");
    }

    public String cuid()
    {
        return str("SI_CUID");
    }

    public int parentId()
    {
        return intValue("SI_PARENTID", 0);
    }

    public int ownerId()
    {
        return intValue("SI_OWNERID", 0);
    }

    public boolean isInstance()
    {
        return bool("SI_INSTANCE");
    }

    public boolean isFolder()
    {
        return isKind(FOLDER) || isKind(FAVORITES) || isKind(INBOX);
    }

    public boolean isCategory()
    {
        return isKind(CATEGORY) || isKind(PERSONAL_CATEGORY);
    }

    public boolean isDocument()
    {
        return (isKind(FULLCLIENT) || isKind(WEBI)) && !isInstance();
    }

    /** Seconds since 1970 of a time property (SI_CREATION_TIME, SI_UPDATE_TS), 0 when unset. */
    public int seconds(String name)
    {
        Instant i = CmsBag.instant(str(name));
        return i == null ? 0 : (int) i.getEpochSecond();
    }

    public Date date(String name)
    {
        Instant i = CmsBag.instant(str(name));
        return i == null ? null : Date.from(i);
    }

    public void touch()
    {
        set("SI_UPDATE_TS", new Date());
    }

    public String toString()
    {
        return "[" + m_id + " " + kind() + " " + name() + "]";
    }
}
