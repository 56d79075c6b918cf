/*
 * View contract whose single callback receives the selected value as a String.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IObservationSenseView {
    void OnItemSelected(String value);
}
