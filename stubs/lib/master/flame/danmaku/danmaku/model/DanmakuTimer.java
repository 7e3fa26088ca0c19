// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.DanmakuTimer (0.9.x API),
// written from the app's calls only (the type of a callback parameter). The library is not served
// by the registry.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
