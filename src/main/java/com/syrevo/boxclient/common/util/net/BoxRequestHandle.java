/*
 * Pairs a loopj RequestHandle for a download with its progress, status and error text, and answers
 * cancel and state queries through that handle.
 */
package com.syrevo.boxclient.common.util.net;

import com.loopj.android.http.RequestHandle;

/**
 * 客户端下载任务bean类
 */
public class BoxRequestHandle {
    private RequestHandle requestHandle; // 请求句柄
    private int bytesWritten; // 已下载的文件大小
    private int totalSize; // 文件总大小
    private String errorMessage; // 下载错误信息
    /**
     * status and start are only stored for callers; nothing in this class reads them.
     */
    private String status;
    private boolean start;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public RequestHandle getmRequestHandle() {
        return requestHandle;
    }

    public void setmRequestHandle(RequestHandle mRequestHandle) {
        this.requestHandle = mRequestHandle;
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(int bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    // 取消下载
    public boolean cancel(boolean mayInterruptIfRunning) {
        // With no request handle set there is nothing to cancel, so false is returned; otherwise
        // the handle's own result is passed back.
        if (requestHandle != null) {
            return this.requestHandle.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    // 判断是否下载结束
    public boolean isFinished() {
        // A missing handle counts as finished, so a task that was never given a handle is not
        // treated as running.
        if (requestHandle != null) {
            return this.requestHandle.isFinished();
        } else {
            return true;
        }
    }

    //判断是否取消
    public boolean isCancelled() {
        // A missing handle counts as not cancelled, so such a task reads as finished but not
        // cancelled.
        if (requestHandle != null) {
            return requestHandle.isCancelled();
        } else {
            return false;
        }
    }
}
