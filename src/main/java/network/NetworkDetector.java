/*
 * Classifies the current connection by asking NetworkUtils for a state code and calls the matching
 * NetworkListener callback, handing it a fresh Bundle that is then returned to the caller.
 */
package network;

import android.content.Context;
import android.os.Bundle;

import app.util2.NetworkUtils;

public class NetworkDetector {
	public enum NetworkType {
		NONE, MOBILE, WIFI
	}

	public interface NetworkListener {
		void onNoAvaliableConnection(Bundle bundle);

		void onMobileConnectionAvaliable(Bundle bundle);

		void onWifiConnectionAvaliable(Bundle bundle);
	}

	public static Bundle detectWeb(Context context,NetworkListener listener) {
		Bundle bundle = new Bundle();
		// 0 = no connection, 2 = mobile, 1 = wifi
		if (NetworkUtils.getNetworkState(context) == 0) {
			listener.onNoAvaliableConnection(bundle);
		} else if (NetworkUtils.getNetworkState(context) == 2) {
			listener.onMobileConnectionAvaliable(bundle);
		} else if (NetworkUtils.getNetworkState(context) == 1) {
			listener.onWifiConnectionAvaliable(bundle);
		}
		// Returned even when no branch matched, in which case no callback ran and the bundle stays
		// empty.
		return bundle;
	}

}
