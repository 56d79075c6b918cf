/*
 * Shows a search dialog that turns typed text into geocoded places and passes the chosen place's
 * coordinates to a listener. Once the text is longer than three characters, each change sends a
 * geocoding request restricted to Australia through RestHandler and cancels any request still in
 * flight. A successful response fills the list through an AddressListAdapter. Tapping a row goes
 * to OnLocationSelected, which closes the dialog and hands the coordinates with zoom 15 to the
 * listener given to SetLocationListener. That listener must be set before a row is tapped, since
 * it is called without a null check.
 */
package au.gov.elririo.sa.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IGeocodingService;
import au.gov.elririo.sa.domain.models.Geometry;
import au.gov.elririo.sa.domain.models.PlacesResults;
import au.gov.elririo.sa.domain.serviceModels.GeocodingServiceResult;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.adapters.AddressListAdapter;
import au.gov.elririo.sa.ui.interfaces.IMapPlaceListener;
import au.gov.elririo.sa.ui.interfaces.ISearchLocationResult;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapSearchFragment extends DialogFragment implements ISearchLocationResult
{
    private EditText _searchedText;
    private ListView _locationList;
    private View _view;
    private RestHandler restHandler;
    private IMapPlaceListener _mapPlaceListener;
    /**
     * The most recent geocoding call, kept so that the next lookup can cancel it before sending
     * its own request.
     */
    private Call<GeocodingServiceResult> _lastLookup;

    @Override
    public void onStart()
    {
        super.onStart();

        // The resize is posted, so it runs on a later turn of the main thread's message queue,
        // after onStart returns. getDialog is null when the fragment is not shown as a dialog,
        // hence the check; WRAP_CONTENT in both directions sizes the window to its layout.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog dialog = getDialog();
                if (null != dialog)
                {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(_searchedText != null)
        {
            // View.post runs the focus and keyboard request once the field is attached and laid
            // out. Any throwable from it is shown as a toast instead of propagating.
            _searchedText.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        _searchedText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) _searchedText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                        {
                            imm.showSoftInput(_searchedText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                    catch (Throwable t)
                    {
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        _view = inflater.inflate(R.layout.fragment_map_search, container, false);
        // InitializeControls calls getDialog().getWindow() without a check, so this fragment must
        // be shown as a dialog.
        InitializeControls();

        return _view;
    }

    public void SetLocationListener(IMapPlaceListener mapPlaceListener)
    {
        _mapPlaceListener = mapPlaceListener;
    }

    private void InitializeControls()
    {
        restHandler = new RestHandler(null);
        _locationList = (ListView) _view.findViewById(R.id.location_list);
        _searchedText = (EditText)_view.findViewById(R.id.searched_text);
        _searchedText.requestFocus();
        // Asks the window to show the keyboard when it appears. This works together with
        // requestFocus here and the posted request in onResume.
        getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        _searchedText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                /*do nothing*/
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                /*do nothing*/
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Reads the field rather than the callback argument; both hold the same text.
                Editable editableText = _searchedText.getText();
                // Lookups start only above three characters, so "Main" (4) sends a request and
                // "Mai" (3) does not. Each further keystroke sends another request and cancels the
                // one before, so the list shows the matches of the latest text.
                if(editableText != null && editableText.length() > 3){
                    getLocationFromAddress(editableText.toString());
                }
            }
        });

        _searchedText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Only the Done key closes the dialog. Other actions return false, so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    closeDialog();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void closeDialog()
    {
        // Dismissal is posted, so it runs after the editor-action callback has returned.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog dialog = getDialog();
                if (null != dialog)
                {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the geocoding service on each call from geocoding_url, then requests the text with
     * the "country:AU" filter and the API key from resources. The callbacks below run
     * asynchronously, possibly after the fragment has left its activity.
     */
    private void getLocationFromAddress(String searchedText)
    {
        IGeocodingService geoCodingService = restHandler.getInstance(getString(R.string.geocoding_url), IGeocodingService.class);
        Call<GeocodingServiceResult> locationFromAddress = geoCodingService.getLocationFromAddress(searchedText,"country:AU", getString(R.string.geocoding_api_key));
        // The older call is cancelled before the new one is stored, so a slow earlier response
        // cannot overwrite the list for newer text.
        if (_lastLookup != null) {
            _lastLookup.cancel();
        }
        _lastLookup = locationFromAddress;
        locationFromAddress.enqueue(new Callback<GeocodingServiceResult>()
        {
            @Override
            public void onResponse(Call<GeocodingServiceResult> call, Response<GeocodingServiceResult> response)
            {
                FragmentActivity activity = getActivity();

                // When the fragment has been detached before the response arrives, the result is
                // dropped.
                if(activity != null)
                {
                    GeocodingServiceResult geocodingServiceResult = response.body();
                    // A non-success status or an empty body leaves the list as it was.
                    if(response.isSuccessful() && geocodingServiceResult != null)
                    {
                        List<PlacesResults> addresses = geocodingServiceResult.getResults();
                        // Each response replaces the whole adapter, and the click listener is set
                        // again with it.
                        AddressListAdapter addressListAdapter = new AddressListAdapter(activity, R.layout.address_row_template, addresses);
                        _locationList.setAdapter(addressListAdapter);
                        _locationList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                PlacesResults address = (PlacesResults) parent.getAdapter().getItem(position);
                                OnLocationSelected(address);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodingServiceResult> call, Throwable t)
            {
                // Only NetworkException failures are shown; any other failure ends silently.
                if(t instanceof NetworkException)
                {
                    if(getContext() != null)
                    {
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Dismisses the dialog before notifying the listener, passing zoom 15 and true. When the place
     * has no geometry, a toast is shown and the dialog stays open. getLocation() is read without a
     * null check.
     */
    @Override
    public void OnLocationSelected(PlacesResults address)
    {
        Geometry g = address.getGeometry();
        if(g != null){
            double latitude = g.getLocation().getLat();
            double longitude = g.getLocation().getLng();
            getDialog().dismiss();
            _mapPlaceListener.SetMapPlaceLocation(new LatLng(latitude, longitude), true, 15);
        }
        else{
            Toast.makeText(getContext(), "Unable to get geolocation", Toast.LENGTH_LONG).show();
        }
    }
}
