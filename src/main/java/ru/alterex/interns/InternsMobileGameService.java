/*
 * Bridges an Adobe AIR native extension to Google Play Games, covering sign-in, saved-game
 * snapshots and achievements, and reports outcomes as asynchronous status events rather than
 * return values. setupFunctions registers named FREFunction objects for the extension, and initApi
 * must run first to build the GoogleApiClient. logIn, saveGame and the unlock methods connect on
 * demand and record in a ConnectionState which operation started the connect, so onConnected can
 * finish that operation and onConnectionFailed can report it and keep the ConnectionResult for
 * resolveFailed. Snapshot work shares fields: openSavedGame fills _snapshot and
 * _openSnapshotResult, openConflictSnapshots and resolveConflict consume a conflicted result, and
 * saveGame, writeToFileSavedData and replaceDataBase use the open _snapshot. Blocking Play Games
 * calls are awaited in AsyncTask background steps, and their results are dispatched from
 * onPostExecute.
 */
package ru.alterex.interns;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.adobe.air.AAWActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREFunction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import ru.alterex.interns.events.game.service.PlayServiceError;
import ru.alterex.interns.events.game.service.PlayServiceEvent;
import ru.alterex.interns.functions.game.service.GameServiceApiInitializedFunction;
import ru.alterex.interns.functions.game.service.GameServiceInitApiFunction;
import ru.alterex.interns.functions.game.service.GameServiceIsConnected;
import ru.alterex.interns.functions.game.service.GameServiceLoadAchievementsFunction;
import ru.alterex.interns.functions.game.service.GameServiceLogInFunction;
import ru.alterex.interns.functions.game.service.GameServiceLogOutFunction;
import ru.alterex.interns.functions.game.service.GameServiceOpenConflictSnapshotsFunction;
import ru.alterex.interns.functions.game.service.GameServiceOpenSavedGame;
import ru.alterex.interns.functions.game.service.GameServiceReplaceDataBaseFunction;
import ru.alterex.interns.functions.game.service.GameServiceResolveConflictFunction;
import ru.alterex.interns.functions.game.service.GameServiceResolveFailedFunction;
import ru.alterex.interns.functions.game.service.GameServiceSaveGame;
import ru.alterex.interns.functions.game.service.GameServiceShowSelectSnapshotsFunction;
import ru.alterex.interns.functions.game.service.GameServiceUnlockAchievementFunction;
import ru.alterex.interns.functions.game.service.GameServiceUnlockIncrementalAchievementFunction;
import ru.alterex.interns.functions.game.service.GameServiceWriteSavedDataToFileByNameFunction;
import ru.alterex.interns.functions.game.service.GameServiceWriteSavedDataToFileByPathFunction;

/**
 * The class is both the activity-result callback registered on the AIR activity wrapper and the
 * connection callback and failure listener passed twice to the client builder in initApi. Every
 * Play Games callback therefore lands on this one object and its shared fields.
 */
