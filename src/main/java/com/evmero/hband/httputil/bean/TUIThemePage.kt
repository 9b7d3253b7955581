/*
 * Carries one page of TUiTheme results with its paging counters: index, size, page count and total
 * count.
 */
package com.evmero.hband.httputil.bean

data class TUIThemePage (
    var pageIndex: Int,
    var pageSize: Int,
    var pageCount: Int,
    var counts: Int,
    var results : List<TUiTheme>
){
    override fun toString(): String {
        return "TUIThemePage(pageIndex=$pageIndex, pageSize=$pageSize, pageCount=$pageCount, counts=$counts, results=$results)"
    }
}
