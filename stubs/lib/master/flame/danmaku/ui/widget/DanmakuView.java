// Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuView (0.9.x API),
// written from the app's calls only. The library is not served by the registry.
// A transparent view that keeps the bullets it is given and runs the timer; it draws nothing.
// Hook for tests: getDanmakus() returns the bullets it holds (those from the parser and every
// addDanmaku since prepare), until release().
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    private DrawHandler.Callback callback;
    private IDanmakus danmakus = new Danmakus();
    private boolean prepared;
    private boolean started;
    private boolean paused;
    // Timer: uptime at start, minus the time spent paused.
    private long startUptime;
    private long pausedUptime;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /**
     * Takes the parser's bullets, then reports prepared on the main thread.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        IDanmakus parsed = parser.getDanmakus();
        danmakus = parsed != null ? parsed : new Danmakus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        startUptime = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedUptime = SystemClock.uptimeMillis();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) {
            startUptime += SystemClock.uptimeMillis() - pausedUptime;
            paused = false;
        }
    }

    public void release() {
        prepared = false;
        started = false;
        paused = false;
        danmakus = new Danmakus();
    }

    /**
     * Milliseconds since start(), not counting pauses.
     */
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedUptime : SystemClock.uptimeMillis()) - startUptime;
    }

    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
    }

    public IDanmakus getDanmakus() {
        return danmakus;
    }
}
