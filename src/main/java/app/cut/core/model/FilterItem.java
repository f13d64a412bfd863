package app.cut.core.model;

import android.graphics.Bitmap;

import app.filters.core.model.Filter;

/** One entry of the filter list: the filter and the picture its thumbnail shows. */
public class FilterItem {
    public Bitmap bitmap;
    public Filter filter;
}
