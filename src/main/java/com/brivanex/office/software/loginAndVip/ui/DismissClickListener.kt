/*
 * Shared dialog action listener that only closes the dialog whose button was tapped.
 */
package com.brivanex.office.software.loginAndVip.ui

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DismissClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
