/*
 * Stand-in (not the real repository proxy): the one proxy for every CMS; each call names the
 * CMS through a logon token or an InternalSessionInfo. Data live in the file-backed CmsStore.
 */
package com.bo.repo_proxy;

public class RepositoryProxy
{
    private final SessionFacade m_session = new SessionFacade();
    private final FolderFacade m_folder = new FolderFacade();
    private final CategoryFacade m_category = new CategoryFacade();
    private final DocumentFacade m_document = new DocumentFacade();
    private final ConnectionFacade m_connection = new ConnectionFacade();
    private final UniverseFacade m_universe = new UniverseFacade();

    public RepositoryProxy() throws RepoAccessException
    {
    }

    public SessionFacade getSessionFacade()
    {
        return m_session;
    }

    public FolderFacade getFolderFacade()
    {
        return m_folder;
    }

    public CategoryFacade getCategoryFacade()
    {
        return m_category;
    }

    public DocumentFacade getDocumentFacade()
    {
        return m_document;
    }

    public ConnectionFacade getConnectionFacade()
    {
        return m_connection;
    }

    public UniverseFacade getUniverseFacade()
    {
        return m_universe;
    }

    /** The session of a logon token; null for a null or unknown token. */
    public InternalSessionInfo getSessionRegistry(String logonToken)
    {
        CmsSession s = CmsSession.find(logonToken);
        return s == null ? null : s.info();
    }
}
