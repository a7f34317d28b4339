/*
 * Receives in-app purchase SDK callbacks for GameActivity and turns them into game effects. A
 * finished billing with status 102 or 104 counts as success: the returned paycode is saved through
 * savePaycode, and purchase id 5 also grants a native reward. Any other status reports failure to
 * native code with GameActivity.buyId. Every billing result then resumes the game and hides the
 * progress dialog, closing the pause begun in buy_Code. Init results are posted to the IAPHandler
 * as message 10000, and query results are only printed.
 */
package com.veldelia.zuma;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	private GameActivity context;
	private IAPHandler iapHandler;

	/**
	 * The context must be a GameActivity; otherwise the cast throws ClassCastException.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (GameActivity)context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int status, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + status);
		String result = "支付:";
		iapHandler.obtainMessage(10001);
		switch (status) {
			case 102:
				// With no result map, a success status saves nothing and grants nothing, yet the
				// game is still unpaused below.
				if (arg1 != null) {
					String leftDay = (String) arg1.get("LeftDay");
					if (leftDay != null && leftDay.trim().length() != 0) {
						result += ",剩余时间 \ufffd?" + leftDay;
					}
					String invoiceId = (String) arg1.get("OrderId");
					if (invoiceId != null && invoiceId.trim().length() != 0) {
						result += ",OrderID " + "\ufffd?" + invoiceId;
					}
					String payCode = (String) arg1.get("Paycode");
					if (payCode != null && payCode.trim().length() != 0) {
						result += ",Paycode:" + payCode;
					}

					String transactionID = (String) arg1.get("TradeID");
					if (transactionID != null && transactionID.trim().length() != 0) {
						result += ",tradeID:" + transactionID;
					}
					
					String OrderType = (String) arg1.get("OrderType");
					if (transactionID != null && transactionID.trim().length() != 0) {
						result += ",ORDERTYPE:" + OrderType;
					}
					
					// The Paycode from the map becomes the preferences record that stops buy_Code
					// from ordering that id again.
					context.savePaycode(payCode);
					
					// Id 5 is the one buy_Code orders every time, so it gets an immediate native
					// reward here with fixed arguments of 1.
					if(GameActivity.buyId == 5) context.mNativeInterface.addDaoju(1, 1, 1, 1);
					
				}
				break;
				
			// Handled the same way as status 102.
			case 104:
				if (arg1 != null) {
					String leftDay = (String) arg1.get("LeftDay");
					if (leftDay != null && leftDay.trim().length() != 0) {
						result += ",剩余时间 \ufffd?" + leftDay;
					}
					String invoiceId = (String) arg1.get("OrderId");
					if (invoiceId != null && invoiceId.trim().length() != 0) {
						result += ",OrderID " + "\ufffd?" + invoiceId;
					}
					String payCode = (String) arg1.get("Paycode");
					if (payCode != null && payCode.trim().length() != 0) {
						result += ",Paycode:" + payCode;
					}

					String transactionID = (String) arg1.get("TradeID");
					if (transactionID != null && transactionID.trim().length() != 0) {
						result += ",tradeID:" + transactionID;
					}
					
					String OrderType = (String) arg1.get("OrderType");
					if (transactionID != null && transactionID.trim().length() != 0) {
						result += ",ORDERTYPE:" + OrderType;
					}
					
					context.savePaycode(payCode);
					
					if(GameActivity.buyId == 5) context.mNativeInterface.addDaoju(1, 1, 1, 1);
					
				}
				break;
				
			default:
				String reason = "code:" + Purchase.getReason(status);
				// Failure reporting passes buyId, the last digit of the id given to buy_Code.
				context.mNativeInterface.buyFail(GameActivity.buyId);
			break;
		}
		// Reached for every status, so the buyPause(true) from buy_Code is always matched.
		context.buyPause(false);
		context.dismissProgressDialog();
	}
	
	@Override
	public void onInitFinish(int status) {
		Log.d(TAG, "Init finish, status code = " + status);
		// Sends the SDK's reason text to the handler in the message's obj.
		Message message = iapHandler.obtainMessage(10000);
		String result = "初始化:" + Purchase.getReason(status);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onQueryFinish(int status, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + status);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Status 101 appends the item's remaining days, order id and paycode; any other status
		// replaces the text with the SDK reason.
		if (status == 101) {
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0) {
				result += ",剩余时间 \ufffd?" + leftDay;
			}
			String invoiceId = (String) arg1.get("OrderId");
			if (invoiceId != null && invoiceId.trim().length() != 0) {
				result += ",OrderID " + "\ufffd?" + invoiceId;
			}
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}

		} else {
			result = "查询结果" + Purchase.getReason(status);
		}
		// Query results only go to standard output; no game state changes.
		System.out.println(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
		// Only hides the progress dialog.
		context.dismissProgressDialog();
	}

}
