/*
 * Stand-in (not the real enterprise SDK): reads the InfoStore query texts of the migration
 * program and tests store records against them. A parsed WHERE clause is a list of conditions
 * {property, operator, value...} that must all hold.
 */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bo.repo_proxy.CmsObject;
import com.bo.repo_proxy.CmsStore;
import com.crystaldecisions.sdk.exception.SDKException;

/**
 * Reads only part of the CMS query language: WHERE conditions using =, !=, <> or IN, joined by AND
 * or OR, with AND binding tighter. The CMS also accepts LIKE, < and > and ORDER BY. In this stub,
 * any of these after WHERE ends in an SDKException.
 */
final class StoreQuery
{
    /**
     * The select list is captured but never read, so every matched object keeps all its
     * properties, whereas the CMS returns only the properties asked for. With no WHERE clause, a
     * TOP or an ORDER BY lands in one of the ignored groups and has no effect, and results come in
     * store order.
     */
    private static final Pattern SHAPE = Pattern.compile("(?is)^\\s*select\\s+(.+?)\\s+from\\s+(.+?)(?:\\s+where\\s+(.*))?$");
    private static final Pattern TOKEN = Pattern.compile("\\s*(?:('(?:[^']|'')*')|([A-Za-z_][A-Za-z0-9_.]*)|(-?\\d+)|(!=|<>|=|\\(|\\)|,))");

    private StoreQuery()
    {
    }

    /** Each condition: [0] property, [1] operator ("=", "!=", "in"), [2..] values. */
    static List<List<String[]>> parse(String query) throws SDKException
    {
        Matcher m = SHAPE.matcher(query == null ? "" : query.trim());
        if (!m.matches())
            throw new SDKException("Query not understood: " + query);
        List<List<String[]>> all = new ArrayList<List<String[]>>();
        List<String[]> conds = new ArrayList<String[]>();
        all.add(conds);
        String where = m.group(3);
        if (where == null || where.trim().length() == 0)
            return all;
        // tokens: {type, text}; type q = quoted, i = identifier, n = number, p = punctuation
        List<String[]> toks = new ArrayList<String[]>();
        Matcher t = TOKEN.matcher(where);
        int pos = 0;
        while (pos < where.length())
        {
            if (where.substring(pos).trim().length() == 0)
                break;
            if (!t.find(pos) || t.start() != pos)
                throw new SDKException("Query not understood near \"" + where.substring(pos).trim() + "\": " + query);
            if (t.group(1) != null)
                toks.add(new String[] { "q", t.group(1).substring(1, t.group(1).length() - 1).replace("''", "'") });
            else if (t.group(2) != null)
                toks.add(new String[] { "i", t.group(2) });
            else if (t.group(3) != null)
                toks.add(new String[] { "n", t.group(3) });
            else
                toks.add(new String[] { "p", t.group(4) });
            pos = t.end();
        }
        int i = 0;
        while (true)
        {
            if (i + 2 > toks.size() || !"i".equals(toks.get(i)[0]))
                throw new SDKException("Property name expected in query: " + query);
            String prop = toks.get(i++)[1];
            String[] op = toks.get(i++);
            if ("i".equals(op[0]) && op[1].equalsIgnoreCase("in"))
            {
                List<String> c = new ArrayList<String>();
                c.add(prop);
                c.add("in");
                if (i >= toks.size() || !"(".equals(toks.get(i++)[1]))
                    throw new SDKException("( expected after IN in query: " + query);
                while (true)
                {
                    if (i >= toks.size() || "p".equals(toks.get(i)[0]))
                        throw new SDKException("Value expected in IN list of query: " + query);
                    c.add(toks.get(i++)[1]);
                    if (i >= toks.size())
                        throw new SDKException(") expected in query: " + query);
                    String sep = toks.get(i++)[1];
                    if (")".equals(sep))
                        break;
                    if (!",".equals(sep))
                        throw new SDKException(", or ) expected in IN list of query: " + query);
                }
                conds.add(c.toArray(new String[0]));
            }
            else if ("p".equals(op[0]) && (op[1].equals("=") || op[1].equals("!=") || op[1].equals("<>")))
            {
                if (i >= toks.size() || "p".equals(toks.get(i)[0]))
                    throw new SDKException("Value expected after " + prop + " in query: " + query);
                conds.add(new String[] { prop, op[1].equals("=") ? "=" : "!=", toks.get(i++)[1] });
            }
            else
                throw new SDKException("Operator expected after " + prop + " in query: " + query);
            if (i >= toks.size())
                break;
            String[] kw = toks.get(i++);
            if ("i".equals(kw[0]) && kw[1].equalsIgnoreCase("and"))
                continue;
            if ("i".equals(kw[0]) && kw[1].equalsIgnoreCase("or"))
            {
                conds = new ArrayList<String[]>();
                all.add(conds);
                continue;
            }
            throw new SDKException("AND expected near \"" + kw[1] + "\" in query: " + query);
        }
        return all;
    }

    /** The value of a property of a record as text (SI_ID and SI_PARENT_CUID are worked out). */
    static String value(CmsStore store, CmsObject o, String prop)
    {
        if (prop.equalsIgnoreCase("SI_ID"))
            return String.valueOf(o.id());
        if (prop.equalsIgnoreCase("SI_PARENT_CUID"))
        {
            CmsObject p = store.get(o.parentId());
            return p == null ? null : p.cuid();
        }
        return o.str(prop);
    }

    private static boolean same(String prop, String have, String want)
    {
        if (have == null)
            return false;
        have = have.trim();
        if (have.matches("-?\\d+") && want.trim().matches("-?\\d+"))
            return Long.parseLong(have) == Long.parseLong(want.trim());
        // CUIDs are told apart by case; names, kinds and the rest are not (nor by the trailing
        // blanks that the store file does not keep)
        if (prop.toUpperCase().endsWith("CUID") || prop.equalsIgnoreCase("SI_RUID"))
            return have.equals(want);
        return have.equalsIgnoreCase(want.trim());
    }

    /** True when the record meets every condition of one of the OR-ed groups. */
    static boolean matches(CmsStore store, CmsObject o, List<List<String[]>> groups)
    {
        for (List<String[]> conds : groups)
        {
            boolean ok = true;
            for (String[] c : conds)
            {
                String have = value(store, o, c[0]);
                boolean hit = false;
                for (int k = 2; k < c.length; k++)
                    hit |= same(c[0], have, c[k]);
                if (c[1].equals("!="))
                    hit = !hit;
                if (!hit)
                {
                    ok = false;
                    break;
                }
            }
            if (ok)
                return true;
        }
        return false;
    }
}
