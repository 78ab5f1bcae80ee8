package com.telviza.jdaemon.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinuxServiceControllerTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void write(File file, String text)
        throws Exception
    {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(text.getBytes("UTF-8"));
        fos.close();
    }

    @Test
    public void addToSystemPropertiesLoadsAFileOverExistingKeys()
        throws Exception
    {
        assertTrue(LinuxServiceController.addToSystemProperties("no-such-file.properties"));
        File file = temp.newFile();
        write(file, "jdaemon.test.key=new\n");
        System.setProperty("jdaemon.test.key", "old");
        assertTrue(LinuxServiceController.addToSystemProperties(file.getPath()));
        assertEquals("new", System.getProperty("jdaemon.test.key"));
    }
};
