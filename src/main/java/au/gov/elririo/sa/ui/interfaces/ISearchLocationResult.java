/*
 * Contract whose single callback receives the chosen PlacesResults place.
 */
package au.gov.elririo.sa.ui.interfaces;

import au.gov.elririo.sa.domain.models.PlacesResults;

public interface ISearchLocationResult {
    void OnLocationSelected(PlacesResults place);
}
