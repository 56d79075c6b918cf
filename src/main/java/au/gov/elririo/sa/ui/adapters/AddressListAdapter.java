/*
 * Renders each place result as a list row, with the formatted address on one line and a "locality,
 * country" line built from the result's address components below it. Each call inflates a new row,
 * and a null entry gets the empty-row layout instead.
 */
package au.gov.elririo.sa.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.AddressComponents;
import au.gov.elririo.sa.domain.models.PlacesResults;

import java.util.List;

@SuppressWarnings("ALL")
public class AddressListAdapter extends ArrayAdapter<PlacesResults>
{

    private Activity _context;
    private List<PlacesResults> placesResultsList;

    public AddressListAdapter(Activity context, int resource, List<PlacesResults> placesResults)
    {
        super(context, resource, placesResults);
        this._context = context;
        this.placesResultsList = placesResults;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater layoutInflater = _context.getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.address_row_template, null, true);
        PlacesResults placesResults = placesResultsList.get(position);
        // A null entry replaces the row inflated above with the empty-row layout, and nothing is
        // bound to it.
        if (placesResults == null)
        {
            rowView = layoutInflater.inflate(R.layout.event_list_empty_row_template, null, true);
        }
        else
        {
            String locality = "";
            // The country falls back to "AU" when no component carries the country type, while the
            // locality falls back to empty.
            String country = "AU";
            List<AddressComponents> addressComponentsList = placesResults.getAddress_components();
            // Components with null types are skipped, and when several components carry the same
            // type, the last one wins.
            for (AddressComponents addressComponent : addressComponentsList)
            {
                List<String> types = addressComponent.getTypes();
                if (types == null)
                {
                    continue;
                }

                if (types.contains("locality"))
                {
                    locality = addressComponent.getShort_name();
                }

                if (types.contains("country"))
                {
                    country = addressComponent.getShort_name();
                }
            }

            TextView address = (TextView) rowView.findViewById(R.id.feature_name);
            address.setText(placesResults.getFormatted_address());

            TextView countryCity = (TextView) rowView.findViewById(R.id.country_city);
            String txtToBind = String.format("%s, %s", locality, country);
            // The comma is dropped when either part is empty, so locality "" with country "AU"
            // gives " AU", and "Adelaide" with country "" gives "Adelaide ".
            if ("".equals(country) || "".equals(locality))
            {
                txtToBind = String.format("%s %s", locality, country);
            }

            countryCity.setText(txtToBind);
        }
        return rowView;
    }
}
