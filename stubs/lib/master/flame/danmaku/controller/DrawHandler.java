// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.DrawHandler (0.9.x API),
// written from the app's calls only. The library is not served by the registry.
// Only its Callback is used by the app.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
