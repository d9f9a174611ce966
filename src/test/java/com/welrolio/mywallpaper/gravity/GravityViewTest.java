/*
 * Checks that a GravityView placed in an activity registers a gravity sensor listener, takes its
 * size from the window, draws its layers with the sizes swapped in landscape, and unregisters once
 * removed. The sensor is added before the view is created, and the main looper is idled so that
 * layout and attach callbacks run before the asserts.
 */
package com.welrolio.mywallpaper.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GravityViewTest {
    @Test
    public void inWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors =
                shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        GravityView view = new GravityView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors.hasListener(view.sensorListener));
        // Robolectric's default screen is 320 pixels wide; the height is compared with getHeight()
        // rather than a fixed number.
        assertEquals(320, view.viewWidth);
        assertEquals(view.getHeight(), view.viewHeight);

        // Landscape: the half sizes swap, so layer 5 spans 220 across and 150 up and down.
        view.measure(View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        Bitmap frame = Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // The centre is (235, 160), so the left edge falls near 235 - 220 = 15 and the top edge at
        // 160 - 150 = 10. The point (85, 160) is inside the outline, where the new bitmap's
        // transparent 0 is left untouched.
        assertEquals(Color.RED, frame.getPixel(14, 160));
        assertEquals(Color.RED, frame.getPixel(235, 10));
        assertEquals(0, frame.getPixel(85, 160));

        ((ViewGroup) view.getParent()).removeView(view);
        // Removing the view detaches it, and the listener must be gone after that.
        assertFalse(sensors.hasListener(view.sensorListener));
    }
}
