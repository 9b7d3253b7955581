package com.evmero.hband.httputil.bean;

/**
 * One watch face of the server's dial catalogue (system/getthemes, system/GetThemesPage): its
 * file and preview addresses, checksum, bin protocol and dial shape. progress and check are kept
 * by the screens only (download percent, and whether the band shows this face).
 */
public class TUiTheme {
    private String Id;
    private String Name;
    private String FileUrl;
    private String PreviewUrl;
    private String Crc;
    private String BinProtocol;
    private String DialShape;
    private transient int progress;
    private transient boolean check;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getPreviewUrl() {
        return PreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        PreviewUrl = previewUrl;
    }

    public String getCrc() {
        return Crc;
    }

    public void setCrc(String crc) {
        Crc = crc;
    }

    public String getBinProtocol() {
        return BinProtocol;
    }

    public String getDialShape() {
        return DialShape;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String toString() {
        return "TUiTheme{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", FileUrl='" + FileUrl + '\'' +
                ", PreviewUrl='" + PreviewUrl + '\'' +
                ", Crc='" + Crc + '\'' +
                ", BinProtocol='" + BinProtocol + '\'' +
                ", DialShape='" + DialShape + '\'' +
                ", progress=" + progress +
                ", check=" + check +
                '}';
    }
}
