/*
 * Prepares this JVM for the app under test. install() sets a default uncaught-exception handler
 * only when none is set yet, then points the https proxy settings at a port from
 * StandIns.freePort() on the loopback address. Surefire calls testRunStarted once, before any test
 * runs, and ShowApp calls install() directly before it runs its screen.
 */
package com.philips.ph.homecare;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import standin.StandIns;

/**
 * What the phone gives the app's process and this JVM lacks, set before the tests (surefire names
 * this listener) and the start command:
 * <ul>
 *   <li>a handler of what a thread leaves uncaught, as the phone's runtime has. Crashlytics, which
 *       the default Firebase app starts, hands such an exception on to the handler it found, and
 *       ends the JVM when it found none; this one prints it, as the JVM does;</li>
 *   <li>no way to the Google services that the Firebase SDK calls by itself (installations,
 *       Crashlytics and sessions settings, analytics), which have no stand-in: https goes to a
 *       proxy address on this machine that nothing serves, so those calls fail as offline and
 *       their names are never looked up.</li>
 * </ul>
 */
public final class HostRuntime extends RunListener {

  @Override
  public void testRunStarted(Description description) {
    install();
  }

  public static void install() {
    // A handler that is already set is kept, so calling install() a second time, or after another
    // tool has set one, replaces nothing.
    if (Thread.getDefaultUncaughtExceptionHandler() == null) {
      Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        e.printStackTrace();
      });
    }
    // The proxy settings are set on every call, even when the handler step was skipped.
    System.setProperty("https.proxyHost", "127.0.0.1");
    System.setProperty("https.proxyPort", String.valueOf(StandIns.freePort()));
  }
}
