/*
 * Holds the app's scheduled actions and their location triggers, registers those triggers through
 * Play services geofencing or a one-time location check, and dispatches an action when one of its
 * triggers fires. State is two maps, actions by identifier and, per trigger identifier, the action
 * identifiers waiting on it, plus a soft-prompt flag; these are saved as JSON in shared
 * preferences after changes and reloaded by getInstance. add and remove both go through
 * addOrRemove, executeTrigger runs and retires actions, removeTrigger retires a trigger without
 * dispatching, and refresh re-registers triggers and prunes expired ones. The boot and
 * location-provider receivers are switched on while the action map has entries and off when it is
 * empty.
 */
package com.lanmetra.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.BootReceiver;
import com.lanmetra.thechurchapp.api.LocationProvidersChangedReceiver;
import com.lanmetra.thechurchapp.dataObjects.GeofenceTriggerData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.LocationCoordinate;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;
import com.lanmetra.thechurchapp.dataObjects.TriggerState;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.ActionTypeAdapters;
import com.lanmetra.thechurchapp.handlers.common.CommonTypeAdapters;
import com.lanmetra.thechurchapp.handlers.common.ExtraTypeAdapters;
import com.lanmetra.thechurchapp.handlers.common.HeaderContent;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;
import com.lanmetra.thechurchapp.handlers.common.TriggerTypeAdapters;
import com.lanmetra.widgets.showcase.PromptHandler;
import com.lanmetra.widgets.showcase.ShowcaseContentHandler;
import com.subsplashconsulting.s_NVT7JX.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class TriggerActionManager
{
	private static final String TAG = "TriggerActionManager";

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile TriggerActionManager instance;
	private static final Object instanceLock = new Object();
	private static final String KEY_SAVED_DATA = "savedTriggerActionManagerData";
	
	/**
	 * First tries to restore the saved state; only if nothing is saved, or parsing yields null, is
	 * an empty manager created, each under its own locked recheck.
	 */
	public static TriggerActionManager getInstance()
	{
		if(instance == null)
		{
			synchronized(instanceLock)
			{
				if(instance == null)
				{
					instance = TriggerActionManager.getInstanceFromSavedData();
				}
			}
		}
		
		if(instance == null)
		{
			synchronized(instanceLock)
			{
				if(instance == null)
				{
					instance = new TriggerActionManager();
				}
			}
		}
		
		return instance;
	}
	
	private static TriggerActionManager getInstanceFromSavedData()
	{
		String jsonData = TheChurchApp.getAppPreferences().getString(KEY_SAVED_DATA, null);
		// Loading adds the trigger and action adapter factories, while saveData adds
		// ExtraTypeAdapters instead; both share the common factory and the @Expose filter.
		return (jsonData != null)?TriggerActionManager.createGsonBuilder().registerTypeAdapterFactory(TriggerTypeAdapters.TRIGGER_FACTORY).registerTypeAdapterFactory(ActionTypeAdapters.FACTORY).create().fromJson(jsonData, TriggerActionManager.class):null;
	}
	
	private static GsonBuilder createGsonBuilder()
	{
		// Only @Expose fields are written or read, so the three fields below make up the persisted
		// state.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapterFactory(CommonTypeAdapters.FACTORY);
	}

	/**
	 * Once set and saved, checkAndDispatchSoftPromptForLocationBasedNotifications never shows the
	 * location prompt again.
	 */
	@Expose
	private boolean hasSoftPromptedForLocationBasedNotifications = false;

	@Expose
	private HashMap<String, ScheduledActionHandler> pendingActionMap = new HashMap<>();
	
	/**
	 * Trigger identifier to the set of action identifiers waiting on it; the inner map is used as
	 * a set, every value being the placeholder "_".
	 */
	@Expose
	private HashMap<String, HashMap<String, String>> pendingTriggerMap = new HashMap<>();

	/**
	 * Ignores handlers lacking an identifier or triggers. On add, the action is stored, each
	 * trigger linked and registered, triggers that fail to register are unlinked, and an action
	 * with no registered trigger is dropped again.
	 */
	private void addOrRemove(ScheduledActionHandler actionHandler, boolean shouldAdd)
	{
		if(actionHandler != null &&
                ValueChecks.hasText(actionHandler.identifier) &&
                ValueChecks.hasItems(actionHandler.triggers))
		{
			synchronized(pendingActionMap)
			{
				if(shouldAdd)
                {
					pendingActionMap.put(actionHandler.identifier, actionHandler);
                }
				else {
					pendingActionMap.remove(actionHandler.identifier);
                }
			}
			
			boolean isActionRegistered = false;
			
			for(TriggerData triggerData : actionHandler.triggers)
			{
				addOrRemovePendingTrigger(triggerData, actionHandler, shouldAdd);
				
				boolean isActivelyRegistered;
				synchronized(pendingTriggerMap)
				{
					isActivelyRegistered = pendingTriggerMap.containsKey(triggerData.identifier);
				}

				// On add the trigger has just been linked, so the register path is taken; on
				// remove it is unregistered only when no other action still waits on it, and
				// otherwise registered again for those actions.
				boolean isTriggerRegistered = registerOrUnregister(triggerData, actionHandler, isActivelyRegistered);
				if(shouldAdd)
				{
					if(isTriggerRegistered)
                    {
						isActionRegistered = true;
                    }
					else
					{
						// Unlinking a failed trigger keeps the trigger map limited to triggers
						// that were registered.
						addOrRemovePendingTrigger(triggerData, actionHandler, false);
					}
				}
			}
			
			// On remove this flag stays false, so this repeats the earlier removal and finds
			// nothing.
			if(!isActionRegistered)
            {
				synchronized(pendingActionMap)
				{
					pendingActionMap.remove(actionHandler.identifier);
				}
            }
			
			saveData();
			updateBroadcastReceiverEnabledStates();
		}
	}

	/**
	 * Creates the inner map on first link and deletes the entry once its last action is unlinked,
	 * so containsKey means at least one action is waiting.
	 */
	private void addOrRemovePendingTrigger(TriggerData triggerData, ScheduledActionHandler actionHandler, boolean shouldAdd)
	{
		synchronized(pendingTriggerMap)
		{
			if(shouldAdd)
            {
				if(!pendingTriggerMap.containsKey(triggerData.identifier))
                {
					pendingTriggerMap.put(triggerData.identifier, new HashMap<String, String>());
                }
				
				pendingTriggerMap.get(triggerData.identifier).put(actionHandler.identifier, "_");
			}
			else if(pendingTriggerMap.containsKey(triggerData.identifier))
            {
				pendingTriggerMap.get(triggerData.identifier).remove(actionHandler.identifier);
            }
			
			if(pendingTriggerMap.containsKey(triggerData.identifier) &&
					pendingTriggerMap.get(triggerData.identifier).isEmpty())
            {
				pendingTriggerMap.remove(triggerData.identifier);
            }
		}
	}
	
	private void checkAndDispatchSoftPromptForLocationBasedNotifications()
	{
		// Prompts only once, only when location is enabled for the current instance, and only
		// while fine location permission is missing.
		if(!hasSoftPromptedForLocationBasedNotifications)
		{
			if(LocationSupport.isEnabledFor(ApplicationInstance.getCurrentInstance()))
			{
				boolean fineLocationIsPermissionGranted = TheChurchApp.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
				if(!fineLocationIsPermissionGranted)
				{
					dispatchSoftPromptForLocationBasedNotifications();
				}
			}
		}
	}
	
	private void dispatchSoftPromptForLocationBasedNotifications()
	{
		// Without a foreground activity nothing is shown and the flag stays unset, so a later
		// refresh can try again.
		if(TheChurchApp.getCurrentActivity() == null)
        {
			return;
        }
		
		ShowcaseContentHandler showcaseContentHandler = new ShowcaseContentHandler();
		showcaseContentHandler.title = TheChurchApp.getAppContext().getResources().getString(R.string.settings_allow_location_soft_prompt_title);
		int locationUsageDescriptionResourceId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)?R.string.settings_allow_always_location_usage_description:R.string.settings_allow_location_usage_description;
		showcaseContentHandler.body = TheChurchApp.getAppContext().getResources().getString(locationUsageDescriptionResourceId);
		ArrayList<HeaderContent> itemHandlers = new ArrayList<>();
		
		HeaderContent allowLocationItem = new HeaderContent();
		allowLocationItem.title = TheChurchApp.getAppContext().getResources().getString(R.string.settings_allow_location);
		AppHandler enableLocationHandler = new AppHandler();
		enableLocationHandler.appKey = ApplicationInstance.getCurrentInstance().appKey;
		enableLocationHandler.command = AppHandler.COMMAND_ENABLE_LOCATION;
		allowLocationItem.setNavigationHandler(enableLocationHandler);

		HeaderContent skipItem = new HeaderContent();
		skipItem.title = TheChurchApp.getAppContext().getResources().getString(R.string.button_skip);
		
		itemHandlers.add(allowLocationItem);
		itemHandlers.add(skipItem);
		showcaseContentHandler.items = itemHandlers;
		
		ImageSet imageSet = new ImageSet();
		ImageSet.ImageSpec imageSpec = new ImageSet.ImageSpec();
		float density = TheChurchApp.getAppContext().getResources().getDisplayMetrics().density;
		// 89 multiplied by the screen density and truncated, e.g. 178 px at density 2.0.
		int dimenInPixels = (int)(89 * density);
		imageSpec.imageCacheKey = "icon_softprompt_location_pin";
		imageSpec.width = dimenInPixels;
		imageSpec.height = dimenInPixels;
		imageSet.add(imageSpec);
		showcaseContentHandler.images = imageSet;
		
		showcaseContentHandler.displayOptions = ApplicationInstance.getCurrentInstance().getDisplayOptions();
		
		PromptHandler promptHandler = new PromptHandler(showcaseContentHandler);
		promptHandler.navigate(TheChurchApp.getCurrentActivity());

		if(!hasSoftPromptedForLocationBasedNotifications)
        {
			hasSoftPromptedForLocationBasedNotifications = true;
			// Saved right away so a restart does not prompt again.
			saveData();
        }
	}

	/**
	 * Dwell checks run once; after they are cleared, a trigger with neither entry nor exit has
	 * nothing left and is removed, finishing actions that depend only on it, otherwise the cleared
	 * flags are just saved.
	 */
	final void disableDwellFlagsForGeofenceTrigger(GeofenceTriggerData data)
	{
		data.notifyOnDwellInside = false;
		data.notifyOnDwellOutside = false;
		
		if(!data.notifyOnEntry && !data.notifyOnExit)
		{
			removeTrigger(data.identifier);
		}
		else
		{
			saveData();
		}
	}

	/**
	 * Compares the given location with the trigger's first coordinate; e.g. radius 100 and
	 * distance 80 is inside, so a dwell-inside trigger fires and a dwell-outside one does not.
	 */
	final void executeTriggerBasedOnCurrentLocation(TriggerData triggerData, Location currentLocation)
	{
		if(triggerData.state == TriggerState.FINISHED)
        {
			return;
        }

		final GeofenceTriggerData geofenceTriggerData = (GeofenceTriggerData)triggerData;
		
		if(!geofenceTriggerData.notifyOnDwellInside &&
				!geofenceTriggerData.notifyOnDwellOutside)
        {
			return;
        }
		
		LocationCoordinate coordinate = (ValueChecks.hasItems(geofenceTriggerData.coordinates))?geofenceTriggerData.coordinates.get(0):null;
		if(coordinate == null)
        {
			return;
        }

		// distanceBetween writes the distance in metres to index 0 and bearings after it.
		float[] resultDistance = new float[2];
		Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), coordinate.lat, coordinate.lng, resultDistance);

		boolean isInsideRadius = resultDistance[0] < geofenceTriggerData.radius;
		final boolean shouldExecuteTrigger = (geofenceTriggerData.notifyOnDwellInside && isInsideRadius) || (geofenceTriggerData.notifyOnDwellOutside && !isInsideRadius);
		if(shouldExecuteTrigger)
		{
			// executeTrigger only fires triggers in the REGISTERED state, so the state is set
			// first.
			triggerData.state = TriggerState.REGISTERED;
			executeTrigger(triggerData.identifier);
		}
		
		// Runs whether or not the trigger fired, making the dwell check one-shot.
		disableDwellFlagsForGeofenceTrigger(geofenceTriggerData);
	}

	public void add(ScheduledActionHandler actionHandler)
	{
		addOrRemove(actionHandler, true);
	}

	/**
	 * For each action waiting on the trigger, expired triggers become FINISHED and the action
	 * fires if this trigger is REGISTERED; a one-shot trigger is unregistered and finished, a
	 * repeating one keeps the trigger entry. E.g. action A with one-shot T1 and registered T2:
	 * executing T1 fires A, finishes T1, and A stays pending for T2.
	 */
	public void executeTrigger(String triggerIdentifier)
	{
		synchronized(pendingTriggerMap)
		{
			if(!pendingTriggerMap.containsKey(triggerIdentifier))
            {
				return;
            }
			
			boolean removePendingTrigger = true;

            for(String actionKey : pendingTriggerMap.get(triggerIdentifier).keySet())
			{
				synchronized(pendingActionMap)
                {
					ScheduledActionHandler actionHandler = pendingActionMap.get(actionKey);
					boolean isActionFinished = true;
					boolean shouldExecuteAction = false;
					for(TriggerData triggerData : actionHandler.triggers)
					{
						boolean isExpired = (triggerData.expiredAt != null) && ((triggerData.expiredAt.getTime() - System.currentTimeMillis()) <= 0);
						if(isExpired)
                        {
							triggerData.state = TriggerState.FINISHED;
                        }

						if(triggerData.state == TriggerState.NONE ||
								triggerData.state == TriggerState.REGISTERED)
						{
							if(triggerData.identifier.equals(triggerIdentifier) &&
									triggerData.state == TriggerState.REGISTERED)
							{
								shouldExecuteAction = true;
								if(!triggerData.repeats)
								{
									registerOrUnregister(triggerData, actionHandler, false);
									triggerData.state = TriggerState.FINISHED;
								}
								else
								{
									removePendingTrigger = false;
									isActionFinished = false;
								}
							}
							else
							{
								// Any other trigger still NONE or REGISTERED keeps the action
								// pending.
								isActionFinished = false;
							}
						}
					}
					
					if(shouldExecuteAction)
					{
						// A JSON round-trip copy is dispatched with feed URI and triggers cleared,
						// so the stored action keeps its triggers and only NavigationHandler
						// copies are navigated.
						ScheduledActionHandler actionHandlerCopy = ScheduledActionHandler.CreateHandler(String.format("[%s]", pendingActionMap.get(actionKey).toJson()));
						if(actionHandlerCopy != null)
                        {
							actionHandlerCopy.setFeedUri(null);
							actionHandlerCopy.triggers = null;
                        }
						
						Log.d(TAG, String.format("Attempting to dispatch action:%s, json:%s", actionKey, (actionHandlerCopy != null)?actionHandlerCopy.toJson():""));
						if(actionHandlerCopy instanceof NavigationHandler)
                        {
							NavigationHandler.navigate((NavigationHandler)actionHandlerCopy, TheChurchApp.getCurrentActivity());
                        }
					}
						
					if(isActionFinished)
                    {
						pendingActionMap.remove(actionKey);
                    }
				}
			}
			
			if(removePendingTrigger)
            {
				pendingTriggerMap.remove(triggerIdentifier);
            }
			
			saveData();
			updateBroadcastReceiverEnabledStates();
		}
	}

	/**
	 * Returns the first key in HashMap iteration order, which is not insertion order, or null when
	 * no action waits on the trigger.
	 */
	public String getPendingActionIdForPendingTrigger(String triggerId)
	{
		String actionId = null;

		HashMap<String, String> map = pendingTriggerMap.get(triggerId);
		if((map != null) && !map.isEmpty())
		{
			Object[] keys = map.keySet().toArray();
			actionId = keys[0].toString();
		}

		return actionId;
	}

	public Set<String> getPendingActionKeys()
	{
		synchronized(pendingActionMap)
        {
			return pendingActionMap.keySet();
        }
	}
	
	public boolean hasAction(String actionIdentifier)
	{
		synchronized(pendingActionMap)
        {
			return pendingActionMap.containsKey(actionIdentifier);
        }
	}

	public boolean hasTrigger(String triggerId)
	{
		synchronized(pendingTriggerMap)
		{
			return pendingTriggerMap.containsKey(triggerId);
		}
	}

	public void refresh()
	{
		// Re-registers registered triggers and removes actions whose triggers have all finished.
		// Locks are taken in the order trigger map then action map, as in executeTrigger and
		// removeTrigger, so they do not deadlock each other.
		synchronized(pendingTriggerMap)
		{
		synchronized(pendingActionMap)
        {
			boolean expiredActionFound = false;
			ArrayList<ScheduledActionHandler> expiredHandlers = new ArrayList<>();

            // Triggers that are still REGISTERED are registered again, because geofences can be
            // lost, for example after a reboot.
            // Over a copy: a dwell check dropped for lack of permission removes its action meanwhile.
            for(ScheduledActionHandler actionHandler : new ArrayList<>(pendingActionMap.values()))
			{
				boolean triggerExpiredForAction = true;
				if(actionHandler.triggers != null)
				{
					for(TriggerData triggerData : actionHandler.triggers)
					{
						boolean isExpired = (triggerData.expiredAt != null) && ((triggerData.expiredAt.getTime() - System.currentTimeMillis()) <= 0);
						if(isExpired)
						{
							triggerData.state = TriggerState.FINISHED;
							expiredActionFound = true;
						}
						
						if(triggerData.state == TriggerState.REGISTERED)
                        {
							registerOrUnregister(triggerData, actionHandler, true);
                        }
						
						if(triggerData.state == TriggerState.NONE ||
								triggerData.state == TriggerState.REGISTERED)
                        {
							triggerExpiredForAction = false;
                        }
					}
				}

				if(triggerExpiredForAction)
                {
					expiredHandlers.add(actionHandler);
                }
			}
			
			// remove goes through addOrRemove, which unregisters and saves, so a separate save is
			// needed only when triggers expired without finishing a whole action.
			if(expiredHandlers.size() > 0)
			{
				for(ScheduledActionHandler handler : expiredHandlers)
                {
					remove(handler);
                }
			}
			else if(expiredActionFound)
            {
				saveData();
            }
		}
		}
		
		// Runs after both locks are released, and only when the root instance supports geo
		// triggers.
		if(ApplicationInstance.getRootInstance().supportsGeoTriggers())
        {
			checkAndDispatchSoftPromptForLocationBasedNotifications();
        }
	}

	public void remove(ScheduledActionHandler actionHandler)
	{
		addOrRemove(actionHandler, false);
	}

	/**
	 * Unlike executeTrigger, nothing is dispatched: the trigger is unregistered and finished in
	 * each waiting action, actions with no live trigger left are dropped, and the trigger entry is
	 * removed before saving.
	 */
	private void removeTrigger(String triggerId)
	{
		synchronized(pendingTriggerMap)
		{
			if(!pendingTriggerMap.containsKey(triggerId))
			{
				return;
			}

			for(String actionKey : pendingTriggerMap.get(triggerId).keySet())
			{
				synchronized(pendingActionMap)
				{
					boolean isActionFinished = true;

					ScheduledActionHandler actionHandler = pendingActionMap.get(actionKey);
					for(TriggerData triggerData : actionHandler.triggers)
					{
						if(triggerData.identifier.equals(triggerId))
						{
							registerOrUnregister(triggerData, actionHandler, false);
							triggerData.state = TriggerState.FINISHED;
						}
						else if(triggerData.state == TriggerState.NONE ||
								triggerData.state == TriggerState.REGISTERED)
						{
							isActionFinished = false;
						}
					}

					if(isActionFinished)
					{
						pendingActionMap.remove(actionKey);
						updateBroadcastReceiverEnabledStates();
					}
				}
			}

			pendingTriggerMap.remove(triggerId);

			saveData();
		}
	}

	/**
	 * Refuses expired triggers on register by marking them FINISHED; a missing trigger identifier
	 * takes the action's identifier, and only geofence triggers can succeed. The state becomes
	 * REGISTERED only on a successful register; unregistering leaves it unchanged.
	 */
	private boolean registerOrUnregister(TriggerData data, ScheduledActionHandler actionHandler, boolean isRegister)
	{
		if(isRegister)
		{
			boolean isExpired = (data.expiredAt != null) && ((data.expiredAt.getTime() - System.currentTimeMillis()) <= 0);
			if(isExpired)
			{
				data.state = TriggerState.FINISHED;
				return false;
			}
		}

		if(data.identifier == null)
        {
			data.identifier = actionHandler.identifier;
        }

		boolean didRegisterOrUnregister = (data instanceof GeofenceTriggerData) && registerOrUnregister((GeofenceTriggerData)data, actionHandler, isRegister);

		if(didRegisterOrUnregister && isRegister)
        {
			data.state = TriggerState.REGISTERED;
        }
		
		return didRegisterOrUnregister;
	}

	/**
	 * Fails when identifiers, notify flags or a coordinate are missing. The result reports that a
	 * request was made or logged, not the outcome of the asynchronous geofencing task, whose
	 * listeners handle success and failure.
	 */
	private boolean registerOrUnregister(final GeofenceTriggerData data, final ScheduledActionHandler actionHandler, boolean isRegister)
	{
		if(actionHandler.identifier == null || data.identifier == null)
        {
			return false;
        }
		
		if(!data.notifyOnEntry &&
				!data.notifyOnExit &&
				!data.notifyOnDwellInside &&
				!data.notifyOnDwellOutside)
        {
			return false;
        }
		
		LocationCoordinate coordinate = (ValueChecks.hasItems(data.coordinates))?data.coordinates.get(0):null;
		if(coordinate == null)
        {
			return false;
        }

		boolean shouldResolveSingleCurrentLocationWithActionedTrigger = !data.notifyOnEntry &&
				!data.notifyOnExit &&
						(data.notifyOnDwellInside ||
								data.notifyOnDwellOutside);
		
		// If the trigger is only on Dwell Inside/Outside, request the location updates once for the trigger (don't use geofencing callbacks)
		if(shouldResolveSingleCurrentLocationWithActionedTrigger)
		{
			if(isRegister)
            {
				resolveCurrentLocation(data, actionHandler);
            }
			
			// Dwell-only triggers report success without a geofence; unregistering them has
			// nothing to remove.
			return true;
		}

		GeofencingClient geofencingClient = LocationServices.getGeofencingClient(TheChurchApp.getAppContext());

		// Handle geofencing
		if(isRegister)
		{

			// Entry and exit flags become transition types, e.g. both set gives ENTER | EXIT.
			int triggerBit = 0;
			if(data.notifyOnEntry)
			{
				triggerBit |= Geofence.GEOFENCE_TRANSITION_ENTER;
			}
			if(data.notifyOnExit)
			{
				triggerBit |= Geofence.GEOFENCE_TRANSITION_EXIT;
			}

			if(data.radius <= 0)
            {
				// The raised radius is written back into the trigger, so it is also saved.
				data.radius = 1;
            }

            // A past expiredAt cannot reach this point because registerOrUnregister checks expiry
            // first.
            long timeout = Geofence.NEVER_EXPIRE;
            if(data.expiredAt != null)
            {
                // Remaining lifetime in milliseconds, e.g. expiredAt one hour ahead gives
                // 3,600,000.
                timeout = data.expiredAt.getTime() - System.currentTimeMillis();
            }

            Geofence.Builder builder = new Geofence.Builder()
                    .setRequestId(data.identifier)
                    .setCircularRegion(coordinate.lat, coordinate.lng, (float) data.radius)
                    .setExpirationDuration(timeout)
                    .setTransitionTypes(triggerBit);

            Geofence geofence = builder.build();

            int dwellTriggerBit = 0;
            if(data.notifyOnDwellInside)
            {
                // Initial triggers make geofencing report an enter or exit at once when the device
                // is already inside or outside as the fence is added.
                dwellTriggerBit |= GeofencingRequest.INITIAL_TRIGGER_ENTER;
            }
            if(data.notifyOnDwellOutside)
            {
                dwellTriggerBit |= GeofencingRequest.INITIAL_TRIGGER_EXIT;
            }

            GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder().setInitialTrigger(dwellTriggerBit).addGeofence(geofence);

            GeofencingRequest geofencingRequest = geofencingRequestBuilder.build();

            // Every geofence shares this one broadcast intent; the request id set above is the
            // trigger identifier, the key that executeTrigger looks up.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(TheChurchApp.getAppContext(), 0, new Intent("com.lanmetra.thechurchapp.api.geofencing.ACTION_RECEIVE_GEOFENCE").setPackage(TheChurchApp.getAppContext().getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);

			boolean hasLocationPermissions = ContextCompat.checkSelfPermission(TheChurchApp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			if(hasLocationPermissions)
			{
				Task<Void> geofencingTask = geofencingClient.addGeofences(geofencingRequest, pendingIntent);
				geofencingTask.addOnFailureListener(new GeofenceFailureListener(this));
				geofencingTask.addOnSuccessListener(new GeofenceSuccessListener(this, actionHandler));
			}
			else {
				AnalyticsLogger.instance.logEvent("geofence_error", new GeofenceErrorEvent(this, actionHandler));
			}
		}
		// unregistering
		else
		{
			// Removal is by request id, which matches the identifier used when the fence was
			// added.
			geofencingClient.removeGeofences(Arrays.asList(data.identifier));
		}

		return true;
	}

	private void resolveCurrentLocation(final TriggerData data, final ScheduledActionHandler actionHandler)
	{
		if(!(data instanceof GeofenceTriggerData))
        {
			return;
        }

		final GeofenceTriggerData geofenceTriggerData = (GeofenceTriggerData)data;
		
		if(!geofenceTriggerData.notifyOnDwellInside &&
				!geofenceTriggerData.notifyOnDwellOutside)
        {
			return;
        }

		LocationCoordinate coordinate = (ValueChecks.hasItems(geofenceTriggerData.coordinates))?geofenceTriggerData.coordinates.get(0):null;
		if(coordinate == null)
        {
			return;
        }

		// Without permission the dwell flags are cleared, which removes a dwell-only trigger and
		// possibly its action.
		if(TheChurchApp.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
		{
			BackgroundTaskRunner.getInstance().run(new LocationResolveCallback(this, actionHandler, geofenceTriggerData), false);
		}
		else
		{
			disableDwellFlagsForGeofenceTrigger(geofenceTriggerData);
		}
	}

	private void saveData()
	{
		Gson gson = TriggerActionManager.createGsonBuilder().registerTypeAdapterFactory(ExtraTypeAdapters.FACTORY).create();
		String json = gson.toJson(this);

		SharedPreferences prefs = TheChurchApp.getAppPreferences();
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(KEY_SAVED_DATA, json);
		// commit writes synchronously, so the state is on disk before this returns.
		editor.commit();
	}

	private void updateBroadcastReceiverEnabledStates()
	{
		// E.g. an empty action map disables both receivers; DONT_KILL_APP keeps the app process
		// running during the change.
		int state = (pendingActionMap.isEmpty()?PackageManager.COMPONENT_ENABLED_STATE_DISABLED:PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		
		ComponentName bootReceiver = new ComponentName(TheChurchApp.getAppContext(), BootReceiver.class);
		PackageManager pm = TheChurchApp.getAppContext().getPackageManager();
		pm.setComponentEnabledSetting(bootReceiver, state, PackageManager.DONT_KILL_APP);
		
		ComponentName locationProviderChangedReceiver = new ComponentName(TheChurchApp.getAppContext(), LocationProvidersChangedReceiver.class);
		pm.setComponentEnabledSetting(locationProviderChangedReceiver, state, PackageManager.DONT_KILL_APP);
	}
}
