/*
 * One click listener class serves many unrelated buttons: the int given at construction picks a
 * branch in onClick, and the three Object slots are cast to whatever that branch expects. Branch 0
 * validates and submits the post form of the SubmitPostActivity held in owner, reading two chips
 * from first and second. Every other branch treats first as a handler and second as its payload,
 * such as a multireddit, a search query, a subreddit, an award, a link or a message. A mismatched
 * action and argument combination is only caught at click time, as a ClassCastException.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import app.callbacks.CallbackDispatcher;
import callbacks.ActionBinder;
import callbacks.MessageCallbacks;
import callbacks.SubredditCallbacks;
import app.security.AppEventHandler;
import app.ui.ProfileMenuFragment;
import app.ui.SearchMenuFragment;
import app.ui.SelectMultiredditFragment;
import app.ui.handlers.MultiActionHandler;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.chip.Chip;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.apis.reddit.things.Award;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;
import com.elneren.nfr.apis.reddit.things.Multi;
import com.elneren.nfr.apis.reddit.things.Subreddit;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 9 falls through to the default branch,
     * which behaves like action 5.
     */
    public final int action;
    /**
     * In branch 0 a Chip whose checked state is passed to SubmitPostTask before second's; in every
     * other branch the handler object that receives the payload held in second.
     */
    public final Object first;
    /**
     * Read only by branch 0, where it must be the SubmitPostActivity whose form is being
     * submitted.
     */
    public final Object owner;
    public final Object second;

    /**
     * Arguments arrive as owner, first, second, then action, which differs from the order the
     * fields are declared in.
     */
    public ActionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.owner = obj;
        this.first = obj2;
        this.second = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        String str2;
        int i = this.action;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i) {
            case 0:
                SubmitPostActivity submitPostActivity = (SubmitPostActivity) this.owner;
                // Validation runs in a fixed order (subreddit, title, then the body for the chosen
                // type) and stops at the first failure, showing exactly one long snackbar anchored
                // to snackbarAnchor.
                if (submitPostActivity.subreddit == null) {
                    Snackbar make = Snackbar.make(submitPostActivity.rootView, R.string.subreddit_required, Snackbar.LENGTH_LONG);
                    make.setAnchorView(submitPostActivity.snackbarAnchor);
                    make.show();
                    return;
                }
                // The title is trimmed before the emptiness check, so a title of only spaces
                // counts as missing, and the trimmed value is what gets submitted.
                if (submitPostActivity.titleEditText.getText() != null) {
                    str = submitPostActivity.titleEditText.getText().toString().trim();
                } else {
                    str = null;
                }
                if (str == null || str.length() == 0) {
                    Snackbar make2 = Snackbar.make(submitPostActivity.rootView, R.string.title_required, Snackbar.LENGTH_LONG);
                    make2.setAnchorView(submitPostActivity.snackbarAnchor);
                    make2.show();
                    return;
                }
                String[] selectedFlair = submitPostActivity.getSelectedFlair();
                boolean isChecked = ((Chip) obj2).isChecked();
                boolean isChecked2 = ((Chip) obj).isChecked();
                // Only the checked button of postTypeGroup decides which field is read; if it
                // matches none of the three type buttons, the click does nothing and shows no
                // message.
                int checkedButtonId = submitPostActivity.postTypeGroup.getCheckedButtonId();
                if (checkedButtonId == submitPostActivity.selfPostButton.getId()) {
                    // Self text is checked with trim but submitted untrimmed, so "  hi " passes
                    // the check and is sent with its spaces intact.
                    if (submitPostActivity.textPostEditText.getText() != null) {
                        str2 = submitPostActivity.textPostEditText.getText().toString();
                    } else {
                        str2 = null;
                    }
                    if (str2 != null && str2.trim().length() > 0) {
                        // SubmitPostTask receives the activity twice, then subreddit name, trimmed
                        // title, body, the kind "self", flair and the two chip states in
                        // first-then-second order.
                        new SubmitPostTask(submitPostActivity, submitPostActivity, submitPostActivity.subreddit.displayName, str, str2, "self", selectedFlair, isChecked, isChecked2).execute(new Void[0]);
                        return;
                    }
                    Snackbar make3 = Snackbar.make(submitPostActivity.rootView, R.string.post_text_required, Snackbar.LENGTH_LONG);
                    make3.setAnchorView(submitPostActivity.snackbarAnchor);
                    make3.show();
                    return;
                }
                if (checkedButtonId == submitPostActivity.linkPostButton.getId()) {
                    // The link URL follows the same rule as self text: whitespace-only input is
                    // rejected, and anything else is sent untrimmed with kind "link".
                    if (submitPostActivity.linkPostEditText.getText() != null) {
                        str2 = submitPostActivity.linkPostEditText.getText().toString();
                    } else {
                        str2 = null;
                    }
                    if (str2 != null && str2.trim().length() > 0) {
                        new SubmitPostTask(submitPostActivity, submitPostActivity, submitPostActivity.subreddit.displayName, str, str2, "link", selectedFlair, isChecked, isChecked2).execute(new Void[0]);
                        return;
                    }
                    Snackbar make4 = Snackbar.make(submitPostActivity.rootView, R.string.post_link_required, Snackbar.LENGTH_LONG);
                    make4.setAnchorView(submitPostActivity.snackbarAnchor);
                    make4.show();
                    return;
                }
                if (checkedButtonId == submitPostActivity.imagePostButton.getId()) {
                    if (submitPostActivity.uploadedImageUrl != null) {
                        // Image posts are submitted with type "link". A null uploadedImageUrl
                        // blocks submission.
                        new SubmitPostTask(submitPostActivity, submitPostActivity, submitPostActivity.subreddit.displayName, str, submitPostActivity.uploadedImageUrl, "link", selectedFlair, isChecked, isChecked2).execute(new Void[0]);
                        return;
                    }
                    Snackbar make5 = Snackbar.make(submitPostActivity.rootView, R.string.post_image_required, Snackbar.LENGTH_LONG);
                    make5.setAnchorView(submitPostActivity.snackbarAnchor);
                    make5.show();
                    return;
                }
                // Reached when the checked button is none of the three type buttons.
                return;
            case 1:
                // first is a CallbackDispatcher whose target is the multireddit picker; its
                // callbacks must be a MultiredditActivity, which takes the chosen multi, and the
                // picker is dismissed last.
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) obj2;
                Multi multi = (Multi) obj;
                SelectMultiredditFragment selectMultiredditFragment = (SelectMultiredditFragment) callbackDispatcher.target;
                MultiredditActivity multiredditActivity = (MultiredditActivity) selectMultiredditFragment.callbacks;
                // The field is assigned before showMultireddit and bindHeader run, so anything
                // they read from mMultireddit already sees the new selection.
                multiredditActivity.mMultireddit = multi;
                multiredditActivity.showMultireddit(multi);
                multiredditActivity.bindHeader(multi);
                selectMultiredditFragment.dismiss();
                return;
            case 2:
                // The tapped query replaces both the stored query and the visible text before
                // reloadPosts runs, so the reload uses the new query; the menu fragment is closed
                // afterwards.
                AppEventHandler appEventHandler = (AppEventHandler) obj2;
                String str3 = (String) obj;
                SearchMenuFragment searchMenuFragment = (SearchMenuFragment) appEventHandler.target;
                SearchActivity searchActivity = (SearchActivity) searchMenuFragment.callbacks;
                searchActivity.query = str3;
                searchActivity.queryView.setText(str3);
                searchActivity.reloadPosts();
                ((SearchMenuFragment) appEventHandler.target).dismiss();
                return;
            // Hands the tapped subreddit to the MultiActionHandler.
            case 3:
                ((MultiActionHandler) obj2).onSubredditSelected((Subreddit) obj);
                return;
            case 4:
                MultiActionHandler multiActionHandler = (MultiActionHandler) obj2;
                // An award tap shows a short toast: name and description through the
                // trophy_name_description format when both are non-empty, the name alone when only
                // it is set, and nothing when the name is empty; both strings must be non-null,
                // since length() is called on them.
                Award award = (Award) obj;
                String str4 = award.name;
                String str5 = award.description;
                if (str4.length() > 0 && str5.length() > 0) {
                    // The ProfileMenuFragment is reached through the handler's target, a
                    // MessageLoadTask whose argument field holds it; requireContext throws if that
                    // fragment is no longer attached.
                    ProfileMenuFragment profileMenuFragment = (ProfileMenuFragment) ((MessageLoadTask) multiActionHandler.target).argument;
                    Toast.makeText(profileMenuFragment.requireContext(), ((ProfileMenuFragment) ((MessageLoadTask) multiActionHandler.target).argument).getString(R.string.trophy_name_description, new Object[]{str4, str5}), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (str4.length() > 0) {
                        ProfileMenuFragment profileMenuFragment2 = (ProfileMenuFragment) ((MessageLoadTask) multiActionHandler.target).argument;
                        Toast.makeText(profileMenuFragment2.requireContext(), str4, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
            case 5:
                ((SubredditCallbacks) obj2).onSubredditSelected((Subreddit) obj);
                return;
            // Actions 6, 7 and 8 behave identically, each opening the link context menu on the
            // ActionBinder.
            case 6:
                ((ActionBinder) obj2).showLinkContextMenu((Link) obj);
                return;
            case 7:
                ((ActionBinder) obj2).showLinkContextMenu((Link) obj);
                return;
            case 8:
                ((ActionBinder) obj2).showLinkContextMenu((Link) obj);
                return;
            // Forwards the tapped message to the MessageCallbacks handler.
            case 9:
                ((MessageCallbacks) obj2).onMessageSelected((Message) obj);
                return;
            // Any action not matched above, including values beyond 9, lands here and is treated
            // like action 5.
            default:
                ((SubredditCallbacks) obj2).onSubredditSelected((Subreddit) obj);
                return;
        }
    }
}
