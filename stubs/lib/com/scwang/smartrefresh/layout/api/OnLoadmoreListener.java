// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.OnLoadmoreListener (1.0.x API),
// written from the app's calls only. The library is not served by the registry.
package com.scwang.smartrefresh.layout.api;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
