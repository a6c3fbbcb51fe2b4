/*
 * The RecyclerView base for the search adapters. Rows come from a List or a JSONArray chosen by
 * the last setResouce call, and getItemCount and getItem read from that source, while subclasses
 * supply onCreateViewHolder and onBindViewHolder. It also acts as a View.OnClickListener:
 * subclasses attach it to row views and buttons and tag each view with its item. onClick then
 * forwards the view and tag to the listener given to setOnItemClickListener. The list helpers
 * replace, truncate, overwrite or prepend data without calling any notify method, so callers
 * refresh the RecyclerView themselves.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SimpleBaseRecycleViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
        implements  View.OnClickListener {
    protected List list = new ArrayList();
    protected JSONArray jsonArray;
    private SourceStatus sourceType;
    /**
     * Receives row clicks from onClick. While it is null, clicks are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    protected Context context;
    protected View.OnClickListener listener;
    protected LayoutInflater inflater;
    protected DisplayImageOptions.Builder builder;

    public SimpleBaseRecycleViewAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder = ImageHelper.getInstance().getDisplayBuilder();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setResouce(List<?> list) {
        this.list = list;
        sourceType = SourceStatus.LIST;
    }

    public void setResouce(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        sourceType = SourceStatus.JSON_ARRAY;
    }

    public Object getItem(int position) {
        // A null sourceType makes the switch throw NullPointerException, and a bad position throws
        // too. Both are caught and the result is null, which subclasses check before binding.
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

    public int getItemPostition(Object obj) {
        // Uses indexOf, so it matches with equals. The result is -1 when the object is absent,
        // when the source is a JSON array (no case handles it) or when no source is set.
        int index = -1;
        try {
            switch (sourceType) {
                case LIST:
                    index = list.indexOf(obj);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // Placeholder defaults. Concrete adapters override both, because a null holder cannot be
        // displayed.
        return null;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setResouce has been called or while the chosen source is null.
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


    /**
     * The builder is shared, so each call sets the displayer: rounded, or plain for 0.
     */
    protected void displayImage(int rounded, String uri, ImageView view,
                                int defaultResId) {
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

    public void cleanAll() {
        if (list != null) {
            list.clear();
        }
        jsonArray = null;
    }

    public void appendToList(int index, List src) {
        // Keeps the first index rows, then appends src. For example, 30 rows, index 20 and 10 new
        // items give 30 rows, the last 10 being new. list becomes a subList view. An index above
        // the size throws uncaught, and null or empty src changes nothing.
        if (src != null && src.size() != 0) {
            list = list.subList(0, index);
            list.addAll(src);
            setResouce(list);
        }
    }
    /**
     * Overwrites positions start through start plus src size minus 1 in place. For example, start
     * 20 with 10 items replaces rows 20 to 29. Past the end of the list, set throws and is caught,
     * leaving the rows already written replaced.
     */
    public synchronized void replaceToList(int start,List src) {
        try {
            if (src != null && src.size() != 0) {
                for (int i = start; i < src.size()+start; i++) {
                        list.set(i, src.get(i - start));
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}
/**
 * Inserts src in front of the existing rows and keeps the list as the source. The list must accept
 * additions.
 */
public void appendToListNoCache(List src) {
    if (src != null && src.size() != 0) {
            list.addAll(0, src);
            setResouce(list);
        }
    }

    /**
     * Writes src item i at index plus i, overwriting existing entries. JSONArray pads with nulls
     * if index is past the end. Exceptions are caught and printed.
     */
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
    protected enum SourceStatus {
        LIST, JSON_ARRAY
    }

    /**
     * Reports the clicked view's tag, which subclasses set to the bound item. A view bound with
     * nothing tagged reports null.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v
                    , v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
