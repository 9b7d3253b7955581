package com.evmero.hband.ble.readmanager;

import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.BindDataBean;

/**
 * A reader of one kind of stored record during the sync. BleReadManager hands it the write path,
 * the finish callback and the bound account, then feeds it every notification of its head.
 */
public interface BaseHandler extends BleProfile {

    void setContent(OnBleWriteCallback bleWriteCallback, OnReadFinishCallBack readFinishCallBack, BindDataBean bindDataBean);

    void handlerCmd(byte[] value);
}
