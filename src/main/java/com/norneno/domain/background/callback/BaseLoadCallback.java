/*
 * Holds a screen's success and error handlers, the catchCache flag and an optional progress view.
 * The controller shows progress as it starts a command, then hides it and calls success or error.
 * Each call is skipped when its handler or progress is null, so a screen may set only what it
 * needs.
 */
package com.norneno.domain.background.callback;

import com.norneno.presentation.base.view.IProgress;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What a screen does with a command's result; the controller calls it on the main thread.
 * catchCache: the screen takes a cached result at once, before the fresh one.
 */
public class BaseLoadCallback<T> {

    private Function1<? super T, Unit> onSuccess;
    private Function1<? super Throwable, Unit> onError;
    private boolean catchCache;
    private IProgress progress;

    public Function1<? super T, Unit> getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(Function1<? super T, Unit> onSuccess) {
        this.onSuccess = onSuccess;
    }

    public Function1<? super Throwable, Unit> getOnError() {
        return onError;
    }

    public void setOnError(Function1<? super Throwable, Unit> onError) {
        this.onError = onError;
    }

    /**
     * Both getters return the same flag; the controller reads it through this one.
     */
    public boolean getCatchCache() {
        return catchCache;
    }

    public boolean isCatchCache() {
        return catchCache;
    }

    public void setCatchCache(boolean catchCache) {
        this.catchCache = catchCache;
    }

    public IProgress getProgress() {
        return progress;
    }

    public void setProgress(IProgress progress) {
        this.progress = progress;
    }

    public void showProgress() {
        if (progress != null) progress.showProgress();
    }

    public void hideProgress() {
        if (progress != null) progress.hideProgress();
    }

    /**
     * With catchCache set, this can run twice: first with the cached result, then with the fresh
     * one.
     */
    public void success(T result) {
        if (onSuccess != null) onSuccess.invoke(result);
    }

    public void error(Throwable throwable) {
        if (onError != null) onError.invoke(throwable);
    }
}
