package app.cut.core.listener;

import app.filters.core.model.Filter;

/** A click on a filter in the list; position 0 is "None". */
public interface FilterClickListener {
    void onFilterClicked(Filter filter, int position);
}
