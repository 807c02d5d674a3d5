package com.acme.rms.AppDownload;

/**
 * DownloadApp keeps a field of this type; nothing more of it is used.
 */
public class StackAppVersion {
}
