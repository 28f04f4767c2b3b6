package com.bo.migration;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * A logging class for migration tool
 * 
 */
public class MigrationLogger extends Logger
{

    /**
     * All instances configure the shared root logger, so each instance adds one more console
     * appender to it.
     */
    static Logger _logger = Logger.getRootLogger();
    PatternLayout _consoleLayout = null;
    PatternLayout _fileLayout = null;
    ConsoleAppender _console = null;
    FileAppender _file = null;

    /**
     * The constructor. Sets up the appenders and level of the root logger from the migration properties.
     * 
     * @param name
     *            The name of the logger
     */
    private MigrationLogger(String name)
    {

        super(name);

        // Sub module logger (Console)
        _consoleLayout = new PatternLayout("%-5p [%c]: %m%n");
        _console = new ConsoleAppender(_consoleLayout);
        _logger.addAppender(_console);

        // Setting default level
        String level = MigrationUtilities.loadProperties().getProperty("ct_trace_level");
        if (level != null)
        {
            // The property must be a log4j level integer, for example 20000 for INFO. A
            // non-numeric value throws NumberFormatException, and an unknown number maps to DEBUG.
            _logger.setLevel(Level.toLevel(new Integer(level).intValue()));
        }
        else
        {
            // Without the property, all logging is switched off.
            _logger.setLevel(Level.OFF);
        }

        // Sub module logger (File)
        String file = MigrationUtilities.loadProperties().getProperty("ct_trace_file");
        if (file != null)
        {
            _fileLayout = new PatternLayout("%-5p [%c]: %m%n");
            try
            {
                // FileAppender appends to an existing file by default.
                _file = new FileAppender(_fileLayout, file);
                _logger.addAppender(_file);
            }
            catch (IOException e)
            {
                _logger.error("Can't open file " + file + "as an FileAppender.");
            }
        }
    }
}