public class InternsMobileGameService extends IMContext implements
        AAWActivityResultCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Returned by logPrefix, so it prefixes this context's log output.
	 */
	private static final String TAG = "GameService";
	/**
	 * Request code given to startResolutionForResult in resolveFailed. onActivityResult matches it
	 * to tell a resolution result from other results.
	 */
	private static final int RC_RESOLVE = 9001;
	/**
	 * Request code used when showSelectSnapshots starts the picker activity. onActivityResult
	 * matches it.
	 */
	private static final int RC_SHOW_LIST = 9002;
	/**
	 * Sentinel meaning "no incremental step pending". onConnected compares _step with it to decide
	 * between the incremental and the plain unlock.
	 */
	private static final int DEFAULT_STEP_VALUE = -1;

	private AndroidActivityWrapper _activityWrapper;
	/**
	 * Null until initApi builds it. Most public methods read it, and some of them dereference it
	 * without a null check.
	 */
	private GoogleApiClient _googleApiClient;
	/**
	 * Last result of an open or a conflict resolution. Success paths set it back to null, so a
	 * non-null value marks an open or resolve that did not succeed, and that value may carry a
	 * conflict.
	 */
	private Snapshots.OpenSnapshotResult _openSnapshotResult;
	/**
	 * The open snapshot that save, write-to-file and replace-database act on. It is replaced after
	 * each successful open, reopen or conflict resolution.
	 */
	private Snapshot _snapshot;
	/**
	 * Unique name from the last openSavedGame call. The private saveGame needs it to reopen the
	 * snapshot when a commit fails.
	 */
	private String _uniqueName;
	/**
	 * Failure kept from onConnectionFailed. While it is set, logIn refuses to connect and
	 * resolveFailed can start its resolution; a successful resolution or connection clears it.
	 */
	private ConnectionResult _connectionResult;
    /**
     * Records which operation started the pending connect so onConnected and onConnectionFailed
     * can finish it. Only DO_NOT_CONNECT lets logIn, saveGame or an unlock start a new connect.
     */
    private ConnectionState _currentConnectionState = ConnectionState.DO_NOT_CONNECT;

	/**
	 * These five fields hold the saveGame arguments while a connect it started is pending.
	 * onConnected replays them and onConnectionFailed clears them.
	 */
	private String _dataBasePath;
	private long _progress;
	private long _playedTimeMillis;
	private Bitmap _cover;
	private String _desc;
	/**
	 * True while a resolution activity started by resolveFailed is pending; it keeps a second
	 * resolution from being launched.
	 */
	private boolean _expectingResolution;

	/**
	 * Achievement ID stashed while an unlock waits for a connect. _step holds the increment, or
	 * DEFAULT_STEP_VALUE for a plain unlock.
	 */
	private String _achievementId;
	private int _step = DEFAULT_STEP_VALUE;

	/**
	 * Keeps the AIR activity wrapper, which is used to register for activity results and to reach
	 * the activity.
	 */
	InternsMobileGameService() {
		super();
		_activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
	}

	/**
	 * Maps each name that can be called from the extension to its FREFunction object. Each key
	 * must match the name used on the ActionScript side.
	 */
	@Override
	protected void setupFunctions(Map<String, FREFunction> functions) {
		functions.put("isConnected", new GameServiceIsConnected());
		functions.put("initApi", new GameServiceInitApiFunction());
		functions.put("logIn", new GameServiceLogInFunction());
		functions.put("logOut", new GameServiceLogOutFunction());
		functions.put("resolveFailed", new GameServiceResolveFailedFunction());
		functions.put("openSavedGame", new GameServiceOpenSavedGame());
		functions.put("saveGame", new GameServiceSaveGame());
		functions.put("replaceDataBase", new GameServiceReplaceDataBaseFunction());
		functions.put("openConflictSnapshots", new GameServiceOpenConflictSnapshotsFunction());
		functions.put("resolveConflict", new GameServiceResolveConflictFunction());
		functions.put("writeSavedDataToFileByPath", new GameServiceWriteSavedDataToFileByPathFunction());
		functions.put("writeSavedDataToFileByName", new GameServiceWriteSavedDataToFileByNameFunction());
        functions.put("showSelectSnapshots", new GameServiceShowSelectSnapshotsFunction());
        functions.put("loadAchievements", new GameServiceLoadAchievementsFunction());
        functions.put("unlockAchievement", new GameServiceUnlockAchievementFunction());
        functions.put("unlockIncrementalAchievement", new GameServiceUnlockIncrementalAchievementFunction());
        functions.put("apiInitialized", new GameServiceApiInitializedFunction());
	}

	/**
	 * Handles results only for the two request codes started here and ignores any other code.
	 * After handling one, it unregisters the listener, so the listener stays registered only while
	 * a started activity is pending.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult \nrequestCode - " + requestCode + "resultCode - "
				+ resultCode);
		if (requestCode == RC_RESOLVE) {
			switch (resultCode) {
			case Activity.RESULT_OK:
                // A resolution succeeded, so the stored failure is dropped, which unblocks logIn.
                // If still disconnected, it marks the connect as resolution-driven so onConnected
                // dispatches RESOLVE_FAILED_SUCCESS. If already connected, it reports success
                // right away.
                _expectingResolution = false;
                _connectionResult = null;
                if (!_googleApiClient.isConnected()) {
                    _currentConnectionState = ConnectionState.RESOLVE_FAIL_CONNECTING;
                    _googleApiClient.connect();
                } else {
                    dispatchStatusEventAsync(PlayServiceEvent.RESOLVE_FAILED_SUCCESS);
                }
				break;

			case Activity.RESULT_CANCELED:
				// user canceled
                _expectingResolution = false;
                // The state is reset only if this resolution had driven a connect, so a connect
                // that another operation started keeps its state.
                if (_currentConnectionState == ConnectionState.RESOLVE_FAIL_CONNECTING) {
                    _currentConnectionState = ConnectionState.DO_NOT_CONNECT;
                }
                dispatchStatusErrorEventAsync(PlayServiceEvent.RESOLVE_FAILED_FAIL,
                        PlayServiceError.RESOLVE_CANCELED);
				break;
			default:
                // Other result codes are mapped to a PlayServiceError. The raw resultCode is
                // passed along and reaches the event only when the mapping gives UNKNOWN_ERROR.
                _expectingResolution = false;
                dispatchStatusErrorEventAsync(PlayServiceEvent.RESOLVE_FAILED_FAIL,
                        PlayServiceError.getErrorByGamesActivityResultCode(resultCode), resultCode);
			}
            _activityWrapper.removeActivityResultListener(this);
		} else if (requestCode == RC_SHOW_LIST) {
            // Any result from the snapshot picker counts as success. The returned intent is not
            // read, so nothing about the user's choice is passed on.
            dispatchStatusEventAsync(PlayServiceEvent.SHOW_LIST_SUCCESS);
            _activityWrapper.removeActivityResultListener(this);
        }
	}

	/**
	 * Builds the client once with the Games API and games scope plus the Drive API with app-folder
	 * scope. It does not connect; later calls do that. A second call only logs.
	 */
	public void initApi() {
		log("initApi call");
		if (_googleApiClient == null) {
            Games.GamesOptions gamesOptions = Games.GamesOptions.builder()
                    .setShowConnectingPopup(true)
                    .build();
			// this is passed as both the connection callbacks and the failure listener, which
			// routes onConnected, onConnectionSuspended and onConnectionFailed here.
			_googleApiClient = new GoogleApiClient.Builder(getActivity(), this, this)
					.addApi(Games.API, gamesOptions)
					.addScope(Games.SCOPE_GAMES)
					.addApi(Drive.API)
					.addScope(Drive.SCOPE_APPFOLDER)
					.build();
		} else {
			log("GoogleApiClient already initialized");
		}
	}

    private void dispatchConnectionEvent(PlayServiceEvent eventCode,
                                         PlayServiceError errorCode,
                                         int code,
                                         boolean hasResolution) {
        dispatchStatusEventAsyncWith(eventCode.name(),
                IMError.SPECIAL_ERROR.codeStr(), errorCode.codeStr(),
                String.valueOf(code),
                String.valueOf(hasResolution));
    }

    private void dispatchConnectionEvent(PlayServiceEvent eventCode,
                                         PlayServiceError errorCode) {
        dispatchConnectionEvent(eventCode, errorCode, -1, false);
    }

	/**
	 * Returns silently when there is no stored failure, when the failure has no resolution, or
	 * when a resolution is already pending. Only the send-intent failure produces an event.
	 */
	public void resolveFailed() {
        if (_connectionResult == null) return;
        if (_connectionResult.hasResolution() && !_expectingResolution) {
            try {
                // The listener is registered and the flag is set before the resolution starts, so
                // the result reaches onActivityResult. The catch below undoes both if the intent
                // cannot be sent.
                _activityWrapper.addActivityResultListener(this);
                _expectingResolution = true;
                _connectionResult.startResolutionForResult(_activityWrapper.getActivity(), RC_RESOLVE);
            } catch (IntentSender.SendIntentException e) {
                log("resolveFailed: SendIntentException " + e.getMessage());
                _activityWrapper.removeActivityResultListener(this);
                _expectingResolution = false;
                dispatchStatusErrorEventAsync(PlayServiceEvent.RESOLVE_FAILED_FAIL,
                        PlayServiceError.RESOLVE_SEND_INTENT_EXCEPTION);
            }
        }
    }

	/**
	 * Checks in order: client missing, already connected, connect in progress, unresolved failure.
	 * Each of these reports LOG_IN_FAIL. Only when none applies does it start the connect, and
	 * onConnected or onConnectionFailed then reports the outcome.
	 */
	public void logIn() {
		log("logIn:");
        if (_googleApiClient == null) {
            log("необходима инициализация клиента");
            dispatchStatusErrorEventAsync(PlayServiceEvent.LOG_IN_FAIL,
                    PlayServiceError.CLIENT_NOT_INITIALIZED);
        } else if (_googleApiClient.isConnected()) {
            log("уже подключен");
            dispatchStatusErrorEventAsync(PlayServiceEvent.LOG_IN_FAIL, PlayServiceError.LOG_IN_CLIENT_IS_CONNECTED);
        } else if (_currentConnectionState != ConnectionState.DO_NOT_CONNECT) {
            log("уже подключается...");
            dispatchStatusErrorEventAsync(PlayServiceEvent.LOG_IN_FAIL, PlayServiceError.LOG_IN_CLIENT_CONNECTECTS);
        } else if (_connectionResult != null) {
            log("есть нерешенные файлы: " + _connectionResult.toString());
            dispatchConnectionFailed(PlayServiceEvent.LOG_IN_FAIL,
                    PlayServiceError.CONNECTION_RESULT_ERROR, _connectionResult);
        } else {
            log("googleApiClient connect");
            _currentConnectionState = ConnectionState.LOG_IN_CONNECTING;
            _googleApiClient.connect();
        }
    }

	/**
	 * Resets the state and reports LOG_OUT_SUCCESS whether or not the client was connected.
	 */
	public void logOut() {
		log("logOut");
		if (_googleApiClient.isConnected()) {
			log("Отключение клиента");
			_googleApiClient.disconnect();
		}
        _currentConnectionState = ConnectionState.DO_NOT_CONNECT;
        dispatchStatusEventAsync(PlayServiceEvent.LOG_OUT_SUCCESS);
	}

	/**
	 * Finishes whatever operation started the connect. The client is connected at this point, so
	 * saveGame and the unlock methods called back from here take their immediate branch instead of
	 * reconnecting. The state becomes CONNECTED afterwards whatever it was.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		log("onConnected");
        // finish the operation that requested the connection
        switch (_currentConnectionState) {
            case LOG_IN_CONNECTING:
                dispatchStatusEventAsync(PlayServiceEvent.LOG_IN_SUCCESS);
                break;
            case RESOLVE_FAIL_CONNECTING:
                dispatchStatusEventAsync(PlayServiceEvent.RESOLVE_FAILED_SUCCESS);
                break;
            // Example: unlockAchievementIncremental("A", 3) while disconnected stashes A and 3.
            // Here _step is 3, so the incremental path runs, and _step goes back to -1 before the
            // next stash.
            case UNLOCK_ACHIEVEMENT:
                if (_step != DEFAULT_STEP_VALUE) {
                    unlockAchievementIncremental(_achievementId, _step);
                    _step = DEFAULT_STEP_VALUE;
                } else {
                    unlockAchievement(_achievementId);
                }
                _achievementId = null;
                break;
            // The stashed arguments are replayed and then cleared so a later deferred save starts
            // from empty values.
            case SAVE_GAME:
                saveGame(_dataBasePath, _progress, _playedTimeMillis,
                        _cover, _desc);
                _dataBasePath = null;
                _progress = 0;
                _playedTimeMillis = 0;
                _cover = null;
                _desc = null;
                break;
        }
        _currentConnectionState = ConnectionState.CONNECTED;
        _connectionResult = null;

	}

	/**
	 * Only the state is reset, which lets logIn or a deferred operation start a new connect.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		log("onConnectionSuspended");
        _currentConnectionState = ConnectionState.DO_NOT_CONNECT;
	}

	/**
	 * The event chosen depends on the operation that started the connect; any other state,
	 * including RESOLVE_FAIL_CONNECTING, reports RESOLVE_FAILED_FAIL. Stashed arguments are
	 * dropped, and the result is kept for resolveFailed and for logIn's check.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		log("onConnectionFailed \n connection " + connectionResult.getErrorCode());
        _connectionResult = connectionResult;
        PlayServiceEvent event = null;
        PlayServiceError error = PlayServiceError.CONNECTION_RESULT_ERROR;
        switch (_currentConnectionState) {
            case LOG_IN_CONNECTING:
                event = PlayServiceEvent.LOG_IN_FAIL;
                break;
            case UNLOCK_ACHIEVEMENT:
                event = PlayServiceEvent.UNLOCK_ACHIEVEMENT_FAIL;
                _step = DEFAULT_STEP_VALUE;
                _achievementId = null;
                break;
            case SAVE_GAME:
                event = PlayServiceEvent.SAVE_GAME_FAIL;
                _dataBasePath = null;
                _progress = 0;
                _playedTimeMillis = 0;
                _cover = null;
                _desc = null;
                break;
            default:
                event = PlayServiceEvent.RESOLVE_FAILED_FAIL;
        }
        _currentConnectionState = ConnectionState.DO_NOT_CONNECT;
        dispatchConnectionFailed(event, error, _connectionResult);
	}

    /**
     * Sends the failure's error code and whether it has a resolution, so the extension side can
     * decide whether to call resolveFailed.
     */
    private void dispatchConnectionFailed(PlayServiceEvent eventCode,
                                          PlayServiceError errorCode,
                                          ConnectionResult connectionResult) {
        boolean hasResolution = connectionResult.hasResolution();
        int statusCode = connectionResult.getErrorCode();
        dispatchFailed(eventCode, errorCode,  statusCode, hasResolution);
    }

    /**
     * Delegates to the base overload with the special error code and this error's code string,
     * without a status code.
     */
    private void dispatchStatusErrorEventAsync(PlayServiceEvent eventCode,
                                                      PlayServiceError errorCode) {
        dispatchStatusErrorEventAsync(eventCode, IMError.SPECIAL_ERROR.code(), errorCode.codeStr());
    }

    /**
     * A known error is sent without the raw status. Only UNKNOWN_ERROR carries statusCode as an
     * extra string so the caller still sees the unmapped code.
     */
    private void dispatchStatusErrorEventAsync(PlayServiceEvent eventCode,
                                               PlayServiceError errorCode,
                                               int statusCode) {
        if (errorCode != PlayServiceError.UNKNOWN_ERROR) {
            dispatchStatusErrorEventAsync(eventCode, errorCode);
        } else {
            dispatchStatusErrorEventAsync(eventCode,
                    IMError.SPECIAL_ERROR.codeStr(), errorCode.codeStr(),
                    String.valueOf(statusCode));
        }
    }

    /**
     * Event payload: the special error code, the error code string, the status code and the
     * hasResolution flag, all as strings.
     */
    private void dispatchFailed(PlayServiceEvent eventCode,
                                PlayServiceError errorCode,
                                int statusCode,
                                boolean hasResolution) {
        dispatchStatusErrorEventAsync(eventCode, IMError.SPECIAL_ERROR.codeStr(),
                errorCode.codeStr(), String.valueOf(statusCode),
                String.valueOf(hasResolution));
    }

	/**
	 * Opens, or creates if missing (the true argument), the named snapshot off the main thread. On
	 * success _snapshot is replaced and the metadata is dispatched. On failure _openSnapshotResult
	 * is kept, so a conflict can then be read by openConflictSnapshots and settled with
	 * resolveConflict.
	 */
	public void openSavedGame(final String name) {
        _uniqueName = name;
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... voids) {
				_openSnapshotResult = Games.Snapshots.open(
                        _googleApiClient, name, true).await();
				if (_openSnapshotResult.getStatus().isSuccess()) {
					_snapshot = _openSnapshotResult.getSnapshot();
				}
				// The status code is returned instead of the result so onPostExecute can match it
				// against GamesStatusCodes.
				return _openSnapshotResult.getStatus().getStatusCode();
			}

			@Override
			protected void onPostExecute(Integer status) {
				super.onPostExecute(status);
				if (status == GamesStatusCodes.STATUS_OK) {
					_openSnapshotResult = null;
					dispatchSnapshotData(PlayServiceEvent.LOADING_GAME_SUCCESS,
							_snapshot.getMetadata());
				} else {
					dispatchStatusErrorEventAsync(PlayServiceEvent.LOADING_GAME_FAIL,
                            PlayServiceError.getErrorByGameStatusCode(status), status);
				}
			}
		}.execute();
	}

	public void writeToFileSavedData(String fileName) {
		// The overload below appends the name directly, so the folder path ends with a separator.
		String path = getActivity().getFilesDir().getPath() + File.separator;
		writeToFileSavedData(path, fileName);
	}

	/**
	 * The full path is the simple concatenation path + fileName, so path must already end with a
	 * separator.
	 */
	public void writeToFileSavedData(String path, String fileName) {
		if (_snapshot != null) {
			path = path + fileName;
			writeToFileSavedData(path, _snapshot);
		} else {
            dispatchStatusErrorEventAsync(PlayServiceEvent.WRITE_TO_FILE_FAIL,
                    PlayServiceError.SNAPSHOT_IS_NOT_OPEN);
		}
	}

	/**
	 * Reads the whole snapshot and writes it to the file on a background thread. Success reports
	 * the file path and an IOException reports IO_EXCEPTION. FileOutputStream replaces an existing
	 * file's contents.
	 */
	private void writeToFileSavedData(String path,
			@NonNull final Snapshot snapshot) {
		final File file = new File(path);
		log("writeToFileSavedData path " + path);
		new AsyncTask<Void, Void, IOException>() {
			IOException ioException = null;

			@Override
			protected IOException doInBackground(Void... voids) {
				try {
					byte[] bytes = snapshot.getSnapshotContents().readFully();
					// The finally block closes the stream even when the write throws. The
					// exception is still caught below and returned as the task result.
					FileOutputStream outputStream = new FileOutputStream(file);
					try {
						outputStream.write(bytes);
					} finally {
						outputStream.close();
					}
				} catch (IOException e) {
					ioException = e;
				}
				return ioException;
			}

			@Override
			protected void onPostExecute(IOException ioException) {
				super.onPostExecute(ioException);
				if (ioException != null) {
                    dispatchStatusErrorEventAsync(PlayServiceEvent.WRITE_TO_FILE_FAIL,
                            PlayServiceError.IO_EXCEPTION);

				} else {
                    dispatchStatusEventAsync(PlayServiceEvent.WRITE_TO_FILE_SUCCESS,
                            file.getPath());
				}
			}
		}.execute();
	}

	/**
	 * Payload order is snapshot ID, last-modified timestamp, progress, played time, cover URI,
	 * description and unique name. String.valueOf turns a null ID, URI or description into "null".
	 */
	private void dispatchSnapshotData(PlayServiceEvent eventType,
			@NonNull SnapshotMetadata snapshotMetadata) {
		String id = snapshotMetadata.getSnapshotId();
		long modificationDate = snapshotMetadata.getLastModifiedTimestamp();
		long progressValue = snapshotMetadata.getProgressValue();
		long playedTime = snapshotMetadata.getPlayedTime();
		Uri coverImage = snapshotMetadata.getCoverImageUri();
		String description = snapshotMetadata.getDescription();
		String uniqueName = snapshotMetadata.getUniqueName();
		dispatchStatusEventAsyncWith(eventType.toString(),
				String.valueOf(id),
                String.valueOf(modificationDate),
				String.valueOf(progressValue),
				String.valueOf(playedTime),
                String.valueOf(coverImage),
				String.valueOf(description),
				String.valueOf(uniqueName));
	}

	/**
	 * When disconnected, the arguments are stashed and a connect is started, unless another connect
	 * is pending; onConnected calls back into this method. It requires an initialized client. The
	 * file is read fully into memory.
	 */
	public void saveGame(String dataBasePath, long progressValue,
			long playedTimeMillis, final Bitmap cover, final String description) {
		// The connected check runs first, so when onConnected replays a stashed save, the save
		// goes straight to reading the file.
		if (_googleApiClient.isConnected()) {
			File dataBase = new File(dataBasePath);
			log("open data base path = " + dataBase.getPath()
					+ "data base exist = " + dataBase.exists());
			if (dataBase.exists()) {
				byte[] dataBaseData = read(dataBase);
				// null when reading failed, which read has already reported
				if (dataBaseData != null) {
					saveGame(dataBaseData, progressValue, playedTimeMillis, cover,
							description);
				}
			} else {
                dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                        PlayServiceError.DATA_BASE_NOT_EXIST);
			}
		} else if (_currentConnectionState != ConnectionState.DO_NOT_CONNECT) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                    PlayServiceError.LOG_IN_CLIENT_CONNECTECTS);
		} else {
            _dataBasePath = dataBasePath;
            _progress = progressValue;
            _playedTimeMillis = playedTimeMillis;
            _cover = cover;
            _desc = description;
            _currentConnectionState = ConnectionState.SAVE_GAME;
			_googleApiClient.connect();
		}
	}

	/**
	 * Requires a snapshot opened earlier with a non-empty unique name. Commits the bytes and
	 * metadata in the background. If the snapshot has no contents or the commit reports
	 * STATUS_SNAPSHOT_COMMIT_FAILED, it reopens by name and pushes once more. Success hands on to
	 * reopenSnapshot.
	 */
	private void saveGame(final byte[] data, final long progressValue,
			final long playedTimeMillis, final Bitmap cover,
			final String description) {
		// The size limit is queried from the service. If the data is larger than that maximum,
		// nothing is written and EXCEEDED_FILE_SIZE is reported.
		int maxDataSize = Games.Snapshots.getMaxDataSize(_googleApiClient);
		if (data.length > maxDataSize) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                    PlayServiceError.EXCEEDED_FILE_SIZE);
		} else {
			if ((_snapshot != null) && !_uniqueName.isEmpty()) {
				new AsyncTask<Void, Integer, Integer>() {

					// Local code for "reopened snapshot has no contents"; onPostExecute tells it
					// apart from status codes returned by the service.
					private static final int SNAPSHOT_IS_NULL = -1;

					@Override
					protected Integer doInBackground(Void... voids) {
						log("#saveGame#doInBackground");
						Snapshots.CommitSnapshotResult result = null;
						if (_snapshot.getSnapshotContents() != null) {
							result = pushSnapshot(_snapshot, data,
									progressValue, playedTimeMillis, cover,
									description).await();
						}
						// the snapshot has no contents or the commit failed: reopen it and try again
						if ((result == null) ||
								(result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED)) {
							PendingResult<Snapshots.OpenSnapshotResult> openSnapshotResultPending = Games.Snapshots
									.open(_googleApiClient, _uniqueName,
                                            false);
							Snapshots.OpenSnapshotResult openSnapshotResult = openSnapshotResultPending
									.await();
							log("#saveGame#doInBackground result == null || GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED");
							if (!openSnapshotResult.getStatus().isSuccess()) {
								return openSnapshotResult.getStatus()
										.getStatusCode();
							} else {
								_snapshot = openSnapshotResult
										.getSnapshot();
								if (_snapshot.getSnapshotContents() == null) {
									return SNAPSHOT_IS_NULL;
								}
								result = pushSnapshot(_snapshot, data,
										progressValue, playedTimeMillis,
										cover, description).await();
							}
						}
						// The result is non-null here: either the first commit ran and did not
						// fail with COMMIT_FAILED, or the retry above assigned it.
						return result.getStatus().getStatusCode();
					}

					@Override
					protected void onPostExecute(Integer status) {
						super.onPostExecute(status);
						log("#saveGame#onPostExecute");
						if (status == GamesStatusCodes.STATUS_OK) {
							// After commitAndClose the snapshot is closed, so it is opened again
							// from its metadata so later saves and file writes act on a live
							// snapshot.
							reopenSnapshot(_snapshot.getMetadata());
						} else {
							if (status == SNAPSHOT_IS_NULL) {
                                dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                                        PlayServiceError.SNAPSHOT_CONTENT_IS_NULL);
							} else {
                                dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                                        PlayServiceError.getErrorByGameStatusCode(status), status);
							}
						}
					}
				}.execute();
			} else {
                dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                        PlayServiceError.SNAPSHOT_IS_NOT_OPEN);
			}
		}
	}

	/**
	 * Opens the snapshot by its metadata. On success _snapshot is replaced and SAVE_GAME_SUCCESS
	 * carries the fresh metadata. On failure _openSnapshotResult is kept, as in openSavedGame, so
	 * a conflict can be handled.
	 */
	private void reopenSnapshot(final SnapshotMetadata snapshotMetadata) {
		log("#reopenSnapshot");
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... voids) {
				PendingResult<Snapshots.OpenSnapshotResult> openSnapshotResultPendingResult;
				openSnapshotResultPendingResult = Games.Snapshots.open(
                        _googleApiClient, snapshotMetadata);
				log("#reopenSnapshot#doInBackground");
				_openSnapshotResult = openSnapshotResultPendingResult.await();
				if (_openSnapshotResult.getStatus().isSuccess()) {
					_snapshot = _openSnapshotResult.getSnapshot();
				}
				return _openSnapshotResult.getStatus().getStatusCode();
			}

			@Override
			protected void onPostExecute(Integer status) {
				super.onPostExecute(status);
				log("#reopenSnapshot#onPostExecute");
				if (status == GamesStatusCodes.STATUS_OK) {
					_openSnapshotResult = null;
					dispatchSnapshotData(PlayServiceEvent.SAVE_GAME_SUCCESS,
							_snapshot.getMetadata());
				} else {
                    dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                            PlayServiceError.getErrorByGameStatusCode(status), status);
				}
			}
		}.execute();
	}

	/**
	 * Writes the bytes into the snapshot, builds a metadata change from progress, description and
	 * played time, then commits and closes. The caller awaits the returned pending result on a
	 * background thread.
	 */
	private PendingResult<Snapshots.CommitSnapshotResult> pushSnapshot(
			@NonNull Snapshot snapshot, byte[] data, long progressValue,
			long playedTimeMillis, Bitmap cover, String description) {
		snapshot.getSnapshotContents().writeBytes(data);
		SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
		builder.setProgressValue(progressValue);
		builder.setDescription(description);
		builder.setPlayedTimeMillis(playedTimeMillis);
		// A null cover leaves the cover out of the change.
		if (cover != null) {
			builder.setCoverImage(cover);
		}
		SnapshotMetadataChange metadataChange = builder.build();
		return Games.Snapshots.commitAndClose(_googleApiClient, snapshot,
				metadataChange);
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks. It is used only by saveGame, so its
	 * error event is SAVE_GAME_FAIL; null is then returned.
	 */
	private byte[] read(File file) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byte[] buf = new byte[1024];
			byteArrayOutputStream = new ByteArrayOutputStream();
			InputStream inputStream = new FileInputStream(file);
			try {
				int len;
				// read returns -1 at end of stream, and each pass copies only the len bytes
				// actually read into the buffer.
				while ((len = inputStream.read(buf)) != -1) {
					byteArrayOutputStream.write(buf, 0, len);
				}
			} finally {
				inputStream.close();
			}
			byteArrayOutputStream.close();
		} catch (IOException e) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.SAVE_GAME_FAIL,
                    PlayServiceError.IO_EXCEPTION);
            return null;
		}
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * _openSnapshotResult is non-null only after an open or resolve that did not succeed, since
	 * success clears it. A result that holds no conflict gives the FAIL event.
	 */
	public void openConflictSnapshots() {
		// The success payload holds two seven-field groups in the same order as
		// dispatchSnapshotData, first the opened snapshot and then the conflicting one, for 14
		// strings in all.
		if (_openSnapshotResult != null && _openSnapshotResult.getConflictingSnapshot() != null) {
			Snapshot snapshot = _openSnapshotResult.getSnapshot();
			Snapshot conflictingSnapshot = _openSnapshotResult
					.getConflictingSnapshot();
			String snapshotId = snapshot.getMetadata().getSnapshotId();
			long modificationDate = snapshot.getMetadata()
					.getLastModifiedTimestamp();
			long progressValue = snapshot.getMetadata().getProgressValue();
			long playedTime = snapshot.getMetadata().getPlayedTime();
			Uri coverImage = snapshot.getMetadata().getCoverImageUri();
			String description = snapshot.getMetadata().getDescription();
			String uniqueName = snapshot.getMetadata().getUniqueName();

			String conflictSnapshotId = conflictingSnapshot.getMetadata()
					.getSnapshotId();
			long conflictModificationDate = conflictingSnapshot.getMetadata()
					.getLastModifiedTimestamp();
			long conflictProgressValue = conflictingSnapshot.getMetadata()
					.getProgressValue();
			long conflictPlayedTime = conflictingSnapshot.getMetadata()
					.getPlayedTime();
			Uri conflictCoverImage = conflictingSnapshot.getMetadata()
					.getCoverImageUri();
			String conflictDescription = conflictingSnapshot.getMetadata()
					.getDescription();
			String conflictUniqueName = conflictingSnapshot.getMetadata()
					.getUniqueName();

			dispatchStatusEventAsyncWith(PlayServiceEvent.OPEN_CONFLICT_SNAPSHOTS_SUCCESS.name(),
                    String.valueOf(snapshotId),
					String.valueOf(modificationDate),
                    String.valueOf(progressValue),
					String.valueOf(playedTime),
                    String.valueOf(coverImage),
					String.valueOf(description),
                    String.valueOf(uniqueName),
					String.valueOf(conflictSnapshotId),
                    String.valueOf(conflictModificationDate),
					String.valueOf(conflictProgressValue),
                    String.valueOf(conflictPlayedTime),
					String.valueOf(conflictCoverImage),
                    String.valueOf(conflictDescription),
					String.valueOf(conflictUniqueName));
		} else {
            dispatchStatusErrorEventAsync(PlayServiceEvent.OPEN_CONFLICT_SNAPSHOTS_FAIL,
                    PlayServiceError.SNAPSHOT_IS_NOT_OPEN);
		}
	}

	/**
	 * Picks the version whose snapshot ID equals snapshotName, checking the opened snapshot first.
	 * Without an unresolved conflict it gives the FAIL event.
	 */
	public void resolveConflict(String snapshotName) {
		log("resolve conflict " + snapshotName);
		if (_openSnapshotResult == null || _openSnapshotResult.getConflictingSnapshot() == null) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.RESOLVE_CONFLICT_FAIL,
                    PlayServiceError.SNAPSHOT_IS_NOT_OPEN);
            return;
		}
		Snapshot snapshot = _openSnapshotResult.getSnapshot();
		Snapshot snapshotConflict = _openSnapshotResult.getConflictingSnapshot();
		String snapshotId = snapshot.getMetadata().getSnapshotId();

		// The name is compared with snapshot IDs, not unique names. A name matching neither
		// version reports INVALID_SNAPSHOT_NAME.
		if (snapshotId.equals(snapshotName)) {
			resolveConflict(snapshot);
		} else {
			snapshotId = snapshotConflict.getMetadata().getSnapshotId();
			if (snapshotId.equals(snapshotName)) {
				resolveConflict(snapshotConflict);
			} else {
                dispatchStatusErrorEventAsync(PlayServiceEvent.RESOLVE_CONFLICT_FAIL,
                        PlayServiceError.INVALID_SNAPSHOT_NAME);
			}
		}
	}

	/**
	 * Resolves with the conflict ID of the stored result. On success the resolved snapshot becomes
	 * _snapshot and the stored result is cleared. On failure the new result is kept, so any
	 * further conflict it holds can be opened and resolved the same way.
	 */
	private void resolveConflict(final Snapshot resolvedSnapshot) {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... voids) {
				PendingResult<Snapshots.OpenSnapshotResult> pendingResult = Games.Snapshots
						.resolveConflict(_googleApiClient,
                                _openSnapshotResult.getConflictId(),
								resolvedSnapshot);
				// The new result replaces the old one before onPostExecute reads it, so the status
				// check there sees this resolution.
				_openSnapshotResult = pendingResult.await();
				return _openSnapshotResult.getStatus().getStatusCode();
			}

			@Override
			protected void onPostExecute(Integer status) {
				super.onPostExecute(status);
				if (_openSnapshotResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					_snapshot = _openSnapshotResult.getSnapshot();
					log("resolveConflict _snapshot == null: "
							+ (_snapshot == null));
					_openSnapshotResult = null;
                    dispatchStatusEventAsync(PlayServiceEvent.RESOLVE_CONFLICT_SUCCESS);
				} else {
                    dispatchStatusErrorEventAsync(PlayServiceEvent.RESOLVE_CONFLICT_FAIL,
                            PlayServiceError.getErrorByGameStatusCode(status), status);
				}
			}
		}.execute();
	}

    /**
     * Overwrites the file at dataBasePath with the open snapshot's full contents. The null checks
     * run on the calling thread before any background work starts.
     */
    public void replaceDataBase(final String dataBasePath) {
        log("replaceDataBase");
        if (_snapshot == null) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.REPLACE_DATA_BASE_FAIL,
                    PlayServiceError.SNAPSHOT_IS_NOT_OPEN);
        } else if (_snapshot.getSnapshotContents() == null) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.REPLACE_DATA_BASE_FAIL,
                    PlayServiceError.SNAPSHOT_CONTENT_IS_NULL);
        } else {
            new AsyncTask<Void, Void, IOException>() {
                @Override
                protected IOException doInBackground(Void... voids) {
                    IOException ioException = null;
                    try {
                        byte[] contents = _snapshot.getSnapshotContents().readFully();
                        File file = new File(dataBasePath);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            outputStream.write(contents);
                        } finally {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        ioException = e;
                    }
                    return ioException;
                }
                @Override
                protected void onPostExecute(IOException ioException) {
                    super.onPostExecute(ioException);
                    if (ioException == null) {
                        dispatchStatusEventAsync(PlayServiceEvent.REPLACE_DATA_BASE_SUCCESS);
                    } else {
                        dispatchStatusErrorEventAsync(PlayServiceEvent.REPLACE_DATA_BASE_FAIL,
                                PlayServiceError.IO_EXCEPTION);
                    }
                }
            }.execute();
        }
    }

    public void showSelectSnapshots() {
        // Builds the picker intent with the title "Saved Games", no add button, deletion allowed
        // and a limit of 10 snapshots. The result returns with RC_SHOW_LIST.
        Intent intent = Games.Snapshots.getSelectSnapshotIntent(_googleApiClient,
                "Saved Games", false, true, 10);
        // The listener is registered before the activity starts so onActivityResult receives the
        // picker's result.
        _activityWrapper.addActivityResultListener(this);
        getActivity().startActivityForResult(intent, RC_SHOW_LIST);
    }

    /**
     * Unlocks at once when connected. Otherwise, unless another connect is pending, it stores the
     * ID and connects, and onConnected calls this again. The pending result is created here but
     * awaited off the main thread.
     */
    public void unlockAchievement(String achievementId) {
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {
            // The pending result is created on the calling thread and awaited in doInBackground,
            // so the main thread does not block.
            final PendingResult<Achievements.UpdateAchievementResult> pendingResult = Games.Achievements
                    .unlockImmediate(_googleApiClient, achievementId);
            new AsyncTask<Void, Void, Integer>() {

                private Achievements.UpdateAchievementResult _achievementResult;

                @Override
                protected Integer doInBackground(Void... voids) {
                    _achievementResult = pendingResult.await();
                    return _achievementResult.getStatus().getStatusCode();
                }

                @Override
                protected void onPostExecute(Integer status) {
                    super.onPostExecute(status);
                    if (status == GamesStatusCodes.STATUS_OK) {
                        dispatchStatusEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_SUCCESS);
                    } else {
                        dispatchStatusErrorEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_FAIL,
                                PlayServiceError.getErrorByGameStatusCode(status), status);
                    }
                }
            }.execute();
        } else if (_googleApiClient == null) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_FAIL,
                    PlayServiceError.CLIENT_NOT_INITIALIZED);
        } else if (_currentConnectionState != ConnectionState.DO_NOT_CONNECT) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_FAIL,
                    PlayServiceError.LOG_IN_CLIENT_CONNECTECTS);
        } else {
            _achievementId = achievementId;
            _currentConnectionState = ConnectionState.UNLOCK_ACHIEVEMENT;
            _googleApiClient.connect();
        }
    }

    /**
     * Same flow as unlockAchievement but increments by value. When disconnected it also stashes
     * value in _step so onConnected replays the increment rather than a plain unlock.
     */
    public void unlockAchievementIncremental(String achievementId, int value) {
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {
            final PendingResult<Achievements.UpdateAchievementResult> pendingResult = Games.Achievements
                    .incrementImmediate(_googleApiClient, achievementId, value);
            new AsyncTask<Void, Void, Integer>() {

                private Achievements.UpdateAchievementResult _achievementResult;

                @Override
                protected Integer doInBackground(Void... voids) {
                    _achievementResult = pendingResult.await();
                    return _achievementResult.getStatus().getStatusCode();
                }

                @Override
                protected void onPostExecute(Integer status) {
                    super.onPostExecute(status);
                    // This reads isSuccess on the stored result, while unlockAchievement compares
                    // the status with STATUS_OK.
                    if (_achievementResult.getStatus().isSuccess()) {
                        dispatchStatusEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_SUCCESS);
                    } else {
                        dispatchStatusErrorEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_FAIL,
                                PlayServiceError.getErrorByGameStatusCode(status), status);
                    }
                }
            }.execute();
        } else if (_googleApiClient == null) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_FAIL,
                    PlayServiceError.CLIENT_NOT_INITIALIZED);
        } else if (_currentConnectionState != ConnectionState.DO_NOT_CONNECT) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.UNLOCK_ACHIEVEMENT_FAIL,
                    PlayServiceError.LOG_IN_CLIENT_CONNECTECTS);
        } else {
            _achievementId = achievementId;
            _step = value;
            _currentConnectionState = ConnectionState.UNLOCK_ACHIEVEMENT;
            _googleApiClient.connect();
        }
    }

    /**
     * Unlike the unlock methods, this never connects on demand; a disconnected client reports
     * NOT_CONNECTED.
     */
    public void loadAchievements() {
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {
            final PendingResult<Achievements.LoadAchievementsResult> pendingResult = Games.Achievements
                    .load(_googleApiClient, true);
            new AsyncTask<Void, Void, Integer>() {

                private Achievements.LoadAchievementsResult _achievementsResult;

                @Override
                protected Integer doInBackground(Void... voids) {
                    _achievementsResult = pendingResult.await();
                    return _achievementsResult.getStatus().getStatusCode();
                }

                @Override
                protected void onPostExecute(Integer status) {
                    super.onPostExecute(status);
                    // Stale data is accepted alongside STATUS_OK and parsed the same way.
                    if ((status == GamesStatusCodes.STATUS_OK) || (status == GamesStatusCodes.STATUS_NETWORK_ERROR_STALE_DATA)) {
                        AchievementBuffer achievements = _achievementsResult.getAchievements();
                        String achievementResultStr = "";
                        String entrySeparator = ";";
                        String fieldSeparator = ",";
                        for (Achievement achievement : achievements) {
                            String achStr = "";
                            // Each entry is "id,state,type,current,total;". Non-incremental
                            // achievements put -1 for both step counts. Example: an incremental
                            // achievement A at 3 of 10 steps gives "A,<state>,<type>,3,10;", with
                            // the state and type numbers as the library returns them.
                            if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                                achStr = achievement.getAchievementId() + fieldSeparator +
                                        achievement.getState() + fieldSeparator +
                                        achievement.getType() + fieldSeparator +
                                        achievement.getCurrentSteps() + fieldSeparator +
                                        achievement.getTotalSteps();
                            } else {
                                achStr = achievement.getAchievementId() + fieldSeparator +
                                        achievement.getState() + fieldSeparator +
                                        achievement.getType() + fieldSeparator +
                                        "-1" + fieldSeparator + "-1";
                            }
                            // The separator follows every entry, including the last, so a parser
                            // must allow a trailing ";".
                            achievementResultStr += achStr + entrySeparator;
                        }
                        // The buffer is released once the string is built and is not touched after
                        // that.
                        achievements.release();
                        // An empty buffer sends the success event with no payload string instead
                        // of an empty one.
                        if (!achievementResultStr.isEmpty()) {
                            dispatchStatusEventAsyncWith(PlayServiceEvent.LOAD_ACHIEVEMENTS_SUCCESS.name(),
                                    achievementResultStr);
                        } else {
                            dispatchStatusEventAsyncWith(PlayServiceEvent.LOAD_ACHIEVEMENTS_SUCCESS.name());
                        }
                    } else {
                        dispatchStatusErrorEventAsync(PlayServiceEvent.LOAD_ACHIEVEMENTS_FAIL,
                                PlayServiceError.getErrorByGameStatusCode(status), status);
                    }
                }
            }.execute();
        } else if (_googleApiClient == null) {
            dispatchStatusErrorEventAsync(PlayServiceEvent.LOAD_ACHIEVEMENTS_FAIL,
                    PlayServiceError.CLIENT_NOT_INITIALIZED);
        } else {
            dispatchStatusErrorEventAsync(PlayServiceEvent.LOAD_ACHIEVEMENTS_FAIL,
                    PlayServiceError.NOT_CONNECTED);
        }
    }

    /**
     * True once initApi has built the client, whether or not it is connected.
     */
    public boolean apiInitialized() {
        return _googleApiClient != null;
    }

    @Override
	protected String logPrefix() {
		return TAG;
	}

	/**
	 * Unregisters the activity-result listener, disconnects the client and drops all references.
	 * Later calls that dereference these fields will fail.
	 */
	@Override
	public void dispose() {
        _activityWrapper.removeActivityResultListener(this);
        _activityWrapper = null;
		_openSnapshotResult = null;
        _connectionResult = null;
        if (_googleApiClient != null) {
            _googleApiClient.disconnect();
        }
        _googleApiClient = null;
		_snapshot = null;
	}

    /**
     * False before initApi and after dispose, because the client is null then.
     */
    public boolean isConnected() {
        return (_googleApiClient != null) && _googleApiClient.isConnected();
    }

    /**
     * CONNECTED follows onConnected and DO_NOT_CONNECT means idle. The other values name the
     * operation whose connect is pending, and onConnected and onConnectionFailed switch on them.
     */
    private enum ConnectionState {

        CONNECTED,
        LOG_IN_CONNECTING,
        RESOLVE_FAIL_CONNECTING,
        UNLOCK_ACHIEVEMENT,
        SAVE_GAME,
        DO_NOT_CONNECT
    }
}
