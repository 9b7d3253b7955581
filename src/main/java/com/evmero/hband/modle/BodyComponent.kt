/*
 * Holds one body-composition measurement of fourteen metrics and turns each metric into a
 * localized level label. The secondary constructor takes raw integer readings in tenths, scales
 * them through floatScale, and then delegates to the primary constructor. All metric properties
 * stay mutable after construction. Each level getter compares its metric with fixed cut-offs on
 * every read and returns one of the lazily loaded resource strings declared below. Callers set
 * timeBean, duration, idType and id after construction.
 */
package com.evmero.hband.modle

import com.evmero.hband.HBandApplication
import com.evmero.hband.R

/**
 * Values passed here are kept in their given units; no scaling happens on this path.
 */
class BodyComponent(
    BMI: Float,
    bodyFatRate: Float,
    fatRate: Float,
    FFM: Float,
    muscleRate: Float,
    muscleMass: Float,
    subcutaneousFat: Float,
    bodyWater: Float,
    waterContent:Float,
    skeletalMuscleRate: Float,
    boneMass: Float,
    proteinProportion: Float,
    proteinMass: Float,
    basalMetabolicRate: Float,
) {

    // Raw device values are tenths; scale them to one decimal place
    constructor(
        BMI: Int,
        bodyFatRate: Int,
        fatRate: Int,
        FFM: Int,
        muscleRate: Int,
        muscleMass: Int,
        subcutaneousFat: Int,
        bodyWater: Int,
        waterContent:Int,
        skeletalMuscleRate: Int,
        boneMass: Int,
        proteinProportion: Int,
        proteinMass: Int,
        basalMetabolicRate: Int,
    ) : this(
        floatScale(BMI / 10f),
        floatScale(bodyFatRate / 10f),
        floatScale(fatRate / 10f),
        floatScale(FFM / 10f),
        floatScale(muscleRate / 10f),
        floatScale(muscleMass / 10f),
        floatScale(subcutaneousFat / 10f),
        floatScale(bodyWater / 10f),
        floatScale(waterContent / 10f),
        floatScale(skeletalMuscleRate / 10f),
        floatScale(boneMass / 10f),
        floatScale(proteinProportion / 10f),
        floatScale(proteinMass / 10f),
        floatScale(basalMetabolicRate / 10f),
    )

    /**
     * Reading this before a caller assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var timeBean: TimeBean
    var duration = 0
    var BMI = BMI //BMI
    var bodyFatRate = bodyFatRate // 体脂率
    var fatRate = fatRate //脂肪率
    var FFM = FFM // 去脂体重
    var muscleRate = muscleRate//肌肉率
    var muscleMass = muscleMass//肌肉量
    var subcutaneousFat = subcutaneousFat//皮下脂肪
    var bodyWater = bodyWater//体内水分
    var waterContent = waterContent//含水量
    var skeletalMuscleRate = skeletalMuscleRate//骨骼肌率
    var boneMass = boneMass//骨量
    var proteinProportion = proteinProportion//蛋白质占比
    var proteinMass = proteinMass//蛋白质量
    var basalMetabolicRate = basalMetabolicRate//基础代谢率


    /**
     * Branches are checked top down, so the first true one wins. For example, a BMI of 23.9 gives
     * healthyWeight and 24.0 gives slightlyOverweight. Any value of 28 or above yields overweight
     * on either remaining branch.
     */
    val BMILevelDes: String
        get() = when {
            BMI < 18.5 -> underweight
            BMI >= 18.5 && BMI < 24.0 ->healthyWeight
            BMI >= 24.0 && BMI < 28.0->slightlyOverweight
            BMI >= 28.0 && BMI < 1114F -> overweight
            else -> overweight
        }
    /**
     * Cut-offs differ by sex. Each branch tests only an upper bound because earlier branches have
     * already taken the smaller values. A man at 20.0 gets healthyWeight, while a woman at 20.0
     * gets underweight. Anything from 30 (men) or 40 (women) upward, including values above 48,
     * maps to overweight.
     */
    fun getBodyFatRateLevelDes(isMan:Boolean):String{
        return if(isMan){
            when {
                bodyFatRate < 17.0 -> underweight
                bodyFatRate < 23F ->healthyWeight
                bodyFatRate < 30F->slightlyOverweight
                bodyFatRate in 30F..48F -> overweight
                else -> overweight
            }
        }else{
            when {
                bodyFatRate < 25.0 -> underweight
                bodyFatRate < 32F ->healthyWeight
                bodyFatRate < 40F->slightlyOverweight
                bodyFatRate in 40F..48F -> overweight
                else -> overweight
            }
        }
    }

    /**
     * Both ends of the standard range are inclusive, so 45.8 and 55.9 are standard and anything
     * above 55.9 is excellent.
     */
    val FFMLevelDes:String
        get() = when {
            FFM < 45.8-> low
            FFM in 45.8..55.9->standard
            else -> excellent
        }
    val muscleRateLevelDes:String
        get() = when {
            muscleRate < 68.1-> low
            muscleRate in 68.1..84.8->standard
            else -> excellent
        }
    val muscleMassLevelDes:String
        get() = when {
            muscleMass < 40.8-> low
            muscleMass in 40.8..50.8->standard
            else -> excellent
        }
    /**
     * This metric uses normal and high wording rather than standard and excellent, so a reading of
     * 20.0 comes back as high.
     */
    val subcutaneousFatLevelDes:String
        get() = when {
            subcutaneousFat < 8.6-> low
            subcutaneousFat in 8.6..16.7->normal
            else -> high
        }
    val bodyWaterLevelDes:String
        get() = when {
            bodyWater < 53.4-> low
            bodyWater in 53.4..66.6->standard
            else ->excellent
        }
    val skeletalMuscleRateLevelDes:String
        get() = when {
            skeletalMuscleRate < 25.0f-> low
            skeletalMuscleRate in 25.0f..35.0f->standard
            else -> excellent
        }

    /**
     * Values from 2.9 to 3.7 inclusive count as standard; 3.8 is excellent.
     */
    val boneMassLevelDes:String
        get() = when {
            boneMass < 2.9-> low
            boneMass in 2.9f..3.7f->standard
            else -> excellent
        }
    val proteinProportionLevelDes:String
        get() = when {
            proteinProportion < 14.1-> low
            proteinProportion in 14.1f..17.7f->standard
            else -> excellent
        }
    /**
     * A rate of 1500 is low, and any rate of 1619 or above gives excellent on either branch.
     */
    val basalMetabolicRateLevelDes:String
        get() = when {//1619-14995
            basalMetabolicRate < 1619f-> low
            basalMetabolicRate in 1619.0..14995.0->excellent
            else -> excellent
        }

    /**
     * Labels are the Chinese metric names, and values print as the stored floats after any
     * scaling.
     */
    override fun toString(): String {
        return "BodyComponent(BMI=$BMI, 体脂率=$bodyFatRate, 脂肪率=$fatRate, 去脂体重=$FFM, 肌肉率=$muscleRate, 肌肉量=$muscleMass, 皮下脂肪=$subcutaneousFat, 体内水分=$bodyWater, 含水量=$waterContent, 骨骼肌率=$skeletalMuscleRate, 骨量=$boneMass, 蛋白质占比=$proteinProportion, 蛋白质量=$proteinMass, 基础代谢率=$basalMetabolicRate)"
    }

    /**
     * Each label is resolved from HBandApplication.instance resources on first read and then
     * cached per object. The application instance must therefore exist by the first level lookup,
     * and a label already read keeps its text if the resources change later.
     */
    val high:String by lazy {
        HBandApplication.instance.resources.getString(R.string.alalysis_state_high )
    }
    private val underweight:String by lazy {//偏低
        HBandApplication.instance.resources.getString(R.string.bmi_stand_0)
    }
    private val healthyWeight:String by lazy {//正常
        HBandApplication.instance.resources.getString(R.string.bmi_stand_1)
    }
    private val slightlyOverweight:String by lazy {
        HBandApplication.instance.resources.getString(R.string.bmi_stand_2)
    }
    val low:String by lazy {//偏低
        HBandApplication.instance.resources.getString(R.string.ai_body_composition_bmi_low)
    }
    private val normal:String by lazy {//正常
        HBandApplication.instance.resources.getString(R.string.ai_body_composition_bmi_normal)
    }

    private val overweight:String by lazy {//偏高
        HBandApplication.instance.resources.getString(R.string.ai_body_composition_bmi_overweight)
    }
    private val obesity:String by lazy {//肥胖
        HBandApplication.instance.resources.getString(R.string.ai_body_composition_bmi_obesity)
    }
    private val standard:String by lazy {//标准
        HBandApplication.instance.resources.getString(R.string.ai_body_composition_bmi_standard)
    }
    private val excellent:String by lazy {//优
        HBandApplication.instance.resources.getString(R.string.ai_body_composition_bmi_excellent)
    }
    /**
     * idType and id keep their defaults of 1 and -1 until a caller assigns them.
     */
    var idType = 1
    var id = -1

    companion object {
        /**
         * Multiplies by ten, truncates toward zero with toInt and divides back, keeping one
         * decimal. For example, 23.57 becomes 235.7, then 235, then 23.5; and -1.27 becomes -1.2.
         * The integer constructor passes raw/10, so a raw 235 yields 23.5.
         */
        fun floatScale(input: Float, scale: Int = 1): Float {
            val scaled = (input * 10).toInt() / 10.0f
            return scaled
        }
    }
}
