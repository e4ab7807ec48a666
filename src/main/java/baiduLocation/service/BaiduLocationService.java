/*
 * Wraps a Baidu LocationClient so that one registered callback receives the latitude and longitude
 * of GPS or network fixes. The constructor attaches the inner listener to the client. Registering
 * a callback starts the client, and stop() halts updates. Fixes arrive through the inner listener,
 * which reads the current callback field, so swapping the callback redirects later fixes.
 */
package baiduLocation.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class BaiduLocationService {
    private LocationClient mLocationClient;
    private static BaiduLocationService mInstance;

    private BDLocationCallBack callBack;

    public BaiduLocationService(Context context) {
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener( new MyLocationListener() );
        // Each construction overwrites the shared static, so getInstance returns the most recently
        // built service.
        mInstance=this;
    }

    public void registenerLocationChangeListener(BDLocationCallBack callBack){
        // Passing null clears the callback but still starts the client.
        if(this.callBack!=callBack){
            this.callBack=callBack;
        };
        registenerLocationChangeListener();
    }

    public void registenerLocationChangeListener(){
        // Starting only when idle lets repeated registrations reuse the running client instead of
        // restarting it.
        if(!mLocationClient.isStarted()){
            mLocationClient.start();
        }
    }

    public void stop(){
        mLocationClient.stop();
    }



    public BaiduLocationService getInstance(){
        return mInstance;
    }


    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // GPS result fortype
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
            }

            // Network location result
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            }
            // Only GPS and network fixes reach the callback, a failed request's placeholder does
            // not; none arrive before registration.
            if(callBack!=null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)){
                callBack.onLocationChanged(location.getLatitude(),location.getLongitude());
            }
        }
    }
}
