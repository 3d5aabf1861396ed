// Stand-in for GlideImageView (com.sunfusheng): told when an image load through GlideImageView finishes.
package com.sunfusheng.progress;

public interface OnProgressListener {
    void onProgress(boolean isComplete, int percentage, long bytesRead, long totalBytes);
}
