/*
 * Mutable record for one notification option: its ENotifyType, whether it is supported and
 * checked, a display name, and two image resource ids. NotifyGridAdatper shows imgIdCheck when
 * isCheck is true and imgIdNormal otherwise, and uses name as the cell label.
 */
package com.evmero.hband.activity.desingguide;

public class NotifyBean {
    private ENotifyType eNotifyType;
    /**
     * Support and check are independent flags; nothing in this class ties one to the other.
     */
    private boolean isSupport;
    private boolean isCheck;
    private String name;
    /**
     * Drawable resource ids handed directly to ImageView.setImageResource by the grid adapter, one
     * for each check state.
     */
    private int imgIdNormal;
    private int imgIdCheck;

    public NotifyBean(ENotifyType eNotifyType, boolean isSupport, boolean isCheck, String name, int imgIdNormal, int imgIdCheck) {
        this.eNotifyType = eNotifyType;
        this.isSupport = isSupport;
        this.isCheck = isCheck;
        this.name = name;
        this.imgIdNormal = imgIdNormal;
        this.imgIdCheck = imgIdCheck;
    }

    public ENotifyType geteNotifyType() {
        return eNotifyType;
    }

    public void seteNotifyType(ENotifyType eNotifyType) {
        this.eNotifyType = eNotifyType;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgIdNormal() {
        return imgIdNormal;
    }

    public void setImgIdNormal(int imgIdNormal) {
        this.imgIdNormal = imgIdNormal;
    }

    public int getImgIdCheck() {
        return imgIdCheck;
    }

    public void setImgIdCheck(int imgIdCheck) {
        this.imgIdCheck = imgIdCheck;
    }

    @Override
    public String toString() {
        return "NotifyBean{" +
                "eNotifyType=" + eNotifyType +
                ", name='" + name + '\'' +
                ", isSupport=" + isSupport +
                ", isCheck=" + isCheck +
                ", imgIdNormal=" + imgIdNormal +
                ", imgIdCheck=" + imgIdCheck +
                '}';
    }
}
