/*
 * Stand-in (not the original collocated container): hosts nothing; it only records (in the
 * log) that it was initialised, started and destroyed.
 */
package com.businessobjects.cdz_inproc.client;

import org.apache.log4j.Logger;

public class CollocatedContainer
{
    private static final Logger LOG = Logger.getLogger(CollocatedContainer.class);
    private static CollocatedContainer s_instance;

    private ContainerInfo m_info;
    private boolean m_started;

    private CollocatedContainer()
    {
    }

    public static synchronized CollocatedContainer instance() throws ContainerException
    {
        if (s_instance == null)
            s_instance = new CollocatedContainer();
        return s_instance;
    }

    public synchronized void init(ContainerInfo info) throws ContainerException
    {
        if (info == null)
            throw new ContainerException("No container information");
        m_info = info;
        LOG.info("Collocated container initialised");
    }

    public synchronized void start(boolean b) throws ContainerException
    {
        if (m_info == null)
            throw new ContainerException("The container is not initialised");
        m_started = true;
        LOG.info("Collocated container started");
    }

    public boolean isStarted()
    {
        return m_started;
    }

    public static synchronized void destroy() throws ContainerException
    {
        if (s_instance != null)
        {
            s_instance.m_started = false;
            s_instance = null;
            LOG.info("Collocated container destroyed");
        }
    }
}
