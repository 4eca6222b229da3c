/*
 * Runs the app's launch as a program that prints instead of asserting. It passes the splash and
 * its agreement, builds the main screen from the intent the splash started, and waits until the
 * first act's title shows before dumping the texts and a screenshot.
 */
package com.norbeza.zhoumo;

import android.content.Intent;

import com.norbeza.zhoumo.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static com.norbeza.zhoumo.AppTestSupport.visibleTexts;

/**
 * The start command (README): the backend stand-in, then StartActivity under Robolectric through
 * the privacy agreement to MainActivity; prints the screen's visible texts and writes
 * target/start.png. Run with: mvn test -Dtest=StartProgram -Dtest.quiet=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @BeforeClass
    public static void startServer() {
        // Called only for its effect, so that the server is up before the splash sends its first
        // request.
        AppTestSupport.server();
    }

    @Test
    public void start() throws Exception {
        Intent next = StartTest.startThroughAgreement();
        System.out.println("StartActivity -> " + next.getComponent().getClassName());
        MainActivity main = StartTest.setup(MainActivity.class, next);
        // The main screen counts as loaded once some visible text contains the title of the first
        // entry in the server's acts list. An empty list throws here.
        String firstAct = AppTestSupport.server().store().list("acts").get(0).getAsJsonObject().get("title").getAsString();
        // The wait's result is ignored, so the texts are printed and the PNG is written even when
        // the title does not show within 20 seconds.
        pumpUntil(() -> visibleTexts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(firstAct)), 20000);
        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        System.out.println("MainActivity shows:");
        for (String text : texts) System.out.println("  " + text);
        File png = new File("target/start.png");
        AppTestSupport.writePng(main, png);
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
