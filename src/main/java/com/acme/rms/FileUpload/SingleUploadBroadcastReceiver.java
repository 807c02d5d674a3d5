/*
 * Connects the upload service to one screen: the screen sets a delegate and the id of the upload
 * it started. shouldAcceptEventFrom drops every event when no delegate is set or the id differs.
 * Each accepted callback is passed on with plain values: the percent and byte counts, the HTTP
 * code and body, or the exception.
 */
package com.acme.rms.FileUpload;

import android.content.Context;
import android.content.Intent;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Hands the upload service's events of one upload, the one whose id was set, to a delegate.
 */
public class SingleUploadBroadcastReceiver extends UploadServiceBroadcastReceiver {

    public interface Delegate {
        void onProgress(int progress);
        void onProgress(long uploadedBytes, long totalBytes);
        void onError(Exception exception);
        void onCompleted(int serverResponseCode, byte[] serverResponseBody);
        void onCancelled();
        void onNewIntent(Intent intent);
    }

    /**
     * Null until setUploadID is called; it is compared with each event's id.
     */
    private String mUploadID;
    private Delegate mDelegate;

    public void setUploadID(String uploadID) {
        mUploadID = uploadID;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected boolean shouldAcceptEventFrom(UploadInfo uploadInfo) {
        // The delegate check comes first, so the forwarding methods below never see a null
        // delegate. With no id set, equals(null) is false, so no event passes.
        return mDelegate != null && uploadInfo.getUploadId().equals(mUploadID);
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        // Both progress forms go to the delegate on every progress event.
        mDelegate.onProgress(uploadInfo.getProgressPercent());
        mDelegate.onProgress(uploadInfo.getUploadedBytes(), uploadInfo.getTotalBytes());
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        mDelegate.onError(exception);
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        // The code and raw body go on unchanged; the delegate decides what counts as success.
        mDelegate.onCompleted(serverResponse.getHttpCode(), serverResponse.getBody());
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        mDelegate.onCancelled();
    }
}
