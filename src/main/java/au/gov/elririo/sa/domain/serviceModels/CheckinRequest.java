/*
 * A write-only body with a device id and its coordinates; latitude and longitude stay 0 if their
 * setters are never called.
 */
package au.gov.elririo.sa.domain.serviceModels;

public class CheckinRequest {

    private String deviceId;

    private double latitude;

    private double longitude;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
