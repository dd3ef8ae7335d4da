/*
 * Tests TriggerActionManager's handling of geofence and dwell triggers under Robolectric. Before
 * each test the singleton field is cleared by reflection, so the next getInstance() starts over
 * and loads whatever an earlier instance saved, as a new process would. handler() builds a chat
 * handler with one geofence trigger centred on (1, 2) with radius 100, and each test adds the
 * notify, repeat or expiry fields it needs. Results are read from AnalyticsLogger log lines, the
 * enabled state of the boot and provider-change receivers, started activities, location requests
 * and the shown dialogs; await() polls for results that arrive on other threads.
 */
package com.lanmetra.util;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.api.BootReceiver;
import com.lanmetra.thechurchapp.api.LocationProvidersChangedReceiver;
import com.lanmetra.thechurchapp.dataObjects.GeofenceTriggerData;
import com.lanmetra.thechurchapp.dataObjects.TriggerState;
import com.lanmetra.thechurchapp.handlers.chat.ChatActivity;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;
import com.lanmetra.util.b.DateFormats;
import com.subsplashconsulting.s_NVT7JX.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TriggerActionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Drops the singleton, as a new process would. */
    @Before
    public void restart() throws Exception {
        // instance is private with no reset method, so reflection is the only way to drop it.
        Field field = TriggerActionManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static ScheduledActionHandler handler(String id, String triggerFields) {
        // triggerFields is raw JSON text added after the radius and must start with a comma when
        // it is not empty.
        return ScheduledActionHandler.CreateHandler("[{\"handler\":\"chat\",\"id\":\"" + id + "\",\"triggers\":[{\"type\":\"geofence\",\"id\":\"t-" + id
                + "\",\"coordinates\":[{\"lat\":1.0,\"lng\":2.0}],\"radius\":100" + triggerFields + "}]}]");
    }

    private static List<String> events(String name) {
        // Keeps only the messages of the named event: those that begin with the name followed by a
        // space.
        return ShadowLog.getLogsForTag("AnalyticsLogger").stream().map(item -> item.msg).filter(msg -> msg.startsWith(name + " ")).collect(Collectors.toList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, idling the main looper each round so callbacks posted
        // there run, then fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int receiverState(Class<?> receiver) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, receiver));
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void setLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamps the fix with the current elapsed realtime so it reads as a fresh location.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
    }

    @Test
    public void addRegistersWithGeofencingClientAndRemoveUndoesIt() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        ScheduledActionHandler handler = handler("a1", ",\"notifyOnEntry\":true");
        TriggerActionManager manager = TriggerActionManager.getInstance();
        manager.add(handler);
        assertTrue(manager.hasAction("a1") && manager.hasTrigger("t-a1"));
        // Adding a trigger enables both receivers, and removing the last trigger disables the boot
        // receiver again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState(BootReceiver.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState(LocationProvidersChangedReceiver.class));
        // The host has no Play services: the client's answer is a failure, logged.
        await(() -> !events("geofence_error").isEmpty());
        // Permission was granted, so the error that is logged comes from the client's failure and
        // names no missing permission.
        assertFalse(events("geofence_error").get(0).contains("permission"));

        manager.remove(handler);
        assertFalse(manager.hasAction("a1") || manager.hasTrigger("t-a1"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState(BootReceiver.class));
    }

    @Test
    public void registrationRules() {
        TriggerActionManager manager = TriggerActionManager.getInstance();
        // Without permission the geofence is not asked for, and the error is logged.
        manager.add(handler("a1", ",\"notifyOnExit\":true"));
        // Without location permission the add still logs a geofence_error, and the message carries
        // the action id.
        assertTrue(events("geofence_error").get(0).contains("notification_id=a1"));
        // A dwell check is dropped; no coordinates or no notify flag: nothing registers; so no action is kept.
        manager.add(handler("a5", ",\"notifyOnDwellInside\":true"));
        // This handler's trigger has no coordinates, and a3's has no notify flag; neither
        // registers.
        manager.add(ScheduledActionHandler.CreateHandler("[{\"handler\":\"chat\",\"id\":\"a2\",\"triggers\":[{\"type\":\"geofence\",\"id\":\"t2\",\"notifyOnEntry\":true}]}]"));
        manager.add(handler("a3", ""));
        // A trigger already past its expiry never registers.
        manager.add(handler("a4", ",\"notifyOnEntry\":true,\"expiredAt\":\"2001-01-01T00:00:00Z\""));
        // Of the five adds, only one action key is still pending.
        assertEquals(1, manager.getPendingActionKeys().size());
        assertFalse(manager.hasTrigger("t2") || manager.hasTrigger("t-a3") || manager.hasTrigger("t-a4"));
    }

    @Test
    public void savedStateLoadsBackAfterRestart() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // A repeating trigger with an expiry in a +02:00 offset and millisecond precision, to test
        // that the saved form round-trips.
        TriggerActionManager.getInstance().add(handler("a1", ",\"notifyOnEntry\":true,\"repeats\":true,\"expiredAt\":\"2100-05-01T10:20:30.456+02:00\""));

        // Dropping the singleton here makes the next getInstance() rebuild its state from what was
        // saved.
        restart();
        Field field = TriggerActionManager.class.getDeclaredField("pendingActionMap");
        field.setAccessible(true);
        // The loaded map is private, so it is read by reflection.
        ScheduledActionHandler loaded = ((Map<String, ScheduledActionHandler>) field.get(TriggerActionManager.getInstance())).get("a1");
        assertTrue(loaded instanceof ChatHandler);
        GeofenceTriggerData trigger = (GeofenceTriggerData) loaded.triggers.get(0);
        assertEquals(TriggerState.REGISTERED, trigger.state);
        assertTrue(trigger.notifyOnEntry && trigger.repeats);
        assertEquals(2.0, trigger.coordinates.get(0).lng, 0);
        // The expiry's instant in epoch milliseconds, which shows that the offset and the .456
        // fraction survived the save and load.
        assertEquals(4112842830456L, trigger.expiredAt.getTime());
        assertTrue(TriggerActionManager.getInstance().hasTrigger("t-a1"));
    }

    @Test
    public void dwellCheckRunsOnceAgainstCurrentLocation() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The device sits exactly on the trigger's centre.
        setLocation(1.0, 2.0);
        TriggerActionManager manager = TriggerActionManager.getInstance();
        manager.add(handler("in", ",\"notifyOnDwellInside\":true"));
        // The dwell check runs once: the inside case opens ChatActivity and the action is then
        // removed.
        await(() -> !manager.hasAction("in"));
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Inside, but only "outside" asked for: nothing runs; the check is done, so the trigger goes.
        manager.add(handler("out", ",\"notifyOnDwellOutside\":true"));
        await(() -> !manager.hasAction("out"));
        // An "outside" check made from inside starts no activity, yet the action is still removed.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Moves 0.1 degree of latitude away, far beyond the trigger's radius of 100.
        setLocation(1.1, 2.0);
        manager.add(handler("far", ",\"notifyOnDwellOutside\":true,\"repeats\":true"));
        // Even with repeats set, the finished dwell trigger is removed, so the test waits on the
        // trigger and not the action.
        await(() -> !manager.hasTrigger("t-far"));
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshDropsWaitingDwellCheckWhenPermissionIsGone() throws Exception {
        TriggerActionManager manager = TriggerActionManager.getInstance();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        manager.add(handler("a2", ",\"notifyOnDwellInside\":true"));
        manager.add(handler("a3", ",\"notifyOnEntry\":true"));
        // Waits until the dwell check has asked for a GPS location, so it is still waiting when
        // permission is taken away.
        await(() -> !shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        // Refresh drops the waiting dwell action a2 and keeps the geofence action a3.
        manager.refresh();
        assertFalse(manager.hasAction("a2"));
        assertTrue(manager.hasAction("a3"));
    }

    @Test
    public void providerAndBootBroadcastsRefresh() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        TriggerActionManager manager = TriggerActionManager.getInstance();
        manager.add(handler("a1", ",\"notifyOnEntry\":true"));
        // a2 expires two seconds from now, so it is still live at the first re-registration and
        // past its expiry at boot.
        long expiry = System.currentTimeMillis() + 2000;
        manager.add(handler("a2", ",\"notifyOnExit\":true,\"expiredAt\":\"" + DateFormats.format(new Date(expiry)) + "\""));
        // Both adds end in one client failure each, which gives two errors.
        await(() -> events("geofence_error").size() == 2);

        // Each REGISTERED trigger is asked for again (each answered by the client).
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The provider-change broadcast re-registers both triggers, adding two more errors.
        await(() -> events("geofence_error").size() == 4);

        Thread.sleep(Math.max(0, expiry + 50 - System.currentTimeMillis()));
        // After a2's expiry the boot broadcast re-registers only a1, which makes five errors in
        // total, and removes a2.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> events("geofence_error").size() == 5);
        assertTrue(manager.hasAction("a1"));
        assertFalse(manager.hasAction("a2") || manager.hasTrigger("t-a2"));
    }

    @Test
    public void refreshAndGeofenceEventTakeTheLocksInOneOrder() throws Exception {
        // No permission is granted, so refresh logs the missing permission, and the log stream
        // below uses that line to time the race.
        TriggerActionManager manager = TriggerActionManager.getInstance();
        manager.add(handler("a1", ",\"notifyOnEntry\":true"));
        // a2 expires after 500 ms, and the sleep below waits past that so refresh will find it
        // expired.
        long expiry = System.currentTimeMillis() + 500;
        manager.add(handler("a2", ",\"notifyOnEntry\":true,\"expiredAt\":\"" + DateFormats.format(new Date(expiry)) + "\""));
        Thread.sleep(Math.max(0, expiry + 50 - System.currentTimeMillis()));

        // The event for a1 comes in while refresh is inside (logging the missing permission);
        // refresh then removes the expired a2.
        Thread event = new Thread(() -> manager.executeTrigger("t-a1"));
        // Both threads are daemons so that, if they deadlock, they cannot keep the test JVM alive.
        Thread refresh = new Thread(manager::refresh);
        event.setDaemon(true);
        refresh.setDaemon(true);
        // The first line that the refresh thread logs starts the event thread and spins until that
        // thread is BLOCKED, which means it is waiting on a lock that refresh holds.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (Thread.currentThread() == refresh && event.getState() == Thread.State.NEW) {
                    event.start();
                    // The spin stops after at most 5 seconds, so a thread that never blocks cannot
                    // hang the test.
                    long end = System.nanoTime() + 5_000_000_000L;
                    while (event.getState() != Thread.State.BLOCKED && System.nanoTime() < end) Thread.onSpinWait();
                }
            }
        };
        try {
            refresh.start();
            refresh.join(5000);
            event.join(5000);
            // If both threads are not finished within the 5-second joins, the locks were taken in
            // conflicting orders.
            assertFalse("deadlock", refresh.isAlive() || event.isAlive());
        } finally {
            // Removes the hook so later tests log normally.
            ShadowLog.stream = null;
        }
        // a1 ran through the event and was removed, and refresh removed the expired a2.
        assertFalse(manager.hasAction("a1") || manager.hasAction("a2"));
    }

    @Test
    public void softPromptShowsOnceAndAsksForLocation() throws Exception {
        // Location services are on and no permission is granted, with an activity showing, which
        // are the conditions for the prompt to appear.
        shadowOf(locationManager()).setLocationEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TriggerActionManager.getInstance().refresh();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup prompt = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The prompt's image is 89dp wide in pixels, followed by four text rows: title,
        // description, allow button and skip button.
        assertEquals((int) (89 * app.getResources().getDisplayMetrics().density), ((ImageView) prompt.getChildAt(0)).getDrawable().getIntrinsicWidth());
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < prompt.getChildCount(); i++) texts.add(((TextView) prompt.getChildAt(i)).getText().toString());
        assertEquals(List.of("Get notified nearby", app.getString(R.string.settings_allow_always_location_usage_description), "Allow location", "Skip"), texts);

        // Child 3 is the "Allow location" row; clicking it closes the dialog and asks the activity
        // for fine location.
        prompt.getChildAt(3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // After a simulated restart, refresh shows no second prompt, so the shown state is saved
        // across instances.
        restart();
        TriggerActionManager.getInstance().refresh();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
