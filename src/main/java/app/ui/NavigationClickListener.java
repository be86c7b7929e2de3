/*
 * Handles clicks in the setup dialog by action code. 0 opens a privacy-policy web page with
 * ACTION_VIEW and leaves the dialog open, 1 marks setup complete and dismisses, and any other code
 * only dismisses.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elneren.nfr.activities.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final AppSetupFragment host;
    public final int action;

    public NavigationClickListener(AppSetupFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            default:
                host.dismiss();
                break;
            // host.callbacks must be a MainActivity here.
            case 1:
                ((MainActivity) host.callbacks).completeSetup();
                host.dismiss();
                break;
            case 0:
                Uri uri = Uri.parse("https://www.iubenda.com/privacy-policy/POLICY_ID");
                host.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }
}
