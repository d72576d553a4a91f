/*
 * Runs one Facebook SDK action named by the intent's action extra: a login with read or publish
 * permissions, or a game request dialog. It reports the outcome to the FB context as status events
 * and then finishes. The SDK delivers outcomes to callbacks only after onActivityResult forwards
 * results to the CallbackManager created for the action. _action stays set until a result has been
 * sent, so back presses and onDestroy send a cancel only when nothing else was reported. Any
 * exception while setting up the action sends an error event and ends the activity.
 */
package ru.alterex.interns.activity.fb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.List;

import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.InternsMobileFBContext;
import ru.alterex.interns.activity.IMActivity;
import ru.alterex.interns.events.fb.FBEvent;

public class FBActivity extends IMActivity<InternsMobileFBContext> {

	/**
	 * Constant names must match the action extra exactly, because onCreate converts it with
	 * Action.valueOf.
	 */
	public enum Action {
		LOGIN_READ,
		LOGIN_PUBLISH,
		REQUEST
	}

	/**
	 * Intent extra keys; whoever starts this activity must use the same key strings.
	 */
	public enum Extra {
		ACTION("action"),
		LOGIN_PERMISSIONS("permissions"),
		LOGIN_BEHAVIOUR("loginBehavior"),
		LOGIN_DEFAULT_AUDIENCE("defaultAudience"),
		REQUEST_MESSAGE("message"),
		REQUEST_RECIPIENTS("recipients"),
		REQUEST_TITLE("title"),
		REQUEST_DATA("data"),
		REQUEST_ACTION_TYPE("actionType"),
		REQUEST_OBJECT_ID("objectId"),
		REQUEST_FILTERS("filters"),
		REQUEST_SUGGESTIONS("suggestions");

		public final String key;
		Extra(String key) {
			this.key = key;
		}
	}

	/**
	 * Missing extras come back as null, so optional request fields reach the builder as null.
	 */
	private static String getString(Intent intent, Extra extra) {
		return intent.hasExtra(extra.key) ? intent.getStringExtra(extra.key) : null;
	}

	private static List<String> getStringsList(Intent intent, Extra extra) {
		return intent.hasExtra(extra.key) ? intent.getStringArrayListExtra(extra.key) : null;
	}

	/**
	 * The stored string must be an exact constant name of enumType; any other name makes
	 * Enum.valueOf throw IllegalArgumentException, which onCreate's catch handles.
	 */
	private static <T extends Enum<T>> T getEnum(Intent intent, Extra extra, Class<T> enumType) {
		T result = null;
		if (intent.hasExtra(extra.key)) {
			String value = intent.getStringExtra(extra.key);
			result = Enum.valueOf(enumType, value);
		}
		return result;
	}

