package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * A category of map overlays that are not events.
 */
public class Other {

    private String category;

    private List<Overlay> overlays;

    public String getCategory() {
        return category;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }
}
