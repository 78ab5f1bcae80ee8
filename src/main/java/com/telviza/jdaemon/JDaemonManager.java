package com.telviza.jdaemon;

/**
 * JDaemonManager is a simple container for all JDaemons we create.
 *
 */

public class JDaemonManager
{
    /**
     * Static and shared by the whole process.
     */
    private static JDaemonList daemons = null;
    
    /**
     * Registering the same instance again has no effect.
     */
    public static void registerDaemon(JDaemon daemon)
    {
        daemons = JDaemonList.add(daemons, daemon);
    }

    /**
     * Returns null when nothing has been registered.
     */
    public static JDaemon[] getDaemons()
    {
        return JDaemonList.getDaemons(daemons);
    }

};
