package com.yuntongxun.plugin.live.ui.gift;

/**
 * A gift that a viewer can send: its icon, id, name and price in integral.
 */
public class Gift {

    private int giftIcon;
    private int giftId;
    private int price;
    private String giftName;

    public int getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(int giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
