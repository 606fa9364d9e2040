package com.norlebex.bean;

/**
 * The app settings the server gives (ConfigApi): the lowest level that may go live, the exchange
 * rate of coins to money, whether withdrawals are open ("0" is closed) and the gift price ratio.
 */
public class AppConfig {
    public int minLiveLevel;
    public int exchangeRate;
    public String withdrawSwitch;
    public int diamondRatio;
}
