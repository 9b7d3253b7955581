package com.evmero.hband.modle;

/**
 * The newest app version the server knows of.
 */
public class AppVersion {
    private String Version;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    @Override
    public String toString() {
        return "AppVersion{" +
                "Version='" + Version + '\'' +
                '}';
    }
}
