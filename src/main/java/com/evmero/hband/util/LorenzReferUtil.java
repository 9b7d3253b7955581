/*
 * Classifies a two-channel series of samples against 24 reference patterns and keeps the four most
 * similar. featureLifting splits the Y range and the X range into seg equal bands and builds a
 * 12-value feature vector from band point ratios, band distances and the overall range diagonal.
 * It scores that vector against every row of feature_list and leaves the four best class numbers
 * and scores, highest first, in a probability_result. Mean_filt, Sorted_result and the data16
 * helpers are small array utilities; featureLifting relies on Sorted_result and on the min/max
 * helpers.
 */
package com.evmero.hband.util;

/** 洛伦兹算法的一些计算关联函数 */
public class LorenzReferUtil {
  /**
   * Holds the top PRO_LEN candidates: luoentz_class[k] is a 1-based row number of feature_list and
   * luoentz_pro[k] is its similarity score, kept at matching positions. The setters replace the
   * arrays outright, and featureLifting writes into whichever arrays are current, so replacement
   * arrays need at least PRO_LEN entries.
   */
  public static class probability_result {
    public byte[] luoentz_class = new byte[PRO_LEN];
    public float[] luoentz_pro = new float[PRO_LEN];
    public static final int MAX_DATA_LEN = 4200;
    /**
     * Equals the number of rows in feature_list; featureLifting indexes rows 0 through CLASS_LEN -
     * 1.
     */
    public static final int CLASS_LEN = 24;
    public static final int PRO_LEN = 4;

    public byte[] getLuoentz_class() {
      return luoentz_class;
    }

    public void setLuoentz_class(byte[] luoentz_class) {
      this.luoentz_class = luoentz_class;
    }

    public float[] getLuoentz_pro() {
      return luoentz_pro;
    }

    public void setLuoentz_pro(float[] luoentz_pro) {
      this.luoentz_pro = luoentz_pro;
    }
  }

