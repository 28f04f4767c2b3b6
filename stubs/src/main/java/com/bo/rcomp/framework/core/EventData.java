/*
 * Stand-in (not the original report comparison engine): named arguments of a command.
 */
package com.bo.rcomp.framework.core;

import java.util.HashMap;
import java.util.Map;

public class EventData implements IEventData
{
    private final Map<String, String> m_args = new HashMap<String, String>();

    public EventData()
    {
    }

    public void setEventArgument(String key, String value)
    {
        m_args.put(key, value);
    }

    public String getEventArgument(String key)
    {
        return m_args.get(key);
    }
}
