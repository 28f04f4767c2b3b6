/*
 * Stand-in (not the original collocated container): container failure.
 */
package com.businessobjects.cdz_inproc.client;

public class ContainerException extends Exception
{
    public ContainerException(String message)
    {
        super(message);
    }
}
