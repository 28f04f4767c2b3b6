/*
 * Stand-in (not the original report comparison engine): writes a document's output.
 */
package com.bo.rcomp.repoAccess;

import com.bo.rcomp.exception.RepoAccessException;

public interface IRepoAccess
{
    void retrieveDocOutput(String logonToken, int docId, String path) throws RepoAccessException;
}
