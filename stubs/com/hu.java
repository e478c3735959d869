// Stand-in for the support library's AppCompatActivity, named by its shrunk name: an Activity whose
// a_4().a_4() gives the screen's action bar, through the framework's getActionBar().
package com;

import android.app.Activity;

public class hu extends Activity {

    public final Delegate a_4() {
        return new Delegate();
    }

    public final class Delegate {
        public Bar a_4() {
            return new Bar();
        }
    }

    public final class Bar {
        // Shows or hides the home-as-up arrow.
        public void a(boolean homeAsUp) {
            getActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
        }

        public void a(float elevation) {
            getActionBar().setElevation(elevation);
        }
    }
}
