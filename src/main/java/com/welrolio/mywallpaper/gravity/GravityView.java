/*
 * Draws a tunnel of nested red outlined rectangles that bends toward the way the device is tilted,
 * driven by the gravity sensor. init builds the sensor listener and the paint. Each sensor event
 * stores the gravity components, redraws onto surfaceHolder's canvas when one has been set, and
 * calls invalidate for normal view drawing. onDraw turns the stored x and y components into
 * per-layer offsets, sized from viewWidth and viewHeight, which onMeasure fills or a caller
 * assigns directly. The listener is registered on attach and unregistered on detach.
 */
package com.welrolio.mywallpaper.gravity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

public class GravityView extends View {
    public Context context;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public SensorManager sensorManager;
    public SurfaceHolder surfaceHolder;
    public SensorEventListener sensorListener;
    public Paint paint;

    //重力加速度x,y,z轴的分量，以沿着x轴的分量为例，如果手机往左边倾斜，数值会变大，放平为0，往右边，数值小于0
    public Float gravityX = 0F;
    public Float gravityY = 0F;
    public Float gravityZ;

    /**
     * Half-width in pixels of the nearest rectangle along the screen's short side; onDraw scales
     * the long side by the screen's aspect ratio.
     */
    public float baseWidth = 400;
    public float spacing = 500;
    /**
     * Layer i is scaled by depth/(depth + i*spacing), so with these values layer 1 is 0.75 and
     * layer 20 is about 0.13; the loop includes layerCount, giving 21 rectangles.
     */
    public float depth = 1500;
    public int layerCount = 20;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sensorManager != null) {
            // 注册listener
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //从窗口移除时注销listener
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public GravityView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public GravityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public final void init(){
        // 获取sensorManager
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                gravityX = event.values[0];
                gravityY = event.values[1];
                gravityZ = event.values[2];

                if (surfaceHolder != null) {
                    // lockCanvas can return null when the surface is not ready, and that frame is
                    // then skipped.
                    Canvas canvas = surfaceHolder.lockCanvas();

                    if (canvas != null) {
                        canvas.save();
                        canvas.drawColor(Color.BLACK);
                        // draw runs onDraw, which translates the canvas to its centre; restore
                        // below undoes that before the frame is posted.
                        draw(canvas);

                        //还原画布
                        canvas.restore();
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }

                invalidate();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For a 1080x2340 portrait view, 400/1080*2340 ≈ 866.7, so the nearest rectangle is 800 by
        // about 1733 pixels and keeps the screen's proportions.
        float halfHeight = baseWidth / Math.min(viewWidth,viewHeight)*Math.max(viewWidth,viewHeight);
        float halfWidth = baseWidth;

        //调整横屏竖屏
        if (viewWidth > viewHeight) {
            float temp = halfHeight;
            halfHeight = halfWidth;
            halfWidth = temp;
        }

        canvas.translate(viewWidth/2, viewHeight/2);

        // Dividing by 9.8 maps a fully tilted axis to about ±1; with gravityX 4.9, moveX is 0.5,
        // and layer 1 (scale 0.75) moves left by 400*0.25*0.5 = 50 pixels.
        float moveX = gravityX / 9.8f;
        float moveY = gravityY / 9.8f;

        for (int i = 0; i <= layerCount; i++) {
            float scale = depth / (depth + i * spacing);

            float rect_half_width = halfWidth * scale;
            float rect_half_height = halfHeight * scale;

            // Layer 0 never shifts and the far, small layers shift the most, so the tunnel bends
            // with the tilt. deltaY already includes halfHeight, while deltaX is multiplied by
            // halfWidth in drawRect.
            float deltaX = (1-scale) * moveX;
            float deltaY = (1-scale) * moveY * halfHeight;

            canvas.drawRect(-rect_half_width - halfWidth*deltaX, - rect_half_height + deltaY, rect_half_width - halfWidth*deltaX, rect_half_height + deltaY, paint);
        }
    }
}
