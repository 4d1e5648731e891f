/*
 * Discards the result of PrivacyActivity's setCompany script call.
 */
package com.brivanex.office.software.activity

import android.webkit.ValueCallback

internal object SetCompanyCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {}
}
