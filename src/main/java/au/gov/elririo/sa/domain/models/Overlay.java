/*
 * One named map overlay with a display title and a flag for whether it starts switched on;
 * CategoryOverlay reuses this shape.
 */
package au.gov.elririo.sa.domain.models;

public class Overlay {

    private String name;

    private String title;

    private boolean defaultOn;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefaultOn() {
        return defaultOn;
    }
}
