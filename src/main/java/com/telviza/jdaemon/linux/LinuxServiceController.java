/*
 * Runs every JDaemon named in a list file as a thread of one Linux process, with one controller
 * per daemon. main() merges a properties file into the system properties, then load_and_start()
 * creates each listed class, keys its controller by daemon name in name_to_controller, sends
 * output to files and starts every daemon. Each controller's ServiceStatus is written by the
 * daemon's thread through the JDaemonController callbacks and polled by the thread that starts or
 * stops it, which naps for the reported wait hint. A shutdown hook stops the started daemons when
 * the process ends.
 */
package com.telviza.jdaemon.linux;

import com.telviza.jdaemon.JDaemon;
import com.telviza.jdaemon.JDaemonController;
import com.telviza.jdaemon.JDaemonManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class LinuxServiceController
    implements JDaemonController, Runnable
{
    /**
     * Maps daemon name to controller; filled only by load_and_start(), so names returned by
     * getDependentDaemons() must match getDaemonName() of a listed class.
     */
    static Hashtable name_to_controller = new Hashtable();
    String servicename;
    /**
     * Written by the daemon's thread and polled by whichever thread starts or stops it, which is
     * why ServiceStatus synchronizes each access.
     */
    ServiceStatus status = new ServiceStatus();
    JDaemon daemon;
    /**
     * Null until the first start attempt; afterwards it marks the daemon as tried, so each daemon
     * gets at most one thread.
     */
    Thread thread;

    private static LinuxServiceController getControllerByName(String name)
    {
        return (LinuxServiceController)name_to_controller.get(name);
    }

    private static boolean startservice(String name)
        throws InterruptedException
    {
        LinuxServiceController c = getControllerByName(name);
        // A daemon that is not loaded can't be started.
        if (c == null)
            return false;
        // The daemons this one depends on are started first; if one can't start, neither can this.
        String[] dependencies = c.daemon.getDependentDaemons();
        for (int i = 0; dependencies != null && i < dependencies.length; i++)
            {
                if (!startservice(dependencies[i]))
                    return false;
            }
        return c.startservice();
    }

    private boolean startservice()
        throws InterruptedException
    {
        // A daemon already tried is reported as it stands without creating a second thread.
        if (thread != null)
            return status.isStarted();
        // STARTING from here on, so the loop below waits for the new thread's first report.
        status.setStatusCheckAndWait(ServiceStatus.STARTING,0,0);
        thread = new Thread(this);
        thread.start();
        // status.sleep() naps for the current wait hint once per checkpoint and then returns at
        // once, so with SampleDaemon this waits about 500 ms after checkpoint 1 and 600 ms after
        // checkpoint 2, then rechecks until the status leaves STARTING.
        while (status.isStarting())
            { status.sleep(); }
        return status.isStarted();
    }

    public void run()
    {
        // The daemon always receives null here instead of arguments.
        daemon.parseCommandLine(null);
        // main() runs on this same thread only after a successful start; the thread ends when
        // main() returns. A failed start, false or an exception, leaves STARTING for STOPPED.
        boolean started = false;
        try
            {
                // The daemon must call daemonStarted() before returning true, since the starting
                // thread keeps waiting while the status is STARTING.
                started = daemon.tryToStart(this);
            }
        finally
            {
                if (!started)
                    status.setStatusCheckAndWait(ServiceStatus.STOPPED,0,0);
            }
        if (started)
            daemon.main();
    }

    public LinuxServiceController(JDaemon _daemon)
    {
        daemon = _daemon;
        servicename = daemon.getDaemonName();
    }

    /**
     * Each callback records the new state in status and always returns true, so on Linux a daemon
     * never gets a false return telling it to shut down.
     */
    public boolean daemonStarting(int checkpoint,
                                  int wait_hint)
    {
        // After load_and_start() this goes to the buffered javaservice.out file rather than the
        // console.
        System.out.println(servicename+" starting. checkpoint="+checkpoint);
        status.setStatusCheckAndWait(ServiceStatus.STARTING,checkpoint,wait_hint);
        return true;
    }

    public boolean daemonStopping(int checkpoint,
                                  int wait_hint)
    {
        System.out.println(servicename+" stopping. checkpoint="+checkpoint);
        status.setStatusCheckAndWait(ServiceStatus.STOPPING, checkpoint, wait_hint);
        return true;
    }
    
    public boolean daemonStarted()
    {
        System.out.println(servicename+" started.");
        status.setStatusCheckAndWait(ServiceStatus.STARTED,0,0);
        return true;
    }

    public boolean daemonStopped()
    {       
        System.out.println(servicename+" stopped.");
        status.setStatusCheckAndWait(ServiceStatus.STOPPED,0,0);
        return true;
    }

    /**
     * Leaves status untouched, so the checkpoint and wait hint stay as last reported.
     */
    public boolean daemonNothingInteresting()
    {
        return true;
    }

    private static void start_services()
        throws InterruptedException
    {
        // Start order follows Hashtable enumeration, not the order of lines in the list file, but
        // each daemon's dependencies start before it.
        for (Enumeration en = name_to_controller.keys(); en.hasMoreElements(); )
            {
                String name = (String)en.nextElement();
                if (!startservice(name))
                    System.err.println("Can't start '"+name+"'");
            }
    }

    // Stops each started daemon, waiting while it reports stopping, the way startservice() waits
    // while it starts.
    private static void stop_services()
        throws InterruptedException
    {
        for (Enumeration en = name_to_controller.elements(); en.hasMoreElements(); )
            {
                LinuxServiceController c = (LinuxServiceController)en.nextElement();
                // Only STARTED daemons are asked to stop; one that failed to start or is still
                // starting is skipped.
                if (c.status.isStarted())
                    c.daemon.tryToStop(c);
                // tryToStop() runs on this thread, so this waits only when the daemon returns
                // leaving STOPPING as the status; SampleDaemon has already reported STOPPED by
                // then.
                while (c.status.isStopping())
                    { c.status.sleep(); }
            }
    }

    private static void load_and_start(String classlist, String outname, String errname)
        throws Exception
    {
        FileReader listfile = new FileReader(classlist);
        BufferedReader br = new BufferedReader(listfile);

        String classname;
        int nclasses = 0;
        while ((classname = br.readLine()) != null)
            {
                // Each line names one fully qualified class with a public no-argument constructor;
                // surrounding spaces are dropped.
                classname = classname.trim();
                try
                    {
                        Class c = Class.forName(classname);
                        // Only ClassNotFoundException is caught below; any other failure here ends
                        // the whole load and is reported by main().
                        Object o = c.newInstance();
                        if (!(o instanceof JDaemon))
                            {
                                System.err.println("Class '"+classname+"' does not implement the JDaemon interface!");
                            }
                        else
                            {
                                JDaemon daemon = (JDaemon)o;
                                String name = daemon.getDaemonName();
                                // A second class with the same daemon name is reported and
                                // skipped; the first one loaded is kept.
                                if (name_to_controller.containsKey(name))
                                    {
                                        System.err.println("Daemon named '"+name+"' already registered!");
                                    }
                                else
                                    {
                                        name_to_controller.put(name, new LinuxServiceController(daemon));
                                        // Also registered so JDaemonManager.getDaemons() lists it.
                                        JDaemonManager.registerDaemon(daemon);
                                        nclasses++;
                                    }
                            }
                    }
                catch (ClassNotFoundException cnfe)
                    {
                        System.err.println("Class '"+classname+"' not found!");
                    }
            }
        br.close();
        // With nothing loaded, the error stays on the console and no output files, hook or threads
        // are set up.
        if (nclasses == 0)
            {
                System.err.println("No classes found!");
                return;
            }
        // Redirected before any daemon starts so their output lands in the files; being buffered,
        // it may only appear when flushed, as the shutdown hook does.
        System.setOut(new PrintStream(new BufferedOutputStream(new FileOutputStream(outname))));
        System.setErr(new PrintStream(new BufferedOutputStream(new FileOutputStream(errname))));
        // When the process is told to end (SIGTERM, Ctrl-C) or all daemons have ended, the daemons
        // are stopped and the files flushed.
        Runtime.getRuntime().addShutdownHook(new Thread()
            {
                public void run()
                {
                    try
                        {
                            stop_services();
                        }
                    catch (InterruptedException ie) { }
                    finally
                        {
                            System.out.flush();
                            System.err.flush();
                        }
                }
            });
        // Returns once each daemon has started or failed; the started threads are not daemon
        // threads, so the process keeps running while any main() loops.
        start_services();
    }

    /**
     * Merges a properties file into the system properties, replacing values of keys already
     * present; a missing file returns true, any other failure prints a stack trace and returns
     * false.
     */
    public static boolean addToSystemProperties(String file)
    {
        try
            {
                Properties sp = System.getProperties();
                Properties newprops = new Properties();
                FileInputStream fis = new FileInputStream(file);
                try
                    {
                        newprops.load(fis);
                    }
                finally
                    {
                        fis.close();
                    }
                sp.putAll(newprops);
            }
        catch (FileNotFoundException fnfe)
            {
                System.out.println("Can't find '"+file+"' nothing added to System "+
                                   "properties");
                return true;
            }
        catch (Exception e)
            {
                e.printStackTrace();
                System.out.flush();
                return false;
            }
        System.out.println("added properties from '"+file+"'");
        System.out.flush();
        return true;
    }

    /**
     * Takes one argument, the directory holding javaservice.properties, .list, .out and .err; e.g.
     * /opt/svc becomes /opt/svc/ before the names are appended.
     */
    public static void main(String[] args)
    {
        if (args == null ||
            args.length < 1)
            {
                System.err.println("Usage: com.telviza.jdaemon.linux.LinuxServiceController directory");
                return;
            }
        String basedir = args[0].trim();
        if (basedir.charAt(basedir.length()-1) != File.separatorChar)
            basedir += File.separator;
        System.out.println("loading files from "+basedir);
        // The result is ignored, so a broken properties file does not stop the daemons from
        // loading.
        addToSystemProperties(basedir+"javaservice.properties");
        try
            {
                load_and_start(basedir+"javaservice.list",
                               basedir+"javaservice.out",
                               basedir+"javaservice.err");
            }
        catch (Exception e)
            {
                System.err.println("Exception!" + e);
                e.printStackTrace(System.err);
            }
        return;
    }

};
