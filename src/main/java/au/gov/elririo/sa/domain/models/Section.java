/*
 * A read-only block of an event's details. It is Serializable so that an Event holding sections
 * can be serialized, which also requires SectionEntry to be Serializable.
 */
package au.gov.elririo.sa.domain.models;

import java.io.Serializable;
import java.util.List;

/**
 * A titled block of an event's details.
 */
public class Section implements Serializable {

    private String name;

    private String icon;

    private List<SectionEntry> entries;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<SectionEntry> getEntries() {
        return entries;
    }
}
