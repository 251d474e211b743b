// Stand-in for androidx RecyclerView (not served here): a plain LinearLayout with one row a item,
// made and bound through its Adapter; no recycling or scrolling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation);
    }

    public void setAdapter(Adapter<?> adapter) {
        removeAllViews();
        adapter.notifier.list = this;
        adapter.notifier.holders.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.notifier.itemInserted(i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public final Notifier<VH> notifier = new Notifier<>(this);

        public final void notifyItemInserted(int position) {
            notifier.itemInserted(position);
        }

        public final void notifyItemChanged(int position) {
            notifier.itemChanged(position);
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        /**
         * A null itemView is not checked here, while androidx's ViewHolder throws
         * IllegalArgumentException for it.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Adds a row on itemInserted and binds it again on itemChanged, once the adapter is set. */
    public static final class Notifier<VH extends ViewHolder> {
        final Adapter<VH> adapter;
        final ArrayList<VH> holders = new ArrayList<>();
        RecyclerView list;

        Notifier(Adapter<VH> adapter) {
            this.adapter = adapter;
        }

        /**
         * Rows are made and bound at once here, while androidx defers both to its next layout
         * pass.
         */
        public void itemInserted(int position) {
            if (list != null) {
                VH holder = adapter.onCreateViewHolder(list, 0);
                holders.add(position, holder);
                list.addView(holder.itemView, position);
                adapter.onBindViewHolder(holder, position);
            }
        }

        public void itemChanged(int position) {
            if (list != null) {
                adapter.onBindViewHolder(holders.get(position), position);
            }
        }
    }
}
