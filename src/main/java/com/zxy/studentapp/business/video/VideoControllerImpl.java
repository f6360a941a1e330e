/*
 * Bridges Cordova plugin commands to a single VideoPlayerIJK and reports player events back to
 * JavaScript. Each command does its player work on the activity's UI thread, and the player is
 * created lazily by initUi or startup; most other commands return without answering until it
 * exists. startup parses JSON options, sets the layout and start position, requests audio focus
 * and only then loads the sources, while release and onDestroy stop the player and abandon focus.
 * Player events arrive through ProgressListener and go out via sendToJsMsg on the kept callback
 * given to setCallbackContext.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;
import android.view.View;

import com.zhixueyun.commonlib.utils.GsonInstance;
import com.zxy.video.VideoInitBean;
import com.zxy.video.VideoJsonData;
import com.zxy.video.VideoPlayerIJK;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;

public class VideoControllerImpl implements VideoController,VideoPlayerIJK.ProgressListener {

    /**
     * One player is shared by all commands; it is read and created only inside UI-thread lambdas,
     * except in onDestroy.
     */
    private  VideoPlayerIJK videoPlayerIJK = null;
    /**
     * Long-lived callback for events, separate from the per-command callbacks passed to each
     * method.
     */
    private CallbackContext callbackContext = null;
    private AudioFocusManager mAudioFocusManager;

    @Override
    public void initUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {

        // A true first argument gives setLayout(false); success is reported only after the player
        // exists and its layout is set.
        cordova.getActivity().runOnUiThread(() -> {

            if (videoPlayerIJK == null) {
                videoPlayerIJK = new VideoPlayerIJK(cordova.getActivity());
                videoPlayerIJK.setProgressListener(this);
            }
            videoPlayerIJK.setLayout(!args.optBoolean(0));
            callbackContext.success();
        });
    }

    @Override
    public void startPlay(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        if (videoPlayerIJK == null) {
            return;
        }
        // Sends the same state code as play(); when the player does not exist yet the command is
        // dropped and its callback is never answered.
        cordova.getActivity().runOnUiThread(() -> videoPlayerIJK.stateMachine(2));
    }

    @Override
    public void startup(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {

        cordova.getActivity().runOnUiThread(() -> {
            try {
                //json数据
                String jsonDatas = args.optString(0);

                VideoInitBean videoInitBean =  GsonInstance.getIntance().fromJson(jsonDatas, VideoInitBean.class);
                if (videoInitBean != null) {
                    videoInitBean.judgeContainAudio();
                }

                if (videoPlayerIJK == null) {
                    videoPlayerIJK = new VideoPlayerIJK(cordova.getActivity());
                    videoPlayerIJK.setProgressListener(this);
                }

                // The focus manager is bound to the player that exists on the first startup and is
                // reused afterwards.
                if(mAudioFocusManager == null){
                    mAudioFocusManager = new AudioFocusManager(cordova.getActivity(),videoPlayerIJK);
                }

                //竖屏 isRouteFlag 为false ，手机根据重力感应，需要横屏查看，选true 否则 选false
                videoPlayerIJK.setLayout(!videoInitBean.isRouteFlag());
                VideoJsonData videoJsonData = null;
                try {
                    videoJsonData = videoInitBean.getOptions();
                    // The start time arrives as a string of whole seconds and becomes
                    // milliseconds: "90" gives 90000; a non-numeric value falls back to position
                    // 0.
                    videoPlayerIJK.setLastPos(Long.parseLong(videoJsonData.getStart())*1000);
                }catch (Exception exception){
                    videoPlayerIJK.setLastPos(0);
                   exception.printStackTrace();
                }
                // Without an immediate grant, including a delayed one, the sources are not loaded
                // and the callback gets no reply.
                boolean focus= mAudioFocusManager.requestAudioFocus();
                if(!focus){
                    return;
                }
                List<VideoJsonData.SourcesBean> sourcesBeans = videoJsonData.getSources();
                // The player is shown and loaded only when at least one source is listed; an empty
                // or missing list leaves it unchanged.
                if(sourcesBeans!=null&&sourcesBeans.size()>0){
                    videoPlayerIJK.setVisibility(View.VISIBLE);
                    videoPlayerIJK.setVideoPath(videoInitBean);
                }

            }catch (Exception e){
                // Any exception thrown during startup is reported to JavaScript as its string
                // form.
                callbackContext.error(String.valueOf(e));
            }
        });
    }

    @Override
    public void hideUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {

        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.setVisibility(View.GONE);
        });
    }

    @Override
    public void showUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void release(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            // Hides the view and sends the same code the player gets on release; the player object
            // is kept, so later commands still reach it.
            videoPlayerIJK.setVisibility(View.GONE);
            videoPlayerIJK.stateMachine(7);
            if(mAudioFocusManager!=null) {
                mAudioFocusManager.abandonAudioFocus();
            }
        });
    }

    @Override
    public void play(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {

            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.stateMachine(2);
        });
    }

    @Override
    public void pause(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.stateMachine(1);
        });
    }

    @Override
    public void seekTo(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            try {
                // The argument must be a String of whole seconds, e.g. "15" seeks to 15000; a
                // number that is not a String, or text that does not parse, seeks to 0.
                long seekTo =  Long.parseLong((String)args.get(0))*1000;//播放指定的位置，单位是s
                videoPlayerIJK.seekTo(seekTo);
            }catch (Exception e){
                videoPlayerIJK.seekTo(0);
                e.printStackTrace();
            }

        });
    }


    @Override
    public void display(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.display(args.optInt(0));
        });
    }

    @Override
    public void curTime(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            // Replies with whatever getCurrentPosition returns; no reply is sent if the player
            // does not exist yet.
            callbackContext.success(videoPlayerIJK.getCurrentPosition());
        });
    }

    @Override
    public void duration(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            callbackContext.success(videoPlayerIJK.getDuration());
        });
    }

    @Override
    public void wifiTip(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext) {

    }

    @Override
    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onDestroy() {

        // Runs on the calling thread and calls the player's own release(), unlike release() above,
        // which goes through the state machine on the UI thread.
        if (videoPlayerIJK!=null){
            videoPlayerIJK.release();
        }
        if(mAudioFocusManager!=null) {
            mAudioFocusManager.abandonAudioFocus();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sends the same code as onPrepare.
        sendToJsMsg(16,"");
    }

    /**
     * 发送js事件
     * @param act 适配后的活动码
     * @param data  数据
     */
    public void sendToJsMsg(int act,String data){
        if(callbackContext!=null){
            // The data is placed between quotes as is, so act 22 with "1500&60000" gives
            // {"code":22,"data":"1500&60000"}.
            String msg = "{\"code\":"+act + ",\"data\":\""+data+"\"}";
            PluginResult result = new PluginResult(PluginResult.Status.OK, msg);
            // Keeping the callback lets the same JavaScript callback receive every later event;
            // nothing is sent until setCallbackContext has supplied one.
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
    }

    @Override
    public void onProgressCallback(long curPos, long duration) {
        // Position and duration are packed into one string joined by '&'.
        sendToJsMsg(22,"" + curPos + "&" + duration);
    }

    @Override
    public void onPrepare() {
        sendToJsMsg(16,"");
    }

    @Override
    public void onComplete() {
        sendToJsMsg(19,"");
    }

    @Override
    public void onPause() {
        sendToJsMsg(17,"");
    }

    @Override
    public void onPlay() {
        sendToJsMsg(18,"");
    }

    @Override
    public void onPlaying() {
        sendToJsMsg(21,"");
    }

    @Override
    public void onStart() {
        sendToJsMsg(20,"");
    }

    @Override
    public void fullScreen() {
        sendToJsMsg(23,"");
    }

    @Override
    public void videoBack() {
        sendToJsMsg(25,"");
    }

    @Override
    public void videoChangeAudio() {
        sendToJsMsg(32,"");
    }
}
