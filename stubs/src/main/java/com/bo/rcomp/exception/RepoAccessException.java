/*
 * Stand-in (not the original report comparison engine): failure to read a document's output.
 */
package com.bo.rcomp.exception;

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
