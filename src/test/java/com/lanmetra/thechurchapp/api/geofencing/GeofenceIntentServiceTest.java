/*
 * Checks geofence handling end to end under Robolectric. Each test resets the TriggerActionManager
 * singleton and registers chat actions that carry geofence triggers. It then builds the entry
 * event the geofencing client would send and runs GeofenceIntentService on it directly. Afterwards
 * it checks which activities started and which actions and triggers the manager still holds. The
 * first test also follows the event from the manager's PendingIntent through the receiver's
 * scheduled job.
 */
package com.lanmetra.thechurchapp.api.geofencing;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.lanmetra.thechurchapp.handlers.chat.ChatActivity;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;
import com.lanmetra.util.TriggerActionManager;
import com.lanmetra.util.b.DateFormats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceIntentServiceTest {
    private static final String ACTION = "com.lanmetra.thechurchapp.api.geofencing.ACTION_RECEIVE_GEOFENCE";
    private final Application app = RuntimeEnvironment.getApplication();
    private TriggerActionManager manager;

    @Before
    public void setUp() throws Exception {
        // Clears the singleton by reflection so getInstance builds a new manager and no actions or
        // triggers leak between tests.
        Field field = TriggerActionManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // Fine location is granted before any trigger is registered.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        manager = TriggerActionManager.getInstance();
    }

    /**
     * Builds one chat action with a single entry geofence at lat 1.0, lng 2.0, radius 100.
     * triggerFields is pasted inside the trigger object, so it must begin with a comma, as in
     * ",\"repeats\":true".
     */
    private void add(String actionId, String triggerId, String triggerFields) {
        manager.add(ScheduledActionHandler.CreateHandler("[{\"handler\":\"chat\",\"id\":\"" + actionId + "\",\"triggers\":[{\"type\":\"geofence\",\"id\":\""
                + triggerId + "\",\"notifyOnEntry\":true,\"coordinates\":[{\"lat\":1.0,\"lng\":2.0}],\"radius\":100" + triggerFields + "}]}]"));
    }

    /** What the geofencing client broadcasts for an entry into the geofence. */
    private static Intent geofenceEvent(String triggerId) {
        // Each geofence in the list extra is carried as the marshalled bytes of its parcel,
        // alongside the ENTER transition.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId(triggerId).setCircularRegion(1.0, 2.0, 100).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>(List.of(parcel.marshall()));
        return new Intent(ACTION).putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER);
    }

    /** Runs the work as the job scheduler would once the job starts. */
    private static void runService(Intent work) {
        // Creates the service and calls onHandleWork at once, skipping the job scheduler.
        Robolectric.setupService(GeofenceIntentService.class).onHandleWork(work);
    }

    /**
     * Consumes one started intent per call; it returns null once none are left.
     */
    private String startedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return (intent != null) ? intent.getComponent().getClassName() : null;
    }

    @Test
    public void geofenceBroadcastRunsTheAction() throws PendingIntent.CanceledException {
        add("a1", "t1", "");
        // The geofencing client sends the manager's PendingIntent with the event filled in.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, new Intent(ACTION).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        Intent event = geofenceEvent("t1");
        pendingIntent.send(app, 0, event);
        // Idling delivers the broadcast, and the receiver schedules the job.
        shadowOf(Looper.getMainLooper()).idle();

        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(GeofenceBroadcastReceiver.JOB_ID);
        assertEquals(GeofenceIntentService.class.getName(), job.getService().getClassName());
        // The scheduled job is not run here, so the same event is handed to the service directly.
        runService(event);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The parcelled handler's identifier ties the started chat screen to action a1.
        assertEquals("a1", ((ChatHandler) started.getParcelableExtra("keyHandlerParcel")).identifier);
        // Not repeating: the trigger finished and its action went.
        assertFalse(manager.hasAction("a1") || manager.hasTrigger("t1"));
    }

    @Test
    public void repeatingSharedAndExpiredTriggers() throws InterruptedException {
        add("a1", "t1", ",\"repeats\":true");
        add("a2", "t1", "");
        // An expiry 1.5 s ahead, written with DateFormats so the trigger reads it back exactly.
        long expiry = System.currentTimeMillis() + 1500;
        add("a3", "t3", ",\"expiredAt\":\"" + DateFormats.format(new Date(expiry)) + "\"");
        // Still before expiry, so the trigger is registered.
        assertTrue(manager.hasTrigger("t3"));

        // A shared trigger runs every action linked to it; only the repeating one stays.
        runService(geofenceEvent("t1"));
        // Two starts, one for each action linked to t1.
        assertEquals(ChatActivity.class.getName(), startedActivity());
        assertEquals(ChatActivity.class.getName(), startedActivity());
        assertTrue(manager.hasAction("a1") && manager.hasTrigger("t1"));
        assertFalse(manager.hasAction("a2"));

        // Sleeps until 50 ms past expiry; max keeps the sleep at zero if that time has already
        // passed.
        Thread.sleep(Math.max(0, expiry + 50 - System.currentTimeMillis()));
        runService(geofenceEvent("t3"));
        // An expired trigger runs nothing, and its action is dropped.
        assertNull(startedActivity());
        assertFalse(manager.hasAction("a3"));
    }

    @Test
    public void eventWithErrorIsLogged() {
        add("a1", "t1", "");
        // An error code on the event makes it an error; the assertion below expects 1000 to be
        // logged as GEOFENCE_NOT_AVAILABLE.
        runService(geofenceEvent("t1").putExtra("gms_error_code", 1000));
        assertNull(startedActivity());
        // An error event leaves the action registered.
        assertTrue(manager.hasAction("a1"));
        assertTrue(ShadowLog.getLogsForTag("AnalyticsLogger").stream().anyMatch(item -> item.msg.startsWith("geofence_error {error_description=GEOFENCE_NOT_AVAILABLE")));
    }
}
