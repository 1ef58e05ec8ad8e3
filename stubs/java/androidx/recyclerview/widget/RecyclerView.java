// Stand-in for AndroidX RecyclerView (an AAR that Maven cannot put on a class path): only the
// members the project calls. It makes one view per item and lays them out in the columns of its
// GridLayoutManager, scrolling vertically; views are not recycled.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;

/**
 * Unlike AndroidX RecyclerView, a ViewGroup subclass, this stub is a ScrollView holding a single
 * GridLayout.
 */
public class RecyclerView extends ScrollView {
    private final GridLayout grid;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(Adapter adapter) {
        grid.removeAllViews();
        grid.setColumnCount(layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount() : 1);
        // Every item's view is created and bound here at once, whereas the real RecyclerView binds
        // only the views it lays out and recycles them.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            if (holder.itemView.getLayoutParams() != null) {
                params.width = holder.itemView.getLayoutParams().width;
                params.height = holder.itemView.getLayoutParams().height;
            }
            grid.addView(holder.itemView, params);
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }
    }
}
