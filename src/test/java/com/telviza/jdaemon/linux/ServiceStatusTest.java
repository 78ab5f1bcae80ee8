/*
 * Times ServiceStatus.sleep() to check that it waits the wait hint only on the first call after a
 * checkpoint is set, and waits again after a new checkpoint.
 */
package com.telviza.jdaemon.linux;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServiceStatusTest
{
    private static long sleepMillis(ServiceStatus status)
        throws InterruptedException
    {
        long start = System.nanoTime();
        status.sleep();
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void sleepWaitsTheWaitHintOncePerCheckpoint()
        throws InterruptedException
    {
        ServiceStatus status = new ServiceStatus();
        status.setStatusCheckAndWait(ServiceStatus.STARTING,1,300);
        assertTrue(sleepMillis(status) >= 300);
        // A second sleep on the same checkpoint must return almost at once; 150 ms leaves room for
        // scheduling.
        assertTrue(sleepMillis(status) < 150);
        status.setStatusCheckAndWait(ServiceStatus.STARTING,2,300);
        assertTrue(sleepMillis(status) >= 300);
    }
};
