/*
 * Pairs an item count with a size, both mutable Long values.
 */
package com.valsavik.explorer.files.category

data class CategoryInfo(var count: Long, var size: Long)
