package com.brimenex.app;

import android.content.Intent;

import com.brimenex.app.mainpage.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app as Android would (Application, then the launcher MainActivity)
 * in Robolectric against the backend stand-in, and prints what the home screen shows.
 */
public class AppStart {

    public static void main(String[] args) {
        // Runs Home under JUnit so it gets AppTestRunner's sandbox and server; a failure's trace
        // is printed here because nothing else reports it.
        org.junit.runner.Result result = JUnitCore.runClasses(Home.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 1 when any test failed, so a calling script can tell the start did not work.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    public static class Home {
        @Test
        public void show() {
            MainActivity home = AppSupport.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            System.out.println(AppSupport.screen(home));
        }
    }
}
