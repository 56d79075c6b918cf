/*
 * Finds one event by id and passes it to the view's BuildForm. It first searches the event feed
 * cached under EventPreferenceKey, which the events list stores, and requests the event from the
 * API only when there is no cache, no feed or no match. A response with no events reaches the view
 * as null. A failed request goes to OnError, and a network exception is also shown as a toast.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IEventService;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventFeed;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.interfaces.IEventDetailsPresenter;
import au.gov.elririo.sa.ui.interfaces.IEventDetailsView;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetailPresenter implements IEventDetailsPresenter {

    private IEventDetailsView _eventDetailsView;
    private Context context;
    private IEventService _eventService;
    private PreferenceUtils preferenceUtils;

    public EventDetailPresenter(Context context, IEventDetailsView eventDetailsView) {
        this.context = context;
        RestHandler restHandler = new RestHandler(context);
        String apiUrl = context.getResources().getString(R.string.api_url);
        // The service is a Retrofit interface built against the API URL from the app resources.
        _eventService = restHandler.getInstance(apiUrl, IEventService.class);
        _eventDetailsView = eventDetailsView;
        preferenceUtils = new PreferenceUtils<EventFeed>(context);
    }

    @Override
    public void GetEvent(final long id) {
        boolean inPreferences = preferenceUtils.IsInPreferences("EventPreferenceKey");
        if (inPreferences) {
            final EventFeed eventFeed = (EventFeed) preferenceUtils.GetFromPreferences("EventPreferenceKey", EventFeed.class);

            if (eventFeed != null) {
                // Matches on the event's id. The first event with the requested id is used.
                final Event event = (Event) CollectionUtils.find(eventFeed.getEvents(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        Event localEvent = (Event) object;
                        return localEvent.getId() == id;
                    }
                });

                // The event is absent from the cached feed, for example because it is newer than
                // the cache, so it is fetched.
                if (event == null)
                    getEventAsync(id);
                else
                    _eventDetailsView.BuildForm(event);
            } else {
                getEventAsync(id);
            }
        } else {
            getEventAsync(id);
        }
    }

    private void getEventAsync(long id) {
        Call<EventFeed> eventsCall = _eventService.GetEvent(id);

        eventsCall.enqueue(new Callback<EventFeed>() {
            @Override
            public void onResponse(Call<EventFeed> call, Response<EventFeed> response) {
                EventFeed eventFeed = response.body();
                // Only the first event in the response is used. A missing body, a null list or an
                // empty list all reach the view as null, so BuildForm must accept null.
                if (eventFeed != null && eventFeed.getEvents() != null && eventFeed.getEvents().size() > 0) {
                    Event event = eventFeed.getEvents().get(0);
                    _eventDetailsView.BuildForm(event);
                } else{
                    _eventDetailsView.BuildForm(null);
                }
            }

            @Override
            public void onFailure(Call<EventFeed> call, Throwable t) {
                // Only network exceptions get a toast, but every failure reaches OnError.
                if(t instanceof NetworkException) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                }

                _eventDetailsView.OnError(t);
            }
        });
    }
}
