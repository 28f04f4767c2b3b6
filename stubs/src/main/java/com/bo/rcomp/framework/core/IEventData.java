/*
 * Stand-in (not the original report comparison engine): named arguments of a command.
 */
package com.bo.rcomp.framework.core;

public interface IEventData
{
    void setEventArgument(String key, String value);

    String getEventArgument(String key);
}
