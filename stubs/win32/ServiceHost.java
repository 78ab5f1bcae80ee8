/*
 * Unlike the Service Control Manager, this host takes controls only as lines on standard input and
 * always exits with status 0 after stop or end of input.
 */
import com.telviza.jdaemon.JDaemon;
import com.telviza.jdaemon.win32.NTServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * A stand-in for the Windows service wrapper and the Service Control Manager,
 * run by stubs/win32/run.  It loads the stand-in natives of NTServiceController,
 * starts one daemon as the wrapper would, and hands it the controls read from
 * standard input, one word a line.
 *
 * Usage: ServiceHost PROPERTIES_FILE DAEMON_CLASS [ARGS...]
 */
public class ServiceHost
{
    public static void main(String[] args)
        throws Exception
    {
        if (args.length < 2)
            {
                System.err.println("Usage: ServiceHost PROPERTIES_FILE DAEMON_CLASS [ARGS...]");
                System.exit(2);
            }
        System.loadLibrary("ntservice");
        NTServiceController.addToSystemProperties(args[0]);
        final JDaemon daemon = (JDaemon)Class.forName(args[1]).getDeclaredConstructor().newInstance();
        // Dependencies are only printed; the Service Control Manager would start those services
        // before this one.
        String[] dependencies = daemon.getDependentDaemons();
        System.out.println("registering service '"+daemon.getDaemonName()+"' display name '"+
                           daemon.getDisplayName()+"' dependencies "+
                           (dependencies == null ? "none" : Arrays.asList(dependencies).toString()));
        NTServiceController jdc = new NTServiceController();
        jdc.setPointer(1);
        daemon.parseCommandLine(Arrays.copyOfRange(args, 2, args.length));
        Thread main_thread = null;
        if (daemon.tryToStart(jdc))
            {
                main_thread = new Thread()
                    {
                        public void run()
                        {
                            daemon.main();
                        }
                    };
                main_thread.start();
            }
        BufferedReader controls = new BufferedReader(new InputStreamReader(System.in));
        String control;
        while ((control = controls.readLine()) != null)
            {
                control = control.trim();
                if (control.equals("stop"))
                    {
                        daemon.tryToStop(jdc);
                        // wait for main() to return
                        if (main_thread != null)
                            main_thread.join();
                        break;
                    }
                else if (control.equals("pause"))
                    daemon.tryToPause(jdc);
                else if (control.equals("continue"))
                    daemon.tryToContinue(jdc);
                else if (control.equals("shutdown"))
                    daemon.tryToShutdown(jdc);
                else if (control.equals("interrogate"))
                    daemon.tryToGetStatus(jdc);
                else
                    System.out.println("unknown control '"+control+"' skipped");
            }
        System.exit(0);
    }
};
