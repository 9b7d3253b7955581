/*
 * Wraps either a section title or a MultiTextAlarmBean so a single list can hold header rows and
 * alarm rows together; each factory sets one of the two fields and leaves the other null. Equality
 * and hashing use both fields, so two title items with the same text count as equal.
 */
package com.evmero.hband.modle;

import java.util.Objects;

public class TextAlarmItem {
    public String title;
    public MultiTextAlarmBean textAlarmBean;

    public static TextAlarmItem createTitleItem(String title) {
        TextAlarmItem textAlarmItem = new TextAlarmItem();
        textAlarmItem.title = title;
        textAlarmItem.textAlarmBean = null;
        return textAlarmItem;
    }

    public static TextAlarmItem createAlarmItem(MultiTextAlarmBean textAlarmBean) {
        TextAlarmItem textAlarmItem = new TextAlarmItem();
        textAlarmItem.title = null;
        textAlarmItem.textAlarmBean = textAlarmBean;
        return textAlarmItem;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // getClass is compared instead of using instanceof, so an instance of a subclass is never
        // equal to a plain TextAlarmItem.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TextAlarmItem other = (TextAlarmItem) obj;
        return Objects.equals(title, other.title) && Objects.equals(textAlarmBean, other.textAlarmBean);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, textAlarmBean);
    }
}
