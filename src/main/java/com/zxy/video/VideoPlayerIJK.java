package com.zxy.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * A native video player laid over the activity's page, on android.media.MediaPlayer. It starts
 * hidden; its three buttons and the media's events go to the ProgressListener.
 */
public class VideoPlayerIJK extends FrameLayout implements SurfaceHolder.Callback {

    public interface ProgressListener {
        /** About once a second while playing, both in ms. */
        void onProgressCallback(long curPos, long duration);

        void onPrepare();

        void onComplete();

        void onPause();

        void onPlay();

        void onPlaying();

        void onStart();

        void fullScreen();

        void videoBack();

        void videoChangeAudio();
    }

    private final Activity activity;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final SurfaceView surfaceView;
    private final Button audioButton;
    private ProgressListener progressListener;
    private long lastPos;
    private boolean preparing;
    private boolean prepared;
    /** Playback is wanted: set by setVideoPath and command 2, cleared by command 1 and 7. */
    private boolean playWanted;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            progressListener.onProgressCallback(getCurrentPosition(), getDuration());
            postDelayed(this, 1000);
        }
    };

    public VideoPlayerIJK(Context context) {
        super(context);
        activity = (Activity) context;
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(makeButton("返回", v -> progressListener.videoBack()));
        buttons.addView(makeButton("全屏", v -> progressListener.fullScreen()));
        audioButton = makeButton("音频", v -> progressListener.videoChangeAudio());
        audioButton.setVisibility(GONE);
        buttons.addView(audioButton);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> {
            playWanted = false;
            removeCallbacks(progress);
            progressListener.onComplete();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                progressListener.onPlaying();
            }
            return false;
        });

        // Over Cordova's web view, in the activity's content frame.
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
    }

    private Button makeButton(String word, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(word);
        button.setOnClickListener(listener);
        return button;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * true keeps the screen portrait with the player across the top at 16:9; false lets the
     * sensor turn the screen and the player fills it.
     */
    public void setLayout(boolean portrait) {
        if (portrait) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = Math.min(metrics.widthPixels, metrics.heightPixels);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, width * 9 / 16, Gravity.TOP));
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** 0 is the normal layout, any other mode full screen. */
    public void display(int mode) {
        setLayout(mode == 0);
    }

    /** Where playback starts once prepared, in ms. */
    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }

    /** Loads the first source; once prepared it seeks to the last position and starts. */
    public void setVideoPath(VideoInitBean videoInitBean) throws IOException {
        audioButton.setVisibility(videoInitBean.isContainAudio() ? VISIBLE : GONE);
        removeCallbacks(progress);
        mediaPlayer.reset();
        prepared = false;
        mediaPlayer.setDataSource(videoInitBean.getOptions().getSources().get(0).getSrc());
        preparing = true;
        playWanted = true;
        mediaPlayer.prepareAsync();
    }

    private void onPrepared() {
        preparing = false;
        prepared = true;
        progressListener.onPrepare();
        if (lastPos > 0) {
            mediaPlayer.seekTo((int) lastPos);
        }
        if (playWanted) {
            startMedia();
            progressListener.onStart();
        }
    }

    private void startMedia() {
        mediaPlayer.start();
        removeCallbacks(progress);
        post(progress);
    }

    public void seekTo(long ms) {
        if (prepared) {
            mediaPlayer.seekTo((int) ms);
        } else {
            lastPos = ms;
        }
    }

    /** 1 pauses, 2 plays, 7 stops and resets the media; the view stays for a later load. */
    public void stateMachine(int command) {
        switch (command) {
            case 1:
                if (playWanted) {
                    playWanted = false;
                    if (prepared) {
                        mediaPlayer.pause();
                    }
                    removeCallbacks(progress);
                    progressListener.onPause();
                }
                break;
            case 2:
                if (!playWanted && (prepared || preparing)) {
                    playWanted = true;
                    if (prepared) {
                        startMedia();
                    }
                    progressListener.onPlay();
                }
                break;
            case 7:
                removeCallbacks(progress);
                mediaPlayer.reset();
                preparing = false;
                prepared = false;
                playWanted = false;
                break;
            default:
                break;
        }
    }

    /** Loading, with playback still wanted. */
    public boolean isPreparing() {
        return preparing && playWanted;
    }

    public boolean isAudioPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** The position in ms, 0 before the media is prepared. */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** The duration in ms, 0 before the media is prepared. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Frees the media player for good. */
    public void release() {
        removeCallbacks(progress);
        surfaceView.getHolder().removeCallback(this);
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
