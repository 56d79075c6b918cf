/*
 * Carries a list of WatchZoneResponse entries as a ServiceResult payload, exposed under the
 * watchzones property instead of a data property.
 */
package au.gov.elririo.sa.domain.serviceModels;

import au.gov.elririo.sa.domain.models.WatchZoneResponse;

import java.util.List;

public class WatchZoneResult extends ServiceResult
{
    private List<WatchZoneResponse> watchzones;

    public List<WatchZoneResponse> getWatchzones() {
        return watchzones;
    }
    public void setWatchzones(List<WatchZoneResponse> value) {
        this.watchzones = value;
    }
}
