/*
 * Stand-in for the support library's RecyclerView: a GridLayout binding a holder per item. It recycles nothing.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridLayout {

    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private GridLayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        // Any layout manager but GridLayoutManager throws here; the support library accepts any.
        layoutManager = (GridLayoutManager) layout;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        // Lays out at once, so the layout manager must be set first; the support library takes
        // either order.
        layoutItems();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        // Applies only at the next layout, unlike the support library, which lays out again at
        // once.
        decorations.add(decoration);
    }

    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    private void layoutItems() {
        removeAllViews();
        setColumnCount(layoutManager.spanCount);
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            int span = layoutManager.spanSizeLookup == null ? 1 : layoutManager.spanSizeLookup.getSpanSize(position);
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, span, 1f));
            params.width = 0;
            addView(holder.itemView, params);

            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) {
                decoration.getItemOffsets(offsets, holder.itemView, this, state);
            }
            params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
        }
    }

    public abstract static class Adapter {

        private RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.layoutItems();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return ((RecyclerView) itemView.getParent()).getChildAdapterPosition(itemView);
        }
    }

    public abstract static class ItemDecoration {

        public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state);
    }

    public static class State {
    }

    public abstract static class LayoutManager {
    }
}
