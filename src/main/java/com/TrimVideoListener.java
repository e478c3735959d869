/*
 * VideoTrimFrame calls startTrim once the range is in VideoUtils, and cancelTrim on cancel.
 */
package com;

import android.content.Context;

/**
 * What the trim frame tells its screen: cut the chosen range of the video at the path, or give up.
 */
public interface TrimVideoListener {
    void startTrim(Context context, String videoPath);

    void cancelTrim();
}
