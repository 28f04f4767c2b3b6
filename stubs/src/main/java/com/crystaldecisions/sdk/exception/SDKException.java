/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception
{
    public SDKException(String message)
    {
        super(message);
    }

    public SDKException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
