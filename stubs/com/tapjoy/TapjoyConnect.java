// Stand-in for Tapjoy's SDK (a store and billing service not rebuilt here). It answers unpaid: the
// purchased items hold nothing unless a test adds one, and the store it shows buys nothing.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class TapjoyConnect {
	private static TapjoyConnect sInstance;
	private final ArrayList<VGStoreItem> mPurchasedItems = new ArrayList<VGStoreItem>();

	public static TapjoyConnect getTapjoyConnectInstance(final Context context) {
		if (sInstance == null) {
			sInstance = new TapjoyConnect();
			Log.i("Tapjoy", "session started");
		}
		return sInstance;
	}

	public ArrayList<VGStoreItem> getPurchasedItems(final Context context) {
		return this.mPurchasedItems;
	}

	public void showVirtualGoods(final Context context, final Object notifier) {
		Log.i("Tapjoy", "virtual goods store shown: nothing can be bought here, " + this.mPurchasedItems.size() + " item(s) owned");
	}

	@Override
	public void finalize() {
		Log.i("Tapjoy", "session ended");
	}
}
