/*
 * Stand-in (not the original report comparison engine): comparison failure.
 */
package com.bo.rcomp.exception;

public class CompareException extends Exception
{
    public CompareException(String message)
    {
        super(message);
    }
}
