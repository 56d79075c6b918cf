/*
 * View contract: BuildForm receives a loaded Event, OnError receives any Throwable.
 */
package au.gov.elririo.sa.ui.interfaces;

import au.gov.elririo.sa.domain.models.Event;

public interface IEventDetailsView {
    void BuildForm(Event event);
    void OnError(Throwable exception);
}
