/*
 * Holds one private Event field with no accessors.
 */
package au.gov.elririo.sa.domain.models;

@SuppressWarnings("unused")
public class PnsData {

    private Event area;

}
