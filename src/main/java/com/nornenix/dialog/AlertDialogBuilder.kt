package com.nornenix.dialog

import android.content.Context
import d.c.a.a.c_2
import d.c.a.a.k.a

/** The AEPS screens' dialog: the dialog library's info dialog under readable names (two sets). */
class AlertDialogBuilder(context: Context) : c_2(context) {
    fun setTitle(title: String) = apply { m(title) }
    fun setMessage(message: String) = apply { k(message) }
    fun setHeaderColor(color: Int) = apply { h(color) }
    fun setDialogIconAndColor(icon: Int, color: Int) = apply { j(icon, color) }
    fun setCancelable(cancelable: Boolean) = apply { g(cancelable) }
    fun setPositiveButtonText(text: String) = apply { u(text) }
    fun setPositiveButtonBackgroundColor(color: Int) = apply { w(color) }
    fun setPositiveButtonTextColor(color: Int) = apply { v(color) }
    fun setPositiveButtonClick(click: a) = apply { t(click) }
    fun setNegativeButtonText(text: String) = apply { q(text) }
    fun setNegativeButtonBackgroundColor(color: Int) = apply { s(color) }
    fun setNegativeButtonTextColor(color: Int) = apply { r(color) }
    fun setNegativeButtonClick(click: a) = apply { p(click) }
    fun show() = apply { n() }

    fun setStyle(title: String) = setTitle(title)
    fun setBackground(color: Int) = setHeaderColor(color)
    fun setIcon(icon: Int, color: Int) = setDialogIconAndColor(icon, color)
    fun isCancelable(cancelable: Boolean) = setCancelable(cancelable)
    fun setPositiveText(text: String) = setPositiveButtonText(text)
    fun setPositiveColor(color: Int) = setPositiveButtonBackgroundColor(color)
    fun setPositiveTextColor(color: Int) = setPositiveButtonTextColor(color)
    fun setPositiveListener(click: a) = setPositiveButtonClick(click)
    fun setNegativeText(text: String) = setNegativeButtonText(text)
    fun setNegativeColor(color: Int) = setNegativeButtonBackgroundColor(color)
    fun setNegativeTextColor(color: Int) = setNegativeButtonTextColor(color)
    fun setNegativeListener(click: a) = setNegativeButtonClick(click)
}
