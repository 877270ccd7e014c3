package com.solbelor.pay;

/**
 * One purchase, as the game builds it and as the payment broadcast carries it
 * (packageName:productId:orderId:title:amount:price:itemType). itemType is the row of
 * PlayerData.purchaseItems (0-2 coins, 3-4 life cap, 5 lives, 6 revive); amount is the coins or
 * lives that row gives.
 */
public class PayInfo {
	public String packageName;
	public String productId;
	public String orderId;
	public String title;
	public String description;
	public int amount;
	public float price;
	public int itemType;
	public int payType;
	public int[] enabledPayTypes;
}
