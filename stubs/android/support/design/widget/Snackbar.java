// Stand-in for the design support library's Snackbar, whose calls here lost their arguments:
// Snackbar.a(View) makes the bar for that view's screen, a_4() shows it, here as a Toast.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final String STORAGE_PERMISSION_NEEDED = "Storage permission is needed to list videos";

    private final View view;

    private Snackbar(View view) {
        this.view = view;
    }

    public static Snackbar a(View view) {
        return new Snackbar(view);
    }

    public void a_4() {
        Toast.makeText(view.getContext(), STORAGE_PERMISSION_NEEDED, Toast.LENGTH_LONG).show();
    }
}
