/*
 * Stand-in for the billing SDK's Purchase (mm.purchasesdk), which is not part of this project:
 * only the members the game calls. It never charges. init() answers INIT_OK; order() answers
 * UNPAID with no map. Answers are posted to the main thread, so they arrive after the call has
 * returned. Only a test's own call to answerPaid(true) makes order() answer BILLING_OK with a map
 * holding the ordered "Paycode", an "OrderId" and a "TradeID".
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_OK = 102;
	public static final int UNPAID = 401;

	private static final Purchase sInstance = new Purchase();
	private boolean mPaid = false;
	private int mOrders = 0;

	public static Purchase getInstance() {
		return sInstance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case BILLING_OK:
			return "订购成功";
		case UNPAID:
			return "未付费";
		default:
			return "未知代码 " + code;
		}
	}

	/** For tests only: whether order() answers paid. */
	public void answerPaid(boolean paid) {
		mPaid = paid;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		if (!mPaid) {
			post(new Runnable() {
				public void run() {
					listener.onBillingFinish(UNPAID, null);
				}
			});
			return;
		}
		mOrders++;
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("Paycode", paycode);
		map.put("OrderId", "order" + mOrders);
		map.put("TradeID", "trade" + mOrders);
		post(new Runnable() {
			public void run() {
				listener.onBillingFinish(BILLING_OK, map);
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
