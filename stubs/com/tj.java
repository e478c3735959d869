// Stand-in for the image-loading library's request options, named by its shrunk name.
package com;

public class tj {
    int placeholder;
    int error;
    boolean centerCrop;

    // The image shown until the real one is ready.
    public tj a(int resId) {
        placeholder = resId;
        return this;
    }

    // The image shown when none can be made from the source.
    public tj b(int resId) {
        error = resId;
        return this;
    }

    public tj d() {
        centerCrop = true;
        return this;
    }
}
