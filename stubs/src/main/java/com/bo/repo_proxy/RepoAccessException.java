/*
 * Stand-in (not the real repository proxy): part of the in-process, file-backed CMS store
 * used by the migration program.
 */
package com.bo.repo_proxy;

public class RepoAccessException extends Exception
{
    public RepoAccessException(String message)
    {
        super(message);
    }

    public RepoAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
