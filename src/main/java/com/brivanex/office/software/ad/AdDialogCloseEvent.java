/*
 * Empty EventBus event that AdManager posts when a dialog ad is skipped or ads are off.
 */
package com.brivanex.office.software.ad;

public class AdDialogCloseEvent {

    public AdDialogCloseEvent() {
    }
}
