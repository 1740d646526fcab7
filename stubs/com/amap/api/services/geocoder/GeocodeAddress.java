// Stand-in for the AMap search SDK (its cloud is not here): one geocoding match.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
