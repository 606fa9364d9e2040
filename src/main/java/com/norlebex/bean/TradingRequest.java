package com.norlebex.bean;

import java.util.Date;

/**
 * One withdrawal record: its state message, when it was made and how many coins it took.
 */
public class TradingRequest {
    private String message;
    private Date createDate;
    private int showBinNum;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getShowBinNum() {
        return showBinNum;
    }

    public void setShowBinNum(int showBinNum) {
        this.showBinNum = showBinNum;
    }
}
