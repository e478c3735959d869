// Stand-in for the support library's ContextCompat, named by its shrunk name.
package com;

import android.content.Context;

public class dv {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
