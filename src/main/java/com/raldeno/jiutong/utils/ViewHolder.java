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

/**
 * Caches child lookups for one inflated list row so findViewById runs once per id; the holder is
 * stored as the row's tag so a recycled row returns the same holder.
 */
public class ViewHolder<T> {

    private View converView;
    private final SparseArray<View> viewSparseArray = new SparseArray<View>();

    /**
     * A null paramView inflates a new row from layout paramInt; otherwise the recycled view's tag
     * is returned, so a recycled view must have been created here or the cast fails.
     */
    static public ViewHolder getViewHolder(Context paramContext, View paramView, ViewGroup paramViewGroup,
            int paramInt) {
        if (paramView == null)
            return new ViewHolder(paramContext, paramViewGroup, paramInt);
        return (ViewHolder) paramView.getTag();
    }

    private ViewHolder(Context paramContext, ViewGroup paramViewGroup, int paramInt) {
        // attachToRoot is false: the parent supplies layout params only, and the adapter's caller
        // adds the row itself.
        this.converView = LayoutInflater.from(paramContext).inflate(paramInt, paramViewGroup, false);
        this.converView.setTag(this);
    }

    /**
     * The result is cast to whatever type the caller expects, so a wrong target type fails at the
     * caller with ClassCastException, not here.
     */
    public <T extends View> T getView(int paramInt) {
        View localView = (View) this.viewSparseArray.get(paramInt);
        if (localView == null) {
            localView = this.converView.findViewById(paramInt);
            // A missing id is cached as null too, so later calls repeat the lookup and return null
            // each time.
            this.viewSparseArray.put(paramInt, localView);
        }
        return (T) localView;
    }

    public View getConverView() {
        return this.converView;
    }

    /**
     * Every setter that forces VISIBLE undoes any GONE set on an earlier recycled use of the row.
     */
    public TextView setText(int paramInt, String paramString) {
        TextView localTextView = (TextView) getView(paramInt);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setText(paramString);
        return localTextView;
    }

    public TextView setRedioText(int paramInt, String paramString) {
        // The view must be a CheckBox even though the return type is TextView.
        CheckBox localTextView = (CheckBox) getView(paramInt);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setText(paramString);
        return localTextView;
    }

    public TextView setTextSpan(int paramInt, Spannable paramSpannable) {
        TextView localTextView = (TextView) getView(paramInt);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setText(paramSpannable, TextView.BufferType.SPANNABLE);
        return localTextView;
    }

    public TextView setTextColor(int paramInt1, int paramInt2) {
        TextView localTextView = (TextView) getView(paramInt1);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setTextColor(paramInt2);
        return localTextView;
    }

    /**
     * paramInt1 is the container and paramInt2 the count label inside it; a count of 0 hides the
     * container and leaves the old text, e.g. 3 shows "3".
     */
    public TextView setText(int paramInt1, int paramInt2, int paramInt3) {
        LinearLayout localLinearLayout = (LinearLayout) getView(paramInt1);
        TextView localTextView = (TextView) getView(paramInt2);
        // A nonzero count makes the container visible again, so a recycled row hidden by a 0
        // shows its count.
        if (paramInt3 == 0) {
            localLinearLayout.setVisibility(View.GONE);
        } else {
            localLinearLayout.setVisibility(View.VISIBLE);
            String str = String.valueOf(paramInt3);
            localTextView.setText(str);
        }
        return localTextView;
    }

    public TextView setBgColor(int paramInt1, int paramInt2) {
        TextView localTextView = (TextView) getView(paramInt1);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setBackgroundColor(paramInt2);
        return localTextView;
    }

    public ImageView setIvDrawable(int paramInt1, int paramInt2) {
        ImageView localTextView = (ImageView) getView(paramInt1);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setBackgroundResource(paramInt2);
        return localTextView;
    }

    public TextView setBgDrawable(int paramInt1, Drawable paramInt2) {
        TextView localTextView = (TextView) getView(paramInt1);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setBackgroundDrawable(paramInt2);
        return localTextView;
    }

    public CheckBox setChecked(int paramInt, boolean checked) {
        CheckBox checkBox = getView(paramInt);
        checkBox.setChecked(checked);
        return checkBox;
    }

    /**
     * Clears the text first so recycled rows don't keep old segments; each nonempty part gets its
     * own colour, e.g. ("12", "km") shows "12" in color1 then "km" in color2. A null part fails
     * the empty check and throws when building the span.
     */
    public void setSpannableText(int viewId, String text1, String text2, int color1, int color2) {
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        textView.setText("");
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
        // The single space is a placeholder that the ImageSpan draws over; the text is appended
        // after it, so the icon always comes first.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        ssb.setSpan(new ImageSpan(con, imgReource), 0, 1, 0);
        textView.setText(ssb);
        ssb = new SpannableStringBuilder(text);
        textView.append(ssb);
        return textView;

    }

    /**
     * Unlike the other image setters this leaves visibility unchanged.
     */
    public ImageView setImageResource(int paramInt1, int resId) {
        ImageView localTextView = (ImageView) getView(paramInt1);
        localTextView.setImageResource(resId);
        return localTextView;
    }

    public ImageView setImageBitmap(int paramInt, Bitmap bitmap) {
        ImageView localTextView = (ImageView) getView(paramInt);
        localTextView.setVisibility(View.VISIBLE);
        localTextView.setImageBitmap(bitmap);
        return localTextView;
    }

    public ImageView setImageUrl(IgUtility igUtility, int paramInt1, String paramString) {
        ImageView localTextView = (ImageView) getView(paramInt1);
        localTextView.setVisibility(View.VISIBLE);
        igUtility.showImage(paramString, localTextView);
        return localTextView;
    }

    public View setViewSize(int viewId, int width, int height) {
        ImageView imageview = (ImageView) getView(viewId);
        // Needs the view already attached to a parent; layout params are null before that.
        ViewGroup.LayoutParams linearParams = imageview.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        imageview.setLayoutParams(linearParams);
        return imageview;
    }

    public View setFrameLayoutSize(int viewId, int width, int height) {
        FrameLayout f = (FrameLayout) getView(viewId);
        ViewGroup.LayoutParams linearParams = f.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        f.setLayoutParams(linearParams);
        return f;
    }
}
