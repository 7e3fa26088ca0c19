// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshHeader (1.0.x API),
// written from the app's calls only. The library is not served by the registry.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * A header shown above the content while it is pulled down.
 */
public interface RefreshHeader {

    View getView();
}
