package com.elrenex.seafish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * An object that moves along y, down (direction 1) or up (-1), straight on track 0 or swaying
 * sideways on tracks 1 and 2, and comes in again from the near side once it has left on the far
 * side.
 */
public class VerticalObject implements Renderable {
    private final Bitmap bitmap;
    private final int fps;
    private final int frames;
    private final int startX;
    private final int speed;
    private final int track;
    private final int directionY;
    private final Paint paint = new Paint();
    private int x;
    private int y;

    public VerticalObject(Bitmap bitmap, int fps, int frames, Point start, int speed, int track,
            int alpha, int directionY) {
        this.bitmap = bitmap;
        this.fps = fps;
        this.frames = frames;
        this.speed = speed;
        this.track = track;
        this.directionY = directionY;
        x = startX = start.x;
        y = start.y;
        paint.setAlpha(alpha);
    }

    public void render(Canvas c) {
        int frameWidth = bitmap.getWidth() / frames;
        int height = bitmap.getHeight();
        int frame = (int) (SystemClock.uptimeMillis() * fps / 1000 % frames);
        Rect src = new Rect(frame * frameWidth, 0, (frame + 1) * frameWidth, height);
        c.drawBitmap(bitmap, src, new Rect(x, y, x + frameWidth, y + height), paint);

        y += speed * directionY;
        // Tracks 1 and 2 sway by a sprite's width to either side, in opposite phase.
        if (track != 0) {
            double sway = frameWidth * Math.sin(y * 2 * Math.PI / WallpaperShow.screen_height);
            x = startX + (int) (track == 1 ? sway : -sway);
        }
        if (directionY == 1 && y >= WallpaperShow.screen_height) {
            y = -height;
        } else if (directionY == -1 && y <= -height) {
            y = WallpaperShow.screen_height;
        }
    }
}
