/*
 * Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp): facts about the connected watch.
 */
package com.jieli.jl_rcsp.model.device;

public class DeviceInfo {
    private final int sdkType;

    public DeviceInfo(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getSdkType() {
        return sdkType;
    }
}
