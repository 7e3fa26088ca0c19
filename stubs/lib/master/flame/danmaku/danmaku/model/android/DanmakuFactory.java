// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.DanmakuFactory (0.9.x API),
// written from the app's calls only. The library is not served by the registry.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        // The type is ignored; the library builds a different class for each type.
        return new BaseDanmaku();
    }
}
