import com.telviza.jdaemon.JDaemon;
import com.telviza.jdaemon.JDaemonController;

import java.awt.Toolkit;

/**
 * A simple daemon, which just says hello every second and beeps
 * for good measure.  Good for testing JDaemon.
 *
 */
public class SampleDaemon
    implements JDaemon
{
    /**
     * Must be true before main() is entered, or its loop exits at once; tryToStop clears it.
     */
    boolean running = false;

    public SampleDaemon()
    {
    }

    public String getDaemonName() { return "SampleDaemon"; }

    public String getDisplayName() { return "SimpleJavaService"; }

    /**
     * A null result means this daemon depends on no other.
     */
    public String[] getDependentDaemons() { return null; }
    // if there is another daemon that needs to run before this one
    // starts, return its name here.

    public void parseCommandLine(String[] args)
    {
        // don't have any parameters to parse
    }

    private void nap(long napTime)
    {
        // An interrupt only shortens the nap; startup continues.
        try
            {
                Thread.currentThread().sleep(napTime);
            }
        catch (InterruptedException ie) { }
    }
        
    // report the startup checkpoints while starting, then report
    // that we have started and return true.
    public boolean tryToStart(JDaemonController jdc)
    {
        // The wait hints, 500 and 600 ms, match the naps that follow, so each checkpoint is
        // reported before work of that length.
        jdc.daemonStarting(1,500);
        nap(500);
        System.out.println("1st nap done");
        jdc.daemonStarting(2,600);
        nap(600);
        System.out.println("2nd nap done");
        // Set before daemonStarted so that main(), called after this returns true, sees the flag.
        running = true;
        jdc.daemonStarted();
        return true;
    }

    public void main()
    {
        int index = 0;
        // After tryToStop clears the flag, the loop ends after its current one-second sleep. An
        // interrupt is ignored and the loop continues.
        while (running)
            {
                try
                    {
                        Thread.currentThread().sleep(1000);
                        System.out.println("hello "+index);
                        System.out.flush();
                        Toolkit.getDefaultToolkit().beep();
                        index ++;
                    }
                catch (InterruptedException ie) { }
            }
    }

    // let it be known that we have started shutting down,
    // then stop the main loop and report that we have stopped.
    public boolean tryToStop(JDaemonController jdc)
    {
        jdc.daemonStopping(1,500);
        // finish shutting us down...
        running = false;
        return jdc.daemonStopped();
    }

    // windows only
    public boolean tryToPause(JDaemonController jdc)
    {
        return jdc.daemonNothingInteresting();
    }

    // windows only
    public boolean tryToContinue(JDaemonController jdc)
    {
        return jdc.daemonNothingInteresting();
    }

    // windows only
    public boolean tryToShutdown(JDaemonController jdc)
    {
        return jdc.daemonNothingInteresting();
    }

    // windows only
    public boolean tryToGetStatus(JDaemonController jdc)
    {
        return jdc.daemonNothingInteresting();
    }

};
