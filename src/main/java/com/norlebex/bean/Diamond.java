/*
 * Plain holder for one diamond item: id, pay amount, bonus diamonds, name, diamond count, the url,
 * animation and sound strings, and the sound's length. All are set and read through accessor pairs
 * with no checks.
 */
package com.norlebex.bean;

public class Diamond {
    private int id;
    /**
     * payNum is a boxed Double, so unlike the int fields it can be null; unboxing a null into a
     * double throws.
     */
    private Double payNum;
    private int giftDiamonds;
    private String name;
    private int diamondsNum;
    private String url;
    private String animation;
    private String sound;
    private int timesize;//声音时长

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getPayNum() {
        return payNum;
    }

    public void setPayNum(Double payNum) {
        this.payNum = payNum;
    }

    public int getGiftDiamonds() {
        return giftDiamonds;
    }

    public void setGiftDiamonds(int giftDiamonds) {
        this.giftDiamonds = giftDiamonds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDiamondsNum() {
        return diamondsNum;
    }

    public void setDiamondsNum(int diamondsNum) {
        this.diamondsNum = diamondsNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getSound() {
        return sound;
    }

    /**
     * timesize is a plain int that stays 0 until set; nothing here ties it to the sound string.
     */
    public void setTimesize(int timesize) {
        this.timesize = timesize;
    }

    public int getTimesize() {
        return timesize;
    }
}
