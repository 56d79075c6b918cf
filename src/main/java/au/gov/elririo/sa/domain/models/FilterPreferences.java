/*
 * Holds three maps from a name to an on or off flag, for status, type and other filter choices.
 * Each map is null until set.
 */
package au.gov.elririo.sa.domain.models;

import java.util.HashMap;

/**
 * FilterPreferences used for temporary storage of Filter Preferences
 */
public class FilterPreferences {

    /**
     * The map takes Boolean values, so an entry can be null as well as true or false.
     */
    private HashMap<String,Boolean> statusPreferences;

    private HashMap<String,Boolean> typePreferences;

    private HashMap<String,Boolean> otherPreferences;

    /**
     * Returns the stored map itself, not a copy, so edits made by the caller change this object's
     * state.
     */
    public HashMap<String, Boolean> getStatusPreferences() {
        return statusPreferences;
    }

    public void setStatusPreferences(HashMap<String, Boolean> statusPreferences) {
        this.statusPreferences = statusPreferences;
    }

    public HashMap<String, Boolean> getTypePreferences() {
        return typePreferences;
    }

    public void setTypePreferences(HashMap<String, Boolean> typePreferences) {
        this.typePreferences = typePreferences;
    }

    public HashMap<String, Boolean> getOtherPreferences() {
        return otherPreferences;
    }

    public void setOtherPreferences(HashMap<String, Boolean> otherPreferences) {
        this.otherPreferences = otherPreferences;
    }

}
