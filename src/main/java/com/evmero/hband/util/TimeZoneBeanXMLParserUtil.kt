package com.evmero.hband.util

import android.content.Context
import com.evmero.hband.modle.TimeZoneBean
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the world-clock city list from an XML resource: one <timezone> element per city with the
 * attributes abbreviation (e.g. "GMT+8:00"), city, timezone (tz database id) and name (zone
 * abbreviation). Ids are given in file order, from 0.
 */
object TimeZoneBeanXMLParserUtil {

    fun parseXml2TimeZoneBeanList(context: Context, xmlResId: Int): MutableList<TimeZoneBean> {
        val list = ArrayList<TimeZoneBean>()
        val parser = context.resources.getXml(xmlResId)
        try {
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.name == "timezone") {
                    val bean = TimeZoneBean(
                        parser.getAttributeValue(null, "abbreviation") ?: "GMT",
                        parser.getAttributeValue(null, "city") ?: "",
                        parser.getAttributeValue(null, "timezone") ?: "",
                        parser.getAttributeValue(null, "name") ?: ""
                    )
                    bean.id = list.size
                    list.add(bean)
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
        return list
    }
}
