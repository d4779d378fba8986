/*
 * Holds an AdService given at construction and defines no other members.
 */
package com.valsavik.cleaner.ad

class AdRepository(private val msgService: AdService) {

}
