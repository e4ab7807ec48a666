/*
 * Callback contract that receives the latitude and then the longitude of each delivered location
 * fix.
 */
package baiduLocation.service;

public abstract class BDLocationCallBack {
    public abstract void onLocationChanged(double Lat,double Lon);
}
