// Stand-in (not served library): the same Firebase app instance under the name ServiceFactory uses.
package app.core;

import android.content.Context;

import b9.AppInstance;

public class CoreApp extends AppInstance {
    public CoreApp(Context context) {
        super(context);
    }
}
