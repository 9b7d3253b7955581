/*
 * Records a dial face fetched from the server for one device address: checksum, protocol, shape,
 * download and preview URLs, local file path, name and creation time, saved by ActiveAndroid in
 * table ServerHistoryDialFace. Only fields marked @Column are stored; isCurrentUse, isChecked and
 * dialIndexName hold display state in memory and reset to their defaults each time a row is
 * loaded. compareTo sorts the dial in use first and the rest newest first, and isLocalFileExists
 * checks whether the downloaded file is still on disk.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.File;
import java.util.Date;

@Table(name = "ServerHistoryDialFace")
public class ServerHistoryDialFace extends Model implements Comparable<ServerHistoryDialFace> {

    @Column(name = "address")
    public String address;

    @Column(name = "crc")
    public String crc;

    @Column(name = "binProtocol")
    public String binProtocol;

    @Column(name = "dialShape")
    public String dialShape;

    @Column(name = "fileUrl")
    public String fileUrl;

    @Column(name = "previewUrl")
    public String previewUrl;

    @Column(name = "localFilePath")
    public String localFilePath;

    @Column(name = "dialName")
    public String dialName;

    /**
     * Milliseconds since the epoch, set when the full constructor runs; this value alone orders
     * the items that are not in use.
     */
    @Column(name = "timestamp")
    public long timestamp;

    /**
     * Not a column, so it is not saved; it must be set after loading and before sorting for the
     * in-use item to move to the front.
     */
    public boolean isCurrentUse = false; //是否正在使用

    public boolean isChecked = false; //是否选中

    public String dialIndexName = ""; //历史表盘的名称

    /**
     * Used by ActiveAndroid when loading rows; all string columns start null and timestamp starts
     * at 0.
     */
    public ServerHistoryDialFace() {
    }

    public ServerHistoryDialFace(String address, String crc, String binProtocol, String dialShape, String fileUrl, String previewUrl, String localFilePath, String dialName) {
        this.address = address;
        this.crc = crc;
        this.binProtocol = binProtocol;
        this.dialShape = dialShape;
        this.fileUrl = fileUrl;
        this.previewUrl = previewUrl;
        this.localFilePath = localFilePath;
        this.dialName = dialName;
        // Date.getTime returns the current time in epoch milliseconds, so a newly built record
        // counts as the newest.
        this.timestamp = new Date().getTime(); //时间戳形式
    }

    public String getDialName() {
        return dialName;
    }

    public void setDialName(String dialName) {
        this.dialName = dialName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getBinProtocol() {
        return binProtocol;
    }

    public void setBinProtocol(String binProtocol) {
        this.binProtocol = binProtocol;
    }

    public String getDialShape() {
        return dialShape;
    }

    public void setDialShape(String dialShape) {
        this.dialShape = dialShape;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ServerHistoryDialFace{" +
                "address='" + address + '\'' +
                ", crc='" + crc + '\'' +
                ", binProtocol='" + binProtocol + '\'' +
                ", dialShape='" + dialShape + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", dialName='" + dialName + '\'' +
                ", timestamp=" + timestamp +
                ", isCurrentUse=" + isCurrentUse +
                ", isChecked=" + isChecked +
                '}';
    }

    //正在使用的排在最前，其余按时间戳降序
    @Override
    public int compareTo(ServerHistoryDialFace other) {
        // An item in use sorts before one that is not.
        if (this.isCurrentUse != other.isCurrentUse) {
            // Returns before any timestamp check, so an in-use item precedes all others even when
            // it is older.
            return this.isCurrentUse ? -1 : 1;
        }
        // Long.compare avoids overflow from subtracting two longs; negating makes the order
        // descending, so timestamps 2000 and 1000 give -1 and 2000 comes first.
        return -Long.compare(timestamp, other.timestamp);
    }

    // 检查本地文件是否存在
    public boolean isLocalFileExists() {
        // A null localFilePath makes the File constructor throw NullPointerException.
        File file = new File(localFilePath);
        return file.exists();
    }
}
