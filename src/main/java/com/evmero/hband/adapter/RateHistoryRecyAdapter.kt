/*
 * Binds heart-rate history records to RecyclerView rows that show a time, an activity-level icon
 * and the rate text. onBindViewHolder picks the 24-hour or 12-hour clock string. It then passes
 * the record to one of two formatters by dataType: type 30 uses the single rate30 value, and type
 * 5 joins the values in rateArr5. Both map sportValue to one of five drawables, with thresholds
 * that differ per type. They switch between the text and the wear image by toggling visibility.
 */
package com.evmero.hband.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evmero.hband.R
import com.evmero.hband.font.Dincondmediumfont
import com.evmero.hband.modle.RateHistoryData
import java.util.ArrayList

public class RateHistoryRecyAdapter(
    mHalRateDataList: ArrayList<RateHistoryData>,
    mModelIs24: Boolean,
    mContext: Context
) : RecyclerView.Adapter<RateHistoryRecyAdapter.ViewHolder>() {
    var mHalRateDataList: ArrayList<RateHistoryData>
    var mContext: Context
    /**
     * Fixed at construction, it selects clock over clock12 for every row.
     */
    var mModelIs24 = false

    init {
        this.mHalRateDataList = mHalRateDataList
        this.mContext = mContext
        this.mModelIs24 = mModelIs24
    }

    /**
     * 创建一个回收复用的视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_history_ratekt, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mHalRateDataList.size
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val rateHistroy: RateHistoryData = mHalRateDataList[position]
        if (mModelIs24) {
            viewHolder.time?.text = rateHistroy.timeBean.clock
        } else {
            viewHolder.time?.text = rateHistroy.timeBean.clock12
        }
        val type = rateHistroy.dataType
        // Only types 30 and 5 fill the icon and value. A row of any other type gets just its time.
        if (type == 30) { //"心率30个点"
            setListView30(rateHistroy, viewHolder)
        } else if (type == 5) { //"心率5个点"
            setListView5(rateHistroy, viewHolder)
        }
    }

    private fun setListView30(rateHistroy: RateHistoryData, viewHolder: ViewHolder) { //settiing rate sport
        val sportValue: Int = rateHistroy.sportValue
        var id = 0
        // The limits are inclusive upper bounds checked in order: 220 is rest, 221 is move, and
        // anything above 3200 is strenuous.
        if (sportValue <= 220) {
            id = R.drawable.history_heart_rest
        } else if (sportValue <= 700) {
            id = R.drawable.history_heart_move
        } else if (sportValue <= 1400) {
            id = R.drawable.history_heart_moderrate
        } else if (sportValue <= 3200) {
            id = R.drawable.history_heart_mass
        } else {
            id = R.drawable.history_heart_strenuous
        }
        viewHolder.sportValue?.setImageResource(id)


        //setting rate value
        val rate30: Int = rateHistroy.rate30
        // Type-30 rows always show text, so the wear image is hidden in case this holder last
        // showed a type-5 row with the image visible.
        viewHolder.wearImg?.visibility = View.GONE
        viewHolder.vlaue?.visibility = View.VISIBLE
        // A zero rate shows as "-"; a rate of 72 shows as "72(bpm)".
        if (rate30 == 0) {
            viewHolder.vlaue?.text = "-"
        } else {
            viewHolder.vlaue?.text = rate30.toString() + "(bpm)"
        }
    }

    private fun setListView5(rateHistroy: RateHistoryData, viewHolder: ViewHolder) { //settiing rate sport
        val sportValue: Int = rateHistroy.sportValue
        var id = 0
        // Uses the same five icons as the type-30 case with lower limits: 37 is rest, 38 is move,
        // and anything above 533 is strenuous.
        if (sportValue <= 37) {
            id = R.drawable.history_heart_rest
        } else if (sportValue <= 117) {
            id = R.drawable.history_heart_move
        } else if (sportValue <= 233) {
            id = R.drawable.history_heart_moderrate
        } else if (sportValue <= 533) {
            id = R.drawable.history_heart_mass
        } else {
            id = R.drawable.history_heart_strenuous
        }
        viewHolder.sportValue?.setImageResource(id)

        //setting rate value
        val builder = StringBuffer()
        val rate: Array<Int> = rateHistroy.rateArr5
        // Only values in 30..220 inclusive are kept, each followed by a slash.
        for (r in rate) { //过滤条件
            if (r == 0) {
                continue
            }
            if (r in 30..220) {
                builder.append("$r/")
            }
        }
        // Trims the trailing slash: [0, 75, 250, 80] builds "75/80/", which becomes "75/80".
        val length = builder.length
        if (length > 0) {
            builder.setLength(length - 1)
        }
        // With no usable value, wear == 0 shows "-". Any other wear value hides the text and shows
        // the wear image instead.
        if (builder.isEmpty()) { //心率值为空
            if (rateHistroy.wear == 0) { //没有佩戴
                viewHolder.wearImg?.visibility = View.GONE
                viewHolder.vlaue?.visibility = View.VISIBLE
                builder.append("-")
                viewHolder.vlaue?.text = builder
            } else { //有佩戴
                viewHolder.vlaue?.visibility = View.GONE
                viewHolder.wearImg?.visibility = View.VISIBLE
            }
        } else { //心率值不为空
            viewHolder.vlaue?.visibility = View.VISIBLE
            viewHolder.wearImg?.visibility = View.GONE
            viewHolder.vlaue?.text = builder.toString()
        }
    }

    /**
     * Views are looked up once per created holder. A missing id leaves its field null, which the
     * bind code handles with safe calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: Dincondmediumfont?
        val sportValue: ImageView?
        val vlaue: Dincondmediumfont?
        val wearImg: ImageView?

        init {
            time = view.findViewById<View>(R.id.history_rate_time) as Dincondmediumfont?
            sportValue = view.findViewById<View>(R.id.history_rate_sport_value) as ImageView?
            vlaue = view.findViewById<View>(R.id.history_rate_vlaue) as Dincondmediumfont?
            wearImg = view.findViewById<View>(R.id.history_wear_img) as ImageView?
        }
    }
}
