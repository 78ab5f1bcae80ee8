package com.telviza.jdaemon.linux;

/**
 * Used when talking to linux, this class has to keep the status
 * of the service being threaded so that the next time it is
 * asked what its status, that information is semi-current.
 */
class ServiceStatus
{
    /**
     * State codes; a new ServiceStatus starts as STOPPED with no checkpoint or wait hint.
     */
    static final int STOPPED = 1;
    static final int STARTING = 2;
    static final int STARTED = 3;
    static final int STOPPING = 4;
    private int status = STOPPED;
    private int checkpoint = 0;
    private int wait_hint = 0;
    /**
     * Set after one wait per checkpoint, so sleep() does not wait the same hint twice.
     */
    private boolean already_slept = false;

    synchronized void setStatusCheckAndWait(int _status,
                                            int _checkpoint,
                                            int _wait_hint)
    {
        // The flag is re-armed when the status changes or the checkpoint moves, e.g. STARTING 1 to
        // STARTING 2, or STARTED to STOPPING 1.
        boolean same_status = status == _status;
        boolean different_checkpoint = checkpoint != _checkpoint;
        status = _status;
        checkpoint = _checkpoint;
        wait_hint = _wait_hint;
        if (!same_status || different_checkpoint)
            { already_slept = false; }
    }

    /**
     * The lock is released while sleeping so the daemon thread can keep posting status.
     */
    void sleep() throws InterruptedException
    {
        long naptime;
        synchronized(this)
            {
                if (already_slept)
                    { return; }
                naptime = wait_hint;
            }
        if (naptime > 0)
            Thread.currentThread().sleep(naptime);
        synchronized(this)
            {
                already_slept = true;
            }
    }

    synchronized boolean isStarting()
    { return status==STARTING; }

    synchronized boolean isStarted()
    { return status==STARTED; }

    synchronized boolean isStopped()
    { return status==STOPPED; }

    synchronized boolean isStopping()
    { return status==STOPPING; }
};
