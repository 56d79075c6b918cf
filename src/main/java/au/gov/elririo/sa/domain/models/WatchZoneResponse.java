/*
 * A stored watch zone as returned: WatchZone plus an id, a share code and an enabled flag, of
 * which only the flag can be changed.
 */
package au.gov.elririo.sa.domain.models;

public class WatchZoneResponse extends WatchZone {

    private int id;

    private boolean enable;

    private String shareCode;

    public int getId() {
        return id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getShareCode() {
        return shareCode;
    }
}
