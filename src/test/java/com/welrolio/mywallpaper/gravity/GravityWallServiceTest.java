/*
 * Finds the live wallpaper service through the package manager, as the system would from the
 * manifest, builds it with Robolectric and drives its engine on a 320 x 470 bitmap. A dynamic
 * proxy implements SurfaceHolder: lockCanvas returns a canvas over frame, and unlockCanvasAndPost
 * counts posts, so tests can check both pixels and how many frames were drawn. tilt() feeds
 * gravity events through the shadow sensor manager to whatever listener the engine registered.
 */
package com.welrolio.mywallpaper.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Runs the wallpaper as Android finds it from the manifest, on a 320 x 470 screen. */
@RunWith(RobolectricTestRunner.class)
public class GravityWallServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    /**
     * The proxy adds one on each unlockCanvasAndPost; it starts at 0 in every test because JUnit
     * makes a new instance per test.
     */
    private int posts;
    private ShadowSensorManager sensors;
    private Sensor gravity;

    @Before
    public void addGravitySensor() {
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // Added before any service is built, so the engine finds a gravity sensor when it
        // registers.
        sensors.addSensor(gravity);
    }

    private ResolveInfo find() {
        // GET_META_DATA keeps the service's meta-data, which WallpaperInfo parses in found().
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Starts the service found, and shows its engine on a surface whose posts are counted. */
    private GravityWallService.WallEngine show() throws Exception {
        // The class is loaded by the name from the manifest, so a wrong entry fails here instead
        // of being skipped by code that names the class directly.
        WallpaperService service = Robolectric.buildService(
                Class.forName(find().serviceInfo.name).asSubclass(WallpaperService.class)).create().get();
        GravityWallService.WallEngine engine = (GravityWallService.WallEngine) service.onCreateEngine();
        engine.onSurfaceCreated((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return new Canvas(frame);
                    }
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        posts++;
                    }
                    return null;
                }));
        // Becoming visible starts the sensor listener and the first draw, which the tests count as
        // post 1.
        engine.onVisibilityChanged(true);
        return engine;
    }

    private boolean red(int x, int y) {
        return frame.getPixel(x, y) == Color.RED;
    }

    private void tilt(float x, float y) {
        // x and y carry the tilt; the third value, 9, is a fixed z component.
        sensors.sendSensorEventToListeners(new SensorEvent(gravity,
                SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0L, new float[] {x, y, 9f}));
    }

    @Test
    public void found() throws Exception {
        ResolveInfo resolved = find();
        assertEquals(GravityWallService.class.getName(), resolved.serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, resolved.serviceInfo.permission);
        // WallpaperInfo's constructor parses the wallpaper meta-data and throws when it is missing
        // or malformed, so this checks the XML as well as the name.
        assertEquals(resolved.serviceInfo.name, new WallpaperInfo(context, resolved).getServiceName());
        assertTrue(show() != null);
    }

    @Test
    public void shown() throws Exception {
        GravityWallService.WallEngine engine = show();
        assertEquals(1, posts);
        assertTrue(sensors.hasListener(engine.view.sensorListener));
        // Layer 5 is the first on screen: half sizes 400 and 587.5 times 0.375 around (160, 235).
        assertTrue(red(10, 235));
        assertTrue(red(160, 14));
        // Inside the outline, and outside every layer, the background is black rather than the
        // bitmap's initial 0.
        assertEquals(Color.BLACK, frame.getPixel(160, 235));
        assertEquals(Color.BLACK, frame.getPixel(0, 0));
    }

    @Test
    public void tilt() throws Exception {
        show();
        // Before the tilt, layer 20's top edge crosses (160, 158) and its left edge is at 107, so
        // (1, 130) is clear.
        assertTrue(red(160, 158));
        assertFalse(red(1, 130));
        tilt(3, -2);
        // One sensor event draws and posts exactly one frame.
        assertEquals(2, posts);
        // Layer 20 moves left by 106 and up by 104, so its left edge is at x = 1 and its old top
        // edge is cleared.
        assertTrue(red(1, 130));
        // The top edge moved from 158 to 54, so its old place is painted with the background.
        assertEquals(Color.BLACK, frame.getPixel(160, 158));
    }

    @Test
    public void hidden() throws Exception {
        GravityWallService.WallEngine engine = show();
        engine.onVisibilityChanged(false);
        // Hiding removes the listener, so the tilt below reaches nothing and posts stays at 1.
        assertFalse(sensors.hasListener(engine.view.sensorListener));
        tilt(3, -2);
        assertEquals(1, posts);
    }
}
