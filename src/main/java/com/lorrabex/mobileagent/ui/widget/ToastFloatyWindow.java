/*
 * Floats a toast-style option list as a system overlay window near the bottom center of the
 * screen, apart from any activity. The constructor builds the view and its
 * WindowManager.LayoutParams. show adds the view to the window manager, and dismiss removes it,
 * whether a caller calls it, a row tap triggers it after the listener runs, or the delayed
 * autoDismiss callback fires. Failures while adding or removing, such as a missing overlay
 * permission or removing a view that is not attached, are printed and swallowed.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.mobileagent.R;
import com.lorrabex.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ToastFloatyWindow {
    private final Context mContext;
    private final WindowManager.LayoutParams mParams;
    private final WindowManager mWindowManager;
    private final View mRootView;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public ToastFloatyWindow(Context context, List<String> menu, float widthScale, float heightScale, boolean hasTitle) {
        // The application context keeps the window from holding on to the activity that created
        // it.
        this.mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mRootView = layoutInflater.inflate(R.layout.white_popup, null);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int padding = DensityUtils.dp2px(mContext, 13);
        // The width is a fraction of the screen, so 1080 px with widthScale 0.8 gives 864 px.
        int width = (int)(screenWidth * widthScale);
        mTitleView = mRootView.findViewById(R.id.white_popup_title);
        mRecyclerView = mRootView.findViewById(R.id.white_popup_list);
        // This works on a copy so the caller's list keeps its title entry; with an empty list no
        // title is shown even when hasTitle is set.
        List<String> items = new ArrayList<>(menu);
        if (hasTitle && items.size() > 0){
            String titleText = items.remove(0);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(titleText);
        }else {
            mTitleView.setVisibility(View.GONE);
        }
        mRootView.setPadding(padding, padding, padding, padding);
        mRootView.setBackgroundResource(R.drawable.bubble);
        mRecyclerView.setAdapter(new SimpleRecyclerViewAdapter<>(
                R.layout.white_popup_item,
                items,
                MenuItemViewHolder::new
                ));
        mParams = new WindowManager.LayoutParams();
        mParams.width = width;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // With bottom gravity, y is measured up from the bottom edge, so the window floats a
        // quarter of the screen height above it.
        mParams.y = screenHeight / 4;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Because the window is not focusable, key input keeps going to whatever is behind it,
        // while touches inside it still reach the rows.
        mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.windowAnimations = android.R.style.Animation_Toast;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private final RecyclerView mRecyclerView;
    private final TextView mTitleView;

    private class MenuItemViewHolder extends BindableViewHolder<String> {
        private final TextView mOption;
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            mOption = itemView.findViewById(R.id.option);
            itemView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    int position = mRecyclerView.getChildAdapterPosition(view);
                    mOnItemClickListener.onClick(view, position);
                }
                // The window closes after every tap, with or without a listener.
                dismiss();
            });
        }

        @Override
        public void bind(String value, int position) {
            mOption.setText(value);
        }
    }

    public void show() {
        try {
            mWindowManager.addView(mRootView, mParams);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            // The view is removed at once; a second call, for example autoDismiss firing after a
            // tap has already closed the window, throws and is only logged.
            mWindowManager.removeViewImmediate(mRootView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void autoDismiss(long millis) {
        // The handler posts to the main looper, so the removal runs on the UI thread whatever
        // thread calls this. The posted callback is not kept, so it cannot be cancelled and still
        // fires after an earlier dismiss.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::dismiss, millis);
    }
}
