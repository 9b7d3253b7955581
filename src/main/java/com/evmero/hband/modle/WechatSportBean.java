package com.evmero.hband.modle;

/**
 * The server's answer to a WeChat-sport binding request: error code and message, and the QR code
 * address to scan.
 */
public class WechatSportBean {
    private int errcode;
    private String errmsg;
    private String qrcodeUrl;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }
}
