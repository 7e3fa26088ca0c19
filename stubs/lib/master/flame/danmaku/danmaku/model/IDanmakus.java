// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDanmakus (0.9.x API),
// written from the app's calls only. The library is not served by the registry.
// size() and getCollection() let a test read what a DanmakuView holds.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * A set of bullets.
 */
public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();

    Collection<BaseDanmaku> getCollection();
}
