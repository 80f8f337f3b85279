/*
 * Drives HorizontalObject and VerticalObject on a 100 by 100 bitmap and reads pixels back to check
 * position, bitmap choice, turning, wrapping, wave, sway, alpha and frame timing. Each render
 * draws at the current position and only then moves, so the n-th render shows the position after
 * n-1 steps. Because draw clears the screen before every render, only the last render is left to
 * inspect.
 */
package com.elrenex.seafish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovingObjectsTest {
    private final Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    private final Bitmap left = strip(Color.BLUE, Color.BLUE);
    private final Bitmap right = strip(Color.RED, Color.RED);

    @Before
    public void screenSize() {
        // The movers read these static fields for edge checks and wave and sway periods, and other
        // tests set them to other sizes, so they are reset before each test.
        WallpaperShow.screen_width = 100;
        WallpaperShow.screen_height = 100;
    }

    /** A strip of 10 x 10 frames side by side, one solid colour each. */
    private static Bitmap strip(int... colors) {
        Bitmap b = Bitmap.createBitmap(10 * colors.length, 10, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Frame i spans x from i*10 to i*10+10, so with frames equal to colors.length each
            // drawn frame is 10 pixels wide.
            new Canvas(b).drawRect(i * 10, 0, i * 10 + 10, 10, paint);
        }
        return b;
    }

    /** Renders r the given number of times, each on a cleared screen. */
    private void draw(Renderable r, int times) {
        for (int i = 0; i < times; i++) {
            screen.eraseColor(Color.TRANSPARENT);
            r.render(new Canvas(screen));
        }
    }

    /** The first x drawn in row y, or -1. */
    private int firstX(int y) {
        for (int x = 0; x < 100; x++) {
            // Any non-zero alpha counts, so a low-alpha sprite still shows, while alpha 0 leaves
            // the row at -1.
            if (Color.alpha(screen.getPixel(x, y)) != 0) return x;
        }
        return -1;
    }

    @Test
    public void fishSwimsBySpeedWithTheBitmapOfItsDirection() {
        HorizontalObject fish = new HorizontalObject(left, right, 2, 6, new Point(20, 40), 5, 255, 0, 1);
        draw(fish, 1);
        assertEquals(20, firstX(40));
        // The first render drew at 20 and moved x by speed 5, and direction 1 picks the red right
        // bitmap.
        draw(fish, 1);
        assertEquals(25, firstX(40));
        assertEquals(Color.RED, screen.getPixel(25, 40));
    }

    @Test
    public void fishTurnsRoundOutPastEitherEdgeWithTheOtherBitmap() {
        HorizontalObject toRight = new HorizontalObject(left, right, 2, 6, new Point(90, 40), 10, 255, 0, 1);
        // Render one draws at 90 and moves x to 100, which reaches screen_width and flips the
        // direction; render two draws off screen at 100 and moves back to 90, where render three
        // uses the blue left bitmap.
        draw(toRight, 2);
        assertEquals(-1, firstX(40));
        draw(toRight, 1);
        assertEquals(90, firstX(40));
        assertEquals(Color.BLUE, screen.getPixel(90, 40));

        HorizontalObject toLeft = new HorizontalObject(left, right, 2, 6, new Point(0, 40), 10, 255, 0, -1);
        // The frame width is 20 / 2 = 10: render one draws at 0 and moves to -10, which equals
        // -frameWidth and turns the fish right; render two draws off screen and moves to 0, where
        // render three draws in red.
        draw(toLeft, 3);
        assertEquals(0, firstX(40));
        assertEquals(Color.RED, screen.getPixel(0, 40));
    }

    @Test
    public void fishWithAlphaZeroIsHidden() {
        draw(new HorizontalObject(left, right, 2, 6, new Point(20, 40), 5, 0, 0, 1), 1);
        assertEquals(-1, firstX(40));
    }

    @Test
    public void fishOnAWavePathLeavesItsStartHeight() {
        // Render one draws at y 50 and moves x to 10, which sets y to 50 + (int) 9.51 = 59, so
        // render two starts on row 59.
        draw(new HorizontalObject(left, right, 2, 6, new Point(0, 50), 10, 255, 1, 1), 2);
        // At x 10 the wave is 10 px * sin(10 * 4 pi / 100) below the start height.
        assertEquals(-1, firstX(50));
        assertEquals(10, firstX(59));
    }

    @Test
    public void fishFrameChangesFpsTimesASecond() {
        HorizontalObject fish = new HorizontalObject(strip(Color.RED, Color.YELLOW), strip(Color.RED, Color.YELLOW), 2, 5, new Point(0, 40), 0, 255, 0, 1);
        draw(fish, 1);
        int first = screen.getPixel(0, 40);
        // With fps 5 the frame index is uptime * 5 / 1000 mod 2, so 200 ms adds one and swaps the
        // colour, while speed 0 keeps the sprite at x 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        draw(fish, 1);
        assertNotEquals(first, screen.getPixel(0, 40));
    }

    @Test
    public void verticalObjectMovesBySpeedWithItsAlpha() {
        // Render one draws at y 0 and steps to 5, so the last frame starts on row 5; the alpha
        // check allows 1 off for rounding.
        draw(new VerticalObject(strip(Color.GREEN), 20, 1, new Point(30, 0), 5, 0, 128, 1), 2);
        assertEquals(-1, firstX(4));
        assertEquals(30, firstX(5));
        assertEquals(128, Color.alpha(screen.getPixel(30, 5)), 1);
    }

    @Test
    public void verticalObjectComesInAgainFromTheNearSide() {
        // Going down, 95 steps to 105, which is past 100, so it wraps to -height = -10, and render
        // three then draws at 0. Going up, -150 steps to -155 and wraps to 100, then render two
        // steps to 95.
        draw(new VerticalObject(strip(Color.GREEN), 20, 1, new Point(30, 95), 10, 0, 255, 1), 3);
        assertEquals(30, firstX(0));
        // Going up from the start above the top edge, it comes in from the bottom.
        draw(new VerticalObject(strip(Color.GREEN), 20, 1, new Point(30, -150), 5, 0, 255, -1), 3);
        assertEquals(30, firstX(95));
    }

    @Test
    public void swayingTracksMoveSidewaysInOppositePhase() {
        // After one step y is 10 and the sway is 10 * sin(0.2 pi), about 5.88, so track 1 draws at
        // 55 and track 2 at 45.
        draw(new VerticalObject(strip(Color.GREEN), 20, 1, new Point(50, 0), 10, 1, 255, 1), 2);
        assertTrue(firstX(10) > 50);
        draw(new VerticalObject(strip(Color.GREEN), 20, 1, new Point(50, 0), 10, 2, 255, 1), 2);
        assertTrue(firstX(10) < 50);
    }
}
