/*
 * Declares two callback types: completion hands over an Object result, while progress declares
 * nothing.
 */
package com;

/**
 * Callbacks that a trim frame keeps for its screen.
 */
public interface TrimCallbacks {
    interface OnProgressCallback {
    }

    interface OnCompleteCallback {
        void onTrimComplete(Object result);
    }
}
