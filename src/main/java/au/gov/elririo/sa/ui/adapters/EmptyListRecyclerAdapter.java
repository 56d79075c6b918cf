package au.gov.elririo.sa.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import au.gov.elririo.sa.R;

/**
 * A list of one row that shows a message, e.g. "no events to display", in place of an empty list.
 */
public class EmptyListRecyclerAdapter extends RecyclerView.Adapter<EmptyListRecyclerAdapter.EmptyViewHolder> {

    private String _text;

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyText;

        EmptyViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_empty_row_template, parent, false));
            // The row template is a single TextView.
            emptyText = (TextView) itemView;
        }
    }

    public EmptyListRecyclerAdapter(String text) {
        this._text = text;
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, int position) {
        holder.emptyText.setText(_text);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
