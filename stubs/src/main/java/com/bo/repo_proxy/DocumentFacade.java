/*
 * Stand-in (not the real repository proxy): documents of the file-backed CMS store: desktop
 * reports (type 1, kind FullClient, .rep content) and web documents (type 2, kind Webi, .wid
 * content), with their scheduled instances. The content bytes live in content/<SI_FILE>.
 */
package com.bo.repo_proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import com.bo.repo_proxy.serialization.*;

public class DocumentFacade
{
    private static String kindOf(int type)
    {
        return type == 1 ? CmsObject.FULLCLIENT : CmsObject.WEBI;
    }

    public Document getDocumentInfo(InternalSessionInfo s, int docId, boolean withAcl) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.document(store, CmsViews.documentRecord(store, store.get(docId), String.valueOf(docId)));
    }

    public Document getDocumentInfo(InternalSessionInfo s, ObjectIdentifier oi, boolean withAcl) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.document(store, CmsViews.documentRecord(store, CmsViews.resolve(store, oi), String.valueOf(oi)));
    }

    /** Documents of a type in a folder, or listed by a category when parentId is one. */
    public DocumentList getDocumentList(InternalSessionInfo s, int parentId, int type, boolean withAcl) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsObject p = store.get(parentId);
        if (p == null || !(p.isFolder() || p.isCategory()))
            throw new RepoAccessException("Folder or category " + parentId + " not found in " + store.cmsName());
        DocumentList r = new DocumentList();
        if (p.isCategory())
        {
            for (int id : p.ids("SI_DOCUMENTS"))
            {
                CmsObject d = store.get(id);
                if (d != null && d.isDocument() && d.isKind(kindOf(type)))
                    r.collection.add(CmsViews.document(store, d));
            }
            return r;
        }
        return documentsIn(store, parentId, type);
    }

    private DocumentList documentsIn(CmsStore store, int folderId, int type)
    {
        List<CmsObject> l = store.children(folderId);
        l.removeIf(o -> !o.isDocument() || !o.isKind(kindOf(type)));
        CmsStore.sortByName(l);
        DocumentList r = new DocumentList();
        for (CmsObject o : l)
            r.collection.add(CmsViews.document(store, o));
        return r;
    }

    public DocumentList getAllDocumentSkelWithRightsList(InternalSessionInfo s, ObjectIdentifier folder, int type, int userId) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsObject f = CmsViews.resolve(store, folder);
        // a user's folders node is asked by the owner's id: a user holds no documents
        if (!f.isKind(CmsObject.USER))
            CmsViews.folderRecord(store, f, String.valueOf(folder));
        return documentsIn(store, f.id(), type);
    }

    /** The scheduled instances of a document that are documents themselves (a = 1 desktop, 2 web). */
    public DocumentList getDocumentInstancesList(InternalSessionInfo s, int docId, int a, int b, boolean c) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsViews.documentRecord(store, store.get(docId), String.valueOf(docId));
        List<CmsObject> l = store.children(docId);
        l.removeIf(o -> !o.isInstance() || !o.isKind(kindOf(a == 2 ? 2 : 1)));
        DocumentList r = new DocumentList();
        for (CmsObject o : l)
            r.collection.add(CmsViews.document(store, o));
        return r;
    }

    public DocumentList findDocuments(InternalSessionInfo s, DocumentFindSpec spec) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsViews.folderRecord(store, store.get(spec.parentId), String.valueOf(spec.parentId));
        return documentsIn(store, spec.parentId, spec.type);
    }

    public boolean isDocumentExist(InternalSessionInfo s, ObjectIdentifier folder, int type, String name) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsObject f = CmsViews.resolve(store, folder);
        for (CmsObject o : store.children(f.id()))
            if (o.isDocument() && o.isKind(kindOf(type)) && o.name().equals(name))
                return true;
        return false;
    }

    public BlobChunks importDocument(InternalSessionInfo s, ObjectIdentifier oi) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsObject d = CmsViews.documentRecord(store, CmsViews.resolve(store, oi), String.valueOf(oi));
        return new BlobChunks(store.content(d));
    }

    /** Uploads a web document into doc.parentId (a folder, or a document whose instance it becomes); with replace, one of the same name there is overwritten. Returns its id. */
    public int exportDocument(InternalSessionInfo s, WIDocument doc, int length, InputStream is, boolean replace, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        byte[] bytes;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0)
                out.write(buf, 0, n);
            bytes = out.toByteArray();
        }
        catch (IOException e)
        {
            throw new RepoAccessException("Cannot read the document to upload: " + e, e);
        }
        if (length >= 0 && length < bytes.length)
            bytes = java.util.Arrays.copyOf(bytes, length);
        synchronized (store)
        {
            // a document as the parent makes the upload an instance of that document
            CmsObject parent = store.get(doc.parentId);
            boolean instance = parent != null && parent.isDocument();
            if (!instance)
                CmsViews.folderRecord(store, parent, String.valueOf(doc.parentId));
            CmsObject d = null;
            for (CmsObject o : store.children(parent.id()))
                if ((instance ? o.isInstance() : o.isDocument()) && o.isKind(CmsObject.WEBI) && o.name().equals(doc.name))
                    d = o;
            if (d != null && !replace)
                throw new RepoAccessException("Document " + doc.name + " already exists in folder " + parent.name());
            if (d == null)
            {
                d = new CmsObject(store.newId());
                d.set("SI_KIND", CmsObject.WEBI);
                d.set("SI_NAME", doc.name);
                d.set("SI_CUID", CmsStore.newCuid());
                d.set("SI_RUID", CmsStore.newCuid());
                d.set("SI_PARENTID", String.valueOf(parent.id()));
                if (instance)
                    d.set("SI_INSTANCE", "true");
                d.set("SI_OWNERID", String.valueOf(s.getUserId()));
                d.set("SI_CREATION_TIME", new Date());
                store.put(d);
            }
            store.writeContent(d, "D" + d.id() + ".wid", bytes);
            d.touch();
            store.save();
            return d.id();
        }
    }

    /** action 2 deletes docId; action 1 updates it from the spec (name, folder, metadata, universes, connections, categories). */
    public void manageDocument(InternalSessionInfo s, WIDocumentSpec spec) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        synchronized (store)
        {
            CmsObject d = CmsViews.documentRecord(store, store.get(spec.docId), String.valueOf(spec.docId));
            if (spec.action == 2)
            {
                store.deleteTree(d.id());
                store.save();
                return;
            }
            if (spec.action != 1)
                throw new RepoAccessException("Document action " + spec.action + " is not supported");
            if (spec.newName != null && spec.newName.length() > 0)
                d.set("SI_NAME", spec.newName);
            if (spec.parentId > 0 && spec.parentId != d.parentId())
            {
                CmsViews.folderRecord(store, store.get(spec.parentId), String.valueOf(spec.parentId));
                d.set("SI_PARENTID", String.valueOf(spec.parentId));
            }
            if (spec.ownerId > 0 && store.get(spec.ownerId) != null)
                d.set("SI_OWNERID", String.valueOf(spec.ownerId));
            if (spec.comments != null)
                d.set("SI_COMMENTS", spec.comments);
            if (spec.keywords != null)
                d.set("SI_KEYWORD", spec.keywords);
            if (spec.description != null)
                d.set("SI_DESCRIPTION", spec.description);
            if (spec.author != null)
                d.set("SI_AUTHOR", spec.author);
            d.set("SI_REFRESH_ON_OPEN", String.valueOf(spec.refreshOnOpen));
            if (spec.hasPrompts && spec.prompts != null)
            {
                StringBuilder p = new StringBuilder();
                for (Object o : spec.prompts)
                    p.append(p.length() > 0 ? ";" : "").append(o);
                d.set("SI_PROMPTS", p.toString());
            }
            if (spec.unvIds != null)
                d.setIds("SI_UNIVERSES", spec.unvIds);
            if (spec.connIds != null)
                d.setIds("SI_CONNECTIONS", spec.connIds);
            if (spec.corpCategIds != null)
                setCategories(store, d.id(), spec.corpCategIds, false);
            if (spec.favCategIds != null)
                setCategories(store, d.id(), spec.favCategIds, true);
            d.touch();
            store.save();
        }
    }

    /** Makes docId a member of exactly these categories of one sort (corporate or personal). */
    private void setCategories(CmsStore store, int docId, int[] categIds, boolean personal) throws RepoAccessException
    {
        for (int id : categIds)
            if (id != 0)
                CmsViews.categoryRecord(store, store.get(id), String.valueOf(id));
        for (CmsObject c : store.all())
        {
            if (!c.isCategory() || store.isUnder(c, CmsViews.PERSONAL_CATEGORY_ROOT) != personal)
                continue;
            boolean wanted = false;
            for (int id : categIds)
                wanted |= (id == c.id());
            int[] docs = c.ids("SI_DOCUMENTS");
            boolean has = false;
            for (int i = 0; i < docs.length; i++)
                if (docs[i] == docId)
                {
                    has = true;
                    if (!wanted)
                        docs[i] = 0;
                }
            if (has && !wanted)
                c.setIds("SI_DOCUMENTS", docs);
            else if (!has && wanted)
            {
                int[] more = java.util.Arrays.copyOf(docs, docs.length + 1);
                more[docs.length] = docId;
                c.setIds("SI_DOCUMENTS", more);
            }
        }
    }
}