  /**
   * One reference vector per class, in the same 12-slot layout that featureLifting builds: slot 0
   * is the overall range diagonal, slots 1 to 5 are band distances and slots 6 to 11 are band
   * point ratios. Row r is reported as class r + 1. Zeros are allowed because an exact match is
   * tested before dividing by the reference value.
   */
  double[][] feature_list = {
    {
      632.870445, 79.056942, 99.247166, 91.923882, 96.046864, 63.63961, 0.019749, 0.049106, 0.140112,
      0.26688, 0.394182, 0.129971
    },
    {
      562.161009, 0, 58.523500, 91.787799, 63.63961, 71.063352, 0.002054, 0.007191, 0.026194,
      0.160247, 0.617103, 0.187211
    },
    {
      565.685425, 71.589105, 81.394103, 88.45903, 82.006097, 68.007353, 0.014178, 0.074785, 0.293578,
      0.373645, 0.202391, 0.041423
    },
    {
      696.509153, 123.794184, 150.0, 160.078106, 124.197423, 71.063352, 0.045140, 0.168683, 0.265875,
      0.292657, 0.171058, 0.056587
    },
    {
      763.708059, 77.781746, 99.247166, 93.005376, 95.524866, 91.923882, 0.149578, 0.191561,
      0.140928, 0.116878, 0.277426, 0.123629
    },
    {
      852.071006, 0, 53.851648, 90.138782, 78.102497, 50, 0.000528, 0.008719, 0.094055, 0.287450,
      0.568560, 0.040687
    },
    {
      714.317856, 174.140748, 172.046505, 163.248277, 153.052279, 61.846584, 0.054377, 0.207993,
      0.323274, 0.251223, 0.131049, 0.032083
    },
    {
      318.198052, 75, 84.852814, 67.268120, 67.268120, 49.497475, 0.013447, 0.050122, 0.233985,
      0.362836, 0.282396, 0.057213
    },
    {
      548.110390, 89.022469, 91.787799, 104.043260, 106.301458, 71.063352, 0.025652, 0.083208,
      0.086657, 0.185169, 0.492347, 0.126967
    },
    {
      1145.600279, 92.195445, 0.0, 71.589105, 129.711218, 93.005376, 0.086221, 0.063210, 0.003881,
      0.232603, 0.480455, 0.133629
    },
    {
      615.182900, 35.0, 92.195445, 116.726175, 95.524866, 78.102497, 0.004963, 0.031870, 0.137931,
      0.322362, 0.382184, 0.120690
    },
    {
      399.530975, 118.532696, 120.415946, 99.247166, 96.046864, 53.150729, 0.015275, 0.076884,
      0.175407, 0.392312, 0.282841, 0.057281
    },
    {
      774.289997, 25.0, 14.142136, 60.207973, 106.066017, 74.330344, 0.033420, 0.005959, 0.052591,
      0.260363, 0.454404, 0.193264
    },
    {
      632.870445, 72.111026, 93.005376, 104.043260, 92.195445, 78.102497, 0.015625, 0.081833,
      0.312235, 0.363347, 0.183263, 0.043697
    },
    {
      1085.414667, 0, 50, 132.003788, 118.004237, 98.994949, 0.000448, 0.015450, 0.063368,
      0.254814, 0.510972, 0.154948
    },
    {
      441.955880, 107.004673, 145.0, 152.069063, 123.794184, 67.268120, 0.064366, 0.178172,
      0.294776, 0.245336, 0.165112, 0.052239
    },
    {
      753.077021, 79.056942, 163.248277, 159.138305, 137.931142, 95.524866, 0.027065, 0.191406,
      0.313895, 0.279576, 0.142578, 0.045480
    },
    {
      912.195155, 108.166538, 42.426407, 7.071068, 90.138782, 89.022469, 0.132213, 0.132579,
      0.015340, 0.051863, 0.435720, 0.232286
    },
    {
      937.243298, 60.207973, 82.764727, 161.012422, 139.283883, 105.948101, 0.112787, 0.111913,
      0.184918, 0.309508, 0.227322, 0.053552
    },
    {
      1216.737441, 83.216585, 65.192024, 25.0, 88.600226, 99.624294, 0.145019, 0.154439, 0.033400,
      0.093919, 0.409649, 0.163574
    },
    {
      848.528137, 68.007353, 72.111026, 81.394103, 98.994949, 78.102497, 0.093659, 0.232688,
      0.202176, 0.177766, 0.251260, 0.042452
    },
    {
      555.090083, 60.207973, 73.824115, 117.153745, 86.023253, 42.426407, 0.001598, 0.027171,
      0.106819, 0.438998, 0.385189, 0.040224
    },
    {
      799.061950, 82.764727, 40.0, 332.340187, 162.788206, 107.703296, 0.023803, 0.018989, 0.000000,
      0.112062, 0.575555, 0.269591
    },
    {
      1283.403678, 50.249378, 25.0, 131.244047, 102.591423, 35.355339, 0.004952, 0.017186, 0.103408,
      0.617827, 0.251384, 0.005243
    }
  };

  public static void Mean_filt(byte data[], int DataLen, byte data_mean[]) {
    // Two-point moving average: each output is the mean of a sample and the next one, and the last
    // sample, which has no next, is averaged with the previous one. Example: {10, 20, 30} gives
    // {15, 25, 25}. The int sum avoids byte overflow before halving, and division truncates toward
    // zero, so {-3, 0} gives {-1, -1}.
    int index = 0;
    // The scratch buffer limits DataLen to 30. DataLen must be at least 2 because the last step
    // reads data[i - 1], and data_mean must hold DataLen entries.
    byte[] data_tmp = new byte[30];
    for (int i = 0; i < DataLen; i++) {
      if (i == (DataLen - 1)) {
        data_tmp[index] = (byte) ((data[i] + data[i - 1]) / 2);
      } else {
        data_tmp[index] = (byte) ((data[i] + data[i + 1]) / 2);
      }
      index++;
    }
    System.arraycopy(data_tmp, 0, data_mean, 0, index);
  }

  public static void Sorted_result(probability_result result) {
    // Sorts the PRO_LEN entries into descending score order and moves each class byte along with
    // its score. For position i the inner loop compares against positions i through PRO_LEN - 1
    // and swaps in any larger score, so after pass i that position holds the largest remaining
    // value. When j is 0 an entry is compared with itself and never swapped.
    for (int i = 0; i < probability_result.PRO_LEN; i++) {
      for (int j = 0; j < probability_result.PRO_LEN - i; j++) {
        if (result.luoentz_pro[i] < result.luoentz_pro[i + j]) {
          float tmp1 = result.luoentz_pro[i];
          byte tmp2 = result.luoentz_class[i];
          result.luoentz_pro[i] = result.luoentz_pro[i + j];
          result.luoentz_class[i] = result.luoentz_class[i + j];
          result.luoentz_pro[i + j] = tmp1;
          result.luoentz_class[i + j] = tmp2;
        }
      }
    }
  }

