/*
 * Describes components that inflate layouts, attach views, and set image resources and text sizes,
 * while also acting as a DimenProvider. getScaler exposes the provider they use. setActive, show
 * and hide default to no-ops. Implementers must supply the inflate and attach methods, onDestroy
 * and getScaler.
 */
package com.baidu.navisdk.ui.adapter.scaling

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull

interface ViewInflater : DimenProvider {
    fun inflate(context: Context, @LayoutRes layoutResId: Int, tag: String): View
    fun inflate(context: Context, @LayoutRes layoutResId: Int, root: ViewGroup?, @NonNull tag: String): View
    fun inflate(context: Context, @LayoutRes layoutResId: Int, root: ViewGroup?, attachToRoot: Boolean, tag: String? = null): View

    fun attachView(view: View, @IdRes viewId: Int)
    fun attachView(view: View)
    fun setImageResource(imageView: ImageView, resId: Int)
    fun setTextSize(textView: TextView, sizeResId: Int)
    fun setActive(active: Boolean) {}
    fun show() {}
    fun hide() {}
    fun onDestroy()

    fun getScaler(): DimenProvider
}
