package app.filters.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filters.core.model.Filter;
import app.filters.core.model.sub.FilterOption;

/** The built-in filters, in list order. */
public class FilterRepository {
    private static final String[] NAMES = {"Gray", "Sepia", "Invert", "Warm", "Cool"};
    private static final int[] TYPES = {FilterOption.GRAY, FilterOption.SEPIA, FilterOption.INVERT,
            FilterOption.WARM, FilterOption.COOL};

    /** A new list on each call, so callers may add to it. */
    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            Filter filter = new Filter();
            filter.setName(NAMES[i]);
            filter.addOption(new FilterOption(TYPES[i]));
            filters.add(filter);
        }
        return filters;
    }
}
