/*
 * Caches the child views of one inflated list row so an adapter can fill recycled rows without
 * repeating findViewById. getViewHolder either inflates a new row and tags it with its holder, or
 * returns the holder already stored in a recycled row's tag. Callers then reach children through
 * getView, which looks each id up once and keeps it in a SparseArray. The setters fetch a child
 * through that cache, apply one value and return the view; most also force it VISIBLE, so a row
 * hidden during an earlier bind shows again.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder<T> {

    /**
     * Root view of the row; its tag points back to this holder.
     */
    private View converView;
    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    private final SparseArray<View> viewSparseArray = new SparseArray<View>();

    /**
     * A null convertView inflates a new row from layoutId; otherwise the recycled view's tag
     * is returned, so a recycled view must have been created here or the cast fails.
     */
    static public ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent,
            int layoutId) {
        if (convertView == null)
            return new ViewHolder(context, parent, layoutId);
        return (ViewHolder) convertView.getTag();
    }

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating against parent without attaching lets the root take layout params from the
        // parent's type, while the list does the attaching itself.
        this.converView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what getViewHolder reads back when this row is recycled.
        this.converView.setTag(this);
    }

    /**
     * The caller's assignment picks the type argument; asking for the wrong view type throws a
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T getView(int viewId) {
        View view = this.viewSparseArray.get(viewId);
        // An id not found in the row stores null, so the cache misses and the search repeats on
        // every call for that id.
        if (view == null) {
            view = this.converView.findViewById(viewId);
            this.viewSparseArray.put(viewId, view);
        }
        return (T) view;
    }

    public View getConverView() {
        return this.converView;
    }

    public TextView setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        return textView;
    }

    /**
     * The view is looked up as a CheckBox but returned as a TextView, which CheckBox extends.
     */
    public TextView setRedioText(int viewId, String text) {
        CheckBox checkBox = getView(viewId);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(text);
        return checkBox;
    }

    public TextView setTextSpan(int viewId, Spannable text) {
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text, TextView.BufferType.SPANNABLE);
        return textView;
    }

    public TextView setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * containerId is the container and viewId the count label inside it; a count of 0 hides the
     * container and leaves the old text, e.g. 3 shows "3".
     */
    public TextView setText(int containerId, int viewId, int count) {
        LinearLayout container = getView(containerId);
        TextView textView = getView(viewId);
        // A nonzero count makes the container visible again, so a recycled row hidden by a 0
        // shows its count.
        if (count == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(count));
        }
        return textView;
    }

    public TextView setBgColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundColor(color);
        return textView;
    }

    /**
     * Sets the background, not the image content, so it is drawn behind any image set by
     * setImageResource.
     */
    public ImageView setIvDrawable(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(resId);
        return imageView;
    }

    public TextView setBgDrawable(int viewId, Drawable drawable) {
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundDrawable(drawable);
        return textView;
    }

    /**
     * Unlike most setters here, this leaves visibility unchanged.
     */
    public CheckBox setChecked(int viewId, boolean checked) {
        CheckBox checkBox = getView(viewId);
        checkBox.setChecked(checked);
        return checkBox;
    }

    public void setSpannableText(int viewId, String text1, String text2, int color1, int color2) {
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        // Clearing first matters because both parts are appended; on a recycled row the old text
        // would otherwise stay in front.
        textView.setText("");
        // Each non-empty part gets its own colour span over its whole length, so "Speed: " in
        // color1 and "80" in color2 show as "Speed: 80" in two colours; an empty part is skipped.
        if (!"".equals(text1)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text1);
            ForegroundColorSpan colorSpanOrange = new ForegroundColorSpan(color1);
            ssb.setSpan(colorSpanOrange, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(ssb);
        }
        if (!"".equals(text2)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text2);
            ForegroundColorSpan colorSpanOrange = new ForegroundColorSpan(color2);
            ssb.setSpan(colorSpanOrange, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(ssb);
        }

    }

    public TextView setTextWithImg(Context con, int viewId, String text, int imgReource) {
        TextView textView = getView(viewId);
        textView.setText("");
        // The single space is a placeholder: the ImageSpan over index 0 to 1 draws the image in
        // its place, and the text is appended after it.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        ssb.setSpan(new ImageSpan(con, imgReource), 0, 1, 0);
        textView.setText(ssb);
        ssb = new SpannableStringBuilder(text);
        textView.append(ssb);
        return textView;

    }

    /**
     * Leaves visibility as it is, unlike setImageBitmap and setImageUrl.
     */
    public ImageView setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return imageView;
    }

    public ImageView setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = getView(viewId);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public ImageView setImageUrl(IgUtility igUtility, int viewId, String url) {
        ImageView imageView = getView(viewId);
        imageView.setVisibility(View.VISIBLE);
        // Loading is handed to igUtility.showImage with the url and target view; this method only
        // makes the view visible first.
        igUtility.showImage(url, imageView);
        return imageView;
    }

    public View setViewSize(int viewId, int width, int height) {
        ImageView imageview = getView(viewId);
        // The view's existing params are edited in place; setLayoutParams is then needed so the
        // view lays out again with the new width and height in pixels.
        ViewGroup.LayoutParams linearParams = imageview.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        imageview.setLayoutParams(linearParams);
        return imageview;
    }

    public View setFrameLayoutSize(int viewId, int width, int height) {
        FrameLayout f = getView(viewId);
        // Same pattern as setViewSize, for a FrameLayout.
        ViewGroup.LayoutParams linearParams = f.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        f.setLayoutParams(linearParams);
        return f;
    }
}
