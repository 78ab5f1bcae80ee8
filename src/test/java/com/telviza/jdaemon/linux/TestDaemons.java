/*
 * Every daemon here inherits TestDaemons' defaults: a name taken from its simple class name, no
 * dependencies, and controls that only report back to the controller. Subclasses override
 * tryToStart or getDependentDaemons. The static base_started flag is how Dependent learns that
 * Base's start ran, so both must run in one JVM. Nothing resets it, so it stays set for later runs
 * in that JVM.
 */
package com.telviza.jdaemon.linux;

import com.telviza.jdaemon.JDaemon;
import com.telviza.jdaemon.JDaemonController;
import com.telviza.jdaemon.JDaemonManager;

/**
 * Daemons for the runner's tests, named by their class: Base starts, Dependent can start only
 * after Base, Failing throws from tryToStart and Orphan depends on Failing.  main() prints how
 * many daemons JDaemonManager holds, then returns.
 */
public class TestDaemons
    implements JDaemon
{
    static boolean base_started = false;

    /**
     * getSimpleName drops the package and outer class, so Base is named "Base", the name Dependent
     * lists. The list file instead names it by its binary name with $.
     */
    public String getDaemonName() { return getClass().getSimpleName(); }

    public String getDisplayName() { return getDaemonName(); }

    /**
     * Null means no dependencies; Dependent and Orphan override this.
     */
    public String[] getDependentDaemons() { return null; }

    public void parseCommandLine(String[] args) { }

    public boolean tryToStart(JDaemonController jdc)
    {
        return jdc.daemonStarted();
    }

    public void main()
    {
        System.out.println(getDaemonName()+" sees "+JDaemonManager.getDaemons().length+" daemons");
    }

    public boolean tryToStop(JDaemonController jdc) { return jdc.daemonStopped(); }

    public boolean tryToPause(JDaemonController jdc) { return jdc.daemonNothingInteresting(); }

    public boolean tryToContinue(JDaemonController jdc) { return jdc.daemonNothingInteresting(); }

    public boolean tryToShutdown(JDaemonController jdc) { return jdc.daemonNothingInteresting(); }

    public boolean tryToGetStatus(JDaemonController jdc) { return jdc.daemonNothingInteresting(); }

    public static class Base
        extends TestDaemons
    {
        public boolean tryToStart(JDaemonController jdc)
        {
            base_started = true;
            return jdc.daemonStarted();
        }
    }

    public static class Dependent
        extends TestDaemons
    {
        public String[] getDependentDaemons() { return new String[] { "Base" }; }

        public boolean tryToStart(JDaemonController jdc)
        {
            // Returns false without reporting a start if Base's tryToStart has not run yet.
            return base_started && jdc.daemonStarted();
        }
    }

    public static class Failing
        extends TestDaemons
    {
        public boolean tryToStart(JDaemonController jdc)
        {
            // Reports a first start checkpoint with a 100 ms wait hint before throwing, so the
            // test covers a start that fails after making progress.
            jdc.daemonStarting(1,100);
            throw new IllegalStateException("Failing won't start");
        }
    }

    public static class Orphan
        extends TestDaemons
    {
        /**
         * Depends on a daemon whose start always throws, so a runner that honours dependencies
         * never reaches Orphan's tryToStart.
         */
        public String[] getDependentDaemons() { return new String[] { "Failing" }; }
    }
};
