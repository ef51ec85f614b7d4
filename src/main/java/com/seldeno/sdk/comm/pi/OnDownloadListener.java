/*
 * Download events; VideoDownloadCallback reports percent progress from 0 to 100, then either
 * failure or success.
 */
package com.seldeno.sdk.comm.pi;

public interface OnDownloadListener {

    void onDownloadStart();

    void onDownloading(int progress);

    void onDownloadFailed();

    void onDownloadSuccess();
}
