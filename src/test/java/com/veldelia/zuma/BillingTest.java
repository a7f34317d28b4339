/*
 * Drives purchases through GTNativeInterface.buy_something and checks, in order, the calls the
 * game makes back on the mocked engine. The shared Purchase instance answers either paid or
 * unpaid.
 */
package com.veldelia.zuma;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	@After
	public void unpaid() {
		Purchase.getInstance().answerPaid(false);
	}

	@Test
	public void anUnpaidOrderPausesTheGameThenReportsBuyFailAndResumes() throws Exception {
		GameActivity game = TestApp.game();
		game.mNativeInterface.buy_something("003");
		TestApp.idle();
		InOrder engine = inOrder(game.mNativeInterface);
		engine.verify(game.mNativeInterface).pauseBuy(true);
		// The failure carries the code "003" as the number 3.
		engine.verify(game.mNativeInterface).buyFail(3);
		engine.verify(game.mNativeInterface).pauseBuy(false);
	}

	@Test
	public void aPaidCodeIsNotOrderedAgainExceptTheItemWhichIsAdded() throws Exception {
		GameActivity game = TestApp.game();
		Purchase.getInstance().answerPaid(true);
		game.mNativeInterface.buy_something("001");
		TestApp.idle();
		game.mNativeInterface.buy_something("001");
		TestApp.idle();
		// "001" paused the game only once in two purchases, so the second was not ordered again.
		verify(game.mNativeInterface, times(1)).pauseBuy(true);
		verify(game.mNativeInterface, never()).addDaoju(1, 1, 1, 1);

		game.mNativeInterface.buy_something("005");
		TestApp.idle();
		game.mNativeInterface.buy_something("005");
		TestApp.idle();
		// Three pauses: one for "001" and one for each "005" purchase, each of which added the
		// item and resumed.
		verify(game.mNativeInterface, times(3)).pauseBuy(true);
		verify(game.mNativeInterface, times(2)).addDaoju(1, 1, 1, 1);
		verify(game.mNativeInterface, times(3)).pauseBuy(false);
		verify(game.mNativeInterface, never()).buyFail(5);
	}

	@Test
	public void billingStartUpShowsItsResult() throws Exception {
		TestApp.game();
		// The toast comes from IAPHandler when billing starts up with the game.
		assertEquals("初始化:" + Purchase.getReason(Purchase.INIT_OK), ShadowToast.getTextOfLatestToast());
	}
}
