/*
 * Shows recordsView when records has entries and recordsEmptyView when it is empty, so exactly one
 * is visible. records must not be null.
 */
package com.lorrabex.mobileagent.app.util;

import android.view.View;

import java.util.List;

public class ViewUtil {
    public static void recordsViewAdapt(List records, View recordsView, View recordsEmptyView) {
        if (records.size() > 0) {
            recordsView.setVisibility(View.VISIBLE);
            recordsEmptyView.setVisibility(View.GONE);
        } else {
            recordsView.setVisibility(View.GONE);
            recordsEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
