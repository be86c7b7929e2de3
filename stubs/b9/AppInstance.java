// Stand-in (not served library): the Firebase app instance the components are built for; it only
// holds the application context here.
package b9;

import android.content.Context;

public class AppInstance {
    public final Context context;

    public AppInstance(Context context) {
        this.context = context;
    }
}
