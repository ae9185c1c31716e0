// Stand-in for UnionPay's payment plug-in, a billing service that is not rebuilt here. It takes the
// order and answers unpaid; only a test's own call to setPaid makes it answer paid.
package com.unionpay;

public class UnionPayPlugin {

	private static boolean paid = false;
	private static String lastOrder;

	/** Takes the order; true when it was paid. */
	public static boolean pay(String order) {
		lastOrder = order;
		return paid;
	}

	public static String getLastOrder() {
		return lastOrder;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
