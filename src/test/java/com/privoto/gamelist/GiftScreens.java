package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the gift and search tests: rows of a list found by their text, the gift code dialog. */
abstract class GiftScreens extends AppTest {

    /** All text under a view, joined. */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    static RecyclerView list(Activity a) {
        return list(a, R.id.recycler_view);
    }

    /** The row of the list that shows the text, or null. */
    static View row(Activity a, int listId, String text) {
        RecyclerView rv = list(a, listId);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    static View row(Activity a, String text) {
        return row(a, R.id.recycler_view, text);
    }

    /** Waits for the row showing the text. */
    static View waitRow(final Activity a, final int listId, final String text) throws Exception {
        waitFor(() -> row(a, listId, text) != null);
        return row(a, listId, text);
    }

    static View waitRow(Activity a, String text) throws Exception {
        return waitRow(a, R.id.recycler_view, text);
    }

    /** The showing dialog with a gift code, or null. */
    static Dialog codeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.gift_code) != null) return d;
        return null;
    }

    /** Waits for the "领取成功!" dialog, checks that the code it shows was copied, and closes it. */
    static String codeShown(Activity a) throws Exception {
        waitFor(() -> codeDialog() != null);
        Dialog d = codeDialog();
        String code = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertEquals(code + "\u3000", ((TextView) d.findViewById(R.id.gift_code)).getText().toString());
        d.dismiss();
        return code;
    }
}
