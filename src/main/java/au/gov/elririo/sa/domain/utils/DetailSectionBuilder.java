package au.gov.elririo.sa.domain.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.domain.models.Section;
import au.gov.elririo.sa.domain.models.SectionEntry;

/**
 * Builds the views of one section of an event's details.
 */
public class DetailSectionBuilder
{
	private Context _context;
	private IconUtils _iconUtils;

	public DetailSectionBuilder(Context context)
	{
		_context = context;
		_iconUtils = new IconUtils(context);
	}

	/**
	 * A heading (the section's icon and name, in textColor), then each entry: "inline" as
	 * "title: value" on one line, "block" as the title over the value. An entry with a link opens
	 * it in the browser when tapped.
	 */
	public View BuildSection(Section section, int textColor)
	{
		LinearLayout sectionLayout = new LinearLayout(_context);
		sectionLayout.setOrientation(LinearLayout.VERTICAL);
		sectionLayout.setPadding(0, 16, 0, 16);

		TextView heading = createText(section.getName(), true);
		heading.setTextColor(textColor);
		heading.setCompoundDrawablesWithIntrinsicBounds(_iconUtils.getResourceByName(section.getIcon(), "drawable"), 0, 0, 0);
		heading.setCompoundDrawablePadding(16);
		sectionLayout.addView(heading);

		for (final SectionEntry entry : section.getEntries())
		{
			TextView valueView;
			if ("inline".equals(entry.getType()))
			{
				valueView = createText(String.format("%s: %s", entry.getTitle(), entry.getValue()), false);
			}
			else
			{
				sectionLayout.addView(createText(entry.getTitle(), true));
				valueView = createText(entry.getValue(), false);
			}
			if (entry.getLink() != null)
			{
				valueView.setPaintFlags(valueView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				valueView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Links may come without a scheme, e.g. "www.example.org".
						String link = entry.getLink().contains("://") ? entry.getLink() : "http://" + entry.getLink();
						_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}
				});
			}
			sectionLayout.addView(valueView);
		}
		return sectionLayout;
	}

	private TextView createText(String text, boolean bold)
	{
		TextView textView = new TextView(_context);
		textView.setText(text);
		textView.setPadding(0, 4, 0, 4);
		if (bold)
			textView.setTypeface(null, Typeface.BOLD);
		return textView;
	}
}
