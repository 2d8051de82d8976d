// Stand-in for the video ad SDK's draw (express) video ad (com.bykv.vk.openvk.TTNtExpressObject, served by no
// registry). Plain stand-in: render() makes a plain view of the slot's size; its "video" plays while the view is on
// screen (start, a progress report each second, end after DURATION_MS), pauses when it leaves the window and goes on
// when it comes back; a tap reports a click.
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNtExpressObject {
    public static final long DURATION_MS = 15000;
    private final Context context;
    private final VfSlot slot;
    private ExpressVideoListener videoListener;
    private NtInteractionListener interactionListener;
    private long position = -1;

    TTNtExpressObject(Context context, VfSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressVideoListener {
        void onVideoLoad();

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoComplete();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoError(int errorCode, int extraCode);

        void onClickRetry();
    }

    public interface NtInteractionListener {
        void onShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onClicked(View view, int type);

        void onDismiss();
    }

    public void setVideoListener(ExpressVideoListener listener) {
        videoListener = listener;
    }

    /**
     * Empty in this stub, so the argument is ignored and a tap only reports a click; in the SDK it
     * sets whether a tap may pause the video.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(NtInteractionListener listener) {
        interactionListener = listener;
    }

    public void render() {
        TextView view = new TextView(context);
        view.setText("Ad " + slot.codeId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(size(slot.expressWidth, density), size(slot.expressHeight, density)));
        view.setOnClickListener(v -> interactionListener.onClicked(v, 0));
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                position += 1000;
                videoListener.onProgressUpdate(Math.min(position, DURATION_MS), DURATION_MS);
                if (position < DURATION_MS) {
                    TTVfNative.MAIN.postDelayed(this, 1000);
                } else {
                    videoListener.onVideoComplete();
                }
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (position >= DURATION_MS) return;
                if (position < 0) {
                    position = 0;
                    videoListener.onVideoLoad();
                    videoListener.onVideoStartPlay();
                } else {
                    videoListener.onVideoContinuePlay();
                }
                TTVfNative.MAIN.postDelayed(tick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (position >= DURATION_MS) return;
                TTVfNative.MAIN.removeCallbacks(tick);
                videoListener.onVideoPaused();
            }
        });
        // Called at once, on the calling thread, before render() returns; the SDK renders its
        // template asynchronously and reports success or failure later.
        interactionListener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
    }

    private static int size(float dp, float density) {
        return dp > 0 ? Math.round(dp * density) : ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
