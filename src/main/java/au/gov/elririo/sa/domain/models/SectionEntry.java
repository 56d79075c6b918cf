package au.gov.elririo.sa.domain.models;

import java.io.Serializable;

/**
 * One line of a section: type "block" or "inline", a title, a value and an optional link.
 */
public class SectionEntry implements Serializable {

    private String type;

    private String title;

    private String value;

    private String link;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getLink() {
        return link;
    }
}
