/*
 * Holds one timestamped weather reading, with every field a mutable var so a record can be created
 * empty and filled in afterwards.
 */
package com.evmero.hband.modle

/**
 * Every parameter has a default, so the JVM class also gets a no-argument constructor; unset
 * numbers read as zero and unset text or lists as null.
 */
data class Hours(

    var datetime : String? = null,    
    var datetimeEpoch : Long = 0,    
    var temp : Double = 0.0,   
	var feelslike : Double = 0.0,    
    var humidity : Double = 0.0,   
	var dew : Double = 0.0,    
    var precip : Double = 0.0,    
    var precipprob : Double = 0.0,    
    var snow : Double = 0.0,    
    var snowdepth : Double = 0.0,    
    var windgust : Double = 0.0,  
	var windspeed : Double = 0.0,  
	var winddir : Double = 0.0,   
	var pressure : Double = 0.0,    
    var visibility : Double = 0.0,    
    var cloudcover : Double = 0.0,    
    var solarradiation : Double = 0.0,   
	var solarenergy : Double = 0.0,   
	var uvindex : Double = 0.0,   
	var severerisk : Double = 0.0,   
	var conditions : String? = null,   
	var icon : String? = null,   
	var stations : List<String>? = null,   
	var source : String? = null

)
