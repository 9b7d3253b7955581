package com.evmero.hband.modle;

/**
 * The scope a synced record belongs to: the account (or tourist), the bound band's address and
 * whether the band is bound.
 */
public class BindDataBean {
    public String account;
    public String bluetoothAddress;
    public boolean isBind;

    public BindDataBean() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    @Override
    public String toString() {
        return "BindDataBean{" +
                "account='" + account + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", isBind=" + isBind +
                '}';
    }
}
