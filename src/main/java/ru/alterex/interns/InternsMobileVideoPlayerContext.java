/*
 * Plays a video in a full-screen player activity and reports how playback ended. play() checks for
 * a connected network, registers this context as an activity-result listener and starts
 * VideoPlayerActivity with the URL and skip settings. stop() finishes that activity. When the
 * result comes back, onActivityResult maps the result code to a VideoPlayerEvent and sends it as a
 * status or error event. The _stopped flag carries a stop() request into that result, and
 * contextInit() must set the wrapper before play() or stop() runs.
 */
package ru.alterex.interns;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.air.AAWActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREFunction;

import java.util.Map;

import ru.alterex.interns.activity.video.player.VideoPlayerActivity;
import ru.alterex.interns.events.IMEvent;
import ru.alterex.interns.events.video.player.VideoPlayerCode;
import ru.alterex.interns.events.video.player.VideoPlayerEvent;
import ru.alterex.interns.functions.video.player.PlayFunction;
import ru.alterex.interns.functions.video.player.StopFunction;

public class InternsMobileVideoPlayerContext extends IMContext implements AAWActivityResultCallback {
	private static final String TAG = "VideoPlayer";

	/**
	 * Request code that tags the player activity, so results for other requests reaching the
	 * shared wrapper listener are ignored.
	 */
	private static final int RC_PLAY_VIDEO = 2706;
	// Result code reported when playback was interrupted by stop()
	private static final int RESULT_STOPPED = -1;

	/**
	 * Set in contextInit() and nulled in dispose(); play() and stop() dereference it, so they must
	 * not run after dispose().
	 */
	private AndroidActivityWrapper _activityWrapper;
	private boolean _stopped;

	@Override
	protected void contextInit() {
		_activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
	}

	@Override
	protected String logPrefix() {
		return TAG;
	}

	@Override
	protected void setupFunctions(Map<String, FREFunction> functions) {
		functions.put("play", new PlayFunction());
		functions.put("stop", new StopFunction());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_PLAY_VIDEO) {
			// A requested stop replaces whatever code the finished activity returned, and the flag
			// is reset so the next playback reports its own result.
			if (_stopped) {
				resultCode = RESULT_STOPPED;
				_stopped = false;
			}

			log("onActivityResult: requestCode - " + requestCode);
			// Each play() adds the listener once, so it is removed once that player's result has
			// been handled.
			_activityWrapper.removeActivityResultListener(this);

			// Any code that no case matches becomes FAIL and is sent as an error whose id is that
			// raw code.
			VideoPlayerEvent status = getStatus(resultCode);
			if (status != VideoPlayerEvent.FAIL) {
				dispatchStatusEventAsync(status);
			} else {
				dispatchStatusErrorEventAsync(status, resultCode);
			}
		}
	}

	private VideoPlayerEvent getStatus(int resultCode) {
		final VideoPlayerEvent status;
		switch (resultCode) {
			case RESULT_STOPPED:
				status = VideoPlayerEvent.STOPPED;
				break;
			case VideoPlayerCode.RESULT_COMPLETE:
				status = VideoPlayerEvent.COMPLETE;
				break;
			case VideoPlayerCode.RESULT_SKIP:
				status = VideoPlayerEvent.SKIP;
				break;
			case VideoPlayerCode.RESULT_DELAY_EXCEEDED:
				status = VideoPlayerEvent.DELAY_EXCEEDED;
				break;
			default:
				status = VideoPlayerEvent.FAIL;
		}
		return status;
	}

	@Override
	public void dispose() {
		// Unregistering first keeps a late player result from reaching a context whose wrapper is
		// already null.
		_activityWrapper.removeActivityResultListener(this);
		_activityWrapper = null;
	}

	public void play(String url, String skipLabel, int delayShowSkip, int delayExceeded) {
		// Without a connected network no activity starts and no listener is added; FAIL with
		// MEDIA_ERROR_IO is sent instead.
		if (hasConnection(_activityWrapper.getActivity())) {
			Intent playVideo = new Intent(_activityWrapper.getActivity(), VideoPlayerActivity.class);
			playVideo.putExtra(VideoPlayerActivity.KEY_URL, url);
			playVideo.putExtra(VideoPlayerActivity.KEY_SKIP_TITLE, skipLabel);
			playVideo.putExtra(VideoPlayerActivity.KEY_DELAY_SHOW_SKIP, delayShowSkip);
			playVideo.putExtra(VideoPlayerActivity.KEY_DELAY, delayExceeded);

			// The listener is added before the activity starts so the result cannot arrive before
			// it is registered. A stop() made while no player ran does not count for this one.
			_stopped = false;
			_activityWrapper.addActivityResultListener(this);
			_activityWrapper.getActivity().startActivityForResult(playVideo, RC_PLAY_VIDEO);
		} else {
			dispatchStatusErrorEventAsync(VideoPlayerEvent.FAIL, VideoPlayerCode.MEDIA_ERROR_IO);
		}
	}

	private static boolean hasConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() returns null when no network is active, which counts as no
		// connection.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public void stop() {
		// The flag must be set before finishActivity so onActivityResult sees it. If no player is
		// running, the next play() clears it.
		_stopped = true;
		// finishActivity ends the activity started with this request code, and its result then
		// reaches onActivityResult, where the flag makes it STOPPED.
		_activityWrapper.getActivity().finishActivity(RC_PLAY_VIDEO);
	}

	/**
	 * Sends the enum name and the id as a decimal string, e.g. FAIL with 3 becomes ("FAIL", "3").
	 */
	public void dispatchStatusErrorEventAsync(IMEvent event, int errorId) throws IllegalArgumentException, IllegalStateException {
		dispatchStatusErrorEventAsyncWith(event.name(), Integer.toString(errorId));
	}
}
