/*
 * Read-only holder for an address split into country, admin area, locality and sub-locality, any
 * of which may be null.
 */
package com.evmero.hband.modle

class CityAddress(_countryCode: String?, _countryName: String?, _adminArea: String?, _locality: String?, _subLocality: String?) {

    val countryCode: String?
    val countryName: String?
    val adminArea: String?
    val locality: String?
    val subLocality: String?

    override fun toString(): String {
        return "CityAddress(CountryCode='$countryCode', CountryName='$countryName', AdminArea='$adminArea', Locality='$locality', subLocality='$subLocality')"
    }

    /**
     * The properties have no initializers, so this block is where each one gets its constructor
     * argument.
     */
    init {
        this.countryCode = _countryCode
        this.countryName = _countryName
        this.adminArea = _adminArea
        this.locality = _locality
        this.subLocality = _subLocality
    }
}
