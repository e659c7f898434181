package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play in-app billing (not served by a package registry).
 * Every query and purchase answers "not bought"; only a test's own call to
 * setBought makes a product count as bought. The app's key is taken as the
 * real billing helper takes it; nothing decodes it.
 */
public class InAppBilling {

	public interface PurchaseListener {
		void onPurchaseFinished(boolean bought);
	}

	private static final Set<String> bought = new HashSet<String>();

	private final String appKey;

	public InAppBilling(Context context, String base64AppKey) {
		appKey = base64AppKey;
	}

	/** For tests only: whether the store answers from now on that sku is bought. */
	public static void setBought(String sku, boolean isBought) {
		if (isBought) {
			bought.add(sku);
		} else {
			bought.remove(sku);
		}
	}

	public boolean isBought(String sku) {
		return bought.contains(sku);
	}

	/** Answers later, on the main thread, as the store's purchase screen does. */
	public void purchase(Activity activity, final String sku, final PurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(isBought(sku));
			}
		});
	}
}
