/*
 * JDaemonController whose five progress reports are native methods, so their effect comes from the
 * native library behind them; the class itself only holds an int reached through setPointer() and
 * getPointer(). main() prints the system properties, merges a fixed properties file into them and
 * prints them again.
 */
package com.telviza.jdaemon.win32;

import com.telviza.jdaemon.JDaemonController;

import java.io.FileInputStream;
import java.util.Properties;

public class NTServiceController
    implements JDaemonController
{
    int pointer = 0;

    public NTServiceController() {}

    public void setPointer(int pointer)
    { this.pointer = pointer; }

    public int getPointer()
    { return pointer; }

    public native boolean daemonStarting(int checkpoint,
                                  int wait_hint);

    public native boolean daemonStopping(int checkpoint,
                                  int wait_hint);
    
    public native boolean daemonStarted();

    public native boolean daemonStopped();

    public native boolean daemonNothingInteresting();

    /**
     * Unlike the Linux version, a missing file counts as a failure here: the stack trace is
     * printed and false returned; otherwise loaded keys replace existing ones.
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

    public static void main(String[] args)
    {
        Properties sp = System.getProperties();
        System.out.println("properties before...");
        sp.list(System.out);
        // The return value is ignored, so the second listing matches the first when the file can't
        // be read.
        addToSystemProperties("C:\\temp\\sample.properties");
        System.out.println("properties after...");
        sp.list(System.out);
    }

};
