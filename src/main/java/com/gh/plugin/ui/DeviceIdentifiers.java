/*
 * A holder of six identifier strings. toString joins them as label:value pairs separated by " + ".
 * Every field starts as an empty string, so toString never prints null.
 */
package com.gh.plugin.ui;

import android.content.Context;

public class DeviceIdentifiers {
    public String imei = "";
    public String androidId = "";
    public String mac = "";
    public String model = "";
    public String manufacture = "";
    public String imsi = "";
    /**
     * The context is ignored, so every field stays an empty string.
     */
    public DeviceIdentifiers(Context context){
    }

    @Override
    public String toString(){
        return "imei:" + imei + " + androidId:" + androidId + " + mac:" + mac + " + manufacture:" + manufacture + " + model:" + model + " + imsi:" + imsi;
    }
}
