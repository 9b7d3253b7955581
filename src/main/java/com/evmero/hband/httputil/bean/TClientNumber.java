package com.evmero.hband.httputil.bean;

/**
 * Reply of clientserver/getclientnumber: the client server a device number belongs to. A client
 * number of "0" means the device uses the default server.
 */
public class TClientNumber {
    private String ClientNumber;
    private String ClientUrl;

    public String getClientNumber() {
        return ClientNumber;
    }

    public void setClientNumber(String clientNumber) {
        ClientNumber = clientNumber;
    }

    public String getClientUrl() {
        return ClientUrl;
    }

    public void setClientUrl(String clientUrl) {
        ClientUrl = clientUrl;
    }

    @Override
    public String toString() {
        return "TClientNumber{" +
                "ClientNumber='" + ClientNumber + '\'' +
                ", ClientUrl='" + ClientUrl + '\'' +
                '}';
    }
}
