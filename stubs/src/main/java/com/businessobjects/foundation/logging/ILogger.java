/*
 * Stand-in (not the original logging framework): a logger; the stand-in hands on to log4j.
 */
package com.businessobjects.foundation.logging;

public interface ILogger
{
    void info(String message);

    void error(String message, Throwable t);
}
