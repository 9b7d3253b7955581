/*
 * Holds the data for one row of a settings list, made through the nested Builder. Title and item
 * type are fixed at build time; the other fields have setters so a row can be updated later, such
 * as its check state, battery icon or red dot. The Builder gives empty strings, zero ids and false
 * flags by default, but leaves the button name and item type null unless they are set.
 */
package com.evmero.hband.modle;

import com.evmero.hband.adapter.ListItemType;

//设置列表的item数据结构
public class SettingItemContent {
    /**
     * Final and set only from Builder.title, which starts as an empty string.
     */
    private final String title;//标题
    /**
     * Zero when the builder was not given an icon.
     */
    private int imgId = 0;//首图标
    private String content0 = "";//副标题1
    private String content0_1 = "";//副标题1_1
    /**
     * Zero unless Builder.setAlarmId was called; it can be changed later through setAlarmId.
     */
    private int alarmId=0;
    private String content1 = "";//副标题2

    private int batteryImgId=0;//电量标

    /**
     * Final, and null when Builder.setItemType was never called.
     */
    private final ListItemType itemType;//item样式

    private boolean isCheck = false;//是否check

    /**
     * Unlike the string fields, this one has no empty-string default; it stays null when
     * setButname was not called.
     */
    private String buttonName;//按钮名称
    private boolean isShowRedDot=false;//默认不需要红点

    /**
     * The only constructor, and private, so items come only from Builder.build; it copies each
     * builder field, so later calls on the builder don't change an item already built.
     */
    private SettingItemContent(Builder builder) {
        title = builder.title;
        imgId = builder.imgId;
        content0 = builder.content0;
        content0_1 = builder.content0_1;
        alarmId=builder.alarmId;
        content1 = builder.content1;
        batteryImgId=builder.batteryImgId;
        isCheck = builder.isCheck;
        buttonName = builder.butName;
        itemType = builder.itemType;
        isShowRedDot=builder.isShowRedDot;
    }

    @Override
    public String toString() {
        // Leaves out the icon, alarm and battery ids, the button name and the red-dot flag.
        return "SettingItemContent{" +
                "itemType=" + itemType +
                ", title='" + title + '\'' +
                ", content0='" + content0 + '\'' +
                ", content0_1='" + content0_1 + '\'' +
                ", content1='" + content1 + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }

    public ListItemType getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getContent0() {
        return content0;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * Reads the isCheck field that setCheck writes.
     */
    public boolean isChecked() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    public void setContent0(String content0) {
        this.content0 = content0;
    }

    public String getContent0_1() {
        return content0_1;
    }

    public void setContent0_1(String content0_1) {
        this.content0_1 = content0_1;
    }

    public String getContent1() {
        return content1;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public int getBatteryImgId() {
        return batteryImgId;
    }

    public void setBatteryImgId(int batteryImgId) {
        this.batteryImgId = batteryImgId;
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        isShowRedDot = showRedDot;
    }

    /**
     * Each setter sets one field and returns the same builder, so calls can be chained; build can
     * be called more than once to make separate items with the same values.
     */
    public static class Builder {
        private String title = "";//标题
        private int imgId = 0;//首图标
        private int alarmId=0;
        private String content0 = "";//副标题
        private String content0_1 = "";//副标题
        private int batteryImgId = 0;//电量标
        private String content1 = "";//副标题2
        private boolean isCheck = false;//默认是否check
        private boolean isShowRedDot=false;//默认不需要红点
        private String butName;//按钮名称
        private ListItemType itemType;//item样式

        /**
         * The only getter on the builder.
         */
        public int getAlarmId() {
            return alarmId;
        }

        public Builder setAlarmId(int alarmId) {
            this.alarmId = alarmId;
            return  this;
        }

        public Builder setItemType(ListItemType itemType) {
            this.itemType = itemType;
            return this;
        }

        /**
         * The method name spells it as Butname; it fills the item's buttonName field.
         */
        public Builder setButname(String butname) {
            this.butName = butname;
            return this;
        }

        public Builder setCheck(boolean check) {
            this.isCheck = check;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImg(int imgId) {
            this.imgId = imgId;
            return this;
        }

        public Builder setContent1(String content1) {
            this.content1 = content1;
            return this;
        }

        public Builder setContent0(String content0) {
            this.content0 = content0;
            return this;
        }

        public Builder setContent0_1(String content0_1) {
            this.content0_1 = content0_1;
            return this;
        }

        public Builder setBatteryImgId(int batteryImgId) {
            this.batteryImgId = batteryImgId;
            return this;
        }

        public Builder setShowRedDot(boolean showRedDot) {
            this.isShowRedDot = showRedDot;
            return this;
        }

        /**
         * Does no checking, so an item built without setItemType has a null item type.
         */
        public SettingItemContent build() {
            return new SettingItemContent(this);
        }
    }

}
