/*
 * Shows a ConsoleImpl's lines in a RecyclerView, one plain TextView per entry. The colour for each
 * log level comes from XML attributes, with resource colours as defaults. setConsole registers the
 * view as the console's listener and loads the current lines. Each later change replaces the whole
 * list with a fresh copy and redraws every row.
 */
package com.lorrabex.mobileagent.engine.core.console;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.mobileagent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a console, one row each, coloured by level.
 */
public class ConsoleView extends RecyclerView implements ConsoleImpl.LogListener {
    /**
     * Keys are android.util.Log levels and values are colours.
     */
    private final SparseIntArray mColors = new SparseIntArray();
    private ConsoleImpl mConsole;
    private List<ConsoleImpl.LogEntry> mLogs = new ArrayList<>();

    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is null when the one-argument constructor is used, so every colour then takes its
        // resource default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConsoleView);
        mColors.put(Log.VERBOSE, a.getColor(R.styleable.ConsoleView_color_verbose, context.getColor(R.color.console_verbose)));
        mColors.put(Log.DEBUG, a.getColor(R.styleable.ConsoleView_color_debug, context.getColor(R.color.console_debug)));
        mColors.put(Log.INFO, a.getColor(R.styleable.ConsoleView_color_info, context.getColor(R.color.console_info)));
        mColors.put(Log.WARN, a.getColor(R.styleable.ConsoleView_color_warn, context.getColor(R.color.console_warning)));
        mColors.put(Log.ERROR, a.getColor(R.styleable.ConsoleView_color_error, context.getColor(R.color.console_error)));
        mColors.put(Log.ASSERT, a.getColor(R.styleable.ConsoleView_color_assert, context.getColor(R.color.console_assert)));
        // The TypedArray is returned to the system once all six colours have been read.
        a.recycle();
        setAdapter(new LogAdapter());
    }

    public void setConsole(ConsoleImpl console) {
        mConsole = console;
        console.setLogListener(this);
        // The first load, so lines written before this view existed show at once.
        onLogsChanged();
    }

    @Override
    public void onLogsChanged() {
        // Needs setConsole first, because mConsole is null until then. The console posts this call
        // to the UI thread.
        mLogs = mConsole.getAllLogs();
        // Redraws the whole list, since only a fresh copy is known and no single change is given.
        getAdapter().notifyDataSetChanged();
    }

    private class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ConsoleImpl.LogEntry entry = mLogs.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(entry.content);
            // A level with no colour falls back to the DEBUG colour, so level 9 is drawn like a
            // debug line.
            textView.setTextColor(mColors.get(entry.level, mColors.get(Log.DEBUG)));
        }

        @Override
        public int getItemCount() {
            return mLogs.size();
        }
    }
}
