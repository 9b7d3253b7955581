/*
 * Lists the installed non-system apps so the user can pick extra apps, and marks the ones already
 * saved as chosen. initData finds the views, then initList binds the adapter to mPackageDataList,
 * and only then does updateList run. updateList empties the list and shows the spinner. It then
 * scans packages on a pool thread into a local list and posts back to the main looper, where the
 * shared list is refilled and the spinner hidden. addBefore supplies the package names the scan
 * skips. mPackageDataList is only changed on the main thread, so the adapter never sees a
 * half-built list.
 */
package com.evmero.hband.activity

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import com.orhanobut.logger.Logger
import com.evmero.hband.R
import com.evmero.hband.adapter.PackageListAdapter
import com.evmero.hband.ble.readmanager.DeviceFunctionHandler
import com.evmero.hband.modle.PackageBean
import com.evmero.hband.util.SpUtil
import com.evmero.hband.util.thread.HBThreadPools

class PackageListActivity : BaseActivity() {
    val TAG = PackageListActivity::class.java.simpleName

    var mContext: Context = this
    /**
     * The adapter holds this exact list, so it is refilled in place with clear and addAll and
     * never reassigned, which would leave the adapter showing a stale list.
     */
    val mPackageDataList: ArrayList<PackageBean> by lazy {
        ArrayList()
    }
    var mListView: ListView? = null
    var mProgressBar: ProgressBar? = null
    lateinit var packageAdatpter: PackageListAdapter


    override fun initVew(): View {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_package_list, null)
    }

    override fun initData() {
        Logger.t(TAG).i("initData")
        initHeadView(getString(R.string.msg_setting_other))
        mListView = findViewById<ListView>(R.id.package_listview)
        mProgressBar = findViewById<ProgressBar>(R.id.package_progressbar)
        initList()
        updateList()
    }

    private fun initList() {
        Logger.t(TAG).i("initList")
        // This must run before updateList, because updateList calls notifyDataSetChanged on this
        // lateinit adapter and would throw if it were not yet assigned.
        packageAdatpter = PackageListAdapter(mPackageDataList, this)
        mListView?.adapter = packageAdatpter
        packageAdatpter.notifyDataSetChanged()
    }

    private fun updateList() {
        // Emptying the list and notifying first makes the screen show an empty list under the
        // spinner while the scan runs.
        mPackageDataList.clear()
        packageAdatpter.notifyDataSetChanged()
        mProgressBar?.visibility = View.VISIBLE
        HBThreadPools.getInstance().execute {
            val packageInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            // All previously chosen packages are kept in one comma-separated saved string. A
            // package shows as checked when its name is one of its entries.
            val packageNameString = SpUtil.getString(
                mContext, "notify_other_app", ""
            )
            // The skip list is built once per scan and then checked for every package.
            val deletePackageList = addBefore()
            // Results go into this local list off the main thread, so the adapter's list is not
            // touched until the post below.
            val scannedList = ArrayList<PackageBean>()
            for (element in packageInfos) {
                val packageName = element.packageName
                if (deletePackageList.contains(packageName)) {
                    continue
                }
                // If the label or icon lookup fails for one package, the error is printed and only
                // that package is left out; the scan goes on.
                try {
                    val appName = packageManager.getApplicationLabel(element)
                    val icon = packageManager.getApplicationIcon(element)
                    // The infix `and` binds tighter than `!=`, so this tests the masked
                    // FLAG_SYSTEM bit. Apps carrying that flag are never offered.
                    val isSystemApp = element.flags and ApplicationInfo.FLAG_SYSTEM != 0
                    if (isSystemApp) {
                        continue
                    } else {
                        // Matching is on whole entries. A saved "a.b,c.d" checks "c.d" but never
                        // "c". An empty saved string splits into a single empty entry, so no
                        // package is checked.
                        val checkBox = packageNameString!!.split(",").contains(packageName)
                        val packageBean = PackageBean(appName.toString(), packageName, icon, checkBox)
                        scannedList.add(packageBean)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Views and the adapter must be touched on the UI thread. Swapping in the whole
            // scanned list at once means partial results never show.
            Handler(Looper.getMainLooper()).post {
                mProgressBar?.visibility = View.GONE
                mPackageDataList.clear()
                mPackageDataList.addAll(scannedList)
                packageAdatpter.notifyDataSetChanged()
            }
        }
    }

    // Packages already covered by the device's built-in notification switches, plus this app itself
    private fun addBefore(): ArrayList<String> {
        // A new list is built on every call, so the current supportApp flags are always re-read.
        val deletePackageList = ArrayList<String>()
        // Logs every supported-feature entry the device reported, one line each.
        for (app in DeviceFunctionHandler.supportApp) {
            Logger.t(TAG).e("支持的app: $app")
        }
        // Each flag present in supportApp adds the package names that flag covers. When a flag is
        // absent, those packages stay in the list and can be picked.
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_phonecall")) {
            deletePackageList.add("com.android.phone")
            deletePackageList.add("com.android.incallui")
            deletePackageList.add("com.android.server.telecom")
            deletePackageList.add("com.android.mms")
            deletePackageList.add("com.android.contacts")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_qq")) {
            deletePackageList.add("com.tencent.mobileqq")
            deletePackageList.add("com.tencent.mobileqqi")
            deletePackageList.add("com.tencent.qqlite")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_wechat")) {
            deletePackageList.add("com.tencent.mm")
            deletePackageList.add("com.tencent.wework")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_facebook")) {
            deletePackageList.add("com.facebook.katana")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_messenger")) {
            deletePackageList.add("com.facebook.orca")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_twitter")) {
            deletePackageList.add("com.twitter.android")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_linkedin")) {
            deletePackageList.add("com.linkedin.android")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_whatsapp")) {
            deletePackageList.add("com.whatsapp")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_line")) {
            deletePackageList.add("jp.naver.line.android")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_instagram")) {
            deletePackageList.add("com.instagram.android")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_snapchat")) {
            deletePackageList.add("com.snapchat.android")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_skype")) {
            deletePackageList.add("com.skype.raider")
            deletePackageList.add("com.skype.polaris")
            deletePackageList.add("com.skype.rover")
            deletePackageList.add("com.microsoft.office.lync")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_gmail")) {
            deletePackageList.add("com.google.android.gm")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_dingding")) {
            deletePackageList.add("com.alibaba.android.rimet")
        }
        if (DeviceFunctionHandler.supportApp.contains("msg_is_support_tiktok")) {
            deletePackageList.add("com.ss.android.ugc.aweme")
            deletePackageList.add("com.ss.hmos.ugc.aweme")
            deletePackageList.add("com.zhiliaoapp.musically")
            deletePackageList.add("com.ss.android.ugc.aweme.lite")
        }

        // This app's own package is always skipped, even when supportApp is empty.
        deletePackageList.add(application.packageName)
        return deletePackageList
    }

}
