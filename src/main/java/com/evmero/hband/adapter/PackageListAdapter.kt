/*
 * Shows apps as rows with an image, a name and a toggle, and saves which apps are toggled on.
 * getView reuses row views through a ViewHolder kept in the view tag, fills the row from the
 * PackageBean at that position, and attaches a click listener to the toggle. A click writes
 * isSelect back into the bean in the list. It then rewrites the comma-terminated app list saved
 * under notify_other_app through SpUtil.
 */
package com.evmero.hband.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import com.orhanobut.logger.Logger
import com.evmero.hband.R
import com.evmero.hband.modle.PackageBean
import com.evmero.hband.util.SpUtil

public class PackageListAdapter(mPackageDataList: List<PackageBean>,mContext:Context) : BaseAdapter() {
    val TAG="PackageListAdapter"
    var mPackageDataList: List<PackageBean>
    var layoutInflater: LayoutInflater? = null
    var mContext:Context

    init {
        this.mPackageDataList = mPackageDataList
        this.mContext=mContext
    }

    override fun getCount(): Int {
        return mPackageDataList.size
    }

    override fun getItem(position: Int): Any {
        return mPackageDataList[position]
    }

    /**
     * Ids are plain positions, so a row's id changes if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        var convertView = convertView
        // A new row is inflated without a parent, and its ViewHolder is stored as the tag. A
        // recycled row reuses its holder, so every field below must be set again for the new
        // position.
        if (null == convertView) {
            layoutInflater = LayoutInflater.from(mContext)
            convertView = layoutInflater?.inflate(R.layout.item_package_toggle, null)
            viewHolder = ViewHolder(convertView)
            convertView?.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        val packageBean: PackageBean = mPackageDataList[position]
        viewHolder.packageImg?.setImageDrawable(packageBean.imageId)
        viewHolder.packageName?.text = packageBean.appName

        // Set on every bind, because a recycled toggle would otherwise still show the previous
        // row's state.
        viewHolder.packageIsOpen?.isChecked=packageBean.isSelect

        // Setting the listener replaces the old one, so it always captures this row's bean and
        // position. By the time it runs, the ToggleButton has already flipped, so isChecked is the
        // new state.
        viewHolder.packageIsOpen?.setOnClickListener {
            val button = it as ToggleButton
            Logger.t(TAG).i("ToggleButton app:" + packageBean.appName + " package: " + packageBean.packageName + " isChecked: " + button.isChecked + " ");
            mPackageDataList[position].isSelect=button.isChecked
            saveNotifiactionState(packageBean.packageName,button.isChecked)
        }


        return convertView as View
    }

    /**
     * Saved apps form one comma-terminated string, for example "a.b,c.d,". Checking appends
     * "name," only when the name is not already an entry. Unchecking removes every entry equal to
     * name.
     */
    private fun saveNotifiactionState(packageName: String, checked: Boolean) {
        //1.获取之前选择的app
       val situp_info=SpUtil.getString(mContext, "notify_other_app", "")
        val split=","
        var key=packageName+split
        if (checked) {
            //判断是否保存过
            if (true == !situp_info.split(split).contains(packageName)) {
                //末尾增加信息
                var stringBuffer=StringBuffer(situp_info).append(key)
                SpUtil.saveString(mContext, "notify_other_app", stringBuffer.toString())
            }
        } else {
            //如果保存过则删除
            if (true == situp_info.split(split).contains(packageName)) {
                // Splitting keeps the empty piece after the last comma, so the result stays
                // comma-terminated. Removing "a.b" from "a.b,c.d," gives ["c.d", ""], which joins
                // to "c.d,". Removing the only entry from "a.b," gives "".
                val s: String = situp_info.split(split).filter { it != packageName }.joinToString(split)
                SpUtil.saveString(mContext, "notify_other_app", s)
            }
        }

    }

    /**
     * The lookups run once per inflated row. Each field is null if the view is null or the id is
     * absent, which is why getView uses safe calls.
     */
    private class ViewHolder(view: View?) {
        var packageImg: ImageView? = null
        var packageName: TextView? = null
        var packageIsOpen: ToggleButton? = null

        init {
            packageImg = view?.findViewById<View>(R.id.package_img) as ImageView?
            packageName = view?.findViewById<View>(R.id.package_name) as TextView?
            packageIsOpen = view?.findViewById<View>(R.id.package_open) as ToggleButton?
        }
    }


}
