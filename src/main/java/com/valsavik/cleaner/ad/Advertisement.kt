/*
 * Immutable value type for one ad entry, whose generated equals and hashCode compare all five
 * fields.
 */
package com.valsavik.cleaner.ad

data class Advertisement(
    val nameType: Int,
    val apiUrl: String,
    val name: String,
    val tabType: Int,
    val id: Int
)
