/*
 * Lists the user's watch zones in a RecyclerView, with an enable toggle, a share button and
 * delayed deletion that can be undone. The constructor reads the API token and user id from
 * preferences and builds the watch-zone service that the toggle and delete requests use. Deleting
 * takes two steps: pendingRemoval marks a zone, redraws its row as an undo row and schedules
 * remove after PENDING_REMOVAL_TIMEOUT, and undo cancels that schedule. remove drops the row at
 * once and sends the delete request, and a failed request puts the row back. The toggle updates
 * the model before its request and reverts it if the request fails.
 */
package au.gov.elririo.sa.ui.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.interfaces.OnWatchZoneDeletedListener;
import au.gov.elririo.sa.domain.models.WatchZoneResponse;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.activities.EditWatchZoneActivity;
import au.gov.elririo.sa.ui.fragments.ShareCodeDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class WatchZoneListAdapter extends RecyclerView.Adapter<WatchZoneListAdapter.WatchZoneViewHolder> {

    /**
     * This request code goes with the edit activity's intent, so the hosting activity's
     * onActivityResult can tell this result apart.
     */
    private final int EDIT_WATCH_ZONE = 2;
    /**
     * The delay in milliseconds between marking a zone and actually removing it, 3000 ms being
     * three seconds.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;
    private Activity _context;
    private List<WatchZoneResponse> _watchZones;
    private IWatchZoneService _watchZoneService;
    private OnWatchZoneDeletedListener _watchZoneDeletedListener;
    private String _ripeUserId;
    private String apiToken;
    /**
     * Set to false when a delete request is sent and to true only when the server confirms the
     * deletion.
     */
    public boolean serverStatus;
    private PreferenceUtils _preferenceUtils;
    int lastInsertedIndex;
    boolean undoOn;
    /**
     * Created with the adapter, this handler runs the delayed removal runnables on the thread that
     * built the adapter.
     */
    private Handler handler = new Handler();
    /**
     * The removal runnables are keyed by the zone id as a string, so undo can find and cancel the
     * exact one that pendingRemoval posted.
     */
    HashMap<String, Runnable> pendingRunnables = new HashMap<>();
    /**
     * Membership in this list decides whether a row binds as an undo row, and List.contains
     * matches entries with WatchZoneResponse.equals.
     */
    public List<WatchZoneResponse> itemsPendingRemoval = new ArrayList<>();

    // View Holder class to speed up rendering. Contain references to view resources.
    // Views will not be looked up unnecessarily if declare cached values in a ViewHolder.
    static class WatchZoneViewHolder extends RecyclerView.ViewHolder {

        TextView watchZoneName;
        ToggleButton watchZoneToggle;
        ImageButton shareWatchZone;
        Button undoButton;

        // Cache the row elements
        WatchZoneViewHolder(ViewGroup parent) {
            // Refers to the root layout of the ViewHolder
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_zone_list_row_template, parent, false));
            watchZoneName = (TextView) itemView.findViewById(R.id.watch_zone_name);
            watchZoneToggle = (ToggleButton) itemView.findViewById(R.id.toggle_watch_zone);
            shareWatchZone = (ImageButton) itemView.findViewById(R.id.share_watch_zone);
            undoButton = (Button) itemView.findViewById(R.id.undo_button);
        }
    }

    public WatchZoneListAdapter(Activity context, List<WatchZoneResponse> watchZonesArgs,
                                OnWatchZoneDeletedListener watchZoneDeletedListenerCallback)
    {
        _preferenceUtils = new PreferenceUtils<>(context);
        // The token and user id read here are sent with every enable, disable and delete request.
        apiToken = (String) _preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
        _ripeUserId = (String) _preferenceUtils.GetFromPreferences("RipeUserId", String.class);

        _context = context;
        _watchZones = watchZonesArgs;
        _watchZoneDeletedListener = watchZoneDeletedListenerCallback;

        // The service is created only when a non-null context is given, and both the toggle and
        // delete requests go through it.
        if (_context != null)
        {
            RestHandler restHandler = new RestHandler(context);
            String apiUrl = context.getString(R.string.api_url);
            _watchZoneService = restHandler.getInstance(apiUrl, IWatchZoneService.class);
        }
    }

    @Override
    public WatchZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creates the ViewHolder instance for each row
        return new WatchZoneViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(WatchZoneViewHolder holder, int position) {
        final WatchZoneResponse watchZone = _watchZones.get(position);

        // A zone marked for removal shows only the undo button on a tinted background, with its
        // other controls hidden.
        if(itemsPendingRemoval.contains(watchZone)) {
            /**
             * UNDO Buttons
             */
            holder.itemView.setBackgroundColor(Color.parseColor("#FA5858"));
            holder.watchZoneName.setVisibility(View.GONE);
            holder.shareWatchZone.setVisibility(View.GONE);
            holder.watchZoneToggle.setVisibility(View.GONE);
            holder.undoButton.setVisibility(View.VISIBLE);
            // user wants to undo the removal, let's cancel the pending task
            holder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key uses the same string form of the id that pendingRemoval stored.
                    String pendingKey = String.valueOf(watchZone.getId());
                    Runnable pendingRemovalRunnable = pendingRunnables.get(pendingKey);
                    pendingRunnables.remove(pendingKey);
                    // This cancels the scheduled remove, and unmarking the zone then lets the
                    // rebind below show the normal row.
                    if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
                    itemsPendingRemoval.remove(watchZone);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(_watchZones.indexOf(watchZone));
                }
            });
        } else {
            /**
             * REGULAR Binding
             */
            // we need to reset view state (e.g. previous view could be in "undo" state)
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.undoButton.setVisibility(View.GONE);
            holder.undoButton.setOnClickListener(null);
            holder.watchZoneName.setVisibility(View.VISIBLE);
            holder.shareWatchZone.setVisibility(View.VISIBLE);
            holder.watchZoneToggle.setVisibility(View.VISIBLE);

            // Set the TextViews and ToggleButton to the values for the current row
            holder.watchZoneName.setText(watchZone.getName());
            // Clearing the listener before setChecked keeps a recycled row's earlier listener from
            // firing and sending a request just because the row was bound.
            holder.watchZoneToggle.setOnCheckedChangeListener(null);
            holder.watchZoneToggle.setChecked(watchZone.isEnable());
            holder.watchZoneToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final int watchZoneId = watchZone.getId();
                    // The model is updated before the request, so a rebind during the call already
                    // shows the new state.
                    watchZone.setEnable(isChecked);
                    String action = "disable";

                    if(isChecked) {
                        action = "enable";
                    }

                    // The action string "enable" or "disable" is sent together with the token, the
                    // user id and the zone id.
                    Call<ServiceResult> serviceResultCall = _watchZoneService.EnableDisableWatchZone(apiToken, _ripeUserId, watchZoneId, action);
                    serviceResultCall.enqueue(new Callback<ServiceResult>() {
                        @Override
                        public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                            if (!response.isSuccessful()) {
                                int duration = Toast.LENGTH_LONG;
                                Toast toast = Toast.makeText(_context, "There was an error updating the watch zone", duration);
                                toast.show();
                                // The server kept the zone's old state, so the row shows it again.
                                watchZone.setEnable(!isChecked);
                                // The rebind sets the toggle back while its listener is cleared,
                                // so the revert does not send another request.
                                notifyItemChanged(_watchZones.indexOf(watchZone));
                            }
                        }

                        @Override
                        public void onFailure(Call<ServiceResult> call, Throwable t) {
                            // A NetworkException shows its own message, any other failure the
                            // general one; the row shows the zone's old state again.
                            if (_context != null) {
                                int duration = Toast.LENGTH_LONG;
                                Toast toast = Toast.makeText(_context, t instanceof NetworkException ? t.getMessage() : "There was an error updating the watch zone", duration);
                                toast.show();
                            }
                            watchZone.setEnable(!isChecked);
                            notifyItemChanged(_watchZones.indexOf(watchZone));
                        }
                    });
                }
            });

            holder.watchZoneName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The editor opens only while the toggle is checked, and a click on a disabled
                    // zone's name does nothing.
                    if (holder.watchZoneToggle.isChecked()){
                        //edit watch zone
                        Intent editWatchZoneIntent = new Intent(_context, EditWatchZoneActivity.class);
                        editWatchZoneIntent.putExtra("WatchZoneId", watchZone.getId());
                        // The result of the edit activity goes to the hosting activity under
                        // EDIT_WATCH_ZONE, not to this adapter.
                        _context.startActivityForResult(editWatchZoneIntent, EDIT_WATCH_ZONE);
                    }
                }
            });

            holder.shareWatchZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = _context.getFragmentManager();
                    // The dialog is given this zone's share code to display.
                    ShareCodeDialogFragment dialog = ShareCodeDialogFragment.newInstance(watchZone.getShareCode());
                    dialog.show(fm, "dialog");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return _watchZones.size();
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    public void pendingRemoval(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= _watchZones.size()) return;

        final WatchZoneResponse item = _watchZones.get(position);
        // A zone that is already marked is not scheduled a second time, so each zone has at most
        // one pending runnable.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the runnable runs, because earlier removals or
                    // reinsertions may have shifted the list. If the item is gone, indexOf gives
                    // -1 and remove returns without changes.
                    remove(_watchZones.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            // Storing the runnable under the zone id lets the undo button cancel it with
            // handler.removeCallbacks.
            pendingRunnables.put(String.valueOf(item.getId()), pendingRemovalRunnable);
        }
    }

    public void remove(int position) {
        // An out-of-range position, such as the -1 from indexOf, returns without changes.
        if (_watchZones.size() - 1 < position) {
            return;
        }

        if (position < 0 || position >= _watchZones.size()) {
            return;
        }

        WatchZoneResponse item = _watchZones.get(position);
        // Only marked zones are deleted, so a zone unmarked by undo leaves remove without any
        // effect.
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        } else {
            return;
        }

        if(_watchZones.contains(item)) {
            //delete
            int id = item.getId();
            serverStatus = false;

            Call<ServiceResult> serviceResultCall = _watchZoneService.DeleteWatchZones(apiToken, _ripeUserId, id);
            // Retrofit on Android runs these callbacks on the main thread, which lets them change
            // the list and notify the adapter directly.
            serviceResultCall.enqueue(new Callback<ServiceResult>() {
                @Override
                public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                    if (response.isSuccessful())
                    {
                        serverStatus = true;
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(_context, "Watch zone has been deleted successfully", duration);
                        toast.show();
                        // The deletion listener is notified only after the server confirms the
                        // deletion.
                        _watchZoneDeletedListener.OnDeleteWatchZone();
                    }
                    else
                    {
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(_context, "There was an error deleting the watch zone", duration);
                        toast.show();
                        // The zone is still on the server, so its row comes back, at the end if
                        // the list has shrunk since.
                        _watchZones.add(Math.min(position, _watchZones.size()), item);
                        notifyItemInserted(_watchZones.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ServiceResult> call, Throwable t) {
                    // Only a NetworkException shows its message here, while any other failure
                    // restores the row without a message.
                    if (t instanceof NetworkException && _context != null)
                    {
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(_context, t.getMessage(), duration);
                        toast.show();
                    }
                    // The row goes back at its old position, clamped to the end: a row removed at
                    // position 5 from a list that now holds 3 zones is reinserted at index 3.
                    _watchZones.add(Math.min(position, _watchZones.size()), item);
                    notifyItemInserted(_watchZones.indexOf(item));
                }
            });

            // The row is removed locally at once, without waiting for the server's answer; if
            // the server does not delete the zone, the callback puts the row back.
            _watchZones.remove(position);
            notifyItemRemoved(position);
        }
    }

    public boolean isPendingRemoval(int position) {
        // The position must be a valid index into the current list.
        WatchZoneResponse item = _watchZones.get(position);
        return itemsPendingRemoval.contains(item);
    }
}
