package com.lorrevio.common;

import android.view.View;

import com.android.vending.billing.InAppBilling;

// Buying the full version through Google Play
public class BillingUtils {

	public static final String SKU_FULL_VERSION = "full_version";

	static InAppBilling billing;

	/**
	 * Connects to the store with the app's key and learns whether the full version was bought
	 * @param menu
	 * @param encoded the app's key
	 */
	public static void setup(MenuActivity menu, String encoded)
	{
		billing = new InAppBilling(menu, encoded);
		if (billing.isBought(SKU_FULL_VERSION))
		{
			purchased(menu);
		}
	}

	/**
	 * The purchase button of the lock (Utils.InitLockButton)
	 * @param v
	 */
	public static void onUpgradeAppButtonClicked(View v)
	{
		final MenuActivity menu = (MenuActivity) v.getContext();
		billing.purchase(menu, SKU_FULL_VERSION, new InAppBilling.PurchaseListener() {

			@Override
			public void onPurchaseFinished(boolean bought) {
				if (bought)
				{
					Utils.justPurchased = true;
					purchased(menu);
				}
			}
		});
	}

	static void purchased(MenuActivity menu)
	{
		Utils.setLocalPurchaseStatus(menu, true);
		menu.onPurchased();
	}
}
