package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.lanmetra.thechurchapp.handlers.chat.ChatActivity;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;
import com.subsplashconsulting.s_NVT7JX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric creates TheChurchApp from the manifest, the app's own
 * ChatHandler opens the chat screen, and Robolectric launches the activity it asked for, as Android
 * would. Run by name (see README); it prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChat
{
	@Test
	public void start()
	{
		// A JSON array with one chat handler; the cast needs CreateHandler to return a
		// NavigationHandler.
		NavigationHandler chat = (NavigationHandler)ScheduledActionHandler.CreateHandler("[{\"handler\":\"chat\",\"id\":\"chat\"}]");
		// Navigating from the application, not an activity, so the start is recorded on the
		// application's shadow.
		chat.navigate(TheChurchApp.getAppContext());

		// Null when navigate started nothing, which makes the next line throw.
		Intent started = shadowOf((TheChurchApp)TheChurchApp.getAppContext()).getNextStartedActivity();
		System.out.println("navigate asked for: " + started.getComponent().getClassName());
		// setup() runs the activity through create, start and resume.
		Activity screen = Robolectric.buildActivity(ChatActivity.class, started).setup().get();

		ReactRootView root = screen.findViewById(R.id.react_container);
		System.out.println("application: " + TheChurchApp.getAppContext().getClass().getName());
		// Shows whether the app tracked the resumed chat screen as current. This test prints and
		// asserts nothing.
		System.out.println("screen: " + screen.getClass().getName() + " (current: " + (TheChurchApp.getCurrentActivity() == screen) + ")");
		System.out.println("react app: " + root.getJSModuleName() + ", props: " + root.getAppProperties());
		System.out.println("toolbar shown: " + (screen.findViewById(R.id.main_toolbar).getVisibility() == View.VISIBLE));
	}
}
