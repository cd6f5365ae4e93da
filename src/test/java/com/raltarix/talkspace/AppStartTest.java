/*
 * Robolectric test that walks the start-up chain from SplashScreenActivity. Each screen is set up,
 * pictured and asked for the next activity it started, until one starts nothing; that last screen
 * must be OnboardingActivity. Native graphics mode lets the drawn pictures hold real pixels.
 */
package com.raltarix.talkspace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raltarix.talkspace.ui.SplashScreenActivity;
import com.raltarix.talkspace.ui.onboarding.OnboardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the launcher as Android would, follows the screens the
 * app starts until one waits for the user, prints each and writes a picture of each under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void freshInstallStartsAtOnboarding() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(screen);
        Intent next;
        // getNextStartedActivity takes the next recorded intent off the screen's queue. The test
        // builds the class that intent names, passing the intent along so its extras reach the new
        // screen as they would on a device.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
            show(screen);
        }
        assertEquals(OnboardingActivity.class, screen.getClass());
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        // Each screen is measured and laid out at exactly 320 by 470 pixels, then drawn into a
        // bitmap of that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        Bitmap picture = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Pictures are named by simple class name, so a screen met twice overwrites its picture.
        // The quality of 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
