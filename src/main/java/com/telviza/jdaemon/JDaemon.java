package com.telviza.jdaemon;

/**
 *
 * Basic interface that all Daemons must implement.
 *
 */


public interface JDaemon
{
    // return the name of the service here. this is so we won't
    // depend on the class name.  two examples are:
    // "Administration System"
    // "Simple Java Service Example"
    /**
     * The name from getDaemonName is the key controllers use, so two daemons with the same name
     * cannot both be loaded.
     */
    public String getDaemonName();

    // This is the name that will be displayed when using
    // control panels, and such.  Examples are:
    // "Java Administration System"
    // "Simple Java Service for sub-shell"
    public String getDisplayName();

    // For example, if this service depends on the
    // daemon "sub_shell" to be running first, return
    // "sub_shell" here.  if multiple daemons, return all
    // of their names.  if none, return null
    public String[] getDependentDaemons();

    // Any JDaemon that cares about command line parameters should parse them here.  
    // This is all the command line parameters specifed on the
    // command line. NOT the full command line!
    /**
     * parseCommandLine may be given null instead of an argument array.
     */
    public void parseCommandLine(String args[]);

    // this method will attempt to start the Daemon, if everything
    // is going to plan, it should return "true", otherwise
    // return false or throw an exception.
    public boolean tryToStart(JDaemonController jdc);

    // called after a successful start.  if everything goes well,
    // this method should loop until the daemon is stopped.
    /**
     * main() is called only after tryToStart returns true and runs on the controller's thread, so
     * it should loop until tryToStop ends it.
     */
    public void main();

    // attempt to stop the Daemon, if everything is going to plan,
    // it should return "true", otherwise return false or throw
    // an exception.
    public boolean tryToStop(JDaemonController jdc);

    // The following methods try to pause, continue, shutdown
    // and get the status of the service if there is no way
    // to perform that operation on the current platform, simply
    // tell the jdc that daemonNothingInteresting()
    /**
     * Each method here should answer with a controller call.
     */
    public boolean tryToPause(JDaemonController jdc);
    public boolean tryToContinue(JDaemonController jdc);
    public boolean tryToShutdown(JDaemonController jdc);
    public boolean tryToGetStatus(JDaemonController jdc);
};
