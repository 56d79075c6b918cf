/*
 * A write-only registration body: every field has a setter and none has a getter, so it is filled
 * field by field and then sent.
 */
package au.gov.elririo.sa.domain.serviceModels;

/**
 * Device registration sent to the push service.
 */
public class DeviceServiceBody {

    /**
     * Any string that is never set stays null.
     */
    private String uuid;

    private String name;

    private String platform;

    private String systemName;

    private String systemVersion;

    private String model;

    /**
     * tablet, pushEnable and errorEnable start false, so a body that never sets them carries all
     * three as false.
     */
    private boolean tablet;

    private String appName;

    private String appVersion;

    /**
     * A plain string stored as given, with no check for null or empty.
     */
    private String deviceToken;

    private boolean pushEnable;

    private boolean errorEnable;

    /**
     * Each setter stores its value as given and returns nothing, so the setters cannot be chained.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public void setErrorEnable(boolean errorEnable) {
        this.errorEnable = errorEnable;
    }
}
