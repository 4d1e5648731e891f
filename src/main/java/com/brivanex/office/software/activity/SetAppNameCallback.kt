/*
 * Discards the result of PrivacyActivity's textModify script call.
 */
package com.brivanex.office.software.activity

import android.webkit.ValueCallback

internal object SetAppNameCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {}
}
