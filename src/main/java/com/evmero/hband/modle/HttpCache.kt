package com.evmero.hband.modle

import com.evmero.hband.httputil.bean.TUiTheme

//cached api response with its request parameters and request time
data class HttpCache (
    val pamarmMap:Map<String,String>,
    val requestTime:Long,
    val response:List<TUiTheme>
)
