/*
 * Settings screen for proximity alerts: a distance slider, a refresh slider and a notification
 * tone. Each slider writes its value straight to preferences on every change, and SetProgress
 * reads the stored values back when the view is built. The tone picker is started from the host
 * activity with request code 111, so its result reaches the activity rather than this fragment.
 * ShowSelectedRingtone is the entry point that stores the picked tone and updates the label.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MobileWatchZone extends Fragment
{
    private View view;
    /**
     * Created in initializeControls, so the Get*Preference methods work only after onCreateView
     * has run.
     */
    private PreferenceUtils<String> _preferenceUtils;
    private DiscreteSeekBar _distanceSeekBar;
    private DiscreteSeekBar _refreshSeekBar;
    private TextView _selectedRingTone;
    /**
     * The tone played by the preview button. SetProgress fills it from preferences or falls back
     * to the default notification URI.
     */
    private Uri _chosenRingtone;

    private final String PROXIMITY_SOUND_PREFERENCE = "ProximitySoundPreference";
    /**
     * Request code that the activity receives in onActivityResult for the tone picker.
     */
    private final int REQUEST_RINGTONE = 111;

    public static MobileWatchZone newInstance()
    {
        return new MobileWatchZone();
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
        view = inflater.inflate(R.layout.fragment_mobile_watch_zone, container, false);
        initializeControls();

        return view;
    }

    private void initializeControls()
    {
        _preferenceUtils = new PreferenceUtils<>(getContext());
        _distanceSeekBar = (DiscreteSeekBar)view.findViewById(R.id.distance_seek);
        _distanceSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
        {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                // Stored as a decimal string on every change, not only on release; for example, 5
                // is stored as "5".
                _preferenceUtils.AddToPreferences("DistancePreference", String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {

            }
        });

        _refreshSeekBar = (DiscreteSeekBar)view.findViewById(R.id.refresh_seek);
        _refreshSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
        {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                _preferenceUtils.AddToPreferences("RefreshPreference", String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {

            }
        });

        _selectedRingTone = (TextView)view.findViewById(R.id.ringtone_name);
        _selectedRingTone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the system picker for notification tones titled "Select Tone". Because the
                // existing URI is null, no current tone is marked.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri)null);
                // Started from the activity, so the picked tone arrives in the activity's
                // onActivityResult with code 111.
                getActivity().startActivityForResult(intent, REQUEST_RINGTONE);
            }
        });

        ImageButton selectRingTone = (ImageButton) view.findViewById(R.id.select_ringtone);
        selectRingTone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Plays a preview of the current tone, and releases its player when it ends.
                // MediaPlayer.create returns null when the URI cannot be played, and then nothing
                // happens.
                if(_chosenRingtone != null)
                {
                    MediaPlayer mp = MediaPlayer.create(getContext(), _chosenRingtone);
                    if (mp != null)
                    {
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer)
                            {
                                mediaPlayer.release();
                            }
                        });
                        mp.start();
                    }
                }
            }
        });

        SetProgress();
    }

    /**
     * Positions both sliders from stored values, with 0 when a value is absent. It then shows the
     * title of the stored tone, or of the default notification tone when none is stored.
     */
    private void SetProgress()
    {
        _distanceSeekBar.setProgress(GetDistancePreference());
        _refreshSeekBar.setProgress(GetRefreshPreference());

        _chosenRingtone = GetProximitySoundPreference();
        if(_chosenRingtone == null)
        {
            _chosenRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        Ringtone ringtone = RingtoneManager.getRingtone(getContext(), _chosenRingtone);
        _selectedRingTone.setText(ringtone.getTitle(getContext()));
    }

    /**
     * Returns 0 when the key is absent; a stored "250" yields 250. Integer.parseInt throws
     * NumberFormatException when the stored text is not an integer.
     */
    public int GetDistancePreference()
    {
        int distance = 0;
        if (!_preferenceUtils.IsInPreferences("DistancePreference")) return distance;
        String stringDistance = _preferenceUtils.GetFromPreferences("DistancePreference", String.class);
        distance = Integer.parseInt(stringDistance);
        return distance;
    }

    /**
     * Same rule as the distance value: 0 when absent, otherwise the stored string parsed as an
     * int.
     */
    public int GetRefreshPreference()
    {
        int refresh = 0;
        if (!_preferenceUtils.IsInPreferences("RefreshPreference")) return refresh;
        String stringRefresh = _preferenceUtils.GetFromPreferences("RefreshPreference", String.class);
        refresh = Integer.parseInt(stringRefresh);
        return refresh;
    }

    /**
     * Returns null when nothing is stored, otherwise the stored text parsed with Uri.parse.
     */
    public Uri GetProximitySoundPreference()
    {
        Uri chosenRingTone = null;
        if (!_preferenceUtils.IsInPreferences(PROXIMITY_SOUND_PREFERENCE)) return chosenRingTone;
        Object storedSound = _preferenceUtils.GetFromPreferences(PROXIMITY_SOUND_PREFERENCE, String.class);
        if(storedSound != null)
        {
            chosenRingTone = Uri.parse(storedSound.toString());
        }

        return chosenRingTone;
    }

    /**
     * Saves the URI's string form and makes it the preview tone. The title is shown as given and
     * is not looked up; ringToneUri must not be null, because toString is called on it.
     */
    public void ShowSelectedRingtone(String ringToneTitle, Uri ringToneUri){
        _preferenceUtils.AddToPreferences(PROXIMITY_SOUND_PREFERENCE, ringToneUri.toString());
        _chosenRingtone = ringToneUri;
        _selectedRingTone.setText(ringToneTitle);
    }
}
