/*
 * A ListView BaseAdapter base that keeps its rows in either a List or a JSONArray, whichever
 * setResouce chose last. getCount and getItem read from that source. Subclasses override getView:
 * they reuse or inflate a row with getItemView, then look up children through findViewById, which
 * caches them in a SparseArray kept as the row's tag. displayImage loads images through
 * ImageHelper with placeholder options rebuilt on each call. appendToList and appendToArray add
 * pages at a given index and switch the source to match.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privoto.gamelist.utils.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Deprecated
public class SimpleBaseAdapter extends BaseAdapter {
    /**
     * Starts as an empty ArrayList. setResouce replaces it with the caller's list by reference, so
     * later in-place changes here also change the caller's list.
     */
    protected List list = new ArrayList();
    protected JSONArray jsonArray;
    /**
     * Null until setResouce is first called. getCount then returns 0 and getItem returns null.
     */
    private SourceStatus sourceType;
    protected Context context;
    protected View.OnClickListener listener;
    protected LayoutInflater inflater;
    protected DisplayImageOptions.Builder builder;

    public SimpleBaseAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder =ImageHelper.getInstance().getDisplayBuilder();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Switching the source does not clear the other one, so counts follow whichever setResouce ran
     * last.
     */
    public void setResouce(List<?> list) {
        this.list = list;
        sourceType=SourceStatus.LIST;
    }

    public void setResouce(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        sourceType=SourceStatus.JSON_ARRAY;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (sourceType != null) {
            switch (sourceType) {
            case LIST:
                if (list != null) {
                    count = list.size();
                }
                break;
            case JSON_ARRAY:
                if (jsonArray != null) {
                    count = jsonArray.length();
                }
                break;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A null sourceType makes the switch throw NullPointerException, and an out-of-range
        // position throws too. Both are caught, so the result is null in those cases.
        Object item = null;
        try {
            switch (sourceType) {
                case LIST:
                    item = list.get(position);
                    break;
                case JSON_ARRAY:
                    item = jsonArray.getJSONObject(position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the recycled view unchanged, which is null on first use, so subclasses must
        // override.
        return convertView;
    }

    /**
     * Inflates without a parent only when there is no view to recycle.
     */
    protected View getItemView(View convertView, int id) {
        if (convertView == null) {
            convertView = inflater.inflate(id, null);
        }
        return convertView;
    }

    /**
     * The row's tag must be free for this cache: a tag of another type makes the SparseArray cast
     * throw. Each id is searched once per row. A lookup that found nothing caches null and is
     * searched again next time.
     */
    protected static <T extends View> T findViewById(View convertView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView
                .getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    protected void displayImage(int rounded, String uri, ImageView view,
            int defaultResId) {
        // The builder is shared, so each call sets the displayer: rounded, or plain for 0.
        if (rounded > 0) {
            builder.displayer(new RoundedBitmapDisplayer(rounded));
        } else {
            builder.displayer(new SimpleBitmapDisplayer());
        }
        builder.showImageForEmptyUri(defaultResId);
        builder.showImageOnFail(defaultResId);
        builder.showImageOnLoading(defaultResId);
        ImageHelper.getInstance().displayImage(uri, view, builder.build());
    }

    /**
     * Clears the list in place, which also empties a caller-owned list passed to setResouce.
     * sourceType is kept.
     */
    public void cleanAll() {
        if (list != null) {
            list.clear();
        }
        jsonArray = null;
    }

    /**
     * Keeps the first index items and appends src after them. For example, 20 rows, index 10 and
     * 10 new items give rows 0 to 9 followed by the new items. list becomes a subList view over
     * the old list. index must lie between 0 and the current size, or subList throws, and this is
     * not caught. Null or empty src leaves everything untouched.
     */
    public void appendToList(int index, List src) {
        if (src != null && src.size() != 0) {
            list=list.subList(0, index);
            list.addAll(src);
            setResouce(list);
        }
    }

    @Deprecated
    public void appendToArray(int index, JSONArray src) {
        try {
            if (src != null && src.length() != 0) {
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                for (int i = 0; i < src.length(); i++) {
                    jsonArray.put(index + i, src.optJSONObject(i));
                }
                setResouce(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected enum SourceStatus{
        LIST,@Deprecated JSON_ARRAY
    }
}
