/*
 * Reads, counts, deletes and saves ActiveAndroid model rows for a Bluetooth health device: sleep,
 * activity, heart rate, blood pressure, oxygen, HRV, ECG, PTT, temperature, blood glucose, body
 * composition, sport sessions, alarms, weather and the user profile. Most readers choose between
 * two filters using static state. When isConnected is true and isBinder is false, they match the
 * row's device address with isBinds false. Otherwise they match the cached account with isBinds
 * true. That state is copied from SharedPreferences by the static update methods, so those must
 * run before queries if results are to reflect the current connection and account. Several
 * bound-mode readers delete a day's rows from other addresses once they find that the day mixes
 * devices, and the async list wrappers run their query on another thread but block the caller
 * until it finishes.
 */
package com.evmero.hband.sql;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.BatterManagerBean;
import com.evmero.hband.modle.BloodCompositionBean;
import com.evmero.hband.modle.BloodGlucoseBean;
import com.evmero.hband.modle.BodyComponent;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.modle.CalendarDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionRead;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.DateVersionUpload;
import com.evmero.hband.modle.DrinkBean;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.FtgBean;
import com.evmero.hband.modle.GpsVcsBean;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.modle.MultiAlarmBean;
import com.evmero.hband.modle.MultiTextAlarmBean;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.SPBean;
import com.evmero.hband.modle.ServerHistoryDialFace;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.modle.SportModelVcsBean;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.modle.WeatherBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.HRVOriginUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.SportUtil;
import com.evmero.hband.util.SystemUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 数据库访问封装入口
 */
public class SqlHelperUtil {


    private static final String TAG = "SqlHelperUtil";
    //记录连接时的地址
    private static String mac = "";
    //记录连接时的账号
    private static String account = "";
    //记录连接时的是否游客
    private static boolean isTourist = true;
    //记录连接时的是否设备已经连接成功
    private static boolean isConnected;
    //记录连接时的是否是新绑定模式下，显示的是刚绑定的用户的数据
    private static boolean isBinder;

    /**
     * Cached thread pool owned by the singleton. The pre-Android-N list wrappers and the ECG and
     * PTT callables submit their queries here and then block on the Future, so each call still
     * completes before the caller continues. No code in this class shuts the pool down, so it
     * stays usable for the whole life of the singleton.
     */
    ExecutorService mExecutorService = Executors.newCachedThreadPool();


    /**
     * Private so that instances come only from getInstance. The static methods and static fields
     * need no instance at all.
     */
    private SqlHelperUtil() {
    }

    /**
     * Volatile so that a thread which sees a non-null instance in the unsynchronized first check
     * also sees a fully constructed object.
     */
    private volatile static SqlHelperUtil instance = null;

