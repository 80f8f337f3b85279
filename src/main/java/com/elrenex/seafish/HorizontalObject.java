package com.elrenex.seafish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * A fish: swims along x, drawn from a strip of frames side by side, and turns round once it is
 * out past the edge it swims to.
 */
public class HorizontalObject implements Renderable {
    private final Bitmap leftBitmap;
    private final Bitmap rightBitmap;
    private final int frames;
    private final int fps;
    private final int startY;
    private final int speed;
    private final int path;
    private final Paint paint = new Paint();
    private int x;
    private int y;
    private int directionX;

    public HorizontalObject(Bitmap leftBitmap, Bitmap rightBitmap, int frames, int fps,
            Point start, int speed, int alpha, int path, int directionX) {
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        this.frames = frames;
        this.fps = fps;
        this.speed = speed;
        this.path = path;
        this.directionX = directionX;
        x = start.x;
        y = startY = start.y;
        paint.setAlpha(alpha);
    }

    public void render(Canvas c) {
        // Direction 1 swims right with the right bitmap, -1 left with the left one.
        Bitmap bitmap = directionX == 1 ? rightBitmap : leftBitmap;
        int frameWidth = bitmap.getWidth() / frames;
        int frame = (int) (SystemClock.uptimeMillis() * fps / 1000 % frames);
        Rect src = new Rect(frame * frameWidth, 0, (frame + 1) * frameWidth, bitmap.getHeight());
        c.drawBitmap(bitmap, src, new Rect(x, y, x + frameWidth, y + bitmap.getHeight()), paint);

        x += speed * directionX;
        // Path 0 keeps the start height; any other path waves about it, twice across the screen.
        if (path != 0) {
            y = startY + (int) (bitmap.getHeight() * Math.sin(x * 4 * Math.PI / WallpaperShow.screen_width));
        }
        if ((directionX == 1 && x >= WallpaperShow.screen_width) || (directionX == -1 && x <= -frameWidth)) {
            directionX = -directionX;
        }
    }
}
