/*
 * Pairs a state-wide alert count with a list of fire ban ratings.
 */
package au.gov.elririo.sa.domain.models;

import java.util.List;

public class FireBanService {

    /**
     * A primitive int, so it reads 0 until it is set, never null.
     */
    private int stateWideAlerts;

    private List<FireBanRating> fireBanRating;

    public int getStateWideAlerts() {
        return stateWideAlerts;
    }

    public void setStateWideAlerts(int stateWideAlerts) {
        this.stateWideAlerts = stateWideAlerts;
    }

    public List<FireBanRating> getFireBanRating() {
        return fireBanRating;
    }

    public void setFireBanRating(List<FireBanRating> fireBanRating) {
        this.fireBanRating = fireBanRating;
    }

}
