/*
 * Checks JDaemonManager's static registry: empty at first, then each instance kept once, in the
 * order it was first registered, even when registered twice.
 */
package com.telviza.jdaemon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.telviza.jdaemon.linux.TestDaemons;
import org.junit.Test;

public class JDaemonManagerTest
{
    @Test
    public void keepsEachInstanceOnceInRegistrationOrder()
    {
        // An empty registry gives null, not an empty array. This holds only if nothing in this JVM
        // registered a daemon before.
        assertNull(JDaemonManager.getDaemons());
        JDaemon first = new TestDaemons.Base();
        JDaemon second = new TestDaemons.Base();
        JDaemonManager.registerDaemon(first);
        JDaemonManager.registerDaemon(second);
        JDaemonManager.registerDaemon(first);
        assertArrayEquals(new JDaemon[] { first, second }, JDaemonManager.getDaemons());
    }
};
