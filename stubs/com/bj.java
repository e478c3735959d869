// Stand-in for the support library's AppCompatDialog, named by its shrunk name: a framework Dialog.
package com;

import android.app.Dialog;
import android.content.Context;

public class bj extends Dialog {
    public bj(Context context) {
        super(context);
    }
}
