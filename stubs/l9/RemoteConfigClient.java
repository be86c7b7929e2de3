// Stand-in (not served library): the remote-config client ConfigTaskLoader builds for the app
// instance; nothing calls it further.
package l9;

import b9.AppInstance;

public final class RemoteConfigClient {
    public final AppInstance app;

    public RemoteConfigClient(AppInstance app) {
        this.app = app;
    }
}
