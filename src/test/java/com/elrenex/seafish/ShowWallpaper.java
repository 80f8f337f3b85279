/*
 * Renders the wallpaper without a device: it calls the engine's surface and visibility callbacks,
 * draws one frame and saves it, and then optionally stores settings. It then advances the main
 * looper 33 ms per frame, draws again each time and saves the last frame. Both images come from
 * the same bitmap and canvas, so the last one shows what was drawn after the settings were
 * committed.
 */
package com.elrenex.seafish;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the wallpaper as the system does and plays the host's part: a surface size, visibility,
 * and a canvas over a bitmap for each frame. Run with mvn -q test -Dtest=ShowWallpaper; options
 * -Dwidth, -Dheight, -Dframes and -Dsettings=key=value,key=value.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowWallpaper {
    @Test
    public void show() throws IOException {
        int width = Integer.getInteger("width", 480);
        int height = Integer.getInteger("height", 800);
        int frames = Integer.getInteger("frames", 36);
        WallpaperShow service = Robolectric.setupService(WallpaperShow.class);
        WallpaperShow.RealWallpaperEngine engine = (WallpaperShow.RealWallpaperEngine) service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, width, height);
        engine.onVisibilityChanged(true);

        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        engine.drawScreen(canvas);
        save(frame, "frame-first.png");

        String settings = System.getProperty("settings", "");
        if (!settings.isEmpty()) {
            SharedPreferences.Editor editor = service.getSharedPreferences(WallpaperShow.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
            for (String pair : settings.split(",")) {
                String[] kv = pair.split("=", 2);
                // Keys starting with seekBarPreference are stored as ints and all others as
                // strings, and the split limit of 2 keeps any later = sign inside the value.
                if (kv[0].startsWith("seekBarPreference")) {
                    editor.putInt(kv[0], Integer.parseInt(kv[1]));
                } else {
                    editor.putString(kv[0], kv[1]);
                }
            }
            editor.commit();
        }
        // The loop starts at 1 because the first frame is already drawn, so frames counts that
        // draw too. Idling 33 ms runs whatever the engine posted on the main looper in that span,
        // about 30 frames a second of virtual time.
        for (int i = 1; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            engine.drawScreen(canvas);
        }
        save(frame, "frame-last.png");
    }

    private static void save(Bitmap frame, String name) throws IOException {
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does after a Maven build.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Frame written: " + file.getAbsolutePath());
    }
}
