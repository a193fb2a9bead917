/*
 * Shows text options in a horizontal bubble popup beside an anchor, on the side that faces the
 * screen centre. Taps are reported as the tapped row's adapter position. Call preMeasure before
 * showing, because the placement reads the content's measured width and height.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.mobileagent.R;
import com.lorrabex.util.DensityUtils;

import java.util.List;

/**
 * 水平排列菜单项的气泡浮动窗口
 */
public class BubblePopupHorizontal extends PopupWindow {
    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final View mLittleTriangle;

    public BubblePopupHorizontal(Context context, List<String> menuList) {
        super(context);
        mContext = context;
        View contentView = View.inflate(context, R.layout.bubble_popup_horizontal, null);
        mLittleTriangle = contentView.findViewById(R.id.little_triangle_horizontal);

        mRecyclerView = contentView.findViewById(R.id.list_horizontal);
        mRecyclerView.setAdapter(new SimpleRecyclerViewAdapter<>(R.layout.bubble_popup_horizontal_item, menuList, MenuItemViewHolder::new));

        setContentView(contentView);

        // A transparent background together with outside touch lets a tap outside close the popup,
        // while the inflated layout supplies the visible bubble.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * May be null, in which case row clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public void showAsDropDownAtLocation(View anchor, int anchorWidth, int anchorHeight, int x, int y) {
        int screenWidth = getContentView().getResources().getDisplayMetrics().widthPixels;
        // Taken from the last measure pass. Without preMeasure these read 0, and the offsets below
        // then ignore the popup's size.
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        int padding = DensityUtils.dp2px(mContext, 6);

        // 锚点在屏幕右半边时, 窗口翻转显示在左侧
        if (x > screenWidth / 2) {
            // On a 1080 px screen, an anchor at x 900 puts the popup's right edge at the anchor,
            // overlapping it by 6 dp, so the popup opens leftwards.
            x = x - width + padding;
            // Turning the content by 180 degrees moves the triangle to the other side, and turning
            // the list back by 180 inside it keeps the options upright.
            getContentView().setRotation(180);
            mRecyclerView.setRotation(180);
        } else {
            // On the left half, the popup starts at the anchor's right edge and is pulled back 6
            // dp so the triangle overlaps the anchor.
            x = x + anchorWidth - padding;
            getContentView().setRotation(0);
            mRecyclerView.setRotation(0);
        }

        // Centres the popup vertically on the anchor: an anchor 100 high and a popup 60 high give
        // y + 20.
        y = y + (anchorHeight - height) / 2;

        super.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

    }

    public void preMeasure() {
        // Passes the popup's own width and height as measure specs, which fills in the measured
        // sizes that the show method reads.
        getContentView().measure(getWidth(), getHeight());
    }

    private class MenuItemViewHolder extends BindableViewHolder<String> {
        private TextView mOption;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            mOption = itemView.findViewById(R.id.option);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Adapter position of the tapped row, which matches its index in menuList.
                        int position = mRecyclerView.getChildAdapterPosition(view);
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });
        }

        @Override
        public void bind(String option, int position) {
            mOption.setText(option);
        }
    }
}
