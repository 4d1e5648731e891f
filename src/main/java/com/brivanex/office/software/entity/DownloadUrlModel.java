/*
 * Wraps a single download address one level deep, under data.downAddr. When data is absent,
 * getData returns null, so readers must check it before calling getDownAddr.
 */
package com.brivanex.office.software.entity;

public class DownloadUrlModel {

    private DownloadUrlSingleModel data;

    public DownloadUrlSingleModel getData() {
        return data;
    }

    public void setData(DownloadUrlSingleModel data) {
        this.data = data;
    }

    public static class DownloadUrlSingleModel {
        private String downAddr;

        public String getDownAddr() {
            return downAddr;
        }

        public void setDownAddr(String downAddr) {
            this.downAddr = downAddr;
        }
    }
}