  public static short data16Max(short[] data, short datalen, short bitMode) {
    int i;
    // Starts from data[0], so the array must not be empty; when datalen is 1 or less, data[0] is
    // returned without looping.
    short max = data[0];

    for (i = 1; i < datalen; i++) {
      if (data[i] > max) {
        max = data[i];
      }
    }

    return max;
  }

  public short data16Min(short[] data, short datalen, short bitMode) {
    int i;
    // Same scan as data16Max but keeps the smallest value; it is an instance method, so
    // featureLifting reaches it through this object.
    short min = data[0];
    for (i = 1; i < datalen; i++) {
      if (data[i] < min) {
        min = data[i];
      }
    }

    return min;
  }

  public static short data16Mean(short[] data, short datalen, short bitMode) {
    int i, index = 0;
    // Sums into a float and truncates the quotient toward zero when casting to short, e.g. {1, 2,
    // 2} gives 5 / 3 = 1.67, returned as 1. A datalen of zero or less returns 0 instead of
    // dividing.
    float tmp = 0.00000000f;
    short mean = 0;

    for (i = 0; i < datalen; i++) {
      tmp += data[index++];
    }
    mean = datalen > 0 ? (short) (tmp / datalen) : 0;

    return mean;
  }

  /*
  ***************************************************************
  算法函数
  ***************************************************************
  */
  public void featureLifting(
      short[] Ydata, short[] Xdata, short Num, byte seg, probability_result result) {
    // S3 is laid out like a feature_list row and is the vector scored below; S1 and S2 receive the
    // same distances and ratios without S3's offsets.
    float[] S1 = new float[12];
    float[] S2 = new float[12];
    float[] S3 = new float[12];
    short ydata_max = data16Max(Ydata, Num, (short) 0);
    short ydata_min = data16Min(Ydata, Num, (short) 0);
    short xdata_max = data16Max(Xdata, Num, (short) 0);
    short xdata_min = data16Min(Xdata, Num, (short) 0);

    // seg is the number of equal bands per axis; a value of zero or below skips all work and
    // leaves result unchanged.
    if (seg > 1e-06F) {
      int ydata_range = ydata_max - ydata_min;
      // Band widths are truncated. Example: Y from 0 to 65 with seg 6 gives width 10, so the bands
      // cover [0, 10) up to [50, 60) and points from 60 to 65 fall in no band.
      short ydata_seg = (short) (ydata_range / seg);
      int xdata_range = xdata_max - xdata_min;
      short xdata_seg = (short) (xdata_range / seg);
      byte ratio_index = 0;
      byte distance_index = 0;
      for (int len_counter = 1; len_counter < seg + 1; len_counter++) {
        // For each band, seg_ydata_max and seg_xdata_max track the largest Y and X among points in
        // the current Y band, and ydata_tmp and xdata_tmp track the largest Y and X among points
        // in the current X band. All four start from the global minima, and max_counter counts how
        // often the Y-band maxima rose above those starting values.
        short ydata_tmp = ydata_min;
        short xdata_tmp = xdata_min;
        short seg_xdata_max = xdata_min;
        short point_counter = 0;
        short max_counter = 0;
        short seg_ydata_max = ydata_min;
        // point_counter counts only membership in the Y band; the X-band test feeds just the
        // second pair of maxima.
        for (int j = 0; j < Num; j++) {
          // 落在当前纵向分段内的点
          if ((Ydata[j] < (ydata_min + ydata_seg * len_counter))
              && (Ydata[j] >= ((len_counter - 1) * ydata_seg + ydata_min))) {
            point_counter++;
            if (Ydata[j] > seg_ydata_max) {
              seg_ydata_max = Ydata[j];
              max_counter++;
            }
            if (Xdata[j] > seg_xdata_max) {
              seg_xdata_max = Xdata[j];
              max_counter++;
            }
          }
          // 落在当前横向分段内的点
          if ((Xdata[j] < (xdata_seg * len_counter + xdata_min))
              && (Xdata[j] >= ((len_counter - 1) * xdata_seg + xdata_min))) {
            if (Ydata[j] > ydata_tmp) {
              ydata_tmp = Ydata[j];
            }
            if (Xdata[j] > xdata_tmp) {
              xdata_tmp = Xdata[j];
            }
          }
        }
        // A Num of zero or less returns here, before the division below and before any score is
        // written.
        if (!(Num > 1e-05F)) {
          return;
        }
        // ratio is the share of all Num points that lie in this Y band; one ratio goes into each
        // S3 slot from 6 onward, so seg 6 fills slots 6 to 11.
        float ratio = point_counter / (float) Num;
        S3[ratio_index + 6] = ratio;
        S2[ratio_index] = ratio;
        ratio_index++;
        // A distance is recorded only when the Y band raised a maximum, and never for the last
        // band, so at most seg - 1 distances go into S3 slots 1 onward. With seg 6 that means
        // slots 1 to 5, matching feature_list.
        if (max_counter != 0 && len_counter != seg) { // 最后一个点不计算
          int ydata_diff = seg_ydata_max - ydata_tmp;
          int xdata_diff = seg_xdata_max - xdata_tmp;
          // The distance is Euclidean between the Y band's (max Y, max X) corner and the X band's
          // (max Y, max X) corner; for example, differences of 30 and 40 give 50.
          float distance = (float) Math.sqrt(ydata_diff * ydata_diff + xdata_diff * xdata_diff);
          S3[distance_index + 1] = distance;
          S1[distance_index] = distance;
          distance_index++;
        }
      }

      // Slot 0 is the diagonal of the whole bounding box; for example, ranges of 300 and 400 give
      // 500.
      S3[0] = (float) Math.sqrt(ydata_range * ydata_range + xdata_range * xdata_range);

      for (int j = 0; j < probability_result.CLASS_LEN; j++) {
        // 算法特征计算,只用计算12个特征量即可
        float S_temp_max = 0;
        for (int i = 0; i < 12; i++) {
          // Per-feature similarity is 1 - |s - f| / f against the reference value f, and an exact
          // match short-circuits to 1, which also covers f = 0. Examples: s 50 against f 100 gives
          // 0.5, s 185 gives 0.15, and s 250 gives -0.5. Any nonzero s against f 0 gives negative
          // infinity.
          double S_temp =
              S3[i] == feature_list[j][i]
                  ? 1
                  : 1 - Math.abs(S3[i] - feature_list[j][i]) / feature_list[j][i];
          // Low values are floored: results from 0.1 up to 0.2 become 0.2 and anything lower
          // becomes 0.1. Each feature therefore adds between 0.1 and 1 to the sum, e.g. 0.15
          // becomes 0.2 and -0.5 becomes 0.1.
          if (S_temp < (float) (0.2) && S_temp >= (float) (0.1)) {
            S_temp = (float) (0.2);
          }
          if (S_temp < (float) (0.1)) {
            S_temp = (float) (0.1);
          }
          S_temp_max += S_temp;
        }
        // The row's score is the mean of the 12 per-feature values, so it lies between 0.1 and 1.
        S_temp_max = S_temp_max / 12;

        // The first PRO_LEN rows fill result directly as classes 1 to 4, unsorted.
        if (j < probability_result.PRO_LEN) {
          result.getLuoentz_pro()[j] = S_temp_max;
          result.getLuoentz_class()[j] = (byte) (j + 1);
        } else {
          // Sorting happens once, when the fifth row arrives, so the insertion below can rely on
          // descending order.
          if (j == probability_result.PRO_LEN) {
            // 排个序
            Sorted_result(result);
          }
          for (int i = 0; i < probability_result.PRO_LEN; i++) {
            // Finds the first slot whose score this row beats strictly, so a tie keeps the earlier
            // class. For slots 0 to 2 the lower entries shift down by one, the last is dropped,
            // and the new score goes in; at slot 3 the last entry is simply replaced. Example:
            // {0.9, 0.7, 0.6, 0.5} and 0.8 give {0.9, 0.8, 0.7, 0.6}.
            if (S_temp_max > result.luoentz_pro[i]) {
              if (i < 3) {
                System.arraycopy(
                    result.luoentz_pro,
                    i,
                    result.luoentz_pro,
                    (i + 1),
                    (probability_result.PRO_LEN - i - 1));
                System.arraycopy(
                    result.luoentz_class,
                    i,
                    result.luoentz_class,
                    (i + 1),
                    (probability_result.PRO_LEN - i - 1));
                result.luoentz_pro[i] = S_temp_max;
                result.luoentz_class[i] = (byte) (j + 1);
                break;
              } else {
                result.luoentz_pro[i] = S_temp_max;
                result.luoentz_class[i] = (byte) (j + 1);
                break;
              }
            }
          }
        }
      }
      System.out.println(0);
    }
  }
}
