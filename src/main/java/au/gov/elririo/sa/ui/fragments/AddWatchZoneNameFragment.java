/*
 * Collects a watch zone's name and notification sound as one form step, and checks that both are
 * filled in. newInstance stores an optional preset name and a colour string in the arguments.
 * onCreateView inflates the layout, then InitializeControls binds the views, applies the colour
 * and name, and preloads the device's default notification sound. It also wires the sound label to
 * open the system ringtone picker. The picker is started through the host activity, so its result
 * reaches the activity and not this fragment; ShowSelectedRingtone is the public way to store a
 * picked title and URI. Callers run ValidateFragment and then read GetWatchZoneName and
 * GetWatchZoneSound.
 */
package au.gov.elririo.sa.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.ui.interfaces.IValidateFragment;

public class AddWatchZoneNameFragment extends Fragment implements IValidateFragment {
    /**
     * Request code sent with the picker intent; the activity's result handler gets it back with
     * the picker's answer.
     */
    private final int REQUEST_RINGTONE = 111;
    /**
     * URI returned by GetWatchZoneSound. InitializeControls sets it to the default notification
     * sound, and ShowSelectedRingtone replaces it.
     */
    private Uri _chosenRingtone;
    private TextView _titleValidationError;
    private TextView _ringtoneValidationError;
    private TextView _selectedRingTone;
    private EditText _watchZoneTitle;
    private View _view;
    private Ringtone _ringtone;
    /**
     * Context used only to read the ringtone's display title in InitializeControls.
     */
    private Context _wContext;

    public AddWatchZoneNameFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AddWatchZoneNameFragment.
     */
    public static AddWatchZoneNameFragment newInstance(String tertiaryColor, String watchZoneName) {
        AddWatchZoneNameFragment fragment = new AddWatchZoneNameFragment();
        Bundle args = new Bundle();
        // A null name is left out of the bundle, so getString returns null later and the title
        // field stays empty.
        if (watchZoneName != null) {
            args.putString("watchZoneName", watchZoneName);
        }
        args.putString("tertiaryColor", tertiaryColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.fragment_add_watch_zone_name, container, false);
        InitializeControls();
        return _view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _wContext = getContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API N this older callback stores the activity's application context in _wContext.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            _wContext = getActivity().getApplicationContext();
        }
    }

    private void InitializeControls() {
        //set the error fields
        _titleValidationError = (TextView) _view.findViewById(R.id.title_validation_error);

        // Set the steps
        TextView step1 = (TextView) _view.findViewById(R.id.step1);
        // Built as HTML so that "STEP 1:" shows in bold ahead of the string resource text.
        step1.setText(Html.fromHtml(String.format("<b>STEP 1:</b> %s", getString(R.string.add_watch_zone_step_1))));
        TextView step2 = (TextView) _view.findViewById(R.id.step2);
        step2.setText(Html.fromHtml(String.format("<b>STEP 2:</b> %s", getString(R.string.add_watch_zone_step_2))));

        //set the error fields
        _ringtoneValidationError = (TextView) _view.findViewById(R.id.ringtone_validation_error);

        _selectedRingTone = (TextView) _view.findViewById(R.id.ringtone_name);
        _watchZoneTitle = (EditText) _view.findViewById(R.id.watch_zone_title);

        Bundle args = getArguments();
        if (args != null) {
            LinearLayout step1Container = (LinearLayout) _view.findViewById(R.id.step1_container);
            LinearLayout step2Container = (LinearLayout) _view.findViewById(R.id.step2_container);
            String tertiaryColor = args.getString("tertiaryColor");
            String watchZoneName = args.getString("watchZoneName");
            if (tertiaryColor != null) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // the colour must be in a form it accepts, such as "#RRGGBB".
                step1Container.setBackgroundColor(Color.parseColor(tertiaryColor));
                step2Container.setBackgroundColor(Color.parseColor(tertiaryColor));
            }
            if (watchZoneName != null) {
                _watchZoneTitle.setText(watchZoneName);
            }

        }



        _selectedRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing chosen yet, the default notification URI is passed as the existing
                // selection, so the picker opens with it highlighted.
                if (_chosenRingtone == null ) {
                    if (getContext() != null)
                        _chosenRingtone = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);

                }
                try {
                    Intent ringtonePickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                    ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, _chosenRingtone);
                    ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    // This is started through the activity, so the result for REQUEST_RINGTONE
                    // goes to the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(ringtonePickerIntent, REQUEST_RINGTONE);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

        // This runs each time the view is created, so it resets _chosenRingtone to the default
        // sound and overwrites any earlier pick.
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);
        _ringtone = RingtoneManager.getRingtone(getContext(), notification);
        _chosenRingtone = notification;
        String ringToneTitle = _ringtone.getTitle(_wContext);
        _selectedRingTone.setText(ringToneTitle);
    }

    public void ShowSelectedRingtone(String title, Uri uri) {
        _chosenRingtone = uri;
        _selectedRingTone.setText(title);
    }

    /**
     * Validates the form
     **/
    @Override
    public boolean ValidateFragment() {
        // The two checks are separate: an empty name shows the title error, and an empty sound
        // label shows the ringtone error. For example, name "Home" with an empty label shows only
        // the ringtone error and returns false.
        boolean valid = true;
        // Hides the errors from any earlier call, so only this call's errors are shown.
        ClearErrors();
        String Title = _watchZoneTitle.getText().toString();

        if (Title.equals("") && _selectedRingTone.getText().equals("")) {
            valid = false;
            ShowTitleValidationError();
            ShowRingtoneValidationError();
        } else if (Title.equals("")) {
            valid = false;
            ShowTitleValidationError();
        } else if (_selectedRingTone.getText().equals("")) {
            valid = false;
            ShowRingtoneValidationError();
        }
        return valid;
    }

    /**
     * Returns the raw text with no trimming, so a name made only of spaces has already passed
     * validation as non-empty.
     */
    public String GetWatchZoneName() {
        return _watchZoneTitle.getText().toString();
    }

    public Uri GetWatchZoneSound() {
        return _chosenRingtone;
    }

    private void ClearErrors() {
        _titleValidationError.setVisibility(View.GONE);
        _ringtoneValidationError.setVisibility(View.GONE);
    }

    private void ShowTitleValidationError() {
        _titleValidationError.setVisibility(View.VISIBLE);
    }

    private void ShowRingtoneValidationError() {
        _ringtoneValidationError.setVisibility(View.VISIBLE);
    }
}
