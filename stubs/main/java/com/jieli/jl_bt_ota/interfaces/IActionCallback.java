/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): result of one request.
 */
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IActionCallback<T> {
    void onSuccess(T t);

    void onError(BaseError error);
}