    //DCL + volatile
    public static SqlHelperUtil getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check, taken under the class lock, stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (SqlHelperUtil.class) {
                if (instance == null) {
                    instance = new SqlHelperUtil();
                }
            }
        }
        return instance;
    }

    //更新mac地址信息
    public static void updateMac(Context mContext) {
        // Caches the last connected device address from SharedPreferences, with an empty default.
        // Every address-filtered query, and the address cleanup in the bound-mode readers,
        // compares against this copy, so the copy stays stale until this method is called again.
        mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
    }

    //更新连接状态信息
    public static void updateBleConnect(Context mContext) {
        // The connection flag defaults to false. Until the preference is written, every mode check
        // therefore fails its first half and queries take the account-based bound branch.
        isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    //更新绑定信息
    public static void updateBleBinder(Context mContext) {
        // The binder flag defaults to true here, so the connected-unbound branch (isConnected &&
        // !isBinder) is taken only after the preference explicitly stores false. saveSport reads
        // the same key with a default of false.
        isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", true);
    }

    //--记录连接时的账号信息
    /**
     * 查询数据时，触发的时机
     *
     * @param where
     */
    public void updateBleInfo(String where, Context mContext) {
        // Writes one log line naming the caller and the cached mac, account and flags. It does not
        // read preferences or change any field, so calling it does not refresh the query state.
        Logger.t(TAG).i("数据库查询：" + where + ",isBinder=" + isTourist + ",isConnected=" + isConnected + ",mac=" + mac + ",account=" + account);
    }

    //记录是否绑定的账号
    public static void updateAccount(Context mContext) {
        // Copies the tourist flag and the account name into the static fields. The account is the
        // key for every bound-mode query and for clearAllDataCurrentAccount, so call this whenever
        // the stored account changes and before reading that account's data.
        isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        account = SpUtil.getString(mContext, "info_account_name", "");
        Logger.t(TAG).i("isTourist=" + isTourist + ",account=" + account);
    }

    ////----------------------------------------------------------------------------------- 睡眠

    public List<SleepBean> getSleepList(final String date) {
        // Runs getSleepListData on another thread but waits for the result, so the caller blocks
        // exactly as if the query ran directly. If the query itself returns null, null is passed
        // back; only a thrown exception or an interruption leads to the shared empty list at the
        // end.
        updateBleInfo("getSleepList", HBandApplication.instance);
        // API 24 and above use CompletableFuture.supplyAsync, which runs on the common
        // ForkJoinPool. Older releases lack that class and fall back to the instance's cached
        // thread pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final CompletableFuture<List<SleepBean>> completableFuture =
                    CompletableFuture.supplyAsync(() -> {
                        return getSleepListData(date);
                    });

            List<SleepBean> result = null;
            try {
                // get() blocks until the supplier finishes. Any failure inside the supplier
                // arrives here wrapped in an exception and is only printed before falling through
                // to the empty-list return.
                result = completableFuture.get();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Uses a raw Callable type. The Future assignment is unchecked but compiles, because
            // the anonymous class still returns a List<SleepBean>.
            Callable callable = new Callable<List<SleepBean>>() {
                @Override
                public List<SleepBean> call() throws Exception {
                    return getSleepListData(date);
                }
            };
            // The cached pool reuses an idle thread or starts a new one. The pool has no limit on
            // thread count, so each concurrent caller can add a thread.
            Future<List<SleepBean>> future = mExecutorService.submit(callable);
            try {
                List<SleepBean> sleepBeans = future.get();
                return sleepBeans;
            } catch (InterruptedException e) {
                e.printStackTrace();

            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        // Collections.EMPTY_LIST is immutable and shared. A caller that tries to add to the list
        // returned on this path gets UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

    /**
     * Fetches every SleepBean for one date under the current query mode. It returns the rows
     * unsorted and performs no address cleanup.
     */
    public List<SleepBean> getSleepListData(String date) {
        List<SleepBean> list = null;
        // Mode choice shared by most methods here. Connected with isBinder false selects rows by
        // device address with isBinds false; any other combination reads the account's bound rows
        // (account match with isBinds true). Example: with isConnected=true, isBinder=false and
        // mac=X, the query is address=X AND Dates=date AND isBinds false. Each chained where()
        // adds an AND condition.
        if (isConnected && !isBinder) {
            Logger.t(TAG).i("连接情况示未绑定下");
            list = new Select()
                    .from(SleepBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            list = new Select()
                    .from(SleepBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .execute();
        }
        return list;
    }

    /**
     * Counts the same rows that getSleepListData would return, without loading them. Returns 0
     * when nothing matches.
     */
    public int getSleepSingle(String date) {
        updateBleInfo("getSleepSingle",HBandApplication.instance);
        int value = 0;
        if (isConnected && !isBinder) {
            Logger.t(TAG).i("连接情况示未绑定下");
            value = new Select()
                    .from(SleepBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .count();
        } else {
            value = new Select()
                    .from(SleepBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .count();
        }
        return value;
    }

    /**
     * Async wrapper around getSleepInfoListData, with the same blocking behaviour and empty-list
     * fallback as getSleepList. It catches only ExecutionException and InterruptedException, so
     * any unchecked exception thrown by get() propagates to the caller.
     */
    public List<SleepInfoBean> getSleepV1List(final String date) {
        updateBleInfo("getSleepV1List",HBandApplication.instance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final CompletableFuture<List<SleepInfoBean>> completableFuture =
                    CompletableFuture.supplyAsync(() -> {
                        return getSleepInfoListData(date);
                    });
            List<SleepInfoBean> result = null;
            try {
                result = completableFuture.get();
                return result;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Callable callable = new Callable<List<SleepInfoBean>>() {
                @Override
                public List<SleepInfoBean> call() throws Exception {
                    return getSleepInfoListData(date);
                }
            };
            Future<List<SleepInfoBean>> future = mExecutorService.submit(callable);
            try {
                List<SleepInfoBean> sleepInfoBeans = future.get();
                return sleepInfoBeans;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return Collections.EMPTY_LIST;
    }
    /**
     * Reads a date's SleepInfoBean rows under the current mode. Before returning, it sorts them by
     * the bean's natural ordering, which is defined by that bean's compareTo.
     */
    public List<SleepInfoBean> getSleepInfoListData(String date) {
        List<SleepInfoBean> list = null;
        if (isConnected && !isBinder) {
            Logger.t(TAG).i("连接情况未绑定下");
            list = new Select()
                    .from(SleepInfoBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            list = new Select()
                    .from(SleepInfoBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .execute();
        }
        //排序
        if (!(list == null || list.isEmpty())) {
            // Sorting is skipped for null or empty results, so a null from the query passes
            // through unchanged.
            Collections.sort(list);
        }
        return list;
    }

    /**
     * Row-count counterpart of getSleepInfoListData, using the same date and the same mode filter.
     */
    public int getSleepV1ListSingle(String date) {
        updateBleInfo("getSleepV1ListSingle",HBandApplication.instance);
        int value = 0;
        if (isConnected && !isBinder) {
            Logger.t(TAG).i("连接情况未绑定下");
            value = new Select()
                    .from(SleepInfoBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .count();
        } else {
            value = new Select()
                    .from(SleepInfoBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .count();
        }
        return value;
    }

    /**
     * Loads every DrinkBean row for the current mode, with no date filter. In bound mode the rows
     * also go through the address cleanup below.
     */
    public List<DrinkBean> getDrinkList() {
        updateBleInfo("DrinkBean",HBandApplication.instance);
        List<DrinkBean> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(DrinkBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            list = new Select()
                    .from(DrinkBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .execute();

            //更新地址 equal
            if (!(list == null || list.isEmpty())) {
                // Address cleanup step one: scan for the first row whose address differs from the
                // first row's. Example: addresses [A, A, B] set the flag at the third row. If all
                // rows share a single address, nothing is deleted, even when that address is not
                // mac.
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = list.get(0).getBluetoothAddress();
                for (DrinkBean drinkBean : list) {
                    if (bluetoothAddress.equals(drinkBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                // Deletion compares each row against the cached mac, not against the first row's
                // address. With [A, A, B] and mac=B, both A rows are removed from the table and B
                // stays. If mac matches none of a mixed set, every row is removed.
                if (isUpdateBluetoothAddress) {
                    for (DrinkBean drinkBean : list) {
                        if (!drinkBean.getBluetoothAddress().equals(mac)) {
                            drinkBean.delete();
                        }
                    }
                }
                // Hands back the list as it was first fetched; the table is not read again after
                // the deletes.
                return list;
            } else {
                return list;
            }
        }
        return list;
    }

    /**
     * Picks one SportBean for the date from getSportListData. If exactly one row exists, that row
     * is returned; otherwise the last row whose address equals mac is returned. The result is null
     * when the query gives null, when the list is empty, or when several rows exist and none
     * matches mac.
     */
    public SportBean getSportData(String date) {
        updateBleInfo("getSport",HBandApplication.instance);
        SportBean sportBean = null;
        List<SportBean> sportBeanAll = getSportListData(date);
        if (sportBeanAll == null) {
            return sportBean;
        }
        // A single row is accepted without checking its address.
        if (sportBeanAll.size() == 1) {
            sportBean = sportBeanAll.get(0);
        } else {
            // There is no break, so if several rows match mac, later ones overwrite earlier ones
            // and the last match wins. Each match is also logged under the HomeFragment tag.
            for (int i = 0; i < sportBeanAll.size(); i++) {
                if (sportBeanAll.get(i).getBluetoothAddress().equals(mac)) {
                    Log.e("HomeFragment", sportBeanAll.get(i).toLogString());
                    sportBean = sportBeanAll.get(i);
                }
            }
        }
        return sportBean;
    }

    /**
     * Reads a date's SportBean rows. In bound mode it applies the mixed-address cleanup and
     * returns the list as first fetched.
     */
    public List<SportBean> getSportListData(String date) {
        List<SportBean> sportList = null;
        // Unlike most readers here, the connected-unbound branch matches on account rather than on
        // device address, while still requiring isBinds false.
        if (isConnected && !isBinder) {
            sportList = new Select()
                    .from(SportBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            sportList = new Select()
                    .from(SportBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .execute();

            //更新地址 equal
            if (!(sportList == null || sportList.isEmpty())) {
                // Same cleanup as in getDrinkList. Any address that differs from the first row's
                // triggers deletion of every row whose address is not mac.
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = sportList.get(0).getBluetoothAddress();
                for (SportBean sportBean : sportList) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (SportBean sportBean : sportList) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                }
                return sportList;
            } else {
                return sportList;
            }
        }
        return sportList;
    }

    public int getHalfRateSingleSteps(String date) {
        // Counts a date's HalfHourRate rows with StepValues above zero under the current mode. The
        // result is 0 when no half-hour slot recorded steps.
        updateBleInfo("getHalfRateSingleSteps",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(HalfHourRate.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .where("StepValues > ?", "0")
                    .count();
        } else {
            return new Select()
                    .from(HalfHourRate.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .where("StepValues > ?", "0")
                    .count();
        }
    }

    public int getHalfRateSingleRate(String date) {
        // Counts half-hour rows whose Rates value lies between 30 and 200 inclusive. For example,
        // rates of 0, 45 and 210 give a count of 1.
        updateBleInfo("getHalfRateSingleRate",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(HalfHourRate.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .where("Rates >= ?", "30")
                    .where("Rates <= ?", "200")
                    .count();
        } else {
            return new Select()
                    .from(HalfHourRate.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .where("Rates >= ?", "30")
                    .where("Rates <= ?", "200")
                    .count();
        }
    }

    ////----------------------------------------------------------------------------------- 5-30分钟

    public List<RateFiveThirtyBeanNew> getRateFiveThirtyListData(String date) {
        // Loads a date's RateFiveThirtyBeanNew rows tagged with mDataTypes "30". Rows tagged "5"
        // in the same table are read by getRateFiveThirtyBean5ListData. Bound mode runs the
        // address cleanup and returns the list as first fetched.
        List<RateFiveThirtyBeanNew> halfRate = null;
        if (isConnected && !isBinder) {
            halfRate = new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .where("mDataTypes=?", "30")
                    .execute();
        } else {
            halfRate = new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .where("mDataTypes=?", "30")
                    .execute();

            //更新地址 equal
            if (!(halfRate == null || halfRate.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = halfRate.get(0).getBluetoothAddress();
                for (RateFiveThirtyBeanNew sportBean : halfRate) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (RateFiveThirtyBeanNew sportBean : halfRate) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                }
                return halfRate;
            } else {
                return halfRate;
            }
        }
        return halfRate;
    }

    //5min的数据
    public int getRateFiveThirtyBeanNew5Count(String dateString) {
        // Counts only the "5"-tagged rows for a date. Unlike getRateFiveThirtyBeanNewCount, it
        // does not call updateBleInfo.
        if (isConnected && !isBinder) {
            return new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", dateString)
                    .where("isBinds=?", false)
                    .where("mDataTypes=?", "5")
                    .count();
        } else {
            return new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", dateString)
                    .where("isBinds=?", true)
                    .where("mDataTypes=?", "5")
                    .count();
        }
    }

    public List<RateFiveThirtyBeanNew> getRateFiveThirtyBeanNew5(final String date) {
        // Blocking async wrapper for getRateFiveThirtyBean5ListData, returning an immutable empty
        // list on failure or interruption. It logs under the same caller label as the other
        // five/thirty getters.
        updateBleInfo("getHalfRate",HBandApplication.instance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final CompletableFuture<List<RateFiveThirtyBeanNew>> completableFuture =
                    CompletableFuture.supplyAsync(() -> {
                        return getRateFiveThirtyBean5ListData(date);
                    });
            List<RateFiveThirtyBeanNew> result = null;
            try {
                result = completableFuture.get();
                return result;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Callable callable = new Callable<List<RateFiveThirtyBeanNew>>() {
                @Override
                public List<RateFiveThirtyBeanNew> call() throws Exception {
                    return getRateFiveThirtyBean5ListData(date);
                }
            };
            Future<List<RateFiveThirtyBeanNew>> future = mExecutorService.submit(callable);
            try {
                List<RateFiveThirtyBeanNew> data = future.get();
                return data;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Uses the same filter as getRateFiveThirtyBeanNew5Count but returns the rows. Bound mode also
     * runs the address cleanup without re-reading.
     */
    public List<RateFiveThirtyBeanNew> getRateFiveThirtyBean5ListData(String date) {
        List<RateFiveThirtyBeanNew> halfRate = null;
        if (isConnected && !isBinder) {
            halfRate = new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .where("mDataTypes=?", "5")
                    .execute();
        } else {
            halfRate = new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .where("mDataTypes=?", "5")
                    .execute();

            //更新地址 equal
            if (!(halfRate == null || halfRate.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = halfRate.get(0).getBluetoothAddress();
                for (RateFiveThirtyBeanNew sportBean : halfRate) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (RateFiveThirtyBeanNew sportBean : halfRate) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                }
                return halfRate;
            } else {
                return halfRate;
            }
        }
        return halfRate;
    }

    //------5-30通用
    public int getRateFiveThirtyBeanNewCount(String date) {
        // Counts a date's rows for every mDataTypes value, so the result equals the "5" count plus
        // the "30" count plus rows with any other tag.
        updateBleInfo("getHalfRate",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .count();
        } else {
            return new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .count();
        }
    }


    public List<RateFiveThirtyBeanNew> getRateFiveThirtyBeanNew(final String date) {
        // Blocking async wrapper over getRateFiveThirtyNewListData, which loads rows of all types.
        // The updateBleInfo log runs inside that worker rather than here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final CompletableFuture<List<RateFiveThirtyBeanNew>> completableFuture =
                    CompletableFuture.supplyAsync(() -> {
                        return getRateFiveThirtyNewListData(date);
                    });
            List<RateFiveThirtyBeanNew> result = null;
            try {
                result = completableFuture.get();
                return result;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Callable callable = new Callable<List<RateFiveThirtyBeanNew>>() {
                @Override
                public List<RateFiveThirtyBeanNew> call() throws Exception {
                    return getRateFiveThirtyNewListData(date);
                }
            };
            Future<List<RateFiveThirtyBeanNew>> future = mExecutorService.submit(callable);
            try {
                List<RateFiveThirtyBeanNew> data = future.get();
                return data;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return Collections.EMPTY_LIST;
    }

    public List<RateFiveThirtyBeanNew> getRateFiveThirtyNewListData(String date) {
        // Returns rows of every mDataTypes value for the date, with the bound-mode cleanup. The
        // typed readers above narrow this same table by tag.
        updateBleInfo("getHalfRate",HBandApplication.instance);
        List<RateFiveThirtyBeanNew> halfRate = null;
        if (isConnected && !isBinder) {
            halfRate = new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            halfRate = new Select()
                    .from(RateFiveThirtyBeanNew.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .execute();

            //更新地址 equal
            if (!(halfRate == null || halfRate.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = halfRate.get(0).getBluetoothAddress();
                for (RateFiveThirtyBeanNew sportBean : halfRate) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (RateFiveThirtyBeanNew sportBean : halfRate) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                }
                return halfRate;
            } else {
                return halfRate;
            }
        }
        return halfRate;
    }

    ////----------------------------------------------------------------------------------- 半小时数据

    public List<HalfHourRate> getHalfHourRateListData(String date) {
        // Loads a date's HalfHourRate rows without the step or rate thresholds used by the two
        // counters above, so the list size can exceed either count.
        List<HalfHourRate> halfRate = null;
        if (isConnected && !isBinder) {
            halfRate = new Select()
                    .from(HalfHourRate.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            halfRate = new Select()
                    .from(HalfHourRate.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .execute();

            //更新地址 equal
            if (!(halfRate == null || halfRate.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = halfRate.get(0).getBluetoothAddress();
                for (HalfHourRate sportBean : halfRate) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (HalfHourRate sportBean : halfRate) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                }
                return halfRate;
            } else {
                return halfRate;
            }
        }
        return halfRate;
    }

    ////----------------------------------------------------------------------------------- 血压

    public int getBPSingle(String dateString) {
        // Counts a date's BPBean rows for the current mode.
        updateBleInfo("getBPSingle",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(BPBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", dateString)
                    .where("isBinds=?", false)
                    .count();
        } else {
            return new Select()
                    .from(BPBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", dateString)
                    .where("isBinds=?", true)
                    .count();
        }
    }

    /**
     * Loads a date's BPBean rows. Bound mode applies the mixed-address cleanup and returns the
     * list without re-querying.
     */
    public List<BPBean> getBpList(String dateString) {
        List<BPBean> bpList = null;

        if (isConnected && !isBinder) {
            bpList = new Select()
                    .from(BPBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", dateString)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            bpList = new Select()
                    .from(BPBean.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", dateString)
                    .where("isBinds=?", true)
                    .execute();
            //更新地址 equal
            if (!(bpList == null || bpList.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = bpList.get(0).getBluetoothAddress();
                for (BPBean sportBean : bpList) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (BPBean sportBean : bpList) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                }
                return bpList;
            } else {
                return bpList;
            }
        }
        return bpList;
    }

    ////----------------------------------------------------------------------------------- 血氧

    //    原始数据走线程
    public static List getOriginSpo2hRelly(String mDay) {//默认查一天
        // Static reader for one day's oxygen rows. It always uses the bound filter (account with
        // isBinds true), whatever the connection state. The query runs on a fresh single-thread
        // executor and the caller waits for it.
        Callable<List<SpohOriginalDailyBean>> callable = new Callable<List<SpohOriginalDailyBean>>() {

            // Instance field of the anonymous Callable that holds the working list; each call()
            // overwrites it.
            List<SpohOriginalDailyBean> readyList = null;

            @Override
            public List<SpohOriginalDailyBean> call() throws Exception {
                readyList = new Select()
                        .from(SpohOriginalDailyBean.class)
                        .where("Accounts=?", account)
                        .where("isBinds=?", true)
                        .where("Dates=?", mDay)
                        .execute();

                //地址防错机制
                if (!(readyList == null || readyList.isEmpty())) {
                    boolean isUpdateBluetoothAddress = false;
                    String bluetoothAddress1 = readyList.get(0).getBluetoothAddress();
                    //只要发现一个值，不一样，直接否定
                    for (SpohOriginalDailyBean oxygen2hBean : readyList) {
                        if (!bluetoothAddress1.equals(oxygen2hBean.getBluetoothAddress())) {
                            isUpdateBluetoothAddress = true;
                            break;
                        }
                    }
                    if (isUpdateBluetoothAddress) {
                        // Reads the latest saved address straight from SharedPreferences instead
                        // of the cached static mac. Deletion here therefore follows the newest
                        // stored value even if updateMac has not been called.
                        String mac2 = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
                        for (SpohOriginalDailyBean oxygen2hBean : readyList) {
                            if (!oxygen2hBean.getBluetoothAddress().equals(mac2)) {
                                oxygen2hBean.delete();
                            }
                        }
                        //再次查询
                        readyList = new Select()
                                .from(SpohOriginalDailyBean.class)
                                .where("Accounts=?", account)
                                .where("isBinds=?", true)
                                .where("Dates=?", mDay)
                                .execute();
                    }
                }
                // When a cleanup ran, this list comes from the second query, so it holds only the
                // rows that survived the deletes.
                return readyList;
            }
        };
        // A new executor is created per call. Calling shutdown right after submit still lets the
        // queued task run, then lets the worker thread exit.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<List<SpohOriginalDailyBean>> future = executor.submit(callable);
        executor.shutdown();
        try {
            List<SpohOriginalDailyBean> result = future.get();
            return result;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only after a failure or interruption has been printed. The static reader then
        // returns the shared immutable empty list.
        return Collections.EMPTY_LIST;
    }

    /**
     * Synchronized on the singleton, so it cannot run at the same time as the other synchronized
     * counters of this class. Counts a date's TemptureBean rows under the current mode.
     */
    public synchronized int getOriginTemptureShowSingle(String date) {
        updateBleInfo("getOriginTemptureShowSingle",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(TemptureBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .count();
        } else {
            return new Select()
                    .from(TemptureBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .count();
        }
    }

    ////----------------------------------------------------------------------------------- 血糖

    public synchronized int getOriginBloodGlucoseShowSingle(String date) {
        // Synchronized count of a date's BloodGlucoseBean rows, using the standard mode filter
        // with Dates as the day key.
        updateBleInfo("getOriginBloodGlucoseShowSingle",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(BloodGlucoseBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .count();
        } else {
            return new Select()
                    .from(BloodGlucoseBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .count();
        }
    }

    /**
     * Blood composition counterpart of the glucose counter. It takes the same lock but does not
     * log through updateBleInfo.
     */
    public synchronized int getOriginBloodCompositionShowSingle(String date) {
        if (isConnected && !isBinder) {
            return new Select()
                    .from(BloodCompositionBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .count();
        } else {
            return new Select()
                    .from(BloodCompositionBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .count();
        }
    }

    //血糖日详情
    public List<BloodGlucoseBean> getBloodGlucoseDailyListDataJust(String date) {
        // Loads every BloodGlucoseBean for the date with no account, address or bind filter, so
        // rows from all users and devices are included.
        List<BloodGlucoseBean> bloodGlucoseBeans = new Select()
                .from(BloodGlucoseBean.class)
                .where("Dates=?", date)
                .execute();
        return bloodGlucoseBeans;
    }

    public List<BloodGlucoseBean> getBloodGlucoseDailyListData(String date) {
        // Logs the inputs that drive the query below: cached mac, account, bind flag and date.
        Logger.t(TAG).e("-------------------------------- 获取血糖数据");
        Logger.t(TAG).e("--->>> 地址 = " + mac);
        Logger.t(TAG).e("--->>> 账号 = " + account);
        Logger.t(TAG).e("--->>> 绑定 = " + isBinder);
        Logger.t(TAG).e("--->>> 日期 = " + date);
        List<BloodGlucoseBean> bloodGlucoseBeans = null;
        // In connected-unbound mode this query requires both the device address and the cached
        // account to match. That is stricter than the address-only filter most readers use, and no
        // cleanup follows.
        if (isConnected && !isBinder) {
            bloodGlucoseBeans = new Select()
                    .from(BloodGlucoseBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Accounts=?", account)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .execute();
            Logger.t(TAG).e("--->>> 数据 = " + bloodGlucoseBeans.size());
            Logger.t(TAG).e("-------------------------------- 获取血糖数据");
            return bloodGlucoseBeans;
        } else {
            bloodGlucoseBeans = new Select()
                    .from(BloodGlucoseBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .execute();

            //更新地址 equal
            if (!(bloodGlucoseBeans == null || bloodGlucoseBeans.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = bloodGlucoseBeans.get(0).getBluetoothAddress();
                for (BloodGlucoseBean sportBean : bloodGlucoseBeans) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (BloodGlucoseBean sportBean : bloodGlucoseBeans) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                    // After deleting rows from other devices, the day is read again, so the
                    // returned list holds only the surviving rows.
                    bloodGlucoseBeans = new Select()
                            .from(BloodGlucoseBean.class)
                            .where("Accounts=?", account)
                            .where("isBinds=?", true)
                            .where("Dates=?", date)
                            .execute();
                }
            }

            // Bound mode always hands the caller a non-null list. The connected branch above
            // returns whatever the query produced.
            if (bloodGlucoseBeans == null) {
                bloodGlucoseBeans = new ArrayList<>();
            }
            Logger.t(TAG).e("--->>> 数据 = " + bloodGlucoseBeans.size());
            Logger.t(TAG).e("-------------------------------- 获取血糖数据");
            return bloodGlucoseBeans;
        }
    }

    public List<BloodCompositionBean> getBloodCompositionDailyListData(String date) {
        // Blood composition counterpart of getBloodGlucoseDailyListData. Connected mode matches
        // both address and account, and bound mode runs the cleanup and re-reads. No null-to-empty
        // conversion follows.
        List<BloodCompositionBean> bloodCompositionBeans = null;
        if (isConnected && !isBinder) {
            bloodCompositionBeans = new Select()
                    .from(BloodCompositionBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Accounts=?", account)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .execute();
            return bloodCompositionBeans;
        } else {
            bloodCompositionBeans = new Select()
                    .from(BloodCompositionBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .execute();

            //更新地址 equal
            if (!(bloodCompositionBeans == null || bloodCompositionBeans.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = bloodCompositionBeans.get(0).getBluetoothAddress();
                for (BloodCompositionBean sportBean : bloodCompositionBeans) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (BloodCompositionBean sportBean : bloodCompositionBeans) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                    bloodCompositionBeans = new Select()
                            .from(BloodCompositionBean.class)
                            .where("Accounts=?", account)
                            .where("isBinds=?", true)
                            .where("Dates=?", date)
                            .execute();
                }
            }
            return bloodCompositionBeans;
        }
    }


    /**
     * Builds synthetic temperature entries in memory for one fixed calendar day. The date argument
     * is ignored and nothing is saved to the database.
     */
    public List<TemptureBean> getTemptureBeanDailyListDataDemo(String date) {
        List<TemptureBean> list = new ArrayList<>();
        int mTemptureStep = 10;
        // One entry every 10 minutes over 24 hours: 60 / 10 * 24 = 144 entries.
        int mSum = 60 / mTemptureStep * 24;
        for (int i = 0; i < mSum; i++) {
            TimeBean timeBean = new TimeBean();
            timeBean.setYear(2021);
            timeBean.setMonth(3);
            timeBean.setDay(15);
            // Minute offset of entry i. For i = 13, 10 * 13 = 130 minutes gives hour 130 / 60 = 2
            // and minute 130 % 60 = 10.
            int mStep = mTemptureStep * i;
            int mHour = mStep / 60;
            int mMin = mStep % 60;
            timeBean.setHour(mHour);
            timeBean.setMinute(mMin);

            // new Random().nextInt(5) + 35 yields an integer from 35 to 39 for each entry. Every
            // other constructor argument is a fixed literal.
            TemptureBean tpb = new TemptureBean("2021-03-15", "ACCOUNT", "MAC", timeBean, true, new Random().nextInt(5) + 35, 370.0f, false);
            list.add(tpb);
        }
        return list;
    }

    /**
     * Loads a date's TemptureBean rows; the local variable name aside, the list holds temperature
     * beans. Connected mode returns at once, while bound mode runs the address cleanup and
     * re-reads the day.
     */
    public List<TemptureBean> getTemptureBeanDailyListData(String date) {
        List<TemptureBean> bloodGlucoseBeans = null;
        if (isConnected && !isBinder) {
            bloodGlucoseBeans = new Select()
                    .from(TemptureBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .execute();
            return bloodGlucoseBeans;
        } else {
            bloodGlucoseBeans = new Select()
                    .from(TemptureBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .execute();

            //更新地址 equal
            if (!(bloodGlucoseBeans == null || bloodGlucoseBeans.isEmpty())) {
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = bloodGlucoseBeans.get(0).getBluetoothAddress();
                for (TemptureBean sportBean : bloodGlucoseBeans) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (TemptureBean sportBean : bloodGlucoseBeans) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                    bloodGlucoseBeans = new Select()
                            .from(TemptureBean.class)
                            .where("Accounts=?", account)
                            .where("isBinds=?", true)
                            .where("Dates=?", date)
                            .execute();
                }
            }

            return bloodGlucoseBeans;
        }
    }


    /**
     * Counts a day's oxygen rows whose oxygenValues is above zero. The day is matched on the
     * BeyongDates column, not on Dates.
     */
    public synchronized int getOriginSpo2hShowSingle(String date) {
        updateBleInfo("getOriginSpo2hShowSingle",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(SpohOriginalDailyBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("BeyongDates=?", date)
                    .where("oxygenValues>0")
                    .count();
        } else {
            return new Select()
                    .from(SpohOriginalDailyBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("BeyongDates=?", date)
                    .where("oxygenValues>0")
                    .count();
        }
    }

    //血氧的两种查询，只能有一些测量的血氧，一些全部的血氧存在于数据库
    //isOnly: oxygenValues>0，否则 IsVailts=true
    public List<SpohOriginalDailyBean> getSpohOriginalDailyListData(String day, boolean isOnly) {
        // Returns a day's oxygen rows matched on BeyongDates. Both flag branches use the mode
        // filter. Bound mode deletes rows from other addresses and re-queries with the same
        // condition, so its result reflects the deletes.
        List<SpohOriginalDailyBean> spohList = new ArrayList<>();
        // isOnly true keeps rows with a measured value above zero. false keeps rows flagged
        // IsVailts true, a condition that places no limit on the oxygen value.
        if (isOnly) {
            if (isConnected && !isBinder) {
                spohList = new Select()
                        .from(SpohOriginalDailyBean.class)
                        .where("BluetoothAddresss=?", mac)
                        .where("isBinds=?", false)
                        .where("BeyongDates=?", day)
                        .where("oxygenValues>0")
                        .execute();
                // Connected-unbound results return immediately, without cleanup.
                return spohList;
            } else {
                spohList = new Select()
                        .from(SpohOriginalDailyBean.class)
                        .where("Accounts=?", account)
                        .where("isBinds=?", true)
                        .where("BeyongDates=?", day)
                        .where("oxygenValues>0")
                        .execute();


                //地址防错机制
                if (!(spohList == null || spohList.isEmpty())) {
                    boolean isUpdateBluetoothAddress = false;
                    String bluetoothAddress1 = spohList.get(0).getBluetoothAddress();
                    //只要发现一个值，不一样，直接否定
                    for (SpohOriginalDailyBean oxygen2hBean : spohList) {
                        if (!bluetoothAddress1.equals(oxygen2hBean.getBluetoothAddress())) {
                            isUpdateBluetoothAddress = true;
                            break;
                        }
                    }
                    if (isUpdateBluetoothAddress) {
                        for (SpohOriginalDailyBean oxygen2hBean : spohList) {
                            if (!oxygen2hBean.getBluetoothAddress().equals(mac)) {
                                oxygen2hBean.delete();
                            }
                        }
                        //再次查询
                        spohList = new Select()
                                .from(SpohOriginalDailyBean.class)
                                .where("Accounts=?", account)
                                .where("isBinds=?", true)
                                .where("BeyongDates=?", day)
                                .where("oxygenValues>0")
                                .execute();

                    }
                }
            }
            return spohList;
        } else {
            if (isConnected && !isBinder) {
                spohList = new Select()
                        .from(SpohOriginalDailyBean.class)
                        .where("BluetoothAddresss=?", mac)
                        .where("isBinds=?", false)
                        .where("BeyongDates=?", day)
                        .where("IsVailts=?", true)
                        .execute();
                return spohList;
            } else {
                spohList = new Select()
                        .from(SpohOriginalDailyBean.class)
                        .where("Accounts=?", account)
                        .where("isBinds=?", true)
                        .where("BeyongDates=?", day)
                        .where("IsVailts=?", true)
                        .execute();
                //更新地址 equal
                if (!(spohList == null || spohList.isEmpty())) {
                    boolean isUpdateBluetoothAddress = false;
                    String bluetoothAddress1 = spohList.get(0).getBluetoothAddress();
                    //只要发现一个值，不一样，直接否定
                    for (SpohOriginalDailyBean spohOriginalDailyBean : spohList) {
                        if (!bluetoothAddress1.equals(spohOriginalDailyBean.getBluetoothAddress())) {
                            isUpdateBluetoothAddress = true;
                            break;
                        }
                    }
                    if (isUpdateBluetoothAddress) {
                        for (SpohOriginalDailyBean spohOriginalDailyBean : spohList) {
                            if (!spohOriginalDailyBean.getBluetoothAddress().equals(mac)) {
                                spohOriginalDailyBean.delete();
                            }
                        }
                        spohList = new Select()
                                .from(SpohOriginalDailyBean.class)
                                .where("Accounts=?", account)
                                .where("isBinds=?", true)
                                .where("BeyongDates=?", day)
                                .where("IsVailts=?", true)
                                .execute();
                    }
                }
                return spohList;
            }
        }
    }

    ////----------------------------------------------------------------------------------- hrv

    public static List<HRVBean> getOriginHRVRelly(final String mDay) {
        // HRV counterpart of getOriginSpo2hRelly. It always uses the bound filter on account and
        // date, deletes rows whose address differs from the latest stored address when the day
        // mixes devices, then re-reads. Unlike getHrvListData, it applies no mHRVs range or time
        // filter.
        Callable<List<HRVBean>> callable = new
                Callable<List<HRVBean>>() {
                    List<HRVBean> list = null;

                    @Override
                    public List<HRVBean> call() throws Exception {
                        list = new Select()
                                .from(HRVBean.class)
                                .where("Accounts=?", account)
                                .where("isBinds=?", true)
                                .where("Dates=?", mDay)
                                .execute();

                        //地址防错机制
                        if (!(list == null || list.isEmpty())) {
                            boolean isUpdateBluetoothAddress = false;
                            String bluetoothAddress1 = list.get(0).getBluetoothAddress();
                            //只要发现一个值，不一样，直接否定
                            for (HRVBean oxygen2hBean : list) {
                                if (!bluetoothAddress1.equals(oxygen2hBean.getBluetoothAddress())) {
                                    isUpdateBluetoothAddress = true;
                                    break;
                                }
                            }
                            if (isUpdateBluetoothAddress) {
                                String mac2 = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
                                for (HRVBean oxygen2hBean : list) {
                                    if (!oxygen2hBean.getBluetoothAddress().equals(mac2)) {
                                        oxygen2hBean.delete();
                                    }
                                }
                                //再次查询
                                list = new Select()
                                        .from(HRVBean.class)
                                        .where("Accounts=?", account)
                                        .where("isBinds=?", true)
                                        .where("Dates=?", mDay)
                                        .execute();
                            }
                        }
                        return list;
                    }
                };
        // Per-call single-thread executor, shut down immediately after submit so that its thread
        // ends once the task completes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<List<HRVBean>> future = executor.submit(callable);
        executor.shutdown();
        try {
            List<HRVBean> result = future.get();
            return result;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Hour cutoff for HRV when all-day mode is off: readers keep entries before hour 7, that is,
     * HM values below 7 * 60 = 420. The field is static and not final, so changing it affects
     * every later call.
     */
    static int HRV_HOUR_LIMIIT = 7;

    /**
     * Decides whether HRV is treated as all-day. Above a fixed app version code, the flag stored
     * on the given sample wins. For older version codes, or when the sample is null, the local
     * preference is used, with a default of false.
     */
    public static boolean isAllDayHrv(HRVBean hrvBeanSample) {
        // 新版本以数据自身的标记为准，否则取本地开关
        if (SystemUtil.INSTANCE.getAppVersionCode() > 10254 && hrvBeanSample != null) {
            return hrvBeanSample.isAllDayHrv();
        } else {
            return SpUtil.getBoolean(HBandApplication.mContext, "fuction_hrv_all_day", false);
        }
    }

    /**
     * Returns a date's HRV rows with mHRVs between 0 and 210 inclusive that also pass the time
     * filter. The result is a fresh list, not the query list, so rows rejected by the filter never
     * reach the caller.
     */
    public List<HRVBean> getHrvListData(String date) {
        List<HRVBean> dataList = new ArrayList<>();
        List<HRVBean> list = null;
        // Boxed bounds passed as the two arguments of a single where clause that has two
        // placeholders.
        Integer hrvMin = 0;
        Integer hrvMax = 210;
        Logger.t(TAG).i("查询" + date + "的hrv数据，isConnected = " + isConnected + " isBinder = " + isBinder);
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(HRVBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("mHRVs>=? and mHRVs<=?", hrvMin, hrvMax)
                    .where("Dates=?", date)
                    .execute();
            // This branch has no address cleanup; it goes straight to filtering.
            if (!list.isEmpty()) {
                // The all-day decision is taken from the first row only and then applied to the
                // whole day.
                boolean isAllDayHrv = isAllDayHrv(list.get(0));
                // If the first row has mProtocolType 0, dataList stays empty, whatever the other
                // rows hold.
                if (list.get(0).mProtocolType != 0) {
                    for (HRVBean hrvBean : list) {
                        // Entries with a negative HM value are dropped in both all-day and limited
                        // modes.
                        int hmValue = hrvBean.getmTime().getHMValue();
                        if (hmValue >= 0) {
                            if (isAllDayHrv) {
                                dataList.add(hrvBean);
                            } else {
                                // Limited mode example: HM values of 419 and 420 are kept and
                                // dropped respectively.
                                if (hmValue < HRV_HOUR_LIMIIT * 60) {
                                    dataList.add(hrvBean);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            list = new Select()
                    .from(HRVBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("mHRVs>=? and mHRVs<=?", hrvMin, hrvMax)
                    .where("Dates=?", date)
                    .execute();

            //更新地址 equal
            if (!(list == null || list.isEmpty())) {
                // The logged count is taken before the cleanup, so it can exceed the number of
                // rows that remain afterwards.
                Logger.t(TAG).i("查询"+date+"的hrv数据，count = "+list.size());
                boolean isUpdateBluetoothAddress = false;
                String bluetoothAddress = list.get(0).getBluetoothAddress();
                for (HRVBean sportBean : list) {
                    if (bluetoothAddress.equals(sportBean.getBluetoothAddress())) {
                        continue;
                    } else {
                        isUpdateBluetoothAddress = true;
                        break;
                    }
                }
                if (isUpdateBluetoothAddress) {
                    for (HRVBean sportBean : list) {
                        if (!sportBean.getBluetoothAddress().equals(mac)) {
                            sportBean.delete();
                        }
                    }
                    list = new Select()
                            .from(HRVBean.class)
                            .where("Accounts=?", account)
                            .where("isBinds=?", true)
                            .where("mHRVs>=? and mHRVs<=?", hrvMin, hrvMax)
                            .where("Dates=?", date)
                            .execute();
                    // If nothing survives the cleanup, the empty result list is returned before
                    // list.get(0) is read for the all-day check.
                    if (list == null || list.isEmpty()) {
                        return dataList;
                    }
                }
                // Applies the connected branch's protocol and time rules to the rows that remain
                // after cleanup.
                boolean isAllDayHrv = isAllDayHrv(list.get(0));
                if (list.get(0).mProtocolType != 0) {
                    for (HRVBean hrvBean : list) {
                        int hmValue = hrvBean.getmTime().getHMValue();
                        if (hmValue >= 0) {
                            if (isAllDayHrv) {
                                dataList.add(hrvBean);
                            } else {
                                if (hmValue < HRV_HOUR_LIMIIT * 60) {
                                    dataList.add(hrvBean);
                                }
                            }
                        }
                    }
                }
                return dataList;
            } else {
                return dataList;
            }
        }
        return dataList;
    }

    // 这里是手环上要显示出来的总条数
    public int getHRVShowSingle(String date) {
        // Counts the HRV rows to show for a date. It uses the same range filter as getHrvListData
        // but a simpler time test on mTime.hour, with no protocol-type, negative-time or address
        // checks, so the count can differ from that list's size.
        updateBleInfo("getHRVShowSingle",HBandApplication.instance);
        Logger.t(TAG).e("查询HRV条数： date:"+ date + " isConnected:"+ isConnected +" isBinder:"+ isBinder);
        List<HRVBean> list = null;
        Integer hrvMin = 0;
        Integer hrvMax = 210;
        int showNum = 0;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(HRVBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("mHRVs>=? and mHRVs<=?", hrvMin, hrvMax)
                    .where("Dates=?", date)
                    .execute();

            boolean isAllDayHrv = false;
            // For an empty list isAllDayHrv stays false, and the loop below counts nothing.
            if (!list.isEmpty()) {
                isAllDayHrv = isAllDayHrv(list.get(0));
            }
            for (HRVBean hrvBean : list) {
                if (isAllDayHrv) {
                    // In all-day mode any hour below 24 counts. Otherwise the hour must be below
                    // HRV_HOUR_LIMIIT, so hour 6 is counted and hour 7 is not.
                    if (hrvBean.mTime.hour < 24) {
                        showNum++;
                    }
                } else {
                    if (hrvBean.mTime.hour < HRV_HOUR_LIMIIT) {
                        showNum++;
                    }
                }
            }

            Logger.t(TAG).e("查询HRV条数：dataNew.size"+showNum);
            return showNum;
        } else {
            list = new Select()
                    .from(HRVBean.class)
                    .where("isBinds=?", true)
                    .where("Accounts=?", account)
                    .where("mHRVs>=? and mHRVs<=?", hrvMin, hrvMax)
                    .where("Dates=?", date)
                    .execute();

            boolean isAllDayHrv = false;
            if (!list.isEmpty()) {
                isAllDayHrv = isAllDayHrv(list.get(0));
            }
            for (HRVBean hrvBean : list) {
                if (isAllDayHrv) {
                    if (hrvBean.mTime.hour < 24) {
                        showNum++;
                    }
                } else {
                    if (hrvBean.mTime.hour < HRV_HOUR_LIMIIT) {
                        showNum++;
                    }
                }
            }
            return showNum;
        }
    }

    /**
     * Returns true only when HRVOriginUtil derives at least one ten-minute aggregate from the
     * given non-empty list. A null or empty input gives false without building the util.
     */
    private boolean isHaveHRVData(List<HRVBean> list) {
        if (list != null && !list.isEmpty()) {
            HRVOriginUtil hrvOriginUtil = new HRVOriginUtil(list);
            List<Map<String, Float>> tenMinuteData = hrvOriginUtil.getTenMinuteData();
            if (tenMinuteData != null && !tenMinuteData.isEmpty()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns a single version-record row for the date under the current mode; executeSingle
     * returns null when no row matches.
     */
    public DateVersionReadAgain getDateVersionRead(String date) {
        updateBleInfo("getDateVersionRead",HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(DateVersionReadAgain.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("Dates=?", date)
                    .where("isBinds=?", false)
                    .executeSingle();
        } else {
            return new Select()
                    .from(DateVersionReadAgain.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .where("isBinds=?", true)
                    .executeSingle();
        }
    }


    /**
     * Returns the download-version record for the account and date, with no bind filter.
     */
    public DateVersionDown getDateVersionDown(String date) {
        updateBleInfo("getDateVersionDown",HBandApplication.instance);
        if (isConnected && !isBinder) {
            // Connected-unbound mode does no lookup and always returns null, so callers must
            // handle null.
            return null;
        } else {
            return new Select()
                    .from(DateVersionDown.class)
                    .where("Accounts=?", account)
                    .where("Dates=?", date)
                    .executeSingle();
        }
    }

    public List<FtgBean> getFtgDate() {
        // Blocking async wrapper over getFtgListData, with the usual immutable empty-list
        // fallback.
        updateBleInfo("FtgBean",HBandApplication.instance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final CompletableFuture<List<FtgBean>> completableFuture =
                    CompletableFuture.supplyAsync(() -> {
                        return getFtgListData();
                    });
            List<FtgBean> result = null;
            try {
                result = completableFuture.get();
                return result;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Callable callable = new Callable<List<FtgBean>>() {
                @Override
                public List<FtgBean> call() throws Exception {
                    return getFtgListData();
                }
            };
            Future<List<FtgBean>> future = mExecutorService.submit(callable);
            try {
                List<FtgBean> data = future.get();
                return data;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns all FtgBean rows for the current mode, with no date filter.
     */
    private List<FtgBean> getFtgListData() {
        List<FtgBean> list;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(FtgBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            list = new Select()
                    .from(FtgBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .execute();
        }
        return list;
    }

    public int getPttBeanCount(final String date) {
        // Counts a date's PTT rows with states "1" and dataTypes "1". The count runs on the
        // instance pool and the method blocks until it finishes. The call is logged under the
        // getEcgResult label.
        updateBleInfo("getEcgResult", HBandApplication.instance);
        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int count = 0;
                if (isConnected && !isBinder) {
                    // This table's address column is macs rather than BluetoothAddresss.
                    count = new Select()
                            .from(PttDataBean.class)
                            .where("macs=?", mac)
                            .where("isBinds=?", false)
                            .where("states=?", "1")
                            .where("dataTypes=?", "1")
                            .where("Dates=?", date)
                            .count();
                } else {
                    count = new Select()
                            .from(PttDataBean.class)
                            .where("Accounts=?", account)
                            .where("isBinds=?", true)
                            .where("states=?", "1")
                            .where("dataTypes=?", "1")
                            .where("Dates=?", date)
                            .count();
                }
                return count;
            }
        };
        // Runs on the instance cached pool on every API level, unlike the list wrappers, which use
        // CompletableFuture on newer releases.
        Future<Integer> future = mExecutorService.submit(callable);
        try {
            Integer count = future.get();
            return count;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // A failure or interruption yields 0, the same value as having no matching rows.
        return 0;
    }

    public int getEcgResultSingle(String date) {
        // Counts a date's ECG result rows with states "1" under the current mode.
        updateBleInfo("getEcgResultSingle", HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(EcgResultSql.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .count();
        } else {
            return new Select()
                    .from(EcgResultSql.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .count();
        }
    }

    public int getEcgDiagnosisSingle(String date) {
        // Diagnosis counterpart of getEcgResultSingle, with the same states "1" and date filters.
        updateBleInfo("getEcgDiagnosisSingle", HBandApplication.instance);
        if (isConnected && !isBinder) {
            return new Select()
                    .from(EcgDiagnosisSql.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .count();
        } else {
            return new Select()
                    .from(EcgDiagnosisSql.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .count();
        }
    }

    public List<EcgResultSql> getEcgResultSqls(String date) {
        // Loads a date's ECG results with states "1", newest row id first via ORDER BY id DESC.
        updateBleInfo("getEcgResultFirst", HBandApplication.instance);
        List<EcgResultSql> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(EcgResultSql.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(EcgResultSql.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    public List<EcgDiagnosisSql> getEcgDiagnosisSql(String date) {
        // Diagnosis counterpart of getEcgResultSqls, with the same filter and the same descending
        // id order.
        updateBleInfo("getEcgResultFirst", HBandApplication.instance);
        List<EcgDiagnosisSql> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(EcgDiagnosisSql.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(EcgDiagnosisSql.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    ////----------------------------------------------------------------------------------- 体脂

    public BodyComponentBean getBodyComponentBeanByFlag(String flag, String idType) {
        // Finds one body composition row by flag and idType, ignoring account, device and bind
        // state. Returns null when no row matches.
        BodyComponentBean bodyComponentBean = null;
        bodyComponentBean = new Select()
                .from(BodyComponentBean.class)
                .where("BCFlags=?", flag)
                .where("idType=?", idType)
                .executeSingle();
        return bodyComponentBean;
    }

    public List<BodyComponentBean> getBodyComponentListByDate(String date) {
        // Returns a date's body composition rows under the current mode, highest id first.
        List<BodyComponentBean> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    public List<BodyComponentBean> getBodyComponentList() {
        // Returns every body composition row for the current mode regardless of date, highest id
        // first.
        List<BodyComponentBean> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    public List<BodyComponentBean> getBodyComponentListByDay(String date) {
        // Runs the same query as getBodyComponentListByDate and returns the same rows in the same
        // order.
        List<BodyComponentBean> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    public List<BodyComponentBean> getBodyComponentListByDateWithType(String date, String idType) {
        // Date query additionally narrowed by idType, still ordered by descending id.
        List<BodyComponentBean> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("Dates=?", date)
                    .where("idType=?", idType)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(BodyComponentBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("Dates=?", date)
                    .where("idType=?", idType)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    public static void clearPttCache() {
        // Deletes every PTT row with dataTypes "0" across all accounts and devices. Rows with type
        // "1", which getPttDataBeans and getPttBeanCount read, are kept.
        new Delete().from(PttDataBean.class).where("dataTypes=?", "0").execute(); //删除0 就是缓存数据
    }

    public List<PttDataBean> getPttDataBeans(String date) {
        // Loads the rows that match getPttBeanCount's filter, so for the same state its size
        // equals that count.
        updateBleInfo("getPttBean", HBandApplication.instance);
        List<PttDataBean> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(PttDataBean.class)
                    .where("macs=?", mac)
                    .where("isBinds=?", false)
                    .where("states=?", "1")
                    .where("dataTypes=?", "1")
                    .where("Dates=?", date)
                    .execute();
        } else {
            list = new Select()
                    .from(PttDataBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("states=?", "1")
                    .where("dataTypes=?", "1")
                    .where("Dates=?", date)
                    .execute();
        }
        return list;
    }


    public EcgResultSql getEcgResultFormFlag(String flag) {
        // Looks up one ECG result by its ECGRSlags flag with no account or device filter. Returns
        // null when no row matches.
        EcgResultSql ecgResultSql = new Select()
                .from(EcgResultSql.class)
                .where("ECGRSlags=?", flag)
                .executeSingle();
        return ecgResultSql;
    }

    public EcgDiagnosisSql getEcgDiagnosisFormFlag(String flag) {
        // Diagnosis counterpart of getEcgResultFormFlag, using the same flag column name.
        EcgDiagnosisSql ecgDiagnosisSql = new Select()
                .from(EcgDiagnosisSql.class)
                .where("ECGRSlags=?", flag)
                .executeSingle();
        return ecgDiagnosisSql;
    }


    public List<EcgResultSql> getEcgResult(String date) {
        // Runs the same query as getEcgResultSqls; only the caller label in the log differs.
        updateBleInfo("getEcgResult", HBandApplication.instance);
        List<EcgResultSql> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(EcgResultSql.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(EcgResultSql.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    public List<EcgDiagnosisSql> getEcgDiagnosis(String date) {
        // Runs the same query as getEcgDiagnosisSql, logged under the getEcgResult label.
        updateBleInfo("getEcgResult", HBandApplication.instance);
        List<EcgDiagnosisSql> list = null;
        if (isConnected && !isBinder) {
            list = new Select()
                    .from(EcgDiagnosisSql.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        } else {
            list = new Select()
                    .from(EcgDiagnosisSql.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("states=?", "1")
                    .where("Dates=?", date)
                    .orderBy("id DESC")
                    .execute();
        }
        return list;
    }

    public List<EcgResultSql> getEcgResult() {
        // Returns every ECG result for the current mode regardless of date, ordered by the bean's
        // natural order rather than by id.
        updateBleInfo("EcgResultSql", HBandApplication.instance);
        List<EcgResultSql> ecgResultSqls = null;
        if (isConnected && !isBinder) {
            ecgResultSqls = new Select()
                    .from(EcgResultSql.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            ecgResultSqls = new Select()
                    .from(EcgResultSql.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .execute();
        }
        // The sort applies to both branches; null or empty lists skip it.
        if (!(ecgResultSqls == null || ecgResultSqls.isEmpty())) {
            Collections.sort(ecgResultSqls);
        }
        return ecgResultSqls;
    }

    /**
     * 获取所有保存的在线表盘数据
     * @return
     */
    public List<ServerHistoryDialFace> getServerHistoryDialFaceList() {
        // Returns the dial-face history for the cached device address. Because it reads the static
        // mac, it depends on updateMac having run.
        return new Select()
                .from(ServerHistoryDialFace.class)
                .where("address=?", mac)
                .execute();
    }

    /**
     * 判断是否有在线表盘数据
     * @return
     */
    public boolean hasHistoryServerDial() {
        // exists() checks for a matching row without loading any rows.
        return new Select()
                .from(ServerHistoryDialFace.class)
                .where("address=?", mac)
                .exists();
    }

    /**
     * 保存在线表盘url 时间戳 地址
     * @param serverHistoryDialFace
     */
    public void saveOrUpdateServerHistoryDialFace(ServerHistoryDialFace serverHistoryDialFace) {
        // Upsert keyed on address plus fileUrl. An existing pair gets only its timestamp
        // refreshed; the other stored columns of that row stay unchanged.
        if (new Select().from(ServerHistoryDialFace.class)
                .where("address = ?", serverHistoryDialFace.address)
                .where("fileUrl = ?", serverHistoryDialFace.fileUrl).exists()) {
            // 已存在的进行更新时间
            new Update(ServerHistoryDialFace.class)
                    .set("timestamp = ?", serverHistoryDialFace.timestamp)
                    .where("address = ?", serverHistoryDialFace.address)
                    .where("fileUrl = ?", serverHistoryDialFace.fileUrl).execute();
        } else { // 不存在的进行存储
            // No row exists for this address and URL, so the bean is inserted as a new row.
            serverHistoryDialFace.save();
        }
    }

    public List<EcgResultSql> getEcgResultWithConnect(final String types) {
        // Loads ECG results for one types value, requiring both the cached address and the cached
        // account, with no bind filter, then sorts them. The query runs on the instance pool while
        // the caller blocks, and the shared empty list is returned on failure.
        Callable<List<EcgResultSql>> callable = new Callable<List<EcgResultSql>>() {
            List<EcgResultSql> list = null;

            @Override
            public List<EcgResultSql> call() throws Exception {
                Logger.t(TAG).d("<ECG-ID> 数据库查询 address = "+ mac +", Account = "+ account +",type = "+ types);
                list = new Select()
                        .from(EcgResultSql.class)
                        .where("BluetoothAddresss=?", mac)
                        .where("Accounts=?", account)
                        .where("types=?", types)
                        .execute();

                if (!(list == null || list.isEmpty())) {
                    Collections.sort(list);
                }

                return list;
            }
        };
        Future<List<EcgResultSql>> future = mExecutorService.submit(callable);
        try {
            List<EcgResultSql> listData = future.get();
            return listData;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return Collections.EMPTY_LIST;
    }

    public boolean isFindBCIdInDB(int bcid, int idType) {
        List<BodyComponentBean> bodyComponentBeans = null;
        if (isConnected && !isBinder) {
            bodyComponentBeans = new Select()
                    .from(BodyComponentBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("idType=?", idType)
                    .where("bcId=?", bcid)
                    .execute();
        } else {
            bodyComponentBeans = new Select()
                    .from(BodyComponentBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("idType=?", idType)
                    .where("bcId=?", bcid)
                    .execute();

        }

        if (bodyComponentBeans == null || bodyComponentBeans.isEmpty()) {
            return false;
        }
        return true;
    }


    public List<EcgDiagnosisSql> getEcgDiagnosisSqlWithConnect(final String types) {
        // Diagnosis counterpart of getEcgResultWithConnect: the same address, account and types
        // filter, the same sort and the same blocking pool call.
        Callable<List<EcgDiagnosisSql>> callable = new Callable<List<EcgDiagnosisSql>>() {
            List<EcgDiagnosisSql> list = null;

            @Override
            public List<EcgDiagnosisSql> call() throws Exception {
                Logger.t(TAG).d("<ECG-ID> 数据库查询 address = "+ mac +", Account = "+ account +",type = "+ types);
                list = new Select()
                        .from(EcgDiagnosisSql.class)
                        .where("BluetoothAddresss=?", mac)
                        .where("Accounts=?", account)
                        .where("types=?", types)
                        .execute();

                if (!(list == null || list.isEmpty())) {
                    Collections.sort(list);
                }

                return list;
            }
        };
        Future<List<EcgDiagnosisSql>> future = mExecutorService.submit(callable);
        try {
            List<EcgDiagnosisSql> listData = future.get();
            return listData;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return Collections.EMPTY_LIST;
    }

    public List<EcgDiagnosisSql> getEcgDiagnosisWithConnect(final String types) {

        // Runs the same query, sort and failure fallback as getEcgDiagnosisSqlWithConnect.
        Callable<List<EcgDiagnosisSql>> callable = new Callable<List<EcgDiagnosisSql>>() {
            List<EcgDiagnosisSql> list = null;

            @Override
            public List<EcgDiagnosisSql> call() throws Exception {
                Logger.t(TAG).d("<ECG-ID> 数据库查询 address = "+ mac +", Account = "+ account +",type = "+ types);
                list = new Select()
                        .from(EcgDiagnosisSql.class)
                        .where("BluetoothAddresss=?", mac)
                        .where("Accounts=?", account)
                        .where("types=?", types)
                        .execute();

                if (!(list == null || list.isEmpty())) {
                    Collections.sort(list);
                }

                return list;
            }
        };
        Future<List<EcgDiagnosisSql>> future = mExecutorService.submit(callable);
        try {
            List<EcgDiagnosisSql> listData = future.get();
            return listData;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return Collections.EMPTY_LIST;
    }

    public List<EcgResultSql> getEcgResultTime(final String types) {
        // Returns ECG results for one types value under the normal mode filter, sorted by natural
        // order. The query runs on the instance pool and the caller blocks.
        updateBleInfo("getEcgResultTime", HBandApplication.instance);
        Callable<List<EcgResultSql>> callable = new Callable<List<EcgResultSql>>() {
            List<EcgResultSql> list = null;

            @Override
            public List<EcgResultSql> call() throws Exception {
                if (isConnected && !isBinder) {
                    list = new Select()
                            .from(EcgResultSql.class)
                            .where("BluetoothAddresss=?", mac)
                            .where("isBinds=?", false)
                            .where("types=?", types)
                            .execute();
                } else {
                    list = new Select()
                            .from(EcgResultSql.class)
                            .where("Accounts=?", account)
                            .where("isBinds=?", true)
                            .where("types=?", types)
                            .execute();
                }
                if (!(list == null || list.isEmpty())) {
                    Collections.sort(list);
                }
                return list;
            }
        };
        Future<List<EcgResultSql>> future = mExecutorService.submit(callable);
        try {
            List<EcgResultSql> listData = future.get();
            return listData;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return Collections.EMPTY_LIST;
    }

    public List<EcgDiagnosisSql> getEcgDiagnosisTime(final String types) {
        // Diagnosis counterpart of getEcgResultTime, with the same mode filter, sort and fallback.
        updateBleInfo("getEcgDiagnosisTime", HBandApplication.instance);
        Callable<List<EcgDiagnosisSql>> callable = new Callable<List<EcgDiagnosisSql>>() {
            List<EcgDiagnosisSql> list = null;

            @Override
            public List<EcgDiagnosisSql> call() throws Exception {
                if (isConnected && !isBinder) {
                    list = new Select()
                            .from(EcgDiagnosisSql.class)
                            .where("BluetoothAddresss=?", mac)
                            .where("isBinds=?", false)
                            .where("types=?", types)
                            .execute();
                } else {
                    list = new Select()
                            .from(EcgDiagnosisSql.class)
                            .where("Accounts=?", account)
                            .where("isBinds=?", true)
                            .where("types=?", types)
                            .execute();
                }

                if (!(list == null || list.isEmpty())) {
                    Collections.sort(list);
                }

                return list;
            }
        };
        Future<List<EcgDiagnosisSql>> future = mExecutorService.submit(callable);
        try {
            List<EcgDiagnosisSql> list = future.get();
            return list;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return Collections.EMPTY_LIST;
    }

    ////----------------------------------------------------------------------------------- 运动模式

    /***
     * 获取登录信息
     * @return
     */
    public static LoginBean getLogin() {
        // Returns the first LoginBean row with no filter, or null when the table is empty.
        LoginBean loginBean = new Select()
                .from(LoginBean.class)
                .executeSingle();
        return loginBean;
    }

    //====== sport model.
    public List<SportModelHeadBean> getSportModelHead() {
        // Returns the sport session headers for the current mode, sorted, with rows whose isHide
        // equals 1 taken out. The removal affects only the returned list, not the table.
        updateBleInfo("SportModelHeadBean",HBandApplication.instance);
        List<SportModelHeadBean> sportModelHeadZAll;
        if (isConnected && !isBinder) {
            sportModelHeadZAll = new Select()
                    .from(SportModelHeadBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            sportModelHeadZAll = new Select()
                    .from(SportModelHeadBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .execute();
        }

        // The sort uses the bean's own compareTo and runs before hidden rows are filtered out.
        if (!(sportModelHeadZAll == null || sportModelHeadZAll.isEmpty())) {
            //排序
            Collections.sort(sportModelHeadZAll);

            //去除hide标记的运动
            Iterator<SportModelHeadBean> iterator = sportModelHeadZAll.iterator();
            // Removes through the iterator so the list can change while it is being walked without
            // a ConcurrentModificationException.
            while (iterator.hasNext()) {
                SportModelHeadBean sportModelHeadBean = iterator.next();
                if (sportModelHeadBean.getIsHide() == 1) {
                    iterator.remove();
                }
            }
        }

        return sportModelHeadZAll;
    }

    public SportModeGpsBean getSportModeGpsBean(int crc, int minCount) {
        // Returns one GPS record matching a session crc and minute count, or null when none
        // exists. This table uses the macAddresses and lower-case accounts columns.
        if (isConnected && !isBinder) {

            SportModeGpsBean sportModeGpsBean = new Select()
                    .from(SportModeGpsBean.class)
                    .where("macAddresses=?", mac)
                    .where("isBinds=?", false)
                    .where("crcs=?", crc)
                    .where("minutes=?", minCount)
                    .executeSingle();

            return sportModeGpsBean;
        } else {

            SportModeGpsBean sportModeGpsBean = new Select()
                    .from(SportModeGpsBean.class)
                    .where("accounts=?", account)
                    .where("isBinds=?", true)
                    .where("crcs=?", crc)
                    .where("minutes=?", minCount)
                    .executeSingle();

            return sportModeGpsBean;
        }
    }

    public List<SportModeGpsBean> getSportModeGpsList(int crc) {
        // Returns all GPS records for one session crc under the current mode.
        if (isConnected && !isBinder) {
            List<SportModeGpsBean> sportModeGpsBeans = new Select()
                    .from(SportModeGpsBean.class)
                    .where("macAddresses=?", mac)
                    .where("isBinds=?", false)
                    .where("crcs=?", crc)
                    .execute();

            return sportModeGpsBeans;
        } else {

            List<SportModeGpsBean> sportModeGpsBeans = new Select()
                    .from(SportModeGpsBean.class)
                    .where("accounts=?", account)
                    .where("isBinds=?", true)
                    .where("crcs=?", crc)
                    .execute();
            return sportModeGpsBeans;
        }
    }

    public SportModelHeadBean getSportModelHead(int sportCRC) {
        // Returns one session header by crc under the current mode, or null when none exists.
        updateBleInfo("getSportModelHead",HBandApplication.instance);
        if (isConnected && !isBinder) {
            SportModelHeadBean sportModelHeadBean = new Select()
                    .from(SportModelHeadBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("crcs=?", sportCRC)
                    .executeSingle();
            return sportModelHeadBean;
        } else {
            SportModelHeadBean sportModelHeadBean = new Select()
                    .from(SportModelHeadBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("crcs=?", sportCRC)
                    .executeSingle();
            return sportModelHeadBean;
        }
    }

    public void delectSportModelHead(int sportCRC) {
        // Deletes the header rows with that crc for the current mode. Origin rows sharing the crc
        // are not deleted by this method.
        updateBleInfo("delectSportModelHead",HBandApplication.instance);
        if (isConnected && !isBinder) {
            new Delete()
                    .from(SportModelHeadBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("crcs=?", sportCRC)
                    .execute();
        } else {
            new Delete()
                    .from(SportModelHeadBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("crcs=?", sportCRC)
                    .execute();

        }
    }

    public void hideSportModelHead(int sportCRC) {
        // Hides a session: the matching header gets isHide 1 and is saved, so getSportModelHead()
        // leaves it out of its list while the row stays in the table. Expects a matching row to
        // exist.
        SportModelHeadBean sportModelHeadBean = null;
        if (isConnected && !isBinder) {
            sportModelHeadBean = new Select()
                    .from(SportModelHeadBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("crcs=?", sportCRC)
                    .executeSingle();
        } else {
            sportModelHeadBean = new Select()
                    .from(SportModelHeadBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("crcs=?", sportCRC)
                    .executeSingle();
        }
        // Only isHide changes; save() writes the row back under its existing id.
        sportModelHeadBean.setIsHide(1);
        sportModelHeadBean.save();
    }


    public List<SportModelOriginBean> getSportModelOrigin() {
        // Returns all sport origin rows for the current mode, unsorted.
        updateBleInfo("SportModelOriginBean",HBandApplication.instance);
        List<SportModelOriginBean> sportModelOriginZAll;
        if (isConnected && !isBinder) {
            sportModelOriginZAll = new Select()
                    .from(SportModelOriginBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .execute();
        } else {
            sportModelOriginZAll = new Select()
                    .from(SportModelOriginBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .execute();
        }
        return sportModelOriginZAll;
    }

    public List<SportModelOriginBean> getSportModelOrigin(int sportCRC) {
        // Returns the origin rows of one session crc under the current mode.
        updateBleInfo("getSportModelOrigin",HBandApplication.instance);
        if (isConnected && !isBinder) {
            List<SportModelOriginBean> list = new Select()
                    .from(SportModelOriginBean.class)
                    .where("BluetoothAddresss=?", mac)
                    .where("isBinds=?", false)
                    .where("crcs=?", sportCRC)
                    .execute();
            return list;
        } else {
            List<SportModelOriginBean> list = new Select()
                    .from(SportModelOriginBean.class)
                    .where("Accounts=?", account)
                    .where("isBinds=?", true)
                    .where("crcs=?", sportCRC)
                    .execute();
            return list;
        }
    }


    public static void clearTodaydata() {
        // Deletes today's rows from the listed tables for every account and device, bound or not,
        // on the calling thread. The date string from DateUtil.getToday must use the same format
        // as the stored Dates column for these deletes to match.
        String toDaydata = DateUtil.getToday();
        //1: 运动总运动表
        new Delete().from(SportBean.class).where("Dates=?", toDaydata).execute();
        //2: 概要表
        new Delete().from(OriginalDailyBean.class).where("Dates=?", toDaydata).execute();
        //3：半小时数据
        new Delete().from(HalfHourRate.class).where("Dates=?", toDaydata).execute();
        //4: 同步数据的版本号表
        new Delete().from(DateVersionRead.class).where("Dates=?", toDaydata).execute();
        new Delete().from(DateVersionReadAgain.class).where("Dates=?", toDaydata).execute();
        //5: 血压
        new Delete().from(BPBean.class).where("Dates=?", toDaydata).execute();
        //6: 喝水
        new Delete().from(DrinkBean.class).where("Dates=?", toDaydata).execute();
        //7: 血氧
        new Delete().from(SpohOriginalDailyBean.class).where("Dates=?", toDaydata).execute();
        //8: hrv
        new Delete().from(HRVBean.class).where("Dates=?", toDaydata).execute();

    }

    public static void clearAllUnBinder() {
        // Queues the deletion of every unbound row (isBinds false) in the listed tables on
        // HBThreadPools. The method returns before the deletes run, so an immediate read may still
        // see those rows.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //1: 运动总运动表
                new Delete().from(SportBean.class).where("isBinds=?", false).execute();
                //1：概要表
                new Delete().from(OriginalDailyBean.class).where("isBinds=?", false).execute();
                //2: 半小时数据
                new Delete().from(HalfHourRate.class).where("isBinds=?", false).execute();
                //3: 同步数据的版本号表
                new Delete().from(DateVersionRead.class).where("isBinds=?", false).execute();
                new Delete().from(DateVersionReadAgain.class).where("isBinds=?", false).execute();
                //4:睡眠
                new Delete().from(SleepBean.class).where("isBinds=?", false).execute();
                //4：血压
                new Delete().from(BPBean.class).where("isBinds=?", false).execute();
                //5：喝水
                new Delete().from(DrinkBean.class).where("isBinds=?", false).execute();
                //6：血氧
                new Delete().from(SpohOriginalDailyBean.class).where("isBinds=?", false).execute();
                //7：运动模式
                new Delete().from(SportModelHeadBean.class).where("isBinds=?", false).execute();
                new Delete().from(SportModelOriginBean.class).where("isBinds=?", false).execute();
                //8: hrv
                new Delete().from(HRVBean.class).where("isBinds=?", false).execute();
                //9: ecg
                new Delete().from(EcgResultSql.class).where("isBinds=?", false).execute();
                //10：ecg的诊断数据
                new Delete().from(EcgDiagnosisSql.class).where("isBinds=?", false).execute();

                new Delete().from(SleepInfoBean.class).where("isBinds=?", false).execute();
                new Delete().from(RateFiveThirtyBeanNew.class).where("isBinds=?", false).execute();
                new Delete().from(TemptureBean.class).where("isBinds=?", false).execute();
            }
        });

    }


    /**
     * Empties every listed table on the calling thread, alarms and location history included, and
     * then clears the saved weather JSON preference. None of these deletes is filtered by account
     * or device.
     */
    public static void clearAllData() {

        //1: 运动总运动表
        new Delete().from(SportBean.class).execute();
        //2: 同步数据的版本号表
        new Delete().from(DateVersionRead.class).execute();
        new Delete().from(DateVersionReadAgain.class).execute();
        new Delete().from(DateVersionDown.class).execute();
        new Delete().from(DateVersionUpload.class).execute();
        //3：命令解析的概要表
        new Delete().from(OriginalDailyBean.class).execute();
        //4：半小时数据
        new Delete().from(HalfHourRate.class).execute();
        //5：血压
        new Delete().from(BPBean.class).execute();
        //6：喝水
        new Delete().from(DrinkBean.class).execute();
        //7：睡眠
        new Delete().from(SleepBean.class).execute();
        new Delete().from(SleepInfoBean.class).execute();
        //8：闹钟
        new Delete().from(MultiAlarmBean.class).execute();
        //9：记录体检
        new Delete().from(SPBean.class).execute();
        //10：血氧
        new Delete().from(SpohOriginalDailyBean.class).execute();
        //11：gps定位行走
        new Delete().from(LocationPoint.class).execute();
        //11：运动模式
        new Delete().from(SportModelHeadBean.class).execute();
        new Delete().from(SportModelOriginBean.class).execute();
        new Delete().from(SportModelVcsBean.class).execute();
        new Delete().from(GpsVcsBean.class).execute();
        //为全表
        new Delete().from(Travel.class).execute();
        new Delete().from(LocationPoint.class).execute();
        //12：hrv
        new Delete().from(HRVBean.class).execute();
        //13: ecg
        new Delete().from(EcgResultSql.class).execute();
        new Delete().from(EcgDiagnosisSql.class).execute();
        //14: 电池
        new Delete().from(BatterManagerBean.class).execute();
        //15: ptt
        new Delete().from(PttDataBean.class).execute();
        //15: 5-30分钟
        new Delete().from(RateFiveThirtyBeanNew.class).execute();
        //16: 体温
        new Delete().from(TemptureBean.class).execute();
        //17: 垂直运动
        new Delete().from(SportModelVcsBean.class).execute();
        //18:血糖
        new Delete().from(BloodGlucoseBean.class).execute();
        //19：独立运动model表
        new Delete().from(SportModeGpsBean.class).execute();
        //20：血液成分
        new Delete().from(BloodCompositionBean.class).execute();
        //最后清除天气
        SpUtil.saveString(HBandApplication.instance,"weather_json","");
    }


    /**
     * Deletes the listed tables' rows for the cached static account, whatever their bind state.
     * Because it relies on the cached value, updateAccount must have loaded the intended account
     * first.
     */
    public static void clearAllDataCurrentAccount() {
        //1: 运动总运动表
        new Delete().from(SportBean.class).where("Accounts=?", account).execute();
        //2: 同步数据的版本号表
        new Delete().from(DateVersionRead.class).where("Accounts=?", account).execute();
        new Delete().from(DateVersionReadAgain.class).where("Accounts=?", account).execute();
        new Delete().from(DateVersionDown.class).where("Accounts=?", account).execute();
        //3：命令解析的概要表
        new Delete().from(OriginalDailyBean.class).where("Accounts=?", account).execute();
        //4：半小时数据
        new Delete().from(HalfHourRate.class).where("Accounts=?", account).execute();
        //5：血压
        new Delete().from(BPBean.class).where("Accounts=?", account).execute();
        //6：喝水
        new Delete().from(DrinkBean.class).where("Accounts=?", account).execute();
        //7：睡眠
        new Delete().from(SleepBean.class).where("Accounts=?", account).execute();
        new Delete().from(SleepInfoBean.class).where("Accounts=?", account).execute();
        //9：记录体检
        new Delete().from(SPBean.class).where("Accounts=?", account).execute();
        //10：血氧
        new Delete().from(SpohOriginalDailyBean.class).where("Accounts=?", account).execute();
        //11：运动模式
        new Delete().from(SportModelHeadBean.class).where("Accounts=?", account).execute();
        new Delete().from(SportModelOriginBean.class).where("Accounts=?", account).execute();
        new Delete().from(SportModelVcsBean.class).where("Accounts=?", account).execute();
        new Delete().from(GpsVcsBean.class).where("Accounts=?", account).execute();
        new Delete().from(Travel.class).where("Accounts=?", account).execute();
        //12：hrv
        new Delete().from(HRVBean.class).where("Accounts=?", account).execute();
        //13: ecg
        new Delete().from(EcgResultSql.class).where("Accounts=?", account).execute();

        //15: ptt
        new Delete().from(PttDataBean.class).where("Accounts=?", account).execute();
        //15: 5-30分钟
        new Delete().from(RateFiveThirtyBeanNew.class).where("Accounts=?", account).execute();
        //16: 体温
        new Delete().from(TemptureBean.class).where("Accounts=?", account).execute();
    }

    /**
     * After a successful sync, removes both kinds of read-version record for the given address,
     * for all accounts.
     */
    public static void updateSuccessClearReadVersion(String macs) {
        //同步成功后清除该地址的读取版本记录
        new Delete().from(DateVersionRead.class).where("BluetoothAddresss=?", macs).execute();
        new Delete().from(DateVersionReadAgain.class).where("BluetoothAddresss=?", macs).execute();
    }

    /**
     * Lazily built Gson shared by saveUserBean and getUserbean, so writing and reading use the
     * same field-exclusion rules.
     */
    static Gson gson;

    /**
     * Serializes the user to JSON and stores it under a key chosen by the current tourist
     * preference, so the tourist profile and the logged-in profile are kept in separate entries.
     */
    public static void saveUserBean(Context mContext, UserBean userBean) {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Skips final, transient and static fields, so those fields are neither written to nor
            // restored from the saved JSON.
            gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gson = gsonBuilder.create();
        }
        boolean is_tourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        String str = gson.toJson(userBean);
        Logger.t(TAG).i("保存用户 jsonStr=" + str);
        if (is_tourist) {
            SpUtil.saveString(mContext, "account_gson_tourist", str);
        } else {
            SpUtil.saveString(mContext, "account_gson_someone", str);
        }
    }

    public static void modifyUserHeaderUrl(UserBean userBean, String headUrl) {
        // Sets the Icons column on rows matching the user's account and user id. The passed bean
        // itself is not modified.
        new Update(UserBean.class)
                .set("Icons = ?", headUrl)
                .where("Accounts = ? and UserIds = ?", userBean.getAccount(), userBean.getUserId())
                .execute();
    }

    public static UserBean getUserbean(Context mContext) {
        // Returns null when the never_login_in preference is true or absent, since its default is
        // true. Otherwise it parses the JSON that saveUserBean stored under the tourist or
        // logged-in key.
        boolean neverLogin = SpUtil.getBoolean(mContext, "never_login_in", true);
        if (neverLogin) {
            return null;
        }

        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gson = gsonBuilder.create();
        }
        UserBean userBean = null;
        // Side effect: refreshes the static isTourist field, which updateBleInfo later logs.
        isTourist = SpUtil.getBoolean(mContext.getApplicationContext(), "account_is_tourist", false);
        if (isTourist) {
            String touristStr = SpUtil.getString(mContext, "account_gson_tourist", "");
            Logger.t(TAG).i("获取游客用户 touristStr=" + touristStr);
            userBean = gson.fromJson(touristStr, UserBean.class);
        } else {
            String someOneStr = SpUtil.getString(mContext, "account_gson_someone", "");
            Logger.t(TAG).i("获取登录用户 someOneStr=" + someOneStr);
            userBean = gson.fromJson(someOneStr, UserBean.class);
        }
        return userBean;
    }

    //-------多闹钟
    public List<MultiAlarmBean> getMultiAlarmListbyMac() {
        // Reads the address from SharedPreferences into a local variable that shadows the static
        // mac. Alarm queries therefore use the stored value even if updateMac has not run.
        String mac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        List<MultiAlarmBean> listMacCurrentAll = new Select()
                .from(MultiAlarmBean.class)
                .where("BluetoothAddresss=?", mac)
                .execute();
        return listMacCurrentAll;
    }

    public List<MultiTextAlarmBean> getMultiTextAlarmListByMac() {
        // Returns the text alarms for the stored address, ordered by alarmIds ascending.
        String mac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        Logger.t("MultiTextAlarmListActivity").e("开始获取数据库数据 闹钟 ----- mac = "+mac);
        List<MultiTextAlarmBean> listMacCurrentAll = new Select()
                .from(MultiTextAlarmBean.class)
                .where("BluetoothAddresss = ?", mac)
                .orderBy("alarmIds")
                .execute();
        return listMacCurrentAll;
    }

    public MultiAlarmBean getMultiAlarmbyId(int alarmId) {
        // Returns one alarm by id for the stored address, or null when none exists.
        String mac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        MultiAlarmBean macCurrentAll = new Select()
                .from(MultiAlarmBean.class)
                .where("BluetoothAddresss = ?", mac)
                .where("alarmIds = ?", alarmId)
                .executeSingle();
        return macCurrentAll;
    }

    public MultiTextAlarmBean getMultiTextAlarmById(int alarmId) {
        // Text-alarm counterpart of getMultiAlarmbyId, matched on the same stored address and id.
        String mac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        MultiTextAlarmBean macCurrentAll = new Select()
                .from(MultiTextAlarmBean.class)
                .where("BluetoothAddresss = ?", mac)
                .where("alarmIds = ?", alarmId)
                .executeSingle();
        return macCurrentAll;
    }

    public void deleteAllTextAlarm() {
        // Removes all text alarms of the stored address in one delete.
        String mac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        new Delete().from(MultiTextAlarmBean.class).where("BluetoothAddresss = ?", mac).execute();
    }

    public void saveAllMutiTextAlarmBeans(List<MultiTextAlarmBean> TextAlarmBeans) {
        // Saves each bean on its own, in list order, with no surrounding transaction, so a failure
        // midway leaves the earlier beans saved.
        for (int i = 0; i < TextAlarmBeans.size(); i++) {
            MultiTextAlarmBean bean = TextAlarmBeans.get(i);
            bean.save();
        }
    }

    public List<MultiAlarmBean> getMultiAlarmListAll() {
        // Returns every alarm of every device, ordered by address ascending.
        return new Select().from(MultiAlarmBean.class).orderBy("BluetoothAddresss ASC").execute();
    }

    public List<SpohOriginalDailyBean> getSpohHistoryListAll() {
        // Returns every oxygen row in the table, with no filter.
        return new Select().from(SpohOriginalDailyBean.class).execute();
    }


    public void clearMultiAlarmById(int alarmId) {
        // Deletes one alarm id for the stored address only; the same id under other addresses
        // stays.
        String mac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        new Delete()
                .from(MultiAlarmBean.class)
                .where("BluetoothAddresss=?", mac)
                .where("alarmIds=?", alarmId)
                .execute();
    }

    public void clearAllMultiAlarm() {
        // Removes every alarm of the stored address, leaving other devices' alarms in place.
        String mac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        new Delete().from(MultiAlarmBean.class).where("BluetoothAddresss=?", mac).execute();
    }

    public WomenBean getWomen() {
        // A local account read fresh from SharedPreferences shadows the static field. Returns that
        // account's single WomenBean, or null when none exists.
        String account = SpUtil.getString(HBandApplication.instance, "info_account_name", "");
        return new Select().from(WomenBean.class).where("Accounts=?", account).executeSingle();
    }


    public List<CalendarDataBean> getCalendarData() {
        // Returns the calendar rows for the cached static account, with no bind or device filter.
        List<CalendarDataBean> list = new Select().from(CalendarDataBean.class).where("Accounts=?", account).execute();
        return list;
    }

    public List<WeatherBean> getWeatherList() {
        List<WeatherBean> weatherInfoBeanList = new Select().from(WeatherBean.class).execute();
        return weatherInfoBeanList;
    }

    public List<WeatherBean> getWeatherListByGps(String locationGps) {
        // Returns the weather rows saved for one location key; clearWeatherList deletes the same
        // set.
        List<WeatherBean> weatherInfoBeanList = new Select().from(WeatherBean.class).where("locationGpss=?",locationGps)
                .execute();
        return weatherInfoBeanList;
    }

    public void clearWeatherList(String locationGps){
        new Delete().from(WeatherBean.class).where("locationGpss=?",locationGps).execute();
    }

    public CalendarDataBean getCalendarDataBydate(String date) {
        // Returns one calendar row for the cached account and date, or null when none exists.
        CalendarDataBean calendarDataBean = new Select().from(CalendarDataBean.class).where("Accounts=?", account).where("Dates=?", date).executeSingle();
        return calendarDataBean;
    }


    public List<OriginalDailyBean> getListOriginaArr(String date, String acc, String addr, boolean isBind) {
        // The caller supplies every filter, so this query ignores the cached mode state.
        List<OriginalDailyBean> list = new Select().from(OriginalDailyBean.class).where("Dates=?", date).where("Accounts=?", acc).where("BluetoothAddresss=?", addr).where("isBinds=?", isBind).execute();
        return list;
    }

    public static DrinkBean getDrink(String date) {
        // Fetches one DrinkBean by date for a fixed literal account rather than the cached one.
        DrinkBean drinkBean = new Select().from(DrinkBean.class).where("Dates=?", date).where("Accounts=?", "timaimee").executeSingle();
        return drinkBean;
    }

    public void saveBodyComponentList(List<BodyComponent> mData) {
    }


    public static void saveSport(int sportType, UserBean mBindBelongAccount) {
        // Creates today's SportBean for the account the binding belongs to. Returns without saving
        // when the user or its account is missing.
        if(mBindBelongAccount == null || TextUtils.isEmpty(mBindBelongAccount.getAccount())) return;
        TimeBean dateTime = new TimeBean(TimeBean.getSysYear(), TimeBean.getSysMonth(), TimeBean.getSysDay());
        // The default here is false, unlike updateBleBinder's default of true.
        boolean isBinder = SpUtil.getBoolean(HBandApplication.instance, "ble_is_binder", false);
        String mMac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        String acc = mBindBelongAccount.getAccount();
        double statureFloat = BaseUtil.getFloatValue(mBindBelongAccount.getStature());
        boolean km_is_new = SpUtil.getBoolean(HBandApplication.instance, "km_is_new", false);
        SpUtil.getBoolean(HBandApplication.instance, "fuction_sport_model", false);
        // Calories and the distance value come from SportUtil, using the sport type and the
        // stature that BaseUtil parses. The distance result is passed in the constructor position
        // named steps.
        double kcal = SportUtil.getKcal1(sportType, statureFloat, km_is_new);
        double steps = SportUtil.getDistance3(sportType, statureFloat);
        SportBean sportBean = new SportBean(acc, dateTime, sportType, kcal, steps, mMac, isBinder);
        // The TimeBean is saved before the SportBean that was built with it.
        dateTime.save();
        sportBean.save();
    }

    public static void saveSportFormSportModel(int sportType,int totalKcal,int totalDis, UserBean mBindBelongAccount) {
        // Works like saveSport but takes the totals from a sport-model session instead of deriving
        // them from stature.
        if(mBindBelongAccount == null || TextUtils.isEmpty(mBindBelongAccount.getAccount())) return;
        TimeBean dateTime = new TimeBean(TimeBean.getSysYear(), TimeBean.getSysMonth(), TimeBean.getSysDay());
        boolean isBinder = SpUtil.getBoolean(HBandApplication.instance, "ble_is_binder", false);
        String mMac = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        String acc = mBindBelongAccount.getAccount();

        // Dividing by 10.0 turns 1234 into "123.4", which is passed to getDownDouble with one
        // decimal place.
        double kcal = BigDecimalUtil.getDownDouble(totalKcal/10.0+"",1);
        // Dividing by 1000.0 turns 5678 into "5.678", which is passed to getDownDouble with three
        // decimal places.
        double steps = BigDecimalUtil.getDownDouble(totalDis/1000.0+"",3);
        SportBean sportBean = new SportBean(acc, dateTime, sportType, kcal, steps, mMac, isBinder);
        dateTime.save();
        sportBean.save();
    }


}
