/*
 * Shows an ordered map of steps as a list, where each entry's key picks the row icon and its value
 * becomes the row text. A position is matched to an entry through the map's insertion order. Each
 * lookup copies the key set to an array, and both getItem and getView use that lookup, so the icon
 * and text in a row always come from the same entry.
 */
package au.gov.elririo.sa.ui.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.interfaces.IStepListener;

import java.util.LinkedHashMap;

@SuppressWarnings("ALL")
public class StepAdapter  extends BaseAdapter
{
    private Activity _context;
    private LinkedHashMap<String,String> _items;
    private IStepListener _stepListener;

    public  StepAdapter(Activity context, LinkedHashMap<String, String> items, IStepListener stepListener)
    {
        this._context = context;
        this._items = items;
        this._stepListener = stepListener;
    }

    @Override
    public int getCount()
    {
        return  _items.size();
    }

    @Override
    public Object getItem(int position) {
        return getValueByIndex(_items, position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = _context.getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.observation_steps_template, null, true);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.step_image);
        // The key of the entry at this position chooses the icon, and the value below supplies the
        // text.
        imageView.setImageDrawable(getStepImage(getKeyByIndex(_items, position)));
        TextView txtTitle = (TextView) rowView.findViewById(R.id.step_text);
        String text = (String) getValueByIndex(_items, position);
        txtTitle.setText(text);

        return  rowView;
    }

    private Drawable getStepImage(Object key)
    {
        int drawable;
        // The keys "location", "time" and "sense" each have their own icon, and any other key gets
        // the default location icon.
        switch(key.toString()){
            case "location":
                drawable = R.drawable.ic_location_on_black_24px;
                break;
            case "time":
                drawable = R.drawable.ic_time_black_48px;
                break;
            case "sense":
                drawable = R.drawable.ic_format_strikethrough;
                break;
            default:
                drawable = R.drawable.ic_location_24px;
                break;
        }

        return _context.getResources().getDrawable(drawable);
    }

    /**
     * Every call copies the key set into a new array, so each lookup takes time linear in the map
     * size. The index must be within 0 to size - 1, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private Object getValueByIndex(LinkedHashMap myMap, int index)
    {
        return myMap.get(myMap.keySet().toArray()[index]);
    }

    /**
     * This uses the same key-set ordering as getValueByIndex, so a key and a value fetched with
     * one index belong to the same entry.
     */
    private Object getKeyByIndex(LinkedHashMap myMap, int index)
    {
        return myMap.keySet().toArray()[index];
    }
}
