/*
 * Stand-in (not the original logging framework): hands out loggers that pass everything to the
 * log4j logger of the same class.
 */
package com.businessobjects.foundation.logging;

import org.apache.log4j.Logger;

public final class LoggerManager
{
    private LoggerManager()
    {
    }

    public static ILogger getLogger(Class c)
    {
        return new Log4jLogger(Logger.getLogger(c));
    }

    private static final class Log4jLogger implements ILogger
    {
        private final Logger m_log;

        Log4jLogger(Logger log)
        {
            m_log = log;
        }

        public void info(String message)
        {
            m_log.info(message);
        }

        public void error(String message, Throwable t)
        {
            m_log.error(message, t);
        }
    }
}
