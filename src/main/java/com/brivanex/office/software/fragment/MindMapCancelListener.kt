/*
 * Cancel action for QMUI message dialogs: a tap only dismisses the dialog, with no other effect.
 */
package com.brivanex.office.software.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object MindMapCancelListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
