package au.gov.elririo.sa.domain.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Event;

/**
 * Draws event icons and finds resources by the names the server data gives.
 */
public class IconUtils
{
	private Context _context;

	public IconUtils(Context context)
	{
		_context = context;
	}

	/**
	 * Renders the layout (a background drawable holding the marker_icon image and the marker_label
	 * text) to a bitmap: the background takes the colour, the image the event's icon (the point
	 * drawable when the app has none by that name), and the label shows only when not empty.
	 * selected and activated set those view states for the layout's state-list drawables.
	 */
	public Bitmap createEventIcon(int layoutResId, Event event, String color, boolean selected, boolean activated, String label)
	{
		View view = LayoutInflater.from(_context).inflate(layoutResId, null);
		view.getBackground().mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

		int iconId = getResourceByName(event.getIcon(), "drawable");
		((ImageView) view.findViewById(R.id.marker_icon)).setImageResource(iconId != 0 ? iconId : R.drawable.point);

		TextView labelView = (TextView) view.findViewById(R.id.marker_label);
		labelView.setText(label);
		labelView.setVisibility(label.isEmpty() ? View.GONE : View.VISIBLE);

		view.setSelected(selected);
		view.setActivated(activated);

		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The id of this app's resource of that name and type, or 0 when there is none.
	 */
	public int getResourceByName(String name, String defType)
	{
		return _context.getResources().getIdentifier(name, defType, _context.getPackageName());
	}
}
