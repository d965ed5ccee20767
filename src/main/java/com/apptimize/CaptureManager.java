/*
 * Renders a view into a scaled bitmap and compresses it to PNG in a new CaptureState. The state
 * also keeps the view's unscaled bounds and the scale, then is marked enabled.
 */
package com.apptimize;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Takes the screenshots the dashboard shows with a screen's view tree: draws the view, scaled, into a PNG.
 */
class CaptureManager {
    CaptureState capture(View view, double scale) {
        CaptureState state = new CaptureState(this);
        state.bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        state.scale = scale;
        // Each side is clamped to at least 1 because createBitmap rejects zero sizes. For example,
        // a 300-pixel width at scale 0.002 truncates to 0 and becomes 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (view.getWidth() * scale)),
                Math.max(1, (int) (view.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is scaled so the view draws at its own size yet fits the smaller bitmap.
        canvas.scale((float) scale, (float) scale);
        view.draw(canvas);
        state.buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, state.buffer);
        // The PNG bytes are already in the buffer, so the bitmap's memory can be freed.
        bitmap.recycle();
        state.enabled = true;
        return state;
    }
}
