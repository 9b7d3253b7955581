/*
 * Holds a grid cell's icon and label views so reused cells skip lookups.
 */
package com.evmero.hband.activity.desingguide;

import android.widget.ImageView;
import android.widget.TextView;

class HolderImage {
    ImageView image;
    TextView tv;
}
