/*
 * Empty EventBus event that AdManager posts when a reward video ad closes.
 */
package com.brivanex.office.software.ad;

public class AdCloseEvent {
	
    public AdCloseEvent() {
    }
}
