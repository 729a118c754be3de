/*
 * Detail of one alarm as parsed from a reply: the project, carrier, car and crew, the alarm's type
 * and times, and the depot, packing, deviate and station points used to place it.
 */
package com.allevel.logistics.jsSales.bean;

import java.util.List;
import java.util.Map;

/**
 * Detail of one alarm. A PARKING_TIMEOUT alarm is placed at the packing (parking) point, a
 * route deviation at the deviate point. Each station entry holds name, lat and lon as text.
 */
public class AlarmInfo {
    /**
     * With only getters, these fields can be set only by reflection, as JsonUtil's Gson parse
     * does.
     */
    private String projectNo;
    private String carrierInfoName;
    private String carNo;
    private String driverName;
    private String escortName;
    private String alarmType;
    private String alarmTime;
    /**
     * Kept as the reply's text; nothing here turns it into a duration.
     */
    private String parkingTime;
    private String depotName;
    /**
     * Coordinates are boxed, so a point the reply leaves out stays null and must be checked before
     * it is unboxed or placed.
     */
    private Double depotLat;
    private Double depotLon;
    private String packingPosition;
    private Double packingLat;
    private Double packingLon;
    private String deviatePosition;
    private Double deviateLat;
    private Double deviateLon;
    /**
     * Each map holds its coordinates as strings, so they must be parsed into numbers, and a
     * missing key gives null on get.
     */
    private List<Map<String, String>> stationPosition;

    public String getProjectNo() {
        return projectNo;
    }

    public String getCarrierInfoName() {
        return carrierInfoName;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getEscortName() {
        return escortName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getParkingTime() {
        return parkingTime;
    }

    public String getDepotName() {
        return depotName;
    }

    public Double getDepotLat() {
        return depotLat;
    }

    public Double getDepotLon() {
        return depotLon;
    }

    public String getPackingPosition() {
        return packingPosition;
    }

    public Double getPackingLat() {
        return packingLat;
    }

    public Double getPackingLon() {
        return packingLon;
    }

    public String getDeviatePosition() {
        return deviatePosition;
    }

    public Double getDeviateLat() {
        return deviateLat;
    }

    public Double getDeviateLon() {
        return deviateLon;
    }

    public List<Map<String, String>> getStationPosition() {
        return stationPosition;
    }
}
