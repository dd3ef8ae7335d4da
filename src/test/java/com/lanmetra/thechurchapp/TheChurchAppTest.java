/*
 * Drives the app's handlers under Robolectric. Each handler is built from a JSON action list
 * through CreateHandler and then navigated from an activity or from the application. The tests
 * check the started intents, toasts and logs, and the window, React and lifecycle state of the
 * chat screen they launch. A started activity is read from the shadow of whichever context
 * navigated. Robolectric.buildActivity then creates and resumes it.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.lanmetra.thechurchapp.api.SapCampaignState;
import com.lanmetra.thechurchapp.handlers.chat.ChatActivity;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;
import com.subsplashconsulting.s_NVT7JX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TheChurchAppTest {
    /**
     * One chat action; its title "Prayer" is expected in the React props, and the same JSON is the
     * campaign content in refer.
     */
    private static final String CHAT = "[{\"handler\":\"chat\",\"id\":\"c1\",\"appKey\":\"K1\",\"title\":\"Prayer\"}]";
    /**
     * The application context, used wherever a start from a context that is not an activity is
     * checked.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static NavigationHandler handler(String json) {
        return (NavigationHandler) ScheduledActionHandler.CreateHandler(json);
    }

    @Test
    public void chatHandlerOpensTheReactChatScreen() {
        // A bare activity hosts the navigation so the started intent is recorded on its shadow.
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        handler(CHAT).navigate(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is resumed before its window and
        // React state are read.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();

        ReactRootView root = chat.findViewById(R.id.react_container);
        assertEquals("Chat", root.getJSModuleName());
        assertEquals("Prayer", root.getAppProperties().getString("title"));
        assertEquals(View.GONE, chat.findViewById(R.id.main_toolbar).getVisibility());
        // Expects a white status bar with the light-status-bar flag set (dark icons) and a soft
        // input mode that neither resizes nor pans.
        assertEquals(Color.WHITE, chat.getWindow().getStatusBarColor());
        assertNotEquals(0, chat.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, chat.getWindow().getAttributes().softInputMode);
        // The app's React host must see the chat screen as its current, resumed activity.
        ReactInstanceManager manager = ((TheChurchApp) TheChurchApp.getAppContext()).getReactNativeHost().getReactInstanceManager();
        assertSame(chat, manager.getCurrentActivity());
        assertTrue(manager.isResumed());

        // A one-slot array lets the permission callback hand its results back out of the lambda.
        int[][] answer = new int[1][];
        chat.requestPermissions(new String[]{Manifest.permission.CAMERA}, 9, (code, permissions, results) -> answer[0] = results);
        // Request code 9 ties the result to the request above; 0 is PERMISSION_GRANTED, which must
        // reach the callback unchanged.
        chat.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertArrayEquals(new int[]{0}, answer[0]);

        // Back finishes the screen. Pausing must leave React no longer resumed, and destroying
        // must clear its current activity and unmount the root.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        controller.pause();
        assertFalse(manager.isResumed());
        controller.stop().destroy();
        assertNull(manager.getCurrentActivity());
        assertNull(root.getJSModuleName());

        // From a context that is not an activity the screen opens in a new task
        handler(CHAT).navigate(app);
        assertNotEquals(0, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void locationSettingsNeedPermissionLocationAndAnActivity() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavigationHandler settings = handler("[{\"handler\":\"locationSettings\",\"id\":\"l1\"}]");
        // Without location permission the handler asks for it, and the request code 2 is recorded.
        settings.navigate(activity, 0, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With permission but nothing to resolve the app details intent, only a toast appears.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings.navigate(activity, 0, 0);
        assertEquals("Unable to show settings for application", ShadowToast.getTextOfLatestToast());
        // Registers a settings activity for the app details intent, so the next navigate can start
        // it.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, info);
        settings.navigate(activity, 0, 0);
        assertEquals(details.getAction(), shadowOf(activity).getNextStartedActivity().getAction());

        // Clears old starts first, so the null below shows that navigating from the application
        // starts nothing and only logs.
        shadowOf(app).clearNextStartedActivities();
        settings.navigate(app, 0, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowLog.getLogsForTag("LocationSettings").isEmpty());

        // With location turned off the handler shows "Not supported" instead.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        settings.navigate(activity, 0, 0);
        assertEquals("Not supported", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends an install referral whose utm_content is CHAT, Base64 then URL encoded. Idling the
     * main looper delivers the broadcast to its receiver.
     */
    private void refer(String source) {
        String content = Uri.encode(Base64.encodeToString(CHAT.getBytes(), Base64.NO_WRAP));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=" + source + "&utm_content=" + content));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void campaignReferralQueuesItsHandlersOnce() {
        // The referral only logs; nothing starts until an activity comes up.
        refer("appvendor");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("CampaignTrackingReceiver").get(0).msg.contains("utm_source=appvendor"));

        // Kept until the next activity starts
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The queued chat handler runs when the next activity starts.
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the campaign is handled, neither a repeat from the same source nor one from another
        // source after the flag is reset starts anything on this activity.
        refer("appvendor");
        SapCampaignState.setHandledSapCampaign(false);
        refer("othersource");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
