/*
 * Lists the static zones fetched from IWatchZoneService in a WatchZoneListAdapter and handles
 * swipe-to-delete through an ItemTouchHelper whose rules depend on the adapter's pending-removal
 * state. onCreateView sets up the list, colours the empty text with the app's primary colour and
 * calls Initialize, which can be called again to refetch; each reply replaces both the list and
 * the adapter. OnDeleteWatchZone, reached through the listener handed to the adapter, refreshes
 * the empty text, and getDeletionProgress tells the caller whether any delete is still waiting.
 */
package au.gov.elririo.sa.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.interfaces.OnWatchZoneDeletedListener;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.WatchZoneResponse;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneResult;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.adapters.WatchZoneListAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The STATIC tab of My Watch Zones: the device's circle and polygon zones, each with its on/off
 * toggle, edit and share. Swiping a row away shows an undo row; the adapter deletes the zone when
 * the undo time has passed.
 */
public class WatchZonesConfigFragment extends Fragment implements OnWatchZoneDeletedListener {

    private View _view;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private WatchZoneListAdapter adapter;
    /**
     * Holds only non-PROXIMITY zones from the last reply; it becomes empty after an unsuccessful
     * HTTP reply but is left unchanged by a failed call.
     */
    private List<WatchZoneResponse> watchZones = new ArrayList<>();

    public static WatchZonesConfigFragment newInstance(EventConfig eventConfig) {
        WatchZonesConfigFragment fragment = new WatchZonesConfigFragment();
        Bundle args = new Bundle();
        // The config travels as JSON, so it can live in the arguments Bundle and survive
        // recreation.
        args.putString("jsonEventConfig", new Gson().toJson(eventConfig));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_watch_zones_config, container, false);
        recyclerView = (RecyclerView) _view.findViewById(R.id.watch_zone_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyText = (TextView) _view.findViewById(R.id.empty_text);

        EventConfig eventConfig = new Gson().fromJson(getArguments().getString("jsonEventConfig"), EventConfig.class);
        // Without a config or its app section, the empty text keeps the colour from its layout.
        if (eventConfig != null && eventConfig.getApp() != null) {
            emptyText.setTextColor(Color.parseColor(eventConfig.getApp().getPrimaryColor()));
        }

        // Rows swipe left or right; drag directions are 0 and onMove accepts no move, so rows
        // cannot be reordered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A row already waiting for removal shows its undo button and cannot be swiped again;
                // a row on its way out has no position.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || adapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Only marks the row as pending in the adapter; this callback never removes the
                // row or the zone itself.
                adapter.pendingRemoval(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);

        Initialize();
        return _view;
    }

    /**
     * Reloads the zones from the server. The mobile zone (type PROXIMITY) belongs to the MOBILE tab
     * and is left out.
     */
    public void Initialize() {
        // Called before the view exists, there is nothing to fill, so it returns without making a
        // request.
        if (_view == null) return;

        PreferenceUtils preferenceUtils = new PreferenceUtils<>(getContext());
        String deviceId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        RestHandler restHandler = new RestHandler(getContext());
        IWatchZoneService watchZoneService = restHandler.getInstance(getString(R.string.api_url), IWatchZoneService.class);

        watchZoneService.GetWatchZones(deviceId).enqueue(new Callback<WatchZoneResult>() {
            @Override
            public void onResponse(Call<WatchZoneResult> call, Response<WatchZoneResult> response) {
                // A reply after the fragment was detached is dropped, since the new adapter would
                // have no activity to use.
                if (!isAdded()) return;

                watchZones = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null && response.body().getWatchzones() != null) {
                    for (WatchZoneResponse watchZone : response.body().getWatchzones()) {
                        if (!"PROXIMITY".equals(watchZone.getType())) {
                            watchZones.add(watchZone);
                        }
                    }
                }

                // A new adapter on every reply replaces the old one, so getDeletionProgress from
                // then on sees only the new adapter's pending rows.
                adapter = new WatchZoneListAdapter(getActivity(), watchZones, WatchZonesConfigFragment.this);
                adapter.setUndoOn(true);
                recyclerView.setAdapter(adapter);
                showEmptyText();
            }

            @Override
            public void onFailure(Call<WatchZoneResult> call, Throwable t) {
                // Failures other than NetworkException, or ones arriving while detached, are
                // silent and leave the previous list in place.
                if (t instanceof NetworkException && getContext() != null) {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showEmptyText() {
        emptyText.setVisibility(watchZones.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * True when no zone is waiting in its undo time, so the screen can be left.
     */
    public boolean getDeletionProgress() {
        // Before the first reply there is no adapter, so nothing can be pending and leaving is
        // allowed.
        return adapter == null || adapter.itemsPendingRemoval.isEmpty();
    }

    @Override
    public void OnDeleteWatchZone() {
        // The callback can arrive after the view is gone; the empty text is then left alone.
        if (_view != null) {
            showEmptyText();
        }
    }
}
