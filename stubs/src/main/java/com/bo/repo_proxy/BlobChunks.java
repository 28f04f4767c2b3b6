/*
 * Stand-in (not the real repository proxy): a document's bytes handed out in chunks.
 */
package com.bo.repo_proxy;

import java.util.Arrays;

public class BlobChunks
{
    private static final int CHUNK = 65536;

    private final byte[] m_bytes;
    private int m_pos;

    BlobChunks(byte[] bytes)
    {
        m_bytes = bytes;
    }

    public boolean hasMoreChunks()
    {
        return m_pos < m_bytes.length;
    }

    public byte[] getNextChunk() throws RepoAccessException
    {
        int end = Math.min(m_bytes.length, m_pos + CHUNK);
        byte[] r = Arrays.copyOfRange(m_bytes, m_pos, end);
        m_pos = end;
        return r;
    }
}
