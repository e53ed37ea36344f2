/*
 * Subclass of AwesomeInfoDialog whose setters all return this builder, so a chain of calls keeps
 * its type under either naming set. The first block wraps the library setters in apply, and each
 * short name in the second block forwards to one method of the first block.
 */
package com.nornenix.dialog

import android.content.Context
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure

/** The AEPS screens' dialog: AwesomeDialog's info dialog under the names the screens call (two sets). */
class AlertDialogBuilder(context: Context) : AwesomeInfoDialog(context) {
    /**
     * apply runs the library setter and then returns this AlertDialogBuilder, so chained calls can
     * still reach the methods added here.
     */
    override fun setTitle(title: String) = apply { super.setTitle(title) }
    override fun setMessage(message: String) = apply { super.setMessage(message) }
    /**
     * The header colour is applied through the library's coloured circle; setBackground ends up
     * here as well.
     */
    fun setHeaderColor(color: Int) = apply { setColoredCircle(color) }
    override fun setDialogIconAndColor(icon: Int, color: Int) = apply { super.setDialogIconAndColor(icon, color) }
    override fun setCancelable(cancelable: Boolean) = apply { super.setCancelable(cancelable) }
    override fun setPositiveButtonText(text: String) = apply { super.setPositiveButtonText(text) }
    /**
     * The library spells these button colour setters with a lower-case b, so the new names wrap
     * them rather than override them.
     */
    fun setPositiveButtonBackgroundColor(color: Int) = apply { setPositiveButtonbackgroundColor(color) }
    override fun setPositiveButtonTextColor(color: Int) = apply { super.setPositiveButtonTextColor(color) }
    override fun setPositiveButtonClick(click: Closure) = apply { super.setPositiveButtonClick(click) }
    override fun setNegativeButtonText(text: String) = apply { super.setNegativeButtonText(text) }
    fun setNegativeButtonBackgroundColor(color: Int) = apply { setNegativeButtonbackgroundColor(color) }
    override fun setNegativeButtonTextColor(color: Int) = apply { super.setNegativeButtonTextColor(color) }
    override fun setNegativeButtonClick(click: Closure) = apply { super.setNegativeButtonClick(click) }

    /**
     * setStyle sets the title, setBackground the circle colour, and setIcon both the icon and its
     * colour; each returns this same builder.
     */
    fun setStyle(title: String) = setTitle(title)
    fun setBackground(color: Int) = setHeaderColor(color)
    fun setIcon(icon: Int, color: Int) = setDialogIconAndColor(icon, color)
    fun isCancelable(cancelable: Boolean) = setCancelable(cancelable)
    fun setPositiveText(text: String) = setPositiveButtonText(text)
    fun setPositiveColor(color: Int) = setPositiveButtonBackgroundColor(color)
    fun setPositiveTextColor(color: Int) = setPositiveButtonTextColor(color)
    fun setPositiveListener(click: Closure) = setPositiveButtonClick(click)
    fun setNegativeText(text: String) = setNegativeButtonText(text)
    fun setNegativeColor(color: Int) = setNegativeButtonBackgroundColor(color)
    fun setNegativeTextColor(color: Int) = setNegativeButtonTextColor(color)
    fun setNegativeListener(click: Closure) = setNegativeButtonClick(click)
}
