/*
 * launchPay calls only success or fail, on the main thread.
 */
package com.rennonix.paysdk.listener;

/**
 * The game's callback for launchPay.
 */
public interface PayListener {

	void success();

	void fail();

	void cancle();
}
