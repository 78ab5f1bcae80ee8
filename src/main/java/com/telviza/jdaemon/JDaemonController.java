package com.telviza.jdaemon;

/**
 * The basic interface that a JDaemon will get passed to report
 * its progress while starting and stopping.  Platform specific
 * classes provide the implementation.
 *
 * If either method fails, the return value will be false.  If
 * that happens, its important to start shutting things down
 * as quickly as possible.
 */
public interface JDaemonController
{
    // let the world know that startup is continuing
    // and set the check point and wait hint.
    public boolean daemonStarting(int checkpoint,
                                  int wait_hint);


    // let the world know that shutdown is continuing
    // and set the check point and wait hint.
    public boolean daemonStopping(int checkpoint,
                                  int wait_hint);

    // let the world know that your service has finished
    // starting, thus resetting the checkpoint and
    // wait hint values.
    public boolean daemonStarted();

    // let the world know that your service has finished
    // shutting down, thus resetting the checkpoint and
    // wait hint values.
    public boolean daemonStopped();

    // used with jdaemons that have nothing to report, such as
    // when pause and continue are not supported.  Try to lean towards
    // calling the daemonStarting or daemonStopping or daemonStarted
    // or daemonStopped rather than this.  It doesn't set the
    // checkpoint and wait hint at all.
    public boolean daemonNothingInteresting();
};
