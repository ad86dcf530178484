package com.ixbevan.pay;

import com.ixbevan.SdkTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends SdkTestCase {

    @Test
    public void loginGivesTheServersUser() {
        launchAndLogin();
        assertEquals("success 10001", userEvents.get(0));
    }

    @Test
    public void loginAgainInANewProcess() {
        launchAndLogin();
        assertEquals("success 10001", userEvents.get(0));
    }
}
