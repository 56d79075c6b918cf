package au.gov.elririo.sa.ui.adapters;

import android.app.Activity;

import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.utils.ConfigUtils;

import java.util.List;

/**
 * Rows of a watch zone's notifications: each notification is shown as its event, with the same
 * row as the event list, distance included.
 */
public class NotificationRecyclerAdapter extends EventListRecyclerAdapter {

    public NotificationRecyclerAdapter(Activity context, List<Event> events, ConfigUtils configUtils) {
        super(context, events, configUtils, false);
    }
}
