package com.garvelin.android.homenet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.Start;

public class SignInTest extends HomenetTest {

	@Test
	public void goodAccountReachesMain() {
		Start.launch();
		signIn("test", "1234", "01012345678");
		assertTrue(alert(), until(() -> Start.top instanceof Main));
	}
}
