/*
 * Shows a bubble-shaped popup that lists text options next to a point on the screen. The
 * constructor can take the first menu entry as a title, picks a bubble background from the screen
 * quadrant of (x, y), and fills a RecyclerView through SimpleRecyclerViewAdapter, whose
 * MenuItemViewHolder rows pass taps to the registered listener. The caller should construct it,
 * then call preMeasure, then showAsDropDownAtLocation, because the placement math reads the
 * content view's measured size. A tap does not dismiss the popup here.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.mobileagent.R;
import com.lorrabex.util.DensityUtils;

import java.util.List;

public class GrayPopup extends PopupWindow {

    private final Context mContext;

    private OnItemClickListener mOnItemClickListener;
    private volatile String titleText = "";

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public GrayPopup(Context context, List<String> menu, int x, int y, boolean hasTitle) {
        super(context);
        this.mContext = context;
        View view = View.inflate(context, R.layout.gray_popup, null);
        screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        int padding = DensityUtils.dp2px(context, 13);
        TextView titleView = view.findViewById(R.id.gray_popup_title);
        if (hasTitle){
            // Removes the title from the caller's own list, so that list loses its first entry and
            // row positions count from the first real option.
            titleText = menu.remove(0);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }else {
            titleView.setVisibility(View.GONE);
        }
        mRecyclerView = view.findViewById(R.id.gray_popup_list);
        // The quadrant is judged against the screen midlines, and if x or y falls exactly on a
        // midline, no branch matches and the view keeps the layout's own background.
        if (x > screenWidth / 2 && y < screenHeight / 2) {//右上方
            view.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bubble_gray_top_right, null));
        } else if (x < screenWidth / 2 && y < screenHeight / 2) {//左上方
            view.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bubble_gray_top_left, null));
        } else if (x > screenWidth / 2 && y > screenHeight / 2) {//右下方
            view.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bubble_gray_bottom_right , null));
        } else if (x < screenWidth / 2 && y > screenHeight / 2) {//左下方
            view.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bubble_gray_bottom_left, null));
        }
        // This comes after the background because setting a background drawable that has its own
        // padding replaces the view's padding.
        view.setPadding(padding, padding, padding, padding);
        mRecyclerView.setAdapter(new SimpleRecyclerViewAdapter<>(
                R.layout.gray_popup_item,
                menu,
                MenuItemViewHolder::new
        ));
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setFocusable(true);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Row click handlers use this to turn a tapped view into its adapter position, and bind uses
     * it to cap the list height.
     */
    private final RecyclerView mRecyclerView;

    private class MenuItemViewHolder extends BindableViewHolder<String> {
        private TextView mOption;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            mOption = itemView.findViewById(R.id.option);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read from the list at tap time rather than stored in
                        // bind, so it stays right for recycled rows; it is -1
                        // (RecyclerView.NO_POSITION) when the row no longer maps to an adapter
                        // item.
                        int adapterPosition = mRecyclerView.getChildAdapterPosition(view);
                        mOnItemClickListener.onClick(view, adapterPosition);
                    }
                }
            });
        }

        @Override
        public void bind(String value, int position) {
            // Binding any row past index 10 caps the list at a third of the screen height, so a
            // 2400 px screen gives 800 px and long menus scroll instead of growing the bubble.
            if (position > 10){
                ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                layoutParams.height = screenHeight / 3;
                mRecyclerView.setLayoutParams(layoutParams);
            }
            mOption.setText(value);
        }
    }

    /**
     * The display size in pixels, read in the constructor, which the quadrant choice, the list cap
     * and the placement all compare against.
     */
    public int screenWidth, screenHeight;

    public void preMeasure() {
        // This fills in the measured size that showAsDropDownAtLocation reads; before any measure
        // pass both values are zero, and the bubble would be placed as if it had no size.
        getContentView().measure(getWidth(), getHeight());
    }

    public void showAsDropDownAtLocation(View view, int anchorWidth, int anchorHeight, int x, int y) {
        int pw = getContentView().getMeasuredWidth();
        int ph = getContentView().getMeasuredHeight();
        int recPadding = DensityUtils.dp2px(mContext, 10);
        int showy = y;
        // Upper half: the top edge sits at y + anchorHeight/2. Lower half: the bottom edge sits
        // there, e.g. y=1500, ph=400, anchorHeight=100 gives 1150.
        if (y < screenHeight / 2){
            showy += anchorHeight / 2;
        }else {
            showy = y - ph + anchorHeight / 2;
        }
        int showx =0;
        // Right half: the right edge ends recPadding past x. Left half: the left edge starts
        // recPadding before x + anchorWidth.
        if (x > screenWidth / 2){
            showx = x - pw + recPadding;
        }else {
            showx = x + anchorWidth - recPadding;
        }
        super.showAtLocation(view, Gravity.NO_GRAVITY,showx ,showy);
    }
}
