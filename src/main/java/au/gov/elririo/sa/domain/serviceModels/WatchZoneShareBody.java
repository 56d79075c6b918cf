package au.gov.elririo.sa.domain.serviceModels;

/**
 * Body that copies a shared watch zone to this device by its share code.
 */
public class WatchZoneShareBody {

    private String shareCode;

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