	// fields
	private Action _action;
	/**
	 * Created per action; while null, onActivityResult forwards nothing.
	 */
	private CallbackManager _callbackManager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing action extra gives null, and Action.valueOf(null) throws NullPointerException,
		// which the catch below turns into an error event.
		String action = intent.getStringExtra(Extra.ACTION.key);
		log("FBActivity#onCreate() with action " + action);
		try {
			_action = Action.valueOf(action);
			if (Action.LOGIN_READ.equals(_action)) {
				// Permissions are read without a hasExtra check, so an absent list is passed to
				// the SDK as null.
				onCreateLogin(
						intent.getStringArrayListExtra(Extra.LOGIN_PERMISSIONS.key),
						false,
						getEnum(intent, Extra.LOGIN_BEHAVIOUR, LoginBehavior.class),
						getEnum(intent, Extra.LOGIN_DEFAULT_AUDIENCE, DefaultAudience.class)
				);
			} else if (Action.LOGIN_PUBLISH.equals(_action)) {
				onCreateLogin(
						intent.getStringArrayListExtra(Extra.LOGIN_PERMISSIONS.key),
						true,
						getEnum(intent, Extra.LOGIN_BEHAVIOUR, LoginBehavior.class),
						getEnum(intent, Extra.LOGIN_DEFAULT_AUDIENCE, DefaultAudience.class)
				);
			} else if (Action.REQUEST.equals(_action)) {
				onCreateGameRequest(
						getString(intent, Extra.REQUEST_MESSAGE),
						getStringsList(intent, Extra.REQUEST_RECIPIENTS),
						getString(intent, Extra.REQUEST_TITLE),
						getString(intent, Extra.REQUEST_DATA),
						getString(intent, Extra.REQUEST_ACTION_TYPE),
						getString(intent, Extra.REQUEST_OBJECT_ID),
						getString(intent, Extra.REQUEST_FILTERS),
						getStringsList(intent, Extra.REQUEST_SUGGESTIONS)
				);
			}

		} catch (Exception e) {
			// _action may already be set here; finishAction clears it, so onDestroy does not add a
			// cancel after this error.
			InternsMobileFBContext imContext = getContext();
			if (imContext != null) {
				imContext.dispatchErrorEventAsync("Activity onCreate exception " + e.toString());
			}
			finishAction();
		}
	}

	private void onCreateLogin(List<String> permissions, Boolean publish, LoginBehavior loginBehavior, DefaultAudience defaultAudience) {
		log("onCreateLogin()");
		_callbackManager = CallbackManager.Factory.create();
		LoginManager loginManager = LoginManager.getInstance();

		final InternsMobileFBContext imContext = getContext();
		// Without these extras, login uses native-with-fallback behaviour and a friends audience.
		loginManager.setLoginBehavior(loginBehavior == null ? LoginBehavior.NATIVE_WITH_FALLBACK : loginBehavior);
		loginManager.setDefaultAudience(defaultAudience == null ? DefaultAudience.FRIENDS : defaultAudience);
		// These callbacks run only after onActivityResult passes the login result to
		// _callbackManager.
		loginManager.registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				log("LOGIN SUCCESS");
				if (imContext != null) {
					imContext.dispatchStatusEventAsync(FBEvent.LOGIN_SUCCESS);
				}
				finishAction();
			}

			@Override
			public void onCancel() {
				log("LOGIN CANCEL");
				if (imContext != null) {
					imContext.dispatchStatusEventAsync(FBEvent.LOGIN_CANCEL);
				}
				finishAction();
			}

			@Override
			public void onError(FacebookException e) {
				log("LOGIN ERROR " + e.toString());
				// Only service exceptions carry a request error code; any other exception is
				// reported with id 0 and its own message.
				int errorId = 0;
				String errorMessage = null;
				if (e instanceof FacebookServiceException) {
					FacebookRequestError requestError = ((FacebookServiceException) e).getRequestError();
					errorId = requestError.getErrorCode();
					errorMessage = requestError.getErrorMessage();
				} else {
					errorMessage = e.getMessage();
				}

				if (imContext != null) {
					imContext.dispatchStatusErrorEventAsync(FBEvent.LOGIN_ERROR, errorId, errorMessage);
				}

				finishAction();
			}
		});

		// A failure while starting the login flow is reported as LOGIN_ERROR with id 0.
		try {
			if (publish) {
				LoginManager.getInstance().logInWithPublishPermissions(this, permissions);
				log("Call logInWithPublishPermissions()");
			} else {
				LoginManager.getInstance().logInWithReadPermissions(this, permissions);
				log("Call logInWithReadPermissions()");
			}
		} catch (Exception e) {
			log("OPEN_SESSION_EXCEPTION " + e.toString());
			if (imContext != null) {
				imContext.dispatchStatusErrorEventAsync(FBEvent.LOGIN_ERROR, 0, e.toString());
			}
			finishAction();
		}
	}

	private void onCreateGameRequest(String message, List<String> recipients, String title, String data, String actionType, String objectId, String filters, List<String> suggestions) {
		// Converts the string extras to SDK enums; an unknown name throws
		// IllegalArgumentException, which reaches onCreate's catch and becomes an error event.
		onCreateGameRequest(
				message,
				recipients,
				title,
				data,
				actionType == null? null : GameRequestContent.ActionType.valueOf(actionType),
				objectId,
				filters == null ? null : GameRequestContent.Filters.valueOf(filters),
				suggestions
		);
	}

	private void onCreateGameRequest(String message, List<String> recipients, String title, String data, GameRequestContent.ActionType actionType, String objectId, GameRequestContent.Filters filters, List<String> suggestions) {
		_callbackManager = CallbackManager.Factory.create();
		final InternsMobileFBContext imContext = getContext();

		GameRequestDialog requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				log("REQUEST SUCCESS: #" + result.getRequestId() + " to: "+ result.getRequestRecipients().toString());
				if (imContext != null) {
					// Recipient ids are joined with commas, e.g. ["11", "22"] becomes "11,22".
					imContext.dispatchStatusEventAsync(FBEvent.REQUEST_SUCCESS, result.getRequestId(), TextUtils.join(",", result.getRequestRecipients()));
				}
				finishAction();
			}

			@Override
			public void onCancel() {
				log("REQUEST CANCELED");
				if (imContext != null) {
					imContext.dispatchStatusEventAsync(FBEvent.REQUEST_CANCEL);
				}
				finishAction();
			}

			@Override
			public void onError(FacebookException e) {
				log("REQUEST ERROR: " + e.toString());
				if (imContext != null) {
					// Unlike login errors, request errors send no code or message.
					imContext.dispatchStatusEventAsync(FBEvent.REQUEST_ERROR);
				}
				finishAction();
			}
		});

		try {
			GameRequestContent content = new GameRequestContent.Builder()
					.setMessage(message)
					.setRecipients(recipients)
					.setTitle(title)
					.setData(data)
					.setActionType(actionType)
					.setObjectId(objectId)
					.setFilters(filters)
					.setSuggestions(suggestions)
					.build();

			requestDialog.show(content);
		} catch (IllegalArgumentException e) {
			log("REQUEST EXCEPTION: " + e.toString());
			if (imContext != null) {
				imContext.dispatchStatusEventAsync(FBEvent.REQUEST_CANCEL);
			}
			finishAction();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		log("FBActivity#onActivityResult: " + requestCode + ", " + resultCode);
		if (_callbackManager != null) {
			// Forwarding here is what fires the callbacks registered in onCreateLogin or
			// onCreateGameRequest.
			_callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		log("onBackPressed");

		final InternsMobileFBContext imContext = getContext();
		// Sends the cancel that fits the pending action; finishAction then clears _action so
		// onDestroy does not send a second cancel.
		if (Action.LOGIN_READ.equals(_action) || Action.LOGIN_PUBLISH.equals(_action)) {
			if (imContext != null) {
				imContext.dispatchStatusEventAsync(FBEvent.LOGIN_CANCEL);
			}
		} else if (Action.REQUEST.equals(_action)) {
			if (imContext != null) {
				imContext.dispatchStatusEventAsync(FBEvent.REQUEST_CANCEL);
			}
		}
		finishAction();
	}

	private void finishAction() {
		// Cleared before finish so onDestroy does not send a cancel event after a result was
		// already sent.
		_action = null;
		finish();
	}

	@Override
	protected void onDestroy() {
		// A cancel event matching the action is sent only when the activity is destroyed before
		// any result was sent, for example when the user left the screen.
		if (_action != null) {
			InternsMobileFBContext imContext = getContext();
			if (imContext != null) {
				switch (_action) {
					case LOGIN_READ:
					case LOGIN_PUBLISH:
						imContext.dispatchStatusEventAsync(FBEvent.LOGIN_CANCEL);
						break;
					case REQUEST:
						imContext.dispatchStatusEventAsync(FBEvent.REQUEST_CANCEL);
						break;
				}
			}
		}

		// Drops the action and callback manager so no later call can forward results or send
		// events for this activity.
		_action = null;
		_callbackManager = null;

		super.onDestroy();
	}

	/**
	 * Returns null when no extension instance exists, which is why every dispatch in this class
	 * checks the context first.
	 */
	@Nullable
	@Override
	protected InternsMobileFBContext getContext() {
		InternsMobileExtension extension = InternsMobileExtension.getInstance();
		return extension != null ? extension.fb() : null;
	}
}
