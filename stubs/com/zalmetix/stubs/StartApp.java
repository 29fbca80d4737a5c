/*
 * Starts the app the way its host does, with Robolectric standing in for the device: it launches
 * SplashActivity, the launcher activity, plays the system's part (the Native service, the screens
 * the app asks for), saves a PNG of the screen shown and prints its visible texts.
 *
 * Run: mvn -q test -Dtest=StartApp [-Dscreen=target/screen.png] [-DdeviceName=NAME]
 * With a device name, it is typed into the first start's dialog and the tutor list is shown.
 */
package com.zalmetix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.activity.SplashActivity;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.activity.SinglePaneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Robolectric.buildService(Native.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        Activity shown = splash;
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(splash).getNextStartedActivityForResult();
        if (ask != null) {
            shown = Robolectric.buildActivity(DialogActivity.class, ask.intent).setup().get();
            idle();
            String name = System.getProperty("deviceName", "");
            if (!name.isEmpty()) {
                ((EditText) shown.findViewById(R.id.displayNameEditText)).setText(name);
                ((ViewGroup) shown.findViewById(R.id.iconContainerRight)).getChildAt(0).performClick();
                shadowOf(splash).receiveResult(ask.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
                Thread.sleep(1500);
                Intent list = shadowOf(splash).getNextStartedActivity();
                shown = Robolectric.buildActivity(SinglePaneActivity.class, list).setup().get();
                idle();
            }
        }
        View screen = shown.getWindow().getDecorView();
        String path = System.getProperty("screen", "target/screen.png");
        save(screen, path);
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " " + shown.getIntent().getAction() + ", saved to " + path);
        printTexts(screen);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
