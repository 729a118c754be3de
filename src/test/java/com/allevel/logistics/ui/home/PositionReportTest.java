package com.allevel.logistics.ui.home;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.ui.home.locationservice.LocationService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The businessType-1 home starts the position service, which reports the device's position. */
public class PositionReportTest extends AppTestBase {

    // with the permissions granted and a GPS fix, the service shows its notice and reports the fix when the phone
    // turns, over HTTP and, after its terminal login, with the heading over the position socket
    @Test
    public void homeStartsThePositionReports() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.7217);
        fix.setLongitude(126.6258);
        fix.setTime(System.currentTimeMillis());
        Sensor orientation = startTheService(fix);
        Notification notice = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("物流司机版正在使用GPS定位", shadowOf(notice).getContentText().toString());

        turn(orientation);
        JsonArray reported = server.state().getAsJsonObject("driver").getAsJsonArray("locations");
        waitFor(() -> reported.size() == 2);
        JsonObject report = reported.get(0).getAsJsonObject();
        assertEquals(45.7217, report.get("lat").getAsDouble(), 1e-6);
        assertEquals(126.6258, report.get("lon").getAsDouble(), 1e-6);
        JsonArray overSocket = server.state().getAsJsonObject("driver").getAsJsonArray("socketPositions");
        waitFor(() -> overSocket.size() > 0);
        JsonObject position = overSocket.get(0).getAsJsonObject();
        assertEquals(45.7217, position.get("lat").getAsDouble(), 1e-6);
        assertEquals(126.6258, position.get("lon").getAsDouble(), 1e-6);
        assertEquals(90, position.get("direction").getAsInt());
    }

    // before GPS has a fix, turning the phone reports no position
    @Test
    public void nothingIsReportedBeforeAFix() {
        Sensor orientation = startTheService(null);
        JsonArray reported = server.state().getAsJsonObject("driver").getAsJsonArray("locations");
        int before = reported.size();
        turn(orientation);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before, reported.size());
    }

    /** Grants the permissions, gives GPS the fix (if any), logs driver1 in and runs the service the home starts. */
    private static Sensor startTheService(Location fix) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (fix != null) {
            shadowOf(locations).simulateLocation(fix);
        }
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);

        logIn("driver1");
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        return orientation;
    }

    /** The phone turns to a heading of 90°. */
    private static void turn(Sensor orientation) {
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[] {90f, 0f, 0f}).setTimestamp(1).build());
    }
}
