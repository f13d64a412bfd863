/*
 * Keeps one static, process-wide list of filter items. getItems ignores its context and returns
 * the live list itself, so a later clear or add changes what any holder of that list, such as an
 * adapter, sees.
 */
package app.cut.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.cut.core.model.FilterItem;

/** The filter list items, rebuilt by EffectFragment.populateFilters. */
public class FilterManager {
    private static final List<FilterItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(FilterItem item) {
        items.add(item);
    }

    public static List<FilterItem> getItems(Context context) {
        return items;
    }
}
