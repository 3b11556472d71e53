/*
 * Keeps one process-wide face-liveness session that the caller and FaceLiveSDKActivity share:
 * public config objects for theme, verify settings and token, the server's LiveInfo, and the
 * caller's FaceLiveCallback. startFaceLive stores the callback and arms resultPending before
 * launching the activity; onFaceLiveFinish forwards a result only while armed and disarms it, and
 * onForceFinishActivity disarms it without a result. Upload results bypass that gate. No method
 * here switches threads by itself; executeInMainThread is there for code that must reach the main
 * thread.
 */
package com.bytedance.labcv.bytedcertsdk.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.labcv.bytedcertsdk.activities.FaceLiveSDKActivity;
import com.bytedance.labcv.bytedcertsdk.callback.SDKCallBack;
import com.bytedance.labcv.bytedcertsdk.model.LiveInfo;
import com.bytedance.labcv.bytedcertsdk.net.BDResponse;
import com.bytedance.labcv.bytedcertsdk.verify.CertVerifier;

/**
 * Holds a face-liveness session: the caller's settings, the live info and the callback that gets the session's one
 * result, then the video upload's result.
 */
public class BytedFaceLiveManager {
    /**
     * Created eagerly once, so every caller and the activity see the same settings, live info and
     * callback across sessions.
     */
    private static final BytedFaceLiveManager INSTANCE = new BytedFaceLiveManager();

    public final ThemeConfig themeConfig = new ThemeConfig();
    public final CertInfo certInfo = new CertInfo();
    public final SecurityInfo securityInfo = new SecurityInfo();
    private LiveInfo liveInfo;
    private SDKCallBack.FaceLiveCallback callback;
    /**
     * True from startFaceLive until the first result is delivered or the screen is force-finished;
     * this flag is what limits delivery to one result.
     */
    private boolean resultPending;

    public static BytedFaceLiveManager getInstance() {
        return INSTANCE;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /**
     * Starts a session. The caller sets the SDK key, the token and the live info first.
     */
    public void startFaceLive(Context context, boolean textSpeech, SDKCallBack.FaceLiveCallback callback) {
        // The callback and flag are set before the activity starts, so a result from the screen
        // always finds them; a second startFaceLive replaces the callback.
        this.callback = callback;
        resultPending = true;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the Application,
        // start the screen.
        context.startActivity(new Intent(context, FaceLiveSDKActivity.class).putExtra("textSpeech", textSpeech)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void executeInMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this call returns; from any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void onFaceLiveFinish(BDResponse response) {
        // A second result, or one after onForceFinishActivity, stops here without reaching the
        // callback.
        if (!resultPending) {
            return;
        }
        // Cleared before the callback runs, so a result sent from inside the callback is dropped
        // as well.
        resultPending = false;
        if (callback != null) {
            callback.onFaceLiveFinish(response);
        }
    }

    /**
     * The screen is closing: a result that comes after this is dropped.
     */
    public void onForceFinishActivity() {
        resultPending = false;
    }

    public void onUploadVideoFinish(int code, String msg, String path) {
        // Not gated by resultPending, so the upload result still arrives after the face-live
        // result or a forced finish; with no callback set it is dropped.
        if (callback != null) {
            callback.onUploadVideoFinish(code, msg, path);
        }
    }

    public static class ThemeConfig {
        /**
         * White until the caller sets another colour; backImage stays null unless the caller sets
         * one.
         */
        public int screenBgColor = Color.WHITE;
        public Drawable backImage;

        public int faceLiveScreenBgColor() {
            return screenBgColor;
        }

        public Drawable faceLiveBackImage() {
            return backImage;
        }
    }

    public static class CertInfo {
        public CertVerifier certVerifier;
        public boolean needVerify;
        public String bucket;
    }

    public static class SecurityInfo {
        /**
         * Empty until the caller sets the token.
         */
        public String token = "";
    }
}
