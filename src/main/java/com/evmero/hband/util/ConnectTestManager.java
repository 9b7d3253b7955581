/*
 * Tallies the outcomes of repeated connection attempts against one device, held in a single lazily
 * created instance, and once a target number of results is stored writes a summary to the test log
 * and to standard output. A caller runs init with the device name, MAC address and a listener,
 * then calls putConnectResult after each attempt. Each call bumps the counters, stores a
 * ConnectResult, and either reports that attempt to the listener or fires onTestFinished and
 * prints the statistics. stop clears all counters and stored results so a new run can start.
 */
package com.evmero.hband.util;

import com.orhanobut.logger.Logger;
import com.evmero.hband.util.log.HBLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectTestManager {
    private static final String TAG = "连接测试";

    public static boolean isEnableConnectTest = false;
    private String deviceName;
    private String macAddress;
    private static final int CONNECT_TEST_COUNT = 100;
    /**
     * Only read to label the optimisation line of the final summary as on or off.
     */
    public static boolean isOpenConnectOptimize = false;

    /**
     * The size of this list, not count, decides when the run is full and when it finishes.
     */
    List<ConnectResult> connectResults = new ArrayList<>();
    /**
     * Starts at 100 and keeps its value across init calls on the shared instance unless init or
     * changeTestCount replaces it.
     */
    private int connectTestCount = CONNECT_TEST_COUNT;
    private boolean isStartTest = false;
    private volatile int count = 0;
    private volatile int successCount = 0;
    private volatile int failedCount = 0;
    /**
     * Raised only through increaseError133Count by outside callers. It is cleared by stop but not
     * by init, and it is separate from the per-result 133 tally in errorStatistics.
     */
    private volatile int error133Count = 0;
    private ConnectTestListener listener;


    /**
     * Resets the three main counters but leaves connectResults and error133Count alone, so results
     * left from a run without stop still count toward the new limit. The listener set here must be
     * non-null, because putConnectResult calls it unchecked.
     */
    public void init(String deviceName, String macAddress, int connectTestCount, ConnectTestListener listener) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.connectTestCount = connectTestCount;
        this.listener = listener;
        this.count = 0;
        this.successCount = 0;
        this.failedCount = 0;
    }

    /**
     * Reuses the current connectTestCount, which may have been changed by changeTestCount since
     * the last run.
     */
    public void init(String deviceName, String macAddress, ConnectTestListener listener) {
        init(deviceName, macAddress, this.connectTestCount, listener);
    }

    /**
     * The nested holder is initialised on first access, so the instance is built on the first
     * getInstance call.
     */
    private static final class ConnectTestManagerHolder {
        private static ConnectTestManager INSTANCE = new ConnectTestManager();
    }

    private ConnectTestManager() {
    }

    public static ConnectTestManager getInstance() {
        return ConnectTestManagerHolder.INSTANCE;
    }

    /**
     * Adds a signed step and clamps the result to 10..1000; for example 100+10 gives 110, 995+10
     * gives 1000 and 15-10 gives 10. Nothing checks it against results already stored.
     */
    public int changeTestCount(int orientation) {
        connectTestCount += orientation;
        if (connectTestCount >= 1000) {
            connectTestCount = 1000;
        } else if (connectTestCount <= 10) {
            connectTestCount = 10;
        }
        return connectTestCount;
    }

    public int getConnectTestCount() {
        return connectTestCount;
    }

    public synchronized void stop() {
        isStartTest = false;
        count = 0;
        successCount = 0;
        failedCount = 0;
        error133Count = 0;
        connectResults.clear();
    }

    public int getCount() {
        return count;
    }

    /**
     * Synchronized with stop so the counters and list change together; the listener and log calls
     * also run while the lock is held.
     */
    public synchronized void putConnectResult(boolean isSuccess, ConnectTestManager.Result result) {

        // Once the list is full, further calls are dropped without touching any counter.
        if (connectResults.size() >= connectTestCount) {
            Logger.t(TAG).i("已经连接测试" + connectTestCount + "次了");

            return;
        }

        // Counters go up before the ConnectResult is built, so its id is the 1-based attempt
        // number.
        increaseTestCount();
        if (isSuccess) {
            increaseSuccessCount();
        } else {
            increaseFailedCount();
        }

        ConnectResult connectResult = new ConnectResult(count, isSuccess, result);
        // ConnectResult does not override equals, so contains compares identity and a freshly
        // built object is always added.
        if (!connectResults.contains(connectResult)) {
            connectResults.add(connectResult);
        }


        // With the default limit of 100, calls 1 to 99 go to onConnectTest and the 100th fires
        // onTestFinished and the summary instead.
        if (connectResults.size() == connectTestCount) {
            listener.onTestFinished();
            printResultInfo();
            HBLogger.bleConnectTestLog("========================= Start =========================");
            System.out.println("========================= Start =========================");
            HBLogger.bleConnectTestLog("手机厂商：" + SystemUtil.INSTANCE.getDeviceBrand());
            HBLogger.bleConnectTestLog("手机型号：" + SystemUtil.INSTANCE.getSystemModel());
            HBLogger.bleConnectTestLog("Android系统版本号：" + SystemUtil.INSTANCE.getSystemVersion());
            HBLogger.bleConnectTestLog("====== 设备【" + deviceName + "-" + macAddress + "】连接测试统计 ======>");
            HBLogger.bleConnectTestLog("=========>【一共测试" + count + "次】");
            HBLogger.bleConnectTestLog("=========>【连接优化：" + isOpenTestOptimize() + "=》133错误三次重连。实际出现的133错误次数：" + error133Count + "】");
            HBLogger.bleConnectTestLog("=========>【成功：" + successCount + "次】");
            HBLogger.bleConnectTestLog("=========>【失败：" + failedCount + "次】");
            // For example, 7 failures out of 100 gives 7.0%; count is at least 1 here, because
            // this call has just raised it.
            HBLogger.bleConnectTestLog("=========>【失败率：" + (failedCount * 100.0f) / (count * 1.0f) + "%】");
            errorStatistics();
            for (ConnectResult connectR : connectResults) {
                HBLogger.bleConnectTestLog(connectR.toString());
            }
            HBLogger.bleConnectTestLog("========================= E N D =========================");

        } else {
            listener.onConnectTest(connectResult, deviceName, macAddress);
        }
    }

    private String isOpenTestOptimize() {
        return isOpenConnectOptimize ? "已开启" : "已关闭";

    }

    /**
     * Tallies stored results per error kind and logs only the kinds that occurred; SUCCESS is not
     * tallied. The local error133Count hides the field of the same name.
     */
    private void errorStatistics() {
        int serviceDiscoverFailedCount = 0;
        int error133Count = 0;
        int gattFailureCount = 0;
        int noVpProtocolCharacteristicCount = 0;
        int gattNullCount = 0;
        int noVpProtocolServiceCount = 0;
        for (ConnectResult connectResult : connectResults) {
            if (connectResult.result == Result.ERROR_SERVICE_DISCOVER_FAILED) {
                serviceDiscoverFailedCount++;
            }
            if (connectResult.result == Result.ERROR_133) {
                error133Count++;
            }
            if (connectResult.result == Result.ERROR_GATT_FAILURE) {
                gattFailureCount++;
            }
            if (connectResult.result == Result.ERROR_NO_VP_PROTOCOL_CHARACTERISTIC) {
                noVpProtocolCharacteristicCount++;
            }
            if (connectResult.result == Result.ERROR_GATT_NULL) {
                gattNullCount++;
            }
            if (connectResult.result == Result.ERROR_NO_VP_PROTOCOL_SERVICE) {
                noVpProtocolServiceCount++;
            }
        }
        if (serviceDiscoverFailedCount != 0) {
            HBLogger.bleConnectTestLog("=========>【Error:" + Result.ERROR_SERVICE_DISCOVER_FAILED.msg + " 出现 " + serviceDiscoverFailedCount + "次】");
        }
        if (error133Count != 0) {
            HBLogger.bleConnectTestLog("=========>【Error:" + Result.ERROR_133.msg + " 出现 " + error133Count + "次】");
        }
        if (gattFailureCount != 0) {
            HBLogger.bleConnectTestLog("=========>【Error:" + Result.ERROR_GATT_FAILURE.msg + " 出现 " + gattFailureCount + "次】");

        }
        if (noVpProtocolCharacteristicCount != 0) {
            HBLogger.bleConnectTestLog("=========>【Error:" + Result.ERROR_NO_VP_PROTOCOL_CHARACTERISTIC.msg + " 出现 " + noVpProtocolCharacteristicCount + "次】");

        }
        if (gattNullCount != 0) {
            HBLogger.bleConnectTestLog("=========>【Error:" + Result.ERROR_GATT_NULL.msg + " 出现 " + gattNullCount + "次】");

        }
        if (noVpProtocolServiceCount != 0) {
            HBLogger.bleConnectTestLog("=========>【Error:" + Result.ERROR_NO_VP_PROTOCOL_SERVICE.msg + " 出现 " + noVpProtocolServiceCount + "次】");
        }

    }


    /**
     * Prints to standard output only when the list is exactly full, without the phone details or
     * the error breakdown that the log gets.
     */
    public void printResultInfo() {

        if (connectResults.size() == connectTestCount) {
            System.out.println("========================= Start =========================");

            System.out.println("====== 设备【" + deviceName + "-" + macAddress + "】连接测试统计 ======>");
            System.out.println("=========>【一共测试" + count + "次】");
            System.out.println("=========>【成功：" + successCount + "次】");
            System.out.println("=========>【失败：" + failedCount + "次】");
            System.out.println("=========>【失败率：" + (failedCount * 100.0f) / (count * 1.0f) + "%");
            for (ConnectResult connectR : connectResults) {
                System.out.println(connectR.toString());
            }
            System.out.println("========================= E N D =========================");
        }

    }

    /**
     * These increments run under the instance lock when putConnectResult calls them; direct
     * outside calls take no lock.
     */
    public void increaseTestCount() {
        count++;
    }

    public void increaseSuccessCount() {
        successCount++;
    }

    public void increaseFailedCount() {
        failedCount++;
    }

    public void increaseError133Count() {
        error133Count++;
    }


    /**
     * One stored attempt. The id is the value of count when it was recorded.
     */
    public static class ConnectResult {
        private int id;
        private boolean isSuccess;
        private ConnectTestManager.Result result;

        public ConnectResult(int id, boolean isSuccess, ConnectTestManager.Result result) {
            this.id = id;
            this.isSuccess = isSuccess;
            this.result = result;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public ConnectTestManager.Result getResult() {
            return result;
        }

        public void setResult(ConnectTestManager.Result result) {
            this.result = result;
        }

        @Override
        public String toString() {
            // Reads result.msg directly, so result must be non-null.
            return "连接测试：" + "{ 第" + id + "次连接=> [" + (isSuccess ? "成功" : "失败") + " , result = " + result.msg + " ] }";
        }
    }

    /**
     * Each constant carries a readable message used in toString and errorStatistics. Because
     * setMsg changes the shared constant, a change shows everywhere that constant is printed.
     */
    public enum Result implements Serializable {
        SUCCESS("密码校验已通过"),
        ERROR_133("蓝牙连接133错误"),
        ERROR_GATT_NULL("Gatt为NULL"),
        ERROR_SERVICE_DISCOVER_FAILED("蓝牙服务发现失败"),
        ERROR_NO_VP_PROTOCOL_SERVICE("没有VPProtocol服务"),
        ERROR_NO_VP_PROTOCOL_CHARACTERISTIC("没有VPProtocol服务特征值"),
        ERROR_GATT_FAILURE("蓝牙操作崩溃,操作状态码code=257");
        private String msg;

        Result(String msg) {
            this.msg = msg;

        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * onConnectTest gets each attempt before the limit, and onTestFinished replaces it for the
     * last one.
     */
    public interface ConnectTestListener {
        void onConnectTest(ConnectResult result, String deviceName, String macAddress);

        void onTestFinished();
    }
}
