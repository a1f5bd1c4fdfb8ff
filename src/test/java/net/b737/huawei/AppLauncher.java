/*
 * Launches the app in Robolectric from its launcher entry and follows each activity it starts, up
 * to five hops, before reporting the screen it stops on. Each hop idles the paused main looper so
 * timers such as the splash delay fire. With the agree property set, it also clicks the demo and
 * agree buttons. It then prints the visible texts of the last screen and draws its decor view into
 * target/screen.png. The start helper builds every activity from an explicit component, and
 * collectTexts walks only visible views.
 */
package net.b737.huawei;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a user opens it (README: "Start the app"): the launcher activity
 * of the manifest, the splash timer, then the screen that shows, its texts and a PNG of it under
 * target/. -Dqualifiers=w1280dp-h800dp-xhdpi starts it on a tablet-sized screen; -Dagree=true
 * continues with the demo on the welcome screen and agrees to the terms on the disclaimer, as a
 * user would, and goes on to the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // An empty qualifiers property keeps Robolectric's default device configuration.
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty())
            RuntimeEnvironment.setQualifiers(qualifiers);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Falls back to the splash activity when the package manager yields no launch intent.
        if (launch == null)
            launch = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("net.b737.huawei", SplashScreenActivity.class.getName()));
        Activity current = start(launch);
        // Each pass idles three seconds so delayed starts fire, then moves to the next started
        // activity; the loop stops early once nothing new is started.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            if (current instanceof WelcomeActivity && Boolean.getBoolean("agree"))
                current.findViewById(R.id.tvContinueDemo).performClick();
            if (current instanceof DisclaimerActivity && Boolean.getBoolean("agree"))
                current.findViewById(R.id.btnAgree).performClick();
            Intent next = shadowOf(current).getNextStartedActivity();
            // start() needs an explicit component, so intents resolved only by action are drained
            // and skipped.
            while (next != null && next.getComponent() == null) // e.g. the permission request
                next = shadowOf(current).getNextStartedActivity();
            if (next == null)
                break;
            current = start(next);
        }
        // One more second lets the final screen finish its posted layout and drawing work before
        // it is captured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = current.getWindow().getDecorView();
        System.out.println("Screen: " + current.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts)
            System.out.println("  " + text);
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out root still yields a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Creates target/ so the FileOutputStream can open the file on a fresh checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) {
        try {
            // Only the component's class name is used; an intent without a component would throw
            // here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, resume and visible, so the returned activity is on
            // screen as after a real launch.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped together with all its children, so only text a user could see
        // is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
