/*
 * Exposes a string-keyed map of parsed GPS file data through typed getters for the GPSFMT and
 * Status strings and the gps_list of NVTKitGPS points; each getter returns null when its key is
 * absent.
 */
package com.tortetec.gps;

import java.util.ArrayList;
import java.util.HashMap;

public class NVTKitGPSFile extends HashMap<String,Object> {
    public String getGPSFormat()
    {
        if(!this.containsKey("GPSFMT")) return null;
        else return (String) this.get("GPSFMT");
    }
    public String getStatus()
    {
        if(!this.containsKey("Status")) return null;
        else return (String) this.get("Status");
    }
    public ArrayList<NVTKitGPS> getGPSDataList()
    {
        if(!this.containsKey("gps_list")) return null;
        else return (ArrayList<NVTKitGPS>) this.get("gps_list");
    }
    public NVTKitGPS qryGPSFromGPSDataList(int id)
    {
        if(!this.containsKey("gps_list")) return null;
        else {
            ArrayList<NVTKitGPS> arrayList = (ArrayList<NVTKitGPS>) this.get("gps_list");
            // A negative id passes this check and makes ArrayList.get throw, while an id at or
            // past the end gives null.
            if(id < arrayList.size()) return arrayList.get(id);
            else return null;
        }
    }
}
