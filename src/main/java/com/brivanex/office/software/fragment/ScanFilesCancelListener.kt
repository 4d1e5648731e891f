package com.brivanex.office.software.fragment

internal object ScanFilesCancelListener : com.qmuiteam.qmui.widget.dialog.c.b {
    /**
     * Shared stateless listener: the cancel button only dismisses the dialog.
     */
    override fun a(dialog: com.qmuiteam.qmui.widget.dialog.b, index: Int) {
        dialog.dismiss()
    }
}
