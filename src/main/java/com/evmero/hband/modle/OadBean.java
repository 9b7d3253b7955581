/*
 * Holds three groups of version records, each a nested bean with version, url, type, description,
 * size and MD5 text, plus New-prefixed counterparts for url, version, size and MD5. OadBean only
 * keeps references to one Version1Bean, one Version2Bean and one Version3Bean. Nothing here fills,
 * compares or validates them, so every field stays null (or 0 for AlertType) until a setter or an
 * outside mapper assigns it. Version1Bean and Version2Bean declare the same fields, with NewUrl,
 * NewVersion, DeviceType and NewSize typed as Object. Version3Bean types all of those except
 * NewSize as String and adds an int AlertType.
 */
package com.evmero.hband.modle;

public class OadBean {


    /**
     * Any of the three references may be null. toString then prints null for it, and callers must
     * check before calling getters on the nested bean.
     */
    private Version1Bean Version1;
    private Version2Bean Version2;
    private Version3Bean Version3;

    public Version1Bean getVersion1() {
        return Version1;
    }

    public void setVersion1(Version1Bean version1) {
        Version1 = version1;
    }

    public Version2Bean getVersion2() {
        return Version2;
    }

    public void setVersion2(Version2Bean version2) {
        Version2 = version2;
    }

    public Version3Bean getVersion3() {
        return Version3;
    }

    public void setVersion3(Version3Bean version3) {
        Version3 = version3;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so each nested bean contributes its own toString text.
        // Version2Bean has no toString override, so its part shows Object's default
        // class-name-and-hash form, such as OadBean$Version2Bean@1b6d3586.
        return "OadBean{" +
                "Version1=" + Version1 +
                ", Version2=" + Version2 +
                ", Version3=" + Version3 +
                '}';
    }

    /**
     * NewUrl, NewVersion, DeviceType and NewSize are typed Object, so their setters accept any
     * value and their getters return it uncast. Callers must cast, and a wrong cast fails with
     * ClassCastException at the caller rather than here.
     */
    public static class Version1Bean {

        private Object NewUrl;
        private Object NewVersion;
        private String Version;
        private String Url;
        private String Type;
        private Object DeviceType;
        private String Des;
        /**
         * Size is kept as text while NewSize is an Object, so a numeric size has to be parsed from
         * Size by the caller, and Size may be null or not a number.
         */
        private String Size;
        private Object NewSize;
        /**
         * MD5 and NewMD5 are stored exactly as given; nothing in this class computes or checks a
         * digest.
         */
        private String MD5;
        private String NewMD5;

        public Object getNewUrl() {
            return NewUrl;
        }

        public void setNewUrl(Object newUrl) {
            NewUrl = newUrl;
        }

        public Object getNewVersion() {
            return NewVersion;
        }

        public void setNewVersion(Object newVersion) {
            NewVersion = newVersion;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public Object getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(Object deviceType) {
            DeviceType = deviceType;
        }

        public String getDes() {
            return Des;
        }

        public void setDes(String des) {
            Des = des;
        }

        public String getSize() {
            return Size;
        }

        public void setSize(String size) {
            Size = size;
        }

        public Object getNewSize() {
            return NewSize;
        }

        public void setNewSize(Object newSize) {
            NewSize = newSize;
        }

        public String getMD5() {
            return MD5;
        }

        /**
         * The parameter has the same name as the field, so the this. prefix is required. Without
         * it the parameter would be assigned to itself and the field would stay unchanged.
         */
        public void setMD5(String MD5) {
            this.MD5 = MD5;
        }

        public String getNewMD5() {
            return NewMD5;
        }

        public void setNewMD5(String newMD5) {
            NewMD5 = newMD5;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and Object fields are not. A null String
            // therefore prints as Version='null', while a null Object prints as bare NewUrl=null.
            return "Version1Bean{" +
                    "NewUrl=" + NewUrl +
                    ", NewVersion=" + NewVersion +
                    ", Version='" + Version + '\'' +
                    ", Url='" + Url + '\'' +
                    ", Type='" + Type + '\'' +
                    ", DeviceType=" + DeviceType +
                    ", Des='" + Des + '\'' +
                    ", Size='" + Size + '\'' +
                    ", NewSize=" + NewSize +
                    ", MD5='" + MD5 + '\'' +
                    ", NewMD5='" + NewMD5 + '\'' +
                    '}';
        }

    }

