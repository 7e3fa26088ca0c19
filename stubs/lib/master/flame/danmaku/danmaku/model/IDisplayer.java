// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDisplayer (0.9.x API),
// written from the app's calls only. The library is not served by the registry.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    int DANMAKU_STYLE_STROKEN = 2;
}
