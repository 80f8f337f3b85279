package com.elrenex.seafish;

import android.graphics.Canvas;

/**
 * Something the wallpaper draws each frame; drawScreen calls render on each in list order.
 */
public interface Renderable {
    void render(Canvas c);
}
