/*
 * Plays a looping frame animation. Each onDraw clears the canvas, then draws the next bitmap from
 * AnimationResources.homeModeAnimations centred horizontally at the top edge.
 */
package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.util.BitmapUtil;

/**
 * 蓝牙动画
 */
public class BlueToothAnim extends MySurfaceView
{

    private Resources resources;

    /**
     * Index of the next frame; it is wrapped into range before each use.
     */
    private int frameIndex = 0;

    public BlueToothAnim(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initResources(context);
    }

    public BlueToothAnim(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.initResources(context);
    }

    private void initResources(Context context)
    {
        resources = context.getResources();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (canvas == null)
        {
            return;
        }

        canvas.save();

        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

        // Wraps before the lookup: with 8 frames, index 8 becomes 0, so the animation restarts
        // after the last frame.
        frameIndex = frameIndex % AnimationResources.homeModeAnimations.length;
        Bitmap bitmap = BitmapUtil.getResourceBitmap(resources,
                AnimationResources.homeModeAnimations[frameIndex]);
        // Half the view width minus half the bitmap width centres the frame: a 100-pixel bitmap in
        // a 500-pixel view starts at x 200.
        canvas.drawBitmap(bitmap, (this.getWidth() / 2 - (bitmap.getWidth() / 2)),
                0f, this.paint);
        frameIndex++;
        canvas.restore();

    }
}
