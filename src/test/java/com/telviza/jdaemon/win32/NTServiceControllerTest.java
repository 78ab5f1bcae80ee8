/*
 * Checks that NTServiceController.addToSystemProperties gives false for a file that does not
 * exist.
 */
package com.telviza.jdaemon.win32;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class NTServiceControllerTest
{
    @Test
    public void missingPropertiesFileIsAFailure()
    {
        assertFalse(NTServiceController.addToSystemProperties("no-such-file.properties"));
    }
};
