/*
 * Carries the signed fields of one WeChat pay request as plain strings. It has getters only, so
 * the fields keep whatever values they were given when the object was filled.
 */
package com.evmero.hband.httputil.bean;

/**
 * Reply of Pay/GetWechat: the signed fields of a WeChat pay request.
 */
public class TPayReq {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    /**
     * The timestamp is text like the rest, so it is passed on without conversion.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * The signature covers the other fields, so they must be passed on unchanged for it to stay
     * valid.
     */
    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "TPayReq{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
