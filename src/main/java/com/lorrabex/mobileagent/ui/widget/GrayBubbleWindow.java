/*
 * Shows a menu bubble as an overlay window added directly to WindowManager and placed beside an
 * anchor. One of four bubble backgrounds is chosen by the screen quarter the anchor falls in. show
 * builds the list, measures the view and adds it. dismiss removes it and calls the dismiss
 * listener, and isShown stops either of them from acting twice. timeout only calls the timeout
 * listener and leaves the window on screen.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.lorrabex.util.DensityUtils;

import java.util.List;

/**
 * 灰色小气泡背景的浮动菜单窗口
 */
public class GrayBubbleWindow {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private final WindowManager mWindowManager;
    /**
     * Rebuilt on each show from the computed position.
     */
    private WindowManager.LayoutParams mLayoutParams;

    private final View mBubbleView;
    private final RecyclerView mRecyclerView;
    private final TextView mTitleView;
    private final Context mContext;

    private PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Cleared on every dismiss, so it must be set again before the next show if timeout is to
     * report anything.
     */
    private PopupWindow.OnDismissListener mOnTimeOutListener;

    /**
     * 标记是否正在显示
     */
    private boolean isShown;

    private OnItemClickListener mOnItemClickListener;

    public GrayBubbleWindow(Context context) {
        super();
        isShown = false;
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mBubbleView = LayoutInflater.from(context).inflate(R.layout.gray_popup, null);
        mRecyclerView = mBubbleView.findViewById(R.id.gray_popup_list);
        mTitleView = mBubbleView.findViewById(R.id.gray_popup_title);

        // 消费所有触摸事件
        mBubbleView.setOnTouchListener((view, motionEvent) -> {
            return true;
        });

    }


    public void show(List<String> menuList, int x, int y, int anchorWidth, int anchorHeight, boolean hasTitle) {
        if (isShown) {
            return;
        }
        final int BUBBLE_TRIANGLE_WIDTH = 10;
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;

        int bubbleId = R.drawable.bubble_gray_bottom_left;

        // With a title, the first entry is removed from the caller's list and shown as the title.
        // The list must therefore be mutable, and the rows start at the second entry.
        if (hasTitle && !menuList.isEmpty()) {
            String title = menuList.remove(0);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        // 根据位置选择合适的气泡
        if (x > width / 2 && y < height / 2) {
            // An anchor right of centre and in the upper half gets the top-right bubble; on a
            // 1080x2400 screen, x 800 and y 500 land here. A point on either centre line, or in
            // the lower left, keeps the bottom-left default.
            bubbleId = R.drawable.bubble_gray_top_right;
        } else if (x < width / 2 && y < height / 2) {
            bubbleId = R.drawable.bubble_gray_top_left;
        } else if (x > width / 2 && y > height / 2) {
            bubbleId = R.drawable.bubble_gray_bottom_right;
        }

        mBubbleView.setBackgroundResource(bubbleId);
        int padding = DensityUtils.dp2px(mContext, 13);
        // This 10 dp width sets how far the bubble overlaps the anchor horizontally.
        int trianglePadding = DensityUtils.dp2px(mContext, BUBBLE_TRIANGLE_WIDTH);
        mBubbleView.setPadding(padding, padding, padding, padding);
        mRecyclerView.setAdapter(new SimpleRecyclerViewAdapter<>(R.layout.gray_popup_item, menuList, MenuItemViewHolder::new));

        // Measured at its natural size, so the position can use the real width and height before
        // the view is added.
        mBubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = mBubbleView.getMeasuredWidth();
        int popupHeight = mBubbleView.getMeasuredHeight();

        int posX;
        // In the upper half the bubble hangs down from the anchor's middle; in the lower half it
        // ends at that middle. For example, a 200 px bubble for an anchor at y 1800 with height
        // 100 starts at y 1650.
        int posY = y + (y < height / 2 ? anchorHeight / 2 : anchorHeight / 2 - popupHeight);
        if (x > width / 2) {
            // Right of centre, the bubble ends at the anchor's left side, pulled in by the
            // triangle width. Otherwise it starts at the anchor's right edge, pulled back by the
            // same amount.
            posX = x - popupWidth + trianglePadding;
        } else {
            posX = x + anchorWidth - trianglePadding;
        }

        // Not focusable, so key input and focus stay with other windows. No layout limits lets the
        // bubble extend past the screen edge.
        mLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                FloatyWindowUtil.getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.x = posX;
        mLayoutParams.y = posY;
        mWindowManager.addView(mBubbleView, mLayoutParams);
        isShown = true;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnTimeOutListener(PopupWindow.OnDismissListener listener) {
        mOnTimeOutListener = listener;
    }

    public void dismiss() {
        if (!isShown) {
            return;
        }
        // Cleared first, so a timeout after dismissal calls nothing.
        mOnTimeOutListener = null;
        try {
            // Any failure while removing the view is ignored, so the dismiss listener and the flag
            // reset still run.
            mWindowManager.removeView(mBubbleView);
        } catch (Exception ignored) {

        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        isShown = false;
    }

    public void timeout() {
        // Only notifies; removing the window is left to the listener or to a dismiss call.
        if (mOnTimeOutListener != null) {
            mOnTimeOutListener.onDismiss();
        }
    }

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
            });
        }

        @Override
        public void bind(String option, int position) {
            mOption.setText(option);
        }
    }
}
