/*
 * Plays one video from a URL extra in a VideoView, reports how playback ended as the activity
 * result code, and then finishes. While the activity is resumed, a Handler calls update every 500
 * ms. update counts how long the playback position has not moved; that count shows a progress bar,
 * reveals the skip label and enforces a timeout. Completion, player errors, the back key and a
 * click on the skip label all go through returnResult. onPause saves the position and stops the
 * polling, and onResume seeks back and restarts it.
 */
package ru.alterex.interns.activity.video.player;

import air.ru.playlabs.InternsMatch3.R;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.InternsMobileVideoPlayerContext;
import ru.alterex.interns.activity.IMActivity;
import ru.alterex.interns.events.video.player.VideoPlayerCode;

public class VideoPlayerActivity extends IMActivity<InternsMobileVideoPlayerContext>
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        View.OnClickListener,
        View.OnTouchListener {
    public final static String KEY_URL = "key_url";
    /**
     * Text shown on the skip label.
     */
    public final static String KEY_SKIP_TITLE = "key_skip_title";
    /**
     * Задержка в мс, где -1 - только по клику
     */
    public final static String KEY_DELAY = "key_delay";
    /**
     * Milliseconds of unmoving position before the poll reveals the skip label. -1, the default,
     * turns this off and leaves only the tap toggle.
     */
    public final static String KEY_DELAY_SHOW_SKIP = "key_delay_show_skip";

    private VideoView _videoView;
    private TextView _skip;
    private ProgressBar _progressBar;
    /**
     * Grows in 500 ms steps while the position stays the same, and goes back to 0 when it moves.
     */
    private int _stalledMillis = 0;
    private int _latestPosition = 0;
    /**
     * Saved in onPause and sought to in onResume; it is 0 on the first resume.
     */
    private int _stopPosition;
    /**
     * Lets the poll reveal the label only once, so it does not undo the user's tap that hid it.
     */
    private boolean _skipNotShown = true;
    private int _delay;
    private int _delayShowSkip;
    private Handler _handler = new Handler();
    private Updater _updater = new Updater(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        String title = intent.getStringExtra(KEY_SKIP_TITLE);
        // Without the extra, -1 turns the timeout off.
        _delay = intent.getIntExtra(KEY_DELAY, -1);
        _delayShowSkip = intent.getIntExtra(KEY_DELAY_SHOW_SKIP, -1);

        // Uri.parse throws on a null URL, so a missing extra reaches the failure path.
        Uri videoURI = parseUrlString(url);
        if (videoURI != null) {
            _videoView  = findViewById(R.id.video_view);
            _videoView.setVideoURI(videoURI);
            _videoView.start();
            _videoView.setOnCompletionListener(this);
            _videoView.setOnErrorListener(this);
            _videoView.setOnTouchListener(this);

            _skip = findViewById(R.id.text_view_skip);
            _skip.setText(title);
            _skip.setOnClickListener(this);

            _progressBar = findViewById(R.id.progress_bar_video);
            _progressBar.setVisibility(View.INVISIBLE);
        } else {
            returnResult(VideoPlayerCode.RESULT_PARSE_URL_FAIL);
        }
    }

    /**
     * The checks read the counter before adding 500, so the first unchanged tick sees 0. With
     * _delay 5000, the eleventh unchanged tick in a row sees 5000 and ends with
     * RESULT_DELAY_EXCEEDED.
     */
    private void update() {
        if (_latestPosition != _videoView.getCurrentPosition()){
            _latestPosition = _videoView.getCurrentPosition();
            _stalledMillis = 0;
            if (_progressBar.getVisibility() == View.VISIBLE) {
                _progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            // The check is strictly greater than 2000, so the bar first appears when the counter
            // reads 2500, on the sixth unchanged tick.
            if (_stalledMillis > 2000 && _progressBar.getVisibility() == View.INVISIBLE) {
                _progressBar.setVisibility(View.VISIBLE);
            }
            if (_skipNotShown && _delayShowSkip != -1 && _stalledMillis >= _delayShowSkip) {
                _skipNotShown = false;
                _skip.setVisibility(View.VISIBLE);
            }
            if (_delay != -1 && _stalledMillis >= _delay) {
                returnResult(VideoPlayerCode.RESULT_DELAY_EXCEEDED);
            }
            _stalledMillis += 500;
        }
        // The tick reposts itself every time; only the removeCallbacks in onPause stops the loop.
        _handler.postDelayed(_updater, 500);
    }

    @Nullable
    private Uri parseUrlString(String url) {
        Uri videoURI = null;
        try {
            videoURI = Uri.parse(url);
        } catch (Exception e) {
            returnResult(VideoPlayerCode.RESULT_PARSE_URL_FAIL);
        }
        return videoURI;
    }

    @Override protected void onResume() {
        super.onResume();
        if (_videoView.canPause()) {
            _videoView.seekTo(_stopPosition);
            _videoView.start();
        }
        // First tick of the poll loop, which onResume alone starts. Each tick reposts itself
        // after 500 ms.
        _updater.run();
    }

    @Override protected void onPause() {
        super.onPause();
        // The position is saved only while playing, so a pause while already stopped keeps the
        // earlier value.
        if (_videoView.isPlaying()) {
            _stopPosition = _videoView.getCurrentPosition();
            _videoView.pause();
        }
        _handler.removeCallbacks(_updater);
    }

    @Override public void onCompletion(MediaPlayer mp) {
        returnResult(VideoPlayerCode.RESULT_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Only the extra code is mapped; what is not read, and any unlisted extra value stays
        // unknown.
        int errorType = VideoPlayerCode.MEDIA_ERROR_UNKNOWN;

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO: {
                errorType = VideoPlayerCode.MEDIA_ERROR_IO;
                break;
            }
            case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                errorType = VideoPlayerCode.MEDIA_ERROR_MALFORMED;
                break;
            }
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                errorType = VideoPlayerCode.MEDIA_ERROR_TIMED_OUT;
                break;
            }
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                errorType = VideoPlayerCode.MEDIA_ERROR_UNSUPPORTED;
                break;
            }
        }

        returnResult(errorType);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back counts as a skip; super is not called, and returnResult closes the activity.
        returnResult(VideoPlayerCode.RESULT_SKIP);
    }

    private void returnResult(int result) {
        // The player view is not set up yet when the URL could not be parsed
        if (_videoView != null) {
            _videoView.stopPlayback();
        }
        // The VideoPlayerCode value is the result code, so the caller reads the outcome from
        // resultCode.
        setResult(result);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.text_view_skip: returnResult(VideoPlayerCode.RESULT_SKIP);
        }
    }

    /**
     * GONE also becomes VISIBLE, so toggling never leaves the view GONE.
     */
    private void invertViewVisible(View view){
        int state = view.getVisibility();
        switch (state) {
            case View.VISIBLE: {
                view.setVisibility(View.INVISIBLE);
                break;
            }
            case View.INVISIBLE: {
                view.setVisibility(View.VISIBLE);
                break;
            }
            case View.GONE: {
                view.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id){
            case R.id.video_view: {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // A tap on the video toggles the skip label at any time, whatever the show
                    // delay is.
                    invertViewVisible(_skip);
                }
                break;
            }
        }
        // Returning false lets the touch continue to the view's own handling.
        return false;
    }

    @Override
    protected InternsMobileVideoPlayerContext getContext() {
        // Unlike the OK activity, this does not check getInstance for null.
        return InternsMobileExtension.getInstance().videoPlayer();
    }

    /**
     * Holds the activity through a WeakReference, so a pending post does not keep it alive. Once
     * it is collected, run does nothing and does not repost, which ends the loop.
     */
    private static class Updater implements Runnable {
        private final WeakReference<VideoPlayerActivity> _playVideoActivity;

        Updater(VideoPlayerActivity videoPlayerActivity) {
            _playVideoActivity = new WeakReference<>(videoPlayerActivity);
        }

        @Override
        public void run() {
            if (_playVideoActivity.get() != null) {
                _playVideoActivity.get().update();
            }
        }
    }
}
