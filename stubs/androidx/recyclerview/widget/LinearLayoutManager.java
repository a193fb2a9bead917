// Stand-in for androidx.recyclerview:recyclerview (an AAR, not on Maven Central): the orientation a RecyclerView lays out in.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final int mOrientation;

    public LinearLayoutManager(Context context) {
        mOrientation = VERTICAL;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
