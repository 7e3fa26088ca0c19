package com.brimenex.app;

import android.content.Intent;

import com.brimenex.app.mainpage.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class HomeTest {

    @Test
    public void homeOpensOnRecommendWithTabs() {
        MainActivity home = AppSupport.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        String screen = AppSupport.screen(home);
        System.out.println(screen);
        assertTrue(screen, screen.contains("推荐"));
    }
}
