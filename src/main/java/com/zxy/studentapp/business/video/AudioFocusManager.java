/*
 * Requests media audio focus for a VideoPlayerIJK and reacts when focus changes. A permanent or
 * transient loss stops a player that is preparing or playing, and a duckable loss halves the music
 * stream volume. Regaining focus restarts playback only if a transient loss stopped it, and
 * restores the volume if it is still at the halved value. On Android O and later one
 * AudioFocusRequest is built lazily and reused, so abandonAudioFocus releases that same object;
 * older versions register this listener directly.
 */
package com.zxy.studentapp.business.video;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.zxy.video.VideoPlayerIJK;

public class AudioFocusManager  implements  AudioManager.OnAudioFocusChangeListener {

    private AudioManager mAudioManager;

    /**
     * Volume saved when a duckable loss halved the stream, or 0 when there is nothing to restore;
     * a saved 9 means the stream was set to 9 / 2 = 4.
     */
    private int mVolumeWhenFocusLossTransientCanDuck;

    private AudioAttributes mAudioAttributes;

    private AudioFocusRequest mFocusRequest;
    /**
     * Set only when a transient loss stopped playback; the next focus gain reads it to decide
     * whether to resume, then clears it.
     */
    private boolean isPausedByFocusLossTransient;

    private VideoPlayerIJK videoPlayerIJK;
    Context context;

    /**
     * The player passed here is the one the focus listener inspects and stops or resumes.
     */
    public AudioFocusManager(Context context,VideoPlayerIJK videoPlayerIJK) {
        this.videoPlayerIJK = videoPlayerIJK;
        this.context = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * 请求音频焦点
     */
    public boolean requestAudioFocus() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request and its attributes are built once and kept, because
            // abandonAudioFocusRequest needs the same object that was requested.
            if (mFocusRequest == null) {
                if(mAudioAttributes==null) {
                    mAudioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                // Delayed gain is accepted, so the system may answer AUDIOFOCUS_REQUEST_DELAYED
                // and later deliver AUDIOFOCUS_GAIN to this listener; with setWillPauseWhenDucked
                // the system does not duck by itself and sends the duckable loss here instead.
                mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(mAudioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = mAudioManager.requestAudioFocus(mFocusRequest);
        } else {
            result = mAudioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        }
        Log.v("playstate","result" + result);
        // Only an immediate grant returns true; a failed or delayed request both return false, and
        // the caller then skips loading media.
        if(result==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            return  true;
        }
        return false;
    }

    /**
     * 放弃音频焦点
     */
    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 尚未请求过焦点时没有可放弃的请求
            if (mFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(mFocusRequest);
            }
        } else {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // 重新获得焦点
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.v("playstate", "AUDIOFOCUS_GAIN");
                // Resumes by sending the same state code that play() uses, but only when nothing
                // is already playing or preparing and a transient loss paused it; a permanent loss
                // never sets the flag, so it never leads to a resume.
                if (!willPlay() && isPausedByFocusLossTransient) {
                    videoPlayerIJK.stateMachine(2);
                }
                // 恢复音量
                int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Restores only while the stream is still exactly half the saved value: with 9
                // saved, a current 4 goes back to 9, but a current 6 set by the user is left
                // alone.
                if (mVolumeWhenFocusLossTransientCanDuck > 0 && curVolume == mVolumeWhenFocusLossTransientCanDuck / 2) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeWhenFocusLossTransientCanDuck, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                // Both values are cleared on every gain so a stale duck or pause cannot act on a
                // later gain.
                isPausedByFocusLossTransient = false;
                mVolumeWhenFocusLossTransientCanDuck = 0;
                break;
            // 永久丢失焦点，如被其他播放器抢占
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.v("playstate", "AUDIOFOCUS_LOSS");
                // Unlike the transient case, the flag is not set here, so playback stays stopped
                // after focus returns.
                if (willPlay()) {
                    forceStop();
                }
                break;
            // 短暂丢失焦点，如来电
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.v("playstate", "AUDIOFOCUS_LOSS_TRANSIENT");
                if (willPlay()) {
                    forceStop();
                    isPausedByFocusLossTransient = true;
                }
                break;
            // 瞬间丢失焦点，如通知
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.v("playstate", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A volume of 0 is not saved, because 0 in the field means nothing to restore.
                if (willPlay() && volume > 0) {
                    mVolumeWhenFocusLossTransientCanDuck = volume;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeWhenFocusLossTransientCanDuck / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Log.v("playstate", "AUDIOFOCUS_GAIN_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Log.v("playstate", "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                break;
            default:
                break;
        }
    }

    /**
     * Preparing counts as playing, so a load in progress is also stopped on focus loss.
     */
    private boolean willPlay() {
        return videoPlayerIJK.isPreparing() || videoPlayerIJK.isAudioPlaying();
    }

    /**
     * Both branches send the same code that pause() uses; an idle player gets no call at all.
     */
    private void forceStop() {
        if (videoPlayerIJK.isPreparing()) {
            videoPlayerIJK.stateMachine(1);
        } else if (videoPlayerIJK.isAudioPlaying()) {
            videoPlayerIJK.stateMachine(1);
        }
    }


}
