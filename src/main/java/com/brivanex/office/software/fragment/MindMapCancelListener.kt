package com.brivanex.office.software.fragment

internal object MindMapCancelListener : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
    /**
     * Shared stateless listener: the cancel button only dismisses the dialog.
     */
    override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
