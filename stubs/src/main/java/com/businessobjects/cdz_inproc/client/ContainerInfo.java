/*
 * Stand-in (not the original collocated container): start-up settings of the container.
 */
package com.businessobjects.cdz_inproc.client;

public class ContainerInfo
{
    public ContainerInfo()
    {
    }
}
