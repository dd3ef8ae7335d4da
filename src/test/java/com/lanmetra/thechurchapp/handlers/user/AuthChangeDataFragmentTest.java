/*
 * Drives AuthChangeDataFragment through an email or password change against a local AccountService
 * started before each test and stopped after it. show() builds an AppUserHandler from JSON that
 * carries the setting type, the service URL and one setting, then places the fragment in a fresh
 * activity. send() clicks the submit button and expects it to hide while the request is in flight
 * and to return once a toast reports the outcome. The tests check what the service stored, the
 * toast text, the layout chosen per setting type, and the image sizing by screen height.
 */
package com.lanmetra.thechurchapp.handlers.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.lanmetra.stubs.accounts.AccountService;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;
import com.subsplashconsulting.s_NVT7JX.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthChangeDataFragmentTest {
    private AccountService service;
    private AuthChangeDataFragment fragment;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void startService() throws Exception {
        service = AccountService.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * setting is a JSON object spliced into the settings array; leaving out its key is how a
     * malformed request is produced.
     */
    private void show(String type, String setting) {
        AppUserHandler handler = (AppUserHandler) ScheduledActionHandler.CreateHandler("[{\"handler\":\"appUser\",\"id\":\"u1\",\"settingType\":\""
                + type + "\",\"url\":\"" + service.getUrl() + "\",\"settings\":[" + setting + "]}]");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new AuthChangeDataFragment(handler);
        // commitNow makes the fragment's views exist before the test looks them up.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void type(int id, String text) {
        ((EditText) fragment.findViewById(id)).setText(text);
    }

    private View button() {
        return fragment.findViewById(R.id.button);
    }

    /** Clicks, and waits for the account service's outcome to come back as a message */
    private String send() throws InterruptedException {
        ShadowToast.reset();
        // The button hides as soon as the request starts, so it being hidden here shows that the
        // click sent something.
        button().performClick();
        assertFalse(button().isShown());
        // Waits up to 500 rounds of 20 ms for a toast, idling the main looper each round so
        // results posted from the request's thread get handled.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The button is shown again once the outcome arrives, whether the request succeeded or
        // failed.
        assertTrue(button().isShown());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void changeEmailSendsTheNewAddressToTheAccountService() throws Exception {
        show("email", "{\"key\":\"email\",\"value\":null}");
        ImageView image = (ImageView) fragment.findViewById(R.id.imageView);
        // At a screen height of 800dp the mail graphic is drawn at the graphic_mail_size
        // dimension.
        int size = (int) fragment.getResources().getDimension(R.dimen.graphic_mail_size);
        assertEquals(size, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        type(R.id.editText0, "new@example.org");
        assertEquals("Your account has been updated", send());
        assertEquals("new@example.org", service.getSetting("email").getAsString());
    }

    @Test
    public void passwordNeedsTwoFilledFieldsAndSmallScreensHideTheImage() throws Exception {
        show("password", "{\"key\":\"password\",\"value\":null}");
        // On the default, smaller screen the image is gone and the title's top margin is 0.
        assertEquals(View.GONE, fragment.findViewById(R.id.imageView).getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) fragment.findViewById(R.id.auth_change_title).getLayoutParams()).topMargin);

        type(R.id.editText0, "old secret");
        // A second field of spaces counts as empty, so the click sends nothing and the button
        // stays shown.
        type(R.id.editText1, "   ");
        button().performClick();
        assertTrue(button().isShown());

        type(R.id.editText1, "new secret");
        send();
        // The service stores the password setting as an array of the old value followed by the new
        // one.
        JsonArray sent = service.getSetting("password").getAsJsonArray();
        assertEquals("old secret", sent.get(0).getAsString());
        assertEquals("new secret", sent.get(1).getAsString());
    }

    @Test
    public void recreatedScreenKeepsItsHandler() throws Exception {
        show("email", "{\"key\":\"email\",\"value\":null}");
        // As on rotation: the system makes the fragment again through its no-argument constructor.
        controller.recreate();
        // After recreation the fragment is a new instance, so it is looked up again; the send
        // shows it still knows the handler's URL.
        fragment = (AuthChangeDataFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        type(R.id.editText0, "again@example.org");
        assertEquals("Your account has been updated", send());
        assertEquals("again@example.org", service.getSetting("email").getAsString());
    }

    @Test
    public void otherSettingTypesShowTheErrorLayoutAndSendNothing() {
        show("phone", "{\"key\":\"phone\",\"value\":null}");
        assertEquals(fragment.getString(R.string.auth_change_error_title), ((TextView) fragment.findViewById(R.id.auth_change_title)).getText().toString());
        // A setting type other than email or password shows the error title with no input fields,
        // and its button sends nothing.
        assertNull(fragment.findViewById(R.id.editText0));
        button().performClick();
        assertTrue(button().isShown());
    }

    @Test
    public void refusedOrUnreachableServiceBringsTheFormBackWithTheReason() throws Exception {
        // A setting with no key is refused, and the service's reason is shown in the toast.
        show("email", "{\"value\":null}");
        type(R.id.editText0, "new@example.org");
        assertTrue(send().startsWith("Malformed settings"));

        // Once the service is stopped, the request cannot connect and a fixed message is shown
        // instead.
        service.stop();
        assertEquals("Unable to reach the account service", send());
    }
}
