/*
 * Stand-in (not the real repository proxy): a door into the file-backed CMS store for the
 * other stand-ins (the comparison engine reads a document's content through it).
 */
package com.bo.repo_proxy;

public final class CmsStoreAccess
{
    private CmsStoreAccess()
    {
    }

    /** The content file of document docId in the CMS that token belongs to. */
    public static byte[] documentContent(String token, int docId) throws Exception
    {
        CmsSession s = CmsSession.get(token);
        CmsObject o = s.store().get(docId);
        if (o == null)
            throw new RepoAccessException("Document " + docId + " not found in " + s.store().cmsName());
        return s.store().content(o);
    }
}
