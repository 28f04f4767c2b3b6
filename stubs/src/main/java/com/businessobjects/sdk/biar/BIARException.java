/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.businessobjects.sdk.biar;

public class BIARException extends Exception
{
    public BIARException(String message)
    {
        super(message);
    }

    public BIARException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
