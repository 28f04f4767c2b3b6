/*
 * Measures elapsed wall-clock time per named event. setTimeStamp records the current millisecond
 * time under the event name in a shared static map, and the two getters later subtract that value
 * from the current time. A stamp must therefore be set before either getter is called for that
 * name.
 */
package com.bo.migration;

import java.util.HashMap;

/**
 * 
 * A class to get you around the measure of time
 */
public class Timer
{
    /**
     * Created on the first stamp; stamping an existing name again overwrites its earlier start
     * time.
     */
    private static HashMap _map = null;
    private Timer()
    {
    }
    
    /*package */
    static void setTimeStamp(String event)
    {
        if (event == null || event.equals(""))
            return;
        if (_map == null)
        {
            _map = new HashMap();
        }
        _map.put(event, new Long(System.currentTimeMillis()));
    }
    /*package */
    static float getElapsedTime(String event)
    {
        if (event == null || event.equals(""))
            return -1;
        if (_map == null || !_map.containsKey(event))
            return -1;
        
        float periode = System.currentTimeMillis()-((Long)_map.get(event)).longValue();
        // Dividing a float, so 2500 ms gives 2.5 seconds; -1 means a null, empty or never-stamped
        // name.
        return periode/1000;
        
    }
    /*package */
    static String getElapsedFormatedTime(String event)
    {
        long elapsedTime = System.currentTimeMillis()-((Long)_map.get(event)).longValue();
        if (elapsedTime==-1)
            return "";
        StringBuffer s = new StringBuffer();
        // For 90061500 ms this yields "1 d 1 h 1 m 1.5 s"; zero days, hours or minutes are left
        // out, but seconds always appear.
        long day = elapsedTime/(24*3600*1000);
        if (day>=1)
            s.append(day+" d ");
        long hour = elapsedTime/(3600*1000) % 24;
        if (hour>=1)
            s.append(hour+" h ");
        long min = elapsedTime/(60*1000) % 60;
        if (min>=1)
            s.append(min+" m ");
        float sec = (elapsedTime % (60*1000))/1000.0F;
        s.append(sec+" s");
        return s.toString();
    }
}
