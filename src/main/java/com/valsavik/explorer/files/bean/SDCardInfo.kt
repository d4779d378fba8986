/*
 * Pairs a total and a free amount as mutable Long values.
 */
package com.valsavik.explorer.files.bean

data class SDCardInfo(var total: Long, var free: Long)
