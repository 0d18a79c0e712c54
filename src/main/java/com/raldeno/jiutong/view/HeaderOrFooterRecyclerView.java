/*
 * RecyclerView that shows fixed header views before the caller's adapter items and footer views
 * after them. setAdapter wraps the given adapter in WrapAdapter, which answers count, view type
 * and binding for the whole list. It shifts positions by the header count in both directions:
 * change events from the inner adapter are relayed with the headers added, and inner calls receive
 * positions with the headers subtracted. The outer view and the wrapper share the header and
 * footer lists, so adding or removing a view triggers a full refresh. A grid layout manager is
 * patched so that these rows span the full width.
 */
package com.raldeno.jiutong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可添加头部/尾部View的RecyclerView。
 * setAdapter 时把调用方的Adapter包在一层头尾Adapter里；调用方的Adapter只看到自己数据的位置（不含头部），
 * 头尾可以在 setAdapter 之前或之后添加。
 */
public class HeaderOrFooterRecyclerView extends RecyclerView {

    /**
     * Order in these lists is display order. Each view appears at most once, because the add
     * methods ignore duplicates and null.
     */
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();
    /**
     * Null until setAdapter receives a non-null adapter; the add and remove methods only notify
     * when it exists.
     */
    private WrapAdapter mWrapAdapter;

    public HeaderOrFooterRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HeaderOrFooterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderOrFooterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        // Before setAdapter nothing needs refreshing, because the wrapper reads these lists live
        // whenever it counts or looks up positions.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        // remove returns false for a view that is not in the list, so no refresh happens in that
        // case.
        if (mHeaderViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    public int getFooterCount() {
        return mFooterViews.size();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old wrapper stops observing its inner adapter, so later changes to that adapter no
        // longer reach this list.
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /**
     * 返回调用方设置的Adapter（不是内部包装的那层）
     */
    @Nullable
    public Adapter getInnerAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.mInner;
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // 网格布局时头尾占满一行
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The previous lookup is kept and is called with header-shifted positions, so a
            // caller's lookup set earlier still applies to inner items. A lookup set on the grid
            // after this call replaces the wrapper.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 2 headers, 5 items and spanCount 3, positions 0, 1 and 7 return 3,
                    // while position 4 asks the old lookup about position 2.
                    if (mWrapAdapter != null && !mWrapAdapter.isInnerPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return old.getSpanSize(position - mHeaderViews.size());
                }
            });
        }
    }

    /**
     * 头尾的 viewType 从这里往上编号，避开调用方常用的小数值
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    /**
     * Header types take MIN_VALUE, MIN_VALUE+1 and so on, and footer types take MIN_VALUE/2,
     * MIN_VALUE/2+1 and so on. The two ranges cannot meet unless over a billion header types are
     * handed out.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    /**
     * Holder for header and footer views. The wrapper checks for this class to skip binding and to
     * keep lifecycle calls away from the inner adapter.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mInner;
        // A header or footer view gets a type the first time it is asked for and keeps it. Entries
        // stay here even after the view is removed from its list.
        private final Map<View, Integer> mHeaderTypes = new HashMap<View, Integer>();
        private final Map<View, Integer> mFooterTypes = new HashMap<View, Integer>();
        // Relays inner change events to the RecyclerView with positions moved past the headers.
        // For example, with 2 headers an insert at inner position 0 becomes an insert at 2.
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // 只有 itemCount == 1 时才会调用
                notifyItemMoved(fromPosition + mHeaderViews.size(), toPosition + mHeaderViews.size());
            }
        };

        WrapAdapter(Adapter inner) {
            mInner = inner;
            // Because the wrapper registers itself here, it must be released when replaced, which
            // setAdapter does.
            mInner.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        // True only for positions of inner items: with 2 headers and 5 items, that is 2 through 6.
        boolean isInnerPosition(int position) {
            int p = position - mHeaderViews.size();
            return p >= 0 && p < mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = mHeaderViews.size();
            if (position < headers) {
                // A header keeps the type it was first given, which follows first-request order
                // and need not equal TYPE_HEADER_BASE plus its index.
                return typeOf(mHeaderTypes, mHeaderViews.get(position), TYPE_HEADER_BASE);
            }
            int innerCount = mInner.getItemCount();
            if (position < headers + innerCount) {
                return mInner.getItemViewType(position - headers);
            }
            // The footer index is the position minus the headers and the inner items: with 2
            // headers and 5 items, position 8 is footer 1.
            return typeOf(mFooterTypes, mFooterViews.get(position - headers - innerCount), TYPE_FOOTER_BASE);
        }

        private int typeOf(Map<View, Integer> types, View view, int base) {
            Integer type = types.get(view);
            if (type == null) {
                // New types count up from the base by the number already handed out, so the third
                // view seen gets base + 2.
                type = base + types.size();
                types.put(view, type);
            }
            return type;
        }

        private View viewOf(Map<View, Integer> types, int viewType) {
            for (Map.Entry<View, Integer> e : types.entrySet()) {
                if (e.getValue() == viewType) {
                    return e.getKey();
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Headers and footers report NO_ID; inner ids pass through unchanged, with the
            // position shifted.
            if (isInnerPosition(position)) {
                return mInner.getItemId(position - mHeaderViews.size());
            }
            return NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Header and footer types are recognised by range, from the base up to the number of
            // types handed out. Any other type goes to the inner adapter, so the caller's own
            // types must stay outside these ranges.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderTypes.size()) {
                return new FixedViewHolder(detach(viewOf(mHeaderTypes, viewType)));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterTypes.size()) {
                return new FixedViewHolder(detach(viewOf(mFooterTypes, viewType)));
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        // A header or footer view becomes the item view itself. It is first removed from any
        // parent and given RecyclerView layout params that keep its own width and height, or full
        // width and wrap height if it had none.
        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        view.getLayoutParams() != null ? view.getLayoutParams().width : ViewGroup.LayoutParams.MATCH_PARENT,
                        view.getLayoutParams() != null ? view.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fixed views are shown as they are and never bound. Inner holders get the position
            // minus the header count.
            if (holder instanceof FixedViewHolder) {
                return;
            }
            mInner.onBindViewHolder(holder, position - mHeaderViews.size());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            mInner.onBindViewHolder(holder, position - mHeaderViews.size(), payloads);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
