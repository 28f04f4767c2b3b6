/*
 * Stand-in (not the original native engine wrapper): the exception of the conversion engine
 * and audit database stand-ins.
 */
package com.bo.migration.jni;

public class UMPException extends Exception
{
    public UMPException(String message)
    {
        super(message);
    }

    public UMPException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
