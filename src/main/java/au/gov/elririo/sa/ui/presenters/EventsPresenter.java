/*
 * Loads the event feed from a JSON file in app storage and passes it to the view, filtered and
 * sorted by severity. When the file is missing, a refresh is asked for or parsing fails, a zip
 * download runs first and a callback reruns the load afterwards. The feed is cached under
 * EventPreferenceKey before filtering. Filtering either keeps only statewide events, or applies
 * the stored map/list filter by group layers or by category, type and status. The map view then
 * drops statewide events.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.interfaces.IEventService;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.CategoryTypeFilter;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventFeed;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.domain.models.EventGroupDisplayFilter;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.services.ZipFileDownloader;
import au.gov.elririo.sa.domain.utils.EventUtils;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.interfaces.IEventsPresenter;
import au.gov.elririo.sa.ui.interfaces.IEventsView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class EventsPresenter implements IEventsPresenter {

    private IEventsView _eventsView;
    private Context _context;
    private IEventService _eventService;
    private PreferenceUtils _preferenceUtils;
    private String apiUrl;
    /**
     * Rerun callback for after a download. It is replaced on every load, so it holds the flags of
     * the latest request.
     */
    private Runnable _onDownloaded;

    public EventsPresenter(Context context, IEventsView eventsView) {
        RestHandler restHandler = new RestHandler(context);
        _context = context;
        _preferenceUtils = new PreferenceUtils<>(context);
        _eventsView = eventsView;
        apiUrl = context.getResources().getString(R.string.api_url);
        _eventService = restHandler.getInstance(apiUrl, IEventService.class);
    }

    @Override
    public void GetEvents(boolean refreshEvents, boolean isClustered, boolean isStateWideFilter, boolean isMap) {
        GetEventsAsync(refreshEvents, isClustered, isStateWideFilter, isMap);
    }

    /**
     * Removes events from the given list in place and returns that same list.
     */
    private List<Event> ApplyFilters(List<Event> events, boolean isStateWideFilter, boolean isMap) {
        Object filter = _preferenceUtils.GetFromPreferences("MapListFilterPreference", GlobalFilter.class);
        // The statewide filter keeps only statewide events. It ignores the stored filter and skips
        // the map step.
        if (isStateWideFilter){
            CollectionUtils.filter(events, new Predicate<Event>() {
                @Override
                public boolean evaluate(Event event) {
                    return event.isStateWide();
                }
            });
        }else {
            // When no filter is stored, a default made of the config's displayOn groups is saved
            // and applied.
            if (filter == null) {
                final Object eventConfigObj = _preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
                if (eventConfigObj instanceof EventConfig) {
                    EventConfig eventConfig = (EventConfig) eventConfigObj;
                    final GlobalFilter globalFilter = new GlobalFilter();
                    final List<EventGroup> eventGroups = new ArrayList<>();
                    // Only the config groups already marked displayOn go into the default filter.
                    // With no config stored, the filter stays null, so no group or category
                    // filtering runs and only the map step applies.
                    for (final EventGroup eventGroup : eventConfig.getEventGroups()) {
                        if (eventGroup.isDisplayOn()) {
                            eventGroups.add(eventGroup);
                        }
                    }
                    globalFilter.setEventGroups(eventGroups);
                    globalFilter.setDefaultEnabled(true);

                    _preferenceUtils.AddToPreferences("MapListFilterPreference", globalFilter);
                    filter = globalFilter;
                }
            }
            if (filter instanceof GlobalFilter) {
                GlobalFilter globalFilter = (GlobalFilter) filter;
                // A default-enabled filter matches events by the layer codes of its groups.
                // Otherwise the category filter map, keyed by event category, is used.
                if (globalFilter.isDefaultEnabled()) {
                    events = filterDefault(globalFilter.getEventGroups(), events);
                } else {
                    final LinkedTreeMap<String, CategoryFilter> categoryFilters = globalFilter.getCategoryFilter();

                    CollectionUtils.filter(events, new Predicate<Event>() {
                        @Override
                        public boolean evaluate(Event event) {
                            boolean isShown = true;

                            // Always-on events pass. Others need a type entry with their type code
                            // whose status list holds their status code; a category with no entry
                            // has no types chosen.
                            if (event.isAlwaysOn() == false) {
                                final CategoryFilter categoryFilter = categoryFilters.get(event.getCategory());
                                final CategoryTypeFilter categoryTypeFilter = categoryFilter == null ? null : typeInTypeFilters(categoryFilter.getTypes(), event.getEventTypeCode());

                                if (categoryTypeFilter != null
                                        && categoryTypeFilter.getStatus() != null && categoryTypeFilter.getStatus().contains(event.getStatusCode())) {
                                    isShown = true;
                                } else {
                                    isShown = false;
                                }
                            }

                            return isShown;
                        }
                    });
                }
            }
            // On the map, statewide events are removed after the group or category filtering.
            if (isMap) {//check for map
                CollectionUtils.filter(events, new Predicate<Event>() {
                    @Override
                    public boolean evaluate(Event event) {
                        return !event.isStateWide();
                    }
                });
            }
        }
        return events;
    }

    /**
     * Returns the first type filter whose code equals the given code, or null when none does.
     */
    private CategoryTypeFilter typeInTypeFilters(List<CategoryTypeFilter> typeFilters, final String typeCode) {
        return CollectionUtils.find(typeFilters, new Predicate<CategoryTypeFilter>() {
            @Override
            public boolean evaluate(CategoryTypeFilter object) {
                return object.getCode().equals(typeCode);
            }
        });
    }

    /**
     * Collects the layer codes of every display filter in every group, then keeps always-on events
     * plus events whose group value is among those codes. For example, layers ["a","b"] and ["c"]
     * give a, b and c. An event with group "b" stays, and one with group "d" is removed unless it
     * is always on.
     */
    private List<Event> filterDefault(final List<EventGroup> eventGroups, List<Event> events) {
        final List<String> totalEventCodes = new ArrayList<>();
        for (final EventGroup eventGroup : eventGroups) {

            final List<EventGroupDisplayFilter> displayFilters = eventGroup.getDisplayFilter();
            if (displayFilters != null && displayFilters.size() > 0) {
                for (final EventGroupDisplayFilter displayFilter : displayFilters) {
                    totalEventCodes.addAll(Arrays.asList(displayFilter.getLayers()));
                }
            }
        }
        
        // keep in list always on group events
        CollectionUtils.filter(events, new Predicate<Event>() {
            @Override
            public boolean evaluate(Event event) {
                return event.isAlwaysOn() ? true : totalEventCodes.contains(event.getGroup());
            }
        });

        return events;
    }

    /**
     * Sorts in place in ascending severity: 3, 1, 2 becomes 1, 2, 3. Collections.sort is stable,
     * so equal severities keep the order they had after filtering.
     */
    private List<Event> SortBySeverity(List<Event> events){
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o1.getSeverity() > o2.getSeverity() ? 1 : (o1.getSeverity() < o2.getSeverity() ? -1 : 0);
            }
        });

        return events;
    }

    /**
     * Downloads instead when the file has no content, a refresh is asked for, or parsing gives
     * null or throws. Those paths call the view once the download has written the file. Any other
     * error goes to the view's onError.
     */
    private void GetEventsAsync(boolean refreshEvents, final boolean isClustered, final boolean isStateWideFilter, final boolean isMap) {
        _onDownloaded = new Runnable() {
            @Override
            public void run() {
                // The rerun passes false so it reads the newly written file instead of forcing
                // another download.
                GetEventsAsync(false, isClustered, isStateWideFilter, isMap);
            }
        };
        final File jsonFile = new File(_context.getFilesDir(), "/Downloads/events_full.json");
        final String jsonFileContent = EventUtils.readJsonFile(jsonFile);

        if (jsonFileContent == null || refreshEvents) {
            downloadZip();
        } else {
            final Gson gson = new Gson();
            try {
                final EventFeed eventFeed = gson.fromJson(jsonFileContent, EventFeed.class);
                if (eventFeed != null) {
                    // The feed is stored before filtering and sorting run on its event list.
                    _preferenceUtils.AddToPreferences("EventPreferenceKey", eventFeed);

                    // Filtering runs before sorting, so only the events that remain are sorted.
                    eventFeed.setEvents(ApplyFilters(eventFeed.getEvents(), isStateWideFilter, isMap));
                    eventFeed.setEvents(SortBySeverity(eventFeed.getEvents()));

                    _eventsView.onGetEvents(eventFeed, isClustered);
                } else {
                    downloadZip();
                }
            } catch (JsonParseException e) {
                downloadZip();
            } catch (Throwable t) {
                // Filtering, sorting or the view failed: a new download would fail the same way.
                _eventsView.onError(t);
            }
        }

    }

    private void downloadZip(){
        // A new downloader is made for each download and given the current rerun callback.
        final ZipFileDownloader zipFileDownloader = new ZipFileDownloader(_context, apiUrl);
        zipFileDownloader.initDownload(_onDownloaded);
    }
}
