/*
 * Holds the list of files the firmware server offers, each with its file name, creation time as
 * text and size. toString prints the whole list through each entry's own toString.
 */
package com.evmero.hband.httputil.bean;

import java.util.List;

/**
 * Reply of the in-house firmware server (DevicePackage/List, deviceui/list): the files it holds.
 */
public class TInnerOadInfo {
    /**
     * The getter hands back this list itself; it stays null until set.
     */
    private List<OADInfo> data;

    public List<OADInfo> getData() {
        return data;
    }

    public void setData(List<OADInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TInnerOadInfo{" +
                "data=" + data +
                '}';
    }

    public static class OADInfo {
        private String fileName;
        private String createTime;
        /**
         * Size has a getter but no setter here, unlike the name and time.
         */
        private long size;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "OADInfo{" +
                    "fileName='" + fileName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", size=" + size +
                    '}';
        }
    }
}
