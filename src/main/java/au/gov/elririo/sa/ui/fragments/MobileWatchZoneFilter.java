/*
 * Lists event groups as checkboxes and keeps the ids of the ticked ones. newInstance stores the
 * groups as Gson JSON together with a colour string in the arguments. When the view is built, the
 * JSON is read back, the groups are sorted by their order, and a row is added for each group.
 * Ticking or unticking a box updates the id list returned by getEventGroups. A button opens
 * ProximityDetailedSettingsActivity through the host activity.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.ui.activities.ProximityDetailedSettingsActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MobileWatchZoneFilter extends Fragment
{
    private View view;
    /**
     * Ids of the ticked groups, without duplicates, in the order they were ticked. It is reset to
     * empty each time the view is built, and every new checkbox starts unticked.
     */
    private List<Integer> eventGroups;

    public static MobileWatchZoneFilter newInstance(List<EventGroup> eventGroups, String tertiaryColor)
    {
        MobileWatchZoneFilter mobileWatchZoneFilter = new MobileWatchZoneFilter();
        Gson gson = new Gson();
        // The list travels in the Bundle as a JSON string.
        String json = gson.toJson(eventGroups);
        Bundle args = new Bundle();
        args.putString("eventGroupsJson", json);
        args.putString("tertiaryColor", tertiaryColor);
        mobileWatchZoneFilter.setArguments(args);
        return mobileWatchZoneFilter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_mobile_watch_zone_filter, container, false);
        initializeControls();

        return view;
    }

    private void initializeControls()
    {
        eventGroups = new ArrayList<>();
        TextView stepFour = (TextView)view.findViewById(R.id.step4);
        String stepFourText = getContext().getString(R.string.proximity_settings_step_4);
        String replacement = getContext().getString(R.string.app_name);
        // The %s placeholder in the step-4 text is filled with the app name.
        stepFour.setText(String.format(stepFourText, replacement));

        Button customiseNotificationFilter = (Button)view.findViewById(R.id.configure_proximity);
        customiseNotificationFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDetailProximityConfiguration();
            }
        });

        Bundle bundleArgs = getArguments();
        if(bundleArgs!=null)
        {
            String json =  bundleArgs.getString("eventGroupsJson");
            String tertiaryColor = bundleArgs.getString("tertiaryColor");
            if(json != null)
            {
                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds EventGroup objects rather
                // than generic maps.
                Type type = new TypeToken<List<EventGroup>>(){}.getType();
                List<EventGroup> groups = gson.fromJson(json, type);
                if(groups != null)
                {
                    drawEventGroups(groups);
                }
            }

            if(tertiaryColor != null)
            {
                // Color.parseColor accepts forms such as "#FF8800" or "#80FF8800" and throws
                // IllegalArgumentException for unrecognised text.
                customiseNotificationFilter.setBackgroundColor(Color.parseColor(tertiaryColor));
            }
        }
    }

    private void openDetailProximityConfiguration()
    {
        Intent i = new Intent(getContext(), ProximityDetailedSettingsActivity.class);
        // Request code 1; the result goes to the host activity's onActivityResult.
        int DETAILED_FILTER = 1;
        getActivity().startActivityForResult(i, DETAILED_FILTER);
    }

    private void drawEventGroups(List<EventGroup> eventGroups){
        LinearLayout container = (LinearLayout)view.findViewById(R.id.container);

        // Sorting changes the deserialised list in place, and rows are added in ascending order.
        for (EventGroup eventGroup : SortEventGroups(eventGroups))
        {
            View row = drawGroup(eventGroup);
            container.addView(row);
        }
    }

    private View drawGroup(final EventGroup eventGroup)
    {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        CheckBox c = new CheckBox(getContext());
        // For id 7 the tag is "EventGroup_7", so a box can be found with findViewWithTag.
        c.setTag(String.format("EventGroup_%s", eventGroup.getId()));
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if(isChecked)
                {
                    // The contains check keeps duplicate ids out when the same box is ticked
                    // again.
                    if(!eventGroups.contains(eventGroup.getId()))
                    {
                        eventGroups.add(eventGroup.getId());
                    }
                }
                else
                {
                    if(eventGroups.contains(eventGroup.getId()))
                    {
                        // Wrapping the id selects remove(Object), which removes the value.
                        // remove(3) on an int would instead drop the fourth element.
                        eventGroups.remove(new Integer(eventGroup.getId()));
                    }
                }
            }
        });

        TextView t = new TextView(getContext());
        t.setText(eventGroup.getName());
        ll.addView(c);
        ll.addView(t);
        return ll;
    }

    private List<EventGroup> SortEventGroups(List<EventGroup> eventGroups){
        Collections.sort(eventGroups, new Comparator<EventGroup>()
        {
            @Override
            public int compare(EventGroup eg, EventGroup eg2)
            {
                // Sorts ascending by order. Equal orders compare as 0, and Collections.sort is
                // stable, so such groups keep their JSON order.
                return eg.getOrder() > eg2.getOrder() ? 1 : (eg.getOrder() < eg2.getOrder() ) ? -1 : 0;
            }
        });

        return eventGroups;
    }

    /**
     * Returns the field itself, so a caller holding it sees later ticks.
     */
    public List<Integer> getEventGroups()
    {
        return eventGroups;
    }
}
