/*
 * A compound card view that inflates its own layout and shows one body-composition entry: name,
 * assessment level, value, unit, and either a proportion text or an image. The constructor reads
 * XML attributes into the public fields, binds the child views, then renders. Each setData
 * overload only rewrites fields and then calls setData2Views, which pushes every field to the
 * views. viewType decides whether the proportion text or the image is shown.
 */
package com.evmero.hband.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.orhanobut.logger.Logger
import com.evmero.hband.R
import com.evmero.hband.util.LButil

/**
 * 组合控件：身体成分页面使用的自定义控件
 *
 */
class BodyComponentView : ConstraintLayout {

    private lateinit var tvComponentName: TextView
    private lateinit var tvAssessLevel: TextView
    private lateinit var tvComponentValue: TextView
    private lateinit var tvComponentUnit: TextView
    private lateinit var tvProportion: TextView
    private lateinit var cv: CardView
    private lateinit var ivBC: ImageView

    // 0:百分比, 1:图片
    var viewType = 0
    var w: Int = 0
    var h: Int = 0
    var componentDrawable: Drawable? = null
    var attrs1: AttributeSet? = null
    /**
     * Default card colour. setData2Views also uses it as the text colour of the name and level.
     */
    var bcvColor: Int = Color.parseColor("#6CAEFB")
    val halfColor = Color.parseColor("#66FFFFFF")
    var textSize: Float = 0F
    private val unitKg: String = "Kg"
    private val unitLbs: String = "Lbs"

    var componentName: String = ""
    var assessLevel: String = ""
    var bcUnit: String = ""
    var bcValue: String = ""

    //占比
    var proportion: String? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true makes the layout's views children of this view. That
        // has to happen before initViews, because findViewById only searches existing children.
        LayoutInflater.from(context).inflate(R.layout.view_body_conponent, this, true)
        // Attributes are read before the first render so that values set in XML appear
        // immediately.
        initAttrs(attrs)
        initViews()
        setData2Views()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.BodyComponentView);
            // A missing attribute keeps the field's current value. Proportion has no fallback and
            // stays null when it is absent.
            componentName = typedArray.getString(R.styleable.BodyComponentView_componentName) ?: componentName
            assessLevel = typedArray.getString(R.styleable.BodyComponentView_assessLevel) ?: assessLevel
            bcValue = typedArray.getString(R.styleable.BodyComponentView_bcValue) ?: bcValue
            bcUnit = typedArray.getString(R.styleable.BodyComponentView_bcUnit) ?: bcUnit
            proportion = typedArray.getString(R.styleable.BodyComponentView_proportion)
            bcvColor = typedArray.getColor(R.styleable.BodyComponentView_bcvColor, bcvColor)
            componentDrawable = typedArray.getDrawable(R.styleable.BodyComponentView_componentDrawable)
            // When the attribute is absent, the default 0 selects proportion mode.
            viewType = typedArray.getInt(R.styleable.BodyComponentView_viewType, 0);
            typedArray.recycle()
        }
        Logger.t("身体成分").e("类型 = $componentName 评级 = $assessLevel 值 = $bcValue 单位 = $bcUnit 占比 = $proportion")
    }

    private fun initViews() {
        //类型
        tvComponentName = findViewById<TextView>(R.id.tvComponentName)!!
        //评级
        tvAssessLevel = findViewById<TextView>(R.id.tvAssessLevel)!!
        //值
        tvComponentValue = findViewById<TextView>(R.id.tvComponentValue)!!
        //单位
        tvComponentUnit = findViewById<TextView>(R.id.tvComponentUnit)!!
        //占比
        tvProportion = findViewById<TextView>(R.id.tvProportion)!!
        //背景
        cv = findViewById<CardView>(R.id.cv)!!
        ivBC = findViewById<ImageView>(R.id.ivBC)!!

    }

    private fun setData2Views() {
        tvComponentName.text = componentName
        tvAssessLevel.text = assessLevel
        tvComponentValue.text = bcValue
        tvComponentUnit.text = bcUnit
        cv.setCardBackgroundColor(bcvColor)

        tvComponentName.setTextColor(bcvColor)
        tvAssessLevel.setTextColor(bcvColor)
        // 0 shows the proportion text. Any other value shows the image. INVISIBLE, rather than
        // GONE, keeps the hidden view's space in the layout.
        if(viewType == 0){
            ivBC.visibility = View.INVISIBLE
            tvProportion.visibility  = View.VISIBLE
            tvProportion.text = proportion
        }else{
            ivBC.visibility = View.VISIBLE
            tvProportion.visibility = View.INVISIBLE
            // With no drawable, the image view keeps whatever image it already had.
            if (componentDrawable!=null){
                ivBC.setImageDrawable(componentDrawable)
            }
        }

        Logger.t("身体成分").e("--类型 = $componentName 评级 = $assessLevel 值 = $bcValue 单位 = $bcUnit 占比 = $proportion viewType = $viewType")
    }


    /**
     * A null name, level or proportion keeps the current value. Passing no drawable switches to
     * proportion mode and fills in "12%" if no proportion was ever set. Passing a drawable
     * switches to image mode.
     */
    fun setData(componentName: String? = null, assessLevel: String? = null, proportion: String? = null, bcValue: String, bcUnit: String, bcvColor: Int, bcDrawable: Drawable? = null) {
        this.componentName = componentName ?: this.componentName
        this.assessLevel = assessLevel ?: this.assessLevel
        if (proportion != null) {
            this.proportion = proportion
        }
        this.bcUnit = bcUnit
        this.bcValue = bcValue
        this.bcvColor = bcvColor
        if (bcDrawable == null) {
            viewType = 0
            if (this.proportion == null) {
                this.proportion = "12%"
            }
        } else {
            this.componentDrawable = bcDrawable
            viewType = 1
        }
        setData2Views()
    }


    /**
     * When isInch is true the value goes through LButil.kgToLBKG. Otherwise it is returned
     * unchanged.
     */
    private fun getRealWeight(isInch: Boolean = false, value: Float): Float {
        return if (isInch) LButil.kgToLBKG(value) else value;
    }

    fun setData(assessLevel: String, bcValue: Float, proportion: Float, isInch: Boolean = false) {
        this.assessLevel = assessLevel
        // The value is shown with Float's default formatting. This overload does not trim whole
        // numbers.
        this.bcValue = "${getRealWeight(isInch, bcValue)}"
        this.bcUnit = if (isInch) unitLbs else unitKg
        // Only the first decimal digit is tested. 23.0 gives 230 % 10 = 0, which shows "23%". 23.5
        // gives 235 % 10 = 5, which shows "23.5%".
        if ((proportion * 10).toInt() % 10 == 0) {
            this.proportion = "${proportion.toInt()}%"
        } else {
            this.proportion = "${proportion}%"
        }
        viewType = 0
        // A negative proportion still gets formatted, but it switches the view to image mode.
        if (proportion < 0F) {
            viewType = 1
        }
        setData2Views()
    }

    fun setData(assessLevel: String, bcValue: Float) {
        // This uses the same first-decimal test: 60.0 becomes "60" and 60.5 stays "60.5". The unit
        // is left as it was.
        if ((bcValue * 10).toInt() % 10 == 0) {
            this.bcValue = "${bcValue.toInt()}"
        } else {
            this.bcValue = "${bcValue}"
        }

        this.assessLevel = assessLevel
        // The proportion is cleared and image mode is forced, so this entry shows only the value
        // and the image.
        proportion = null
        viewType = 1
        setData2Views()
    }

}
