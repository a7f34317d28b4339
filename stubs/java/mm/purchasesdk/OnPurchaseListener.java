/*
 * Stand-in for the billing SDK's listener interface (mm.purchasesdk), which is not part of this
 * project: the callbacks IAPListener implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int status, HashMap arg1);

	void onInitFinish(int status);

	void onQueryFinish(int status, HashMap arg1);

	void onUnsubscribeFinish(int arg0);
}
