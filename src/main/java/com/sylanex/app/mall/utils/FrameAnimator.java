/*
 * Plays a looping frame animation on an ImageView from a typed-array resource of drawable ids. One
 * shared FrameAnimator holds the array id and frame rate; each getInstance call overwrites them,
 * and createAnimation reads them into a new FrameAnimationTask. The task re-posts a single
 * Runnable on its Handler each interval. It decodes frames into a reused bitmap when it can, and
 * stops when stop clears running or the view is released.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.AppContext;

import java.lang.ref.SoftReference;

public class FrameAnimator {
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Build this on a thread with a Looper. The no-argument Handler binds to the creating thread's
     * looper, and every tick runs there.
     */
    public class FrameAnimationTask {
        private int[] frameIds;
        private int index;
        private SoftReference<ImageView> viewRef;
        private boolean running;
        private boolean scheduled;
        private int intervalMs;
        private Handler handler = new Handler();
        private Bitmap buffer = null;
        private BitmapFactory.Options options;

        /**
         * Integer division sets the tick: fps 40 gives 25 ms, fps 30 gives 33 ms, and fps 0
         * throws. On API 11 and later the first frame must be a BitmapDrawable. Its size and
         * config shape the mutable buffer that later decodes reuse through inBitmap.
         */
        public FrameAnimationTask(ImageView view, int[] frameIds, int fps){
            this.frameIds = frameIds;
            index = -1;
            viewRef = new SoftReference<>(view);
            running = false;
            scheduled = false;
            intervalMs = 1000/fps;
            view.setImageResource(this.frameIds[0]);

            if(Build.VERSION.SDK_INT>=11){
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                buffer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

                options = new BitmapFactory.Options();
                options.inBitmap = buffer;
                options.inMutable = true;
                options.inSampleSize = 1;
            }
        }

        private OnFinishListener listener;

        /**
         * The index starts at -1, so with three frames the ticks show frames 0, 1, 2, 0 and so on.
         */
        private int nextFrame(){
            index++;
            if(index>=frameIds.length){
                index = 0;
            }
            return frameIds[index];
        }

        public synchronized void start(){
            running = true;

            // A loop that is already queued keeps running, so a repeated start adds no second
            // loop.
            if(scheduled){
                return;
            }

            final Runnable frameRunnable = new Runnable() {
                @Override
                public void run() {
                    final ImageView view = viewRef.get();
                    if(running && view != null) {
                        scheduled = true;
                        // The next tick is posted before drawing, which keeps the cadence steady.
                        // While the view is hidden, ticks continue without advancing the frame.
                        handler.postDelayed(this, intervalMs);
                        if (view.isShown()) {
                            int frameId = nextFrame();
                            if(buffer != null) {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = BitmapFactory.decodeResource(view.getResources(), frameId, options);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // A failed or throwing decode shows the frame by resource id and
                                // drops the buffer, so all later ticks take that path.
                                if (bitmap != null) {
                                    view.setImageBitmap(bitmap);
                                } else {
                                    view.setImageResource(frameId);
                                    buffer.recycle();
                                    buffer = null;
                                }
                            } else {
                                view.setImageResource(frameId);
                            }
                        }
                    } else {
                        // Reached when the task is stopped or when the soft reference has been
                        // cleared. Resetting the flag lets a later start post a new loop.
                        scheduled = false;
                        if(listener != null) listener.onFinish();
                    }
                }
            };

            scheduled = true;
            handler.post(frameRunnable);
        }

        /**
         * Sets running to false; a scheduled loop ends on its next tick. A start before that tick
         * keeps the same loop going.
         */
        public synchronized void stop(){
            running = false;
        }
    }

    private static FrameAnimator instance;

    public int fps = 40;                    // default frames per second

    private int arrayResId = R.array.loading;
    private Context context;

    public FrameAnimator(){
        context = AppContext.getAppContext();
    }

    /**
     * The last arguments given apply to every later createAnimation call.
     */
    public static FrameAnimator getInstance(final int arrayResId, final int fps) {
        if(instance == null){
            instance = new FrameAnimator();
        }

        instance.configure(arrayResId, fps);
        return instance;
    }

    private int[] loadFrameIds(int resId){
        TypedArray ta = context.getResources().obtainTypedArray(resId);
        int n = ta.length();
        int frameIds[] = new int[ta.length()];
        for (int i = 0; i < n; ++i) {
            frameIds[i] = ta.getResourceId(i, 0);
        }
        // The array is recycled only after all ids are copied out. Entries that are not resource
        // references give 0.
        ta.recycle();
        return frameIds;
    }

    public FrameAnimationTask createAnimation(ImageView ivFrames){
        return new FrameAnimationTask(ivFrames, loadFrameIds(arrayResId), fps);
    }

    public void configure(int arrayResId, int fps) {
        this.arrayResId = arrayResId;
        this.fps = fps;
    }
}
