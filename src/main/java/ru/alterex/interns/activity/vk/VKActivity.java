/*
 * Runs one VK SDK action, currently only login, for the extension: onCreate reads the action name
 * from the launching intent, starts token tracking and calls VKSdk.login, and onActivityResult
 * passes the SDK result to a callback that dispatches LOGIN_SUCCESS or LOGIN_ERROR and finishes.
 * The _action field marks a pending action; finishAction clears it, and onDestroy reports a cancel
 * error if it is still set. Without an extension context the activity finishes at once.
 */
package ru.alterex.interns.activity.vk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.InternsMobileVKContext;
import ru.alterex.interns.activity.IMActivity;
import ru.alterex.interns.events.vk.VKEvent;

public class VKActivity extends IMActivity<InternsMobileVKContext> {

	/**
	 * Intent extra keys the launcher sets: ACTION holds an Action name, LOGIN_SCOPE a string array
	 * passed to VKSdk.login.
	 */
	public enum Extra {
		
		ACTION("action"),
		LOGIN_SCOPE("scope");
				
		public final String key;
		
		private Extra(String _key) {
			key = _key;
		}
	}
	
	public enum Action {
		LOGIN;
	}
	
	
	/**
	 * Null until onCreate parses a valid action and again after finishAction; non-null means a
	 * result or a cancel event is still owed.
	 */
	private Action _action;

	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InternsMobileVKContext context = getContext();
		if (context != null) {
			Intent intent = getIntent();
			String actionStr = intent.getStringExtra(Extra.ACTION.key);
			log("VKActivity#onCreate() with action " + actionStr);
			try {
				// A missing extra (null) or an unknown name makes valueOf throw; the catch reports
				// it and finishes, leaving _action null so onDestroy sends no cancel.
				_action = Action.valueOf(actionStr);
				if (Action.LOGIN.equals(_action)) {
					onCreateLogin(context, intent.getStringArrayExtra(Extra.LOGIN_SCOPE.key));
				}
			}
			catch (Exception exc) {
				context.dispatchErrorEventAsync("VKActivity onCreate exception " + exc.toString());
				finish();
			}
		}
		else {
			finish();
		}
	}
	
	
	private void onCreateLogin(InternsMobileVKContext context, String[] scope) {
		VKAccessTokenTracker tracker = context.accessTokenTracker();
		// Starts tracking only when not already tracking; the onError path stops it again.
		if (tracker!=null && !tracker.isTracking()) {
			tracker.startTracking();
		}
		VKSdk.login(VKActivity.this, scope);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		final InternsMobileVKContext context = getContext();
		if (Action.LOGIN.equals(_action)) {
			// VKSdk.onActivityResult returns false for a request code it does not handle, which is
			// reported as a LOGIN_ERROR below.
			if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
				
				@Override
				public void onResult(VKAccessToken res) {
					log("onLoginActivityResult onSuccess: " + res.toString());
					context.dispatchStatusEventAsync(VKEvent.LOGIN_SUCCESS);
					finishAction();
				}

				@Override
				public void onError(VKError error) {
					log("onLoginActivityResult onError: " + error.toString());
					
					VKAccessTokenTracker tracker = context.accessTokenTracker();
					if (tracker!=null && tracker.isTracking()) {
						tracker.stopTracking();
					}
					
					context.dispatchStatusErrorEventAsync(VKEvent.LOGIN_ERROR, error);
					finishAction();
				}
			})) {
				log("onLoginActivityResult with wrong requestCode: " + requestCode);
				context.dispatchStatusErrorEventAsync(VKEvent.LOGIN_ERROR, IMError.COMMON_ERROR.code(), "Wrong requestCode: " + requestCode);
				finishAction();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void finishAction() {
		// Cleared before finish so onDestroy does not also report the completed login as canceled.
		_action = null;
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Destroyed while an action is still pending, so the caller gets a LOGIN_ERROR carrying
		// VK_CANCELED instead of no answer.
		if (_action != null) {
			InternsMobileVKContext context = getContext();
			if (context != null) {
				context.dispatchStatusErrorEventAsync(VKEvent.LOGIN_ERROR, new VKError(VKError.VK_CANCELED));
			}
			_action = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected InternsMobileVKContext getContext() {
		// Returns null when the extension singleton is absent, which onCreate treats as a reason
		// to finish.
		InternsMobileExtension extension = InternsMobileExtension.getInstance();
		return extension == null ? null : extension.vk();
	}
}
