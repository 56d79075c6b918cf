/*
 * Looks up display colours for an event category and status in the EventConfig given at
 * construction. Each getter takes the first Category whose name equals the category, then the
 * first of its statuses whose name equals the status, and returns that status's colour. If either
 * lookup finds nothing, the getter returns a fixed fallback colour.
 */
package au.gov.elririo.sa.domain.utils;

import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryStatus;
import au.gov.elririo.sa.domain.models.EventConfig;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class ConfigUtils
{
	private EventConfig eventConfig;
	
	public ConfigUtils(EventConfig config)
	{
		this.eventConfig = config;
	}
	
	public String getPrimaryColor(final String category, final String status)
	{
		// A null input returns an empty string, which differs from the white fallback used when
		// nothing matches.
		if (category == null) return "";
		if (status == null) return "";
		Category selectedCategory = CollectionUtils.find(this.eventConfig.getCategories(), new Predicate<Category>()
		{
			@Override
			public boolean evaluate(Category object)
			{
				// Calling equals on the argument means a config category whose name is null simply
				// fails to match.
				return category.equals(object.getCategory());
			}
		});
		if (selectedCategory == null) return "#FFFFFF";
		List<CategoryStatus> statuses = selectedCategory.getStatuses();
		CategoryStatus selectedStatus = CollectionUtils.find(statuses, new Predicate<CategoryStatus>()
		{
			@Override
			public boolean evaluate(CategoryStatus object)
			{
				return status.equals(object.getName());
			}
		});
		if (selectedStatus == null) return "#FFFFFF";
		return selectedStatus.getPrimaryColor();
	}
	
	public String getSecondaryColor(final String category, final String status)
	{
		// This getter does not screen out null inputs first, so a null category or status throws
		// NullPointerException from equals once the searched list has entries.
		Category selectedCategory = CollectionUtils.find(this.eventConfig.getCategories(), new Predicate<Category>()
		{
			@Override
			public boolean evaluate(Category object)
			{
				return category.equals(object.getCategory());
			}
		});
		if (selectedCategory == null) return "#FFFFFF";
		List<CategoryStatus> statuses = selectedCategory.getStatuses();
		CategoryStatus selectedStatus = CollectionUtils.find(statuses, new Predicate<CategoryStatus>()
		{
			@Override
			public boolean evaluate(CategoryStatus object)
			{
				return status.equals(object.getName());
			}
		});
		if (selectedStatus == null) return "#FFFFFF";
		return selectedStatus.getSecondaryColor();
	}
	
	public String getTextColor(final String category, final String status)
	{
		if (category == null) return "";
		if (status == null) return "";
		Category selectedCategory = CollectionUtils.find(this.eventConfig.getCategories(), new Predicate<Category>()
		{
			@Override
			public boolean evaluate(Category object)
			{
				return category.equals(object.getCategory());
			}
		});
		// Text falls back to black, while the primary and secondary colours fall back to white.
		if (selectedCategory == null) return "#000000";
		List<CategoryStatus> statuses = selectedCategory.getStatuses();
		CategoryStatus selectedStatus = CollectionUtils.find(statuses, new Predicate<CategoryStatus>()
		{
			@Override
			public boolean evaluate(CategoryStatus object)
			{
				return status.equals(object.getName());
			}
		});
		if (selectedStatus == null) return "#000000";
		return selectedStatus.getTextColor();
	}
}