    /**
     * Has the same eleven fields and types as Version1Bean but no toString override, so printing
     * it gives Object's default text instead of its field values.
     */
    public static class Version2Bean {

        private Object NewUrl;
        private Object NewVersion;
        private String Version;
        private String Url;
        private String Type;
        private Object DeviceType;
        private String Des;
        private String Size;
        private Object NewSize;
        private String MD5;
        private String NewMD5;

        public Object getNewUrl() {
            return NewUrl;
        }

        public void setNewUrl(Object newUrl) {
            NewUrl = newUrl;
        }

        public Object getNewVersion() {
            return NewVersion;
        }

        public void setNewVersion(Object newVersion) {
            NewVersion = newVersion;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public Object getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(Object deviceType) {
            DeviceType = deviceType;
        }

        public String getDes() {
            return Des;
        }

        public void setDes(String des) {
            Des = des;
        }

        public String getSize() {
            return Size;
        }

        public void setSize(String size) {
            Size = size;
        }

        public Object getNewSize() {
            return NewSize;
        }

        public void setNewSize(Object newSize) {
            NewSize = newSize;
        }

        public String getMD5() {
            return MD5;
        }

        public void setMD5(String MD5) {
            this.MD5 = MD5;
        }

        public String getNewMD5() {
            return NewMD5;
        }

        public void setNewMD5(String newMD5) {
            NewMD5 = newMD5;
        }
    }

    /**
     * Types NewUrl, NewVersion and DeviceType as String and keeps only NewSize as Object, and adds
     * AlertType. Code copying values from Version1Bean or Version2Bean into this bean must turn
     * those Object values into Strings itself.
     */
    public static class Version3Bean {

        private String NewUrl;
        private String NewVersion;
        private String Version;
        private String Url;
        private String Type;
        private String DeviceType;
        private String Des;
        private String Size;
        private Object NewSize;
        private String MD5;
        private String NewMD5;
        /**
         * Because this is a primitive int, an unset value reads as 0 rather than null, so callers
         * cannot tell a missing value from 0.
         */
        private int AlertType;

        public String getNewUrl() {
            return NewUrl;
        }

        public void setNewUrl(String newUrl) {
            NewUrl = newUrl;
        }

        public String getNewVersion() {
            return NewVersion;
        }

        public void setNewVersion(String newVersion) {
            NewVersion = newVersion;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(String deviceType) {
            DeviceType = deviceType;
        }

        public String getDes() {
            return Des;
        }

        public void setDes(String des) {
            Des = des;
        }

        public String getSize() {
            return Size;
        }

        public void setSize(String size) {
            Size = size;
        }

        public Object getNewSize() {
            return NewSize;
        }

        public void setNewSize(Object newSize) {
            NewSize = newSize;
        }

        public String getMD5() {
            return MD5;
        }

        public void setMD5(String MD5) {
            this.MD5 = MD5;
        }

        public String getNewMD5() {
            return NewMD5;
        }

        public void setNewMD5(String newMD5) {
            NewMD5 = newMD5;
        }

        public int getAlertType() {
            return AlertType;
        }

        public void setAlertType(int alertType) {
            AlertType = alertType;
        }

        @Override
        public String toString() {
            // AlertType is printed inside single quotes like the strings even though it is an int,
            // for example AlertType='2'. NewSize is the only field printed without quotes.
            return "Version3Bean{" +
                    "NewUrl='" + NewUrl + '\'' +
                    ", NewVersion='" + NewVersion + '\'' +
                    ", Version='" + Version + '\'' +
                    ", Url='" + Url + '\'' +
                    ", Type='" + Type + '\'' +
                    ", DeviceType='" + DeviceType + '\'' +
                    ", Des='" + Des + '\'' +
                    ", Size='" + Size + '\'' +
                    ", NewSize=" + NewSize +
                    ", MD5='" + MD5 + '\'' +
                    ", NewMD5='" + NewMD5 + '\'' +
                    ", AlertType='" + AlertType + '\'' +
                    '}';
        }
    }
}
