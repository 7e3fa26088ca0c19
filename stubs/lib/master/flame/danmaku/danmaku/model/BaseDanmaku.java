// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku (0.9.x API),
// written from the app's calls only. The library is not served by the registry.
// getTime() lets a test read when a bullet is due.
package master.flame.danmaku.danmaku.model;

/**
 * One bullet comment.
 */
public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    public byte priority;
    public boolean isLive;
    public int textShadowColor;

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
