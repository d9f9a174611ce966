/*
 * Runs GravityView as a live wallpaper: each engine owns one view and hands it the wallpaper
 * surface, so sensor events draw straight onto it. onSurfaceCreated stores the holder. When the
 * wallpaper is shown, onVisibilityChanged registers the gravity listener, passes the holder to the
 * view and paints one frame at once. When it is hidden, the listener is unregistered so no sensor
 * events arrive.
 */
package com.welrolio.mywallpaper.gravity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wallpaper.fragment.WallpaperUtils;

public class GravityWallService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new WallEngine(getApplicationContext());
    }

    public class WallEngine extends Engine {
        public GravityView view;
        public SurfaceHolder holder;

        public WallEngine(Context context) {
            view = new GravityView(context);

            // The view is not placed in any layout here, so its size comes from the screen
            // dimensions instead of onMeasure.
            view.viewWidth = WallpaperUtils.getScreenWidth(context);
            view.viewHeight = WallpaperUtils.getScreenHeight(context);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                if (view.sensorManager != null) {
                    // 注册listener
                    view.sensorManager.registerListener(view.sensorListener,
                            view.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                            SensorManager.SENSOR_DELAY_UI);
                }

                if (holder != null) {
                    view.surfaceHolder = holder;
                }

                // Paints a frame right away so the wallpaper is not blank until the first sensor
                // event.
                Canvas canvas = holder.lockCanvas();

                if (canvas != null) {
                    canvas.save();
                    canvas.drawColor(Color.BLACK);
                    view.draw(canvas);

                    //还原画布
                    canvas.restore();
                    holder.unlockCanvasAndPost(canvas);
                }
            } else {
                view.sensorManager.unregisterListener(view.sensorListener);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }
    }
}
