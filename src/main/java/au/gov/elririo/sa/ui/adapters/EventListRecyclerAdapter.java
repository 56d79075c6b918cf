/*
 * Binds each Event in the given list to one row view. The status is coloured from the config by
 * category and status. The distance is hidden for state-wide lists and when it is zero. The
 * adapter keeps the list it is given rather than a copy, so a caller that changes that list has to
 * call the adapter's notify methods.
 */
package au.gov.elririo.sa.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Area;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.domain.utils.EventUtils;
import au.gov.elririo.sa.domain.utils.IconUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Event rows: the event's map icon, its status on the category colour, type, location, how long
 * ago it was updated and, outside the state-wide list, its distance from the user.
 */
public class EventListRecyclerAdapter extends RecyclerView.Adapter<EventListRecyclerAdapter.EventViewHolder> {

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<Event> _events;
    private ConfigUtils _configUtils;
    private boolean _isStateWide;
    private IconUtils iconUtils;
    private EventUtils eventUtils;

    static class EventViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView status;
        TextView type;
        TextView location;
        TextView time;
        TextView distance;

        EventViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false));
            icon = (ImageView) itemView.findViewById(R.id.row_icon);
            status = (TextView) itemView.findViewById(R.id.row_status);
            type = (TextView) itemView.findViewById(R.id.row_type);
            location = (TextView) itemView.findViewById(R.id.row_location);
            time = (TextView) itemView.findViewById(R.id.row_time);
            distance = (TextView) itemView.findViewById(R.id.row_distance);
        }
    }

    public EventListRecyclerAdapter(Activity context, List<Event> events, ConfigUtils configUtils, boolean isStateWide) {
        this._events = events;
        this._configUtils = configUtils;
        this._isStateWide = isStateWide;
        // Built once per adapter from the activity, not once per row.
        iconUtils = new IconUtils(context);
        eventUtils = new EventUtils();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        Event event = _events.get(position);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so both
        // config colours must be colour strings such as "#rrggbb".
        String primaryColor = _configUtils.getPrimaryColor(event.getCategory(), event.getStatus());
        String textColor = _configUtils.getTextColor(event.getCategory(), event.getStatus());

        holder.icon.setImageBitmap(iconUtils.createEventIcon(R.layout.custom_map_layer_icon, event, primaryColor, false, false, ""));
        holder.status.setText(event.getStatus());
        holder.status.setBackgroundColor(Color.parseColor(primaryColor));
        holder.status.setTextColor(Color.parseColor(textColor));
        holder.type.setText(event.getType());

        // Rows of an event with several areas each carry one area, so the first is this row's.
        List<Area> areas = event.getArea();
        if (areas != null && areas.size() > 0) {
            Area area = areas.get(0);
            // e.g. location "Ashford" and state "SA" show as "Ashford, SA".
            holder.location.setText(String.format("%s, %s", area.getLocation(), area.getState()));
        } else {
            // Cleared explicitly because a recycled row keeps the text of the event it showed
            // before.
            holder.location.setText("");
        }

        try {
            holder.time.setText(eventUtils.getDetailTimeAgo(new Date(event.getUpdated())));
        } catch (ParseException e) {
            // A date that cannot be parsed leaves the time blank instead of failing the bind.
            holder.time.setText("");
        }

        // A distance of 0 means the user's location is unknown; state-wide events show none.
        if (_isStateWide || event.getDistanceTo() == 0) {
            holder.distance.setVisibility(View.GONE);
        } else {
            // Visibility is set back here because a recycled row may have been hidden for an
            // earlier event.
            holder.distance.setVisibility(View.VISIBLE);
            // Metres to kilometres with one decimal, e.g. 12600 gives "12.6 km"; %.1f uses the
            // default locale's decimal separator.
            holder.distance.setText(String.format("%.1f km", event.getDistanceTo() / 1000));
        }
    }

    @Override
    public int getItemCount() {
        return _events.size();
    }
}
