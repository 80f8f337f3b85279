/*
 * Runs WallpaperShow's engine on a 200 by 300 surface and checks the frames that drawScreen
 * produces by counting exact pixel colours against the solid placeholder colours of the
 * backgrounds and two fish sprites. Settings are changed through the SharedPreferences the engine
 * is registered on. The main looper's next scheduled time shows whether a frame is pending. Every
 * test starts from a fresh service whose engine has already had its surface change.
 */
package com.elrenex.seafish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperShowTest {
    // The placeholder colours of background_0, _1, _2 and of sprite_right_01 and _03.
    private static final int BACKGROUND_0 = Color.rgb(10, 30, 80);
    private static final int BACKGROUND_1 = Color.rgb(0, 90, 110);
    private static final int BACKGROUND_2 = Color.rgb(20, 90, 40);
    private static final int FISH_1 = Color.rgb(230, 40, 40);
    private static final int FISH_3 = Color.rgb(240, 230, 0);

    private WallpaperShow service;
    private WallpaperShow.RealWallpaperEngine engine;
    private SharedPreferences prefs;

    @Before
    public void start() {
        service = Robolectric.setupService(WallpaperShow.class);
        engine = (WallpaperShow.RealWallpaperEngine) service.onCreateEngine();
        prefs = service.getSharedPreferences(WallpaperShow.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The surface change must come before count: it sets the screen size and, as
        // surfaceChangeBuildsAndDrawsTheScene checks, builds the scene.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 200, 300);
    }

    /** How many pixels of a frame drawn by drawScreen have the given colour. */
    private int count(int color) {
        // A fresh bitmap is used on each call, so only this drawScreen call is counted; matching
        // is exact, so blended or semi-transparent pixels are not counted.
        Bitmap frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        engine.drawScreen(new Canvas(frame));
        int n = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                if (frame.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    @Test
    public void newEngineReadsTheStoredSettings() {
        // The first engine is unregistered so that the commit reaches only the engine made
        // afterwards, which must then read background 2 from storage.
        prefs.unregisterOnSharedPreferenceChangeListener(engine);
        prefs.edit().putString(WallpaperShow.PREFERENCE_BACKGROUND, "2").commit();
        engine = (WallpaperShow.RealWallpaperEngine) service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 200, 300);
        assertTrue(count(BACKGROUND_2) > 200 * 300 / 2);
    }

    @Test
    public void surfaceChangeBuildsAndDrawsTheScene() {
        assertEquals(200, WallpaperShow.screen_width);
        // With no stored settings, background 1 must fill more than half the frame, which leaves
        // room for sprites drawn over it.
        assertTrue(count(BACKGROUND_1) > 200 * 300 / 2);
        // The first and third fish start at the left edge, swimming right; the third may cover the first.
        assertTrue(count(FISH_1) + count(FISH_3) > 0);
    }

    @Test
    public void frameLoopRunsWhileVisibleAndStopsWhenHiddenOrDestroyed() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The surface change drew a frame, but the wallpaper is not visible yet.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        engine.onVisibilityChanged(true);
        looper.idleFor(Duration.ofMillis(100));
        assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        engine.onVisibilityChanged(false);
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // Idling 100 ms runs any task already posted, so the assertion checks that nothing is
        // posted again once the surface is gone.
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

        engine.onVisibilityChanged(true);
        engine.onDestroy();
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void settingsChangeRebuildsTheScene() {
        // With both sprite counts at 0 nothing covers the background, so all 60000 pixels must
        // match it exactly.
        prefs.edit().putInt("seekBarPreferenceCOUNTPRIMEOBJECTS", 0).putInt("seekBarPreferenceCOUNTSECONDOBJECTS", 0).commit();
        assertEquals(200 * 300, count(BACKGROUND_1));
        prefs.edit().putString(WallpaperShow.PREFERENCE_BACKGROUND, "2").commit();
        assertEquals(200 * 300, count(BACKGROUND_2));
        // A number outside 0 to 3 gives background_0.
        prefs.edit().putString(WallpaperShow.PREFERENCE_BACKGROUND, "7").commit();
        assertEquals(200 * 300, count(BACKGROUND_0));
    }

    @Test
    public void settingThatIsNoNumberIsCaughtAndDrawingGoesOn() {
        prefs.edit().putString(WallpaperShow.PREFERENCE_DIRECTION, "down").commit();
        // The test only needs drawScreen to still return a frame showing background 1, so the
        // non-numeric direction must not throw out of the commit or the draw.
        assertTrue(count(BACKGROUND_1) > 200 * 300 / 2);
    }
}
