/*
 * Runs LinuxServiceController's main in a separate JVM, given a fresh folder that holds a
 * javaservice.list of class names and a javaservice.properties. Each test then judges the run by
 * the console, javaservice.out and javaservice.err files left in that folder. startRunner sets the
 * dir and runner fields that file() and endRunner use, so file() is only meaningful after
 * startRunner. The last test calls addToSystemProperties directly in the test JVM instead.
 */
package com.telviza.jdaemon.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinuxServiceControllerTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Replaces any earlier contents of file with text encoded as UTF-8.
     */
    private static void write(File file, String text)
        throws Exception
    {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(text.getBytes("UTF-8"));
        fos.close();
    }

    /**
     * Folder of the most recently started runner; file() resolves names against it.
     */
    private File dir;
    /**
     * The last runner started, or null when a test started none.
     */
    private Process runner;

    @After
    public void endRunner()
    {
        // Kills a runner that is still alive, for example when an assertion fails before the test
        // waited on it.
        if (runner != null)
            runner.destroyForcibly();
    }

    // Runs the runner as its own process on a new service folder whose list holds the given
    // lines; the console goes to the folder's file "console".
    private Process startRunner(String list)
        throws Exception
    {
        dir = temp.newFolder();
        write(new File(dir, "javaservice.list"), list);
        write(new File(dir, "javaservice.properties"), "greeting=hello\n");
        // Uses the java and class path of the running JVM, so the runner can load the same classes
        // as the tests, TestDaemons included.
        ProcessBuilder pb = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            LinuxServiceController.class.getName(), dir.getPath());
        // Sends the runner's stderr to the same file as its stdout, keeping its own messages apart
        // from the daemons' javaservice.out and javaservice.err.
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(dir, "console"));
        runner = pb.start();
        return runner;
    }

    private String file(String name)
        throws Exception
    {
        File file = new File(dir, name);
        // A file not yet written reads as empty, so polling before the runner creates it just
        // finds no match.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void runsSampleDaemonUntilTheProcessIsTerminated()
        throws Exception
    {
        // The list mixes a good daemon, a missing class, a class that is not a JDaemon and a
        // duplicate, so one run checks each message for a bad line while SampleDaemon still
        // starts.
        Process p = startRunner("SampleDaemon\nNoSuchDaemon\njava.lang.String\nSampleDaemon\n");
        // Waits at most 20 seconds; if the deadline passes, the loop ends and the assertions below
        // fail instead of the test hanging.
        long deadline = System.currentTimeMillis() + 20000;
        while (!file("javaservice.out").contains("hello 0") && System.currentTimeMillis() < deadline)
            Thread.sleep(100);
        // destroy() asks for normal termination rather than a forced kill, so the runner's stop
        // path can write the stopping and stopped lines checked below.
        p.destroy();
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
        String console = file("console");
        assertTrue(console.contains("added properties from"));
        assertTrue(console.contains("Class 'NoSuchDaemon' not found!"));
        assertTrue(console.contains("Class 'java.lang.String' does not implement the JDaemon interface!"));
        assertTrue(console.contains("Daemon named 'SampleDaemon' already registered!"));
        String out = file("javaservice.out");
        assertTrue(out.contains("SampleDaemon starting. checkpoint=1"));
        assertTrue(out.contains("SampleDaemon starting. checkpoint=2"));
        assertTrue(out.contains("SampleDaemon started."));
        assertTrue(out.contains("hello 0"));
        assertTrue(out.contains("SampleDaemon stopping. checkpoint=1"));
        assertTrue(out.contains("SampleDaemon stopped."));
        assertFalse(file("javaservice.err").contains("Can't start"));
    }

    @Test
    public void startsDependenciesFirstAndReportsFailedStarts()
        throws Exception
    {
        // Dependent is listed before Base, and Orphan after Failing, so list order alone does not
        // satisfy the dependencies.
        Process p = startRunner("com.telviza.jdaemon.linux.TestDaemons$Dependent\n"+
                                "com.telviza.jdaemon.linux.TestDaemons$Base\n"+
                                "com.telviza.jdaemon.linux.TestDaemons$Failing\n"+
                                "com.telviza.jdaemon.linux.TestDaemons$Orphan\n");
        // No destroy here: each TestDaemons main() returns at once, so the runner is expected to
        // exit by itself.
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
        String err = file("javaservice.err");
        assertTrue(err.contains("Failing won't start"));
        assertTrue(err.contains("Can't start 'Failing'"));
        assertTrue(err.contains("Can't start 'Orphan'"));
        assertFalse(err.contains("Can't start 'Base'"));
        assertFalse(err.contains("Can't start 'Dependent'"));
        String out = file("javaservice.out");
        // All four listed daemons, Failing and Orphan included, are registered by the time
        // Dependent's main() runs.
        assertTrue(out.contains("Dependent sees 4 daemons"));
        // Orphan's inherited tryToStart would succeed, so its absence shows the runner skipped it
        // because Failing failed.
        assertFalse(out.contains("Orphan started."));
    }

    @Test
    public void anEmptyListStartsNothing()
        throws Exception
    {
        assertTrue(startRunner("").waitFor(20, TimeUnit.SECONDS));
        assertTrue(file("console").contains("No classes found!"));
    }

    @Test
    public void addToSystemPropertiesLoadsAFileOverExistingKeys()
        throws Exception
    {
        // A missing file still counts as success here, unlike NTServiceController's version.
        assertTrue(LinuxServiceController.addToSystemProperties("no-such-file.properties"));
        File file = temp.newFile();
        write(file, "jdaemon.test.key=new\n");
        // Setting an old value first shows that a key in the file replaces an existing system
        // property.
        System.setProperty("jdaemon.test.key", "old");
        assertTrue(LinuxServiceController.addToSystemProperties(file.getPath()));
        assertEquals("new", System.getProperty("jdaemon.test.key"));
    }
};
