/*
 * Handles check changes in Material toggle groups for four screens, choosing the branch by kind
 * and casting target to the matching type. Kind 0, kind 2 and any other kind treat the group as an
 * up/down vote control. When the session is logged in, the checked id and state pick upvote,
 * downvote or unvote on the shared SessionManager. Before that request, the item's likes field is
 * set to true, false or null, so the in-memory item mirrors the vote. Kind 1 instead writes a bold
 * or italic title flag to shared preferences, re-renders the preview and marks the settings as
 * changed.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.SettingsActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;

import app.network.SessionManager;
import app.post.holder.PostViewHolder;
import app.post.holder.PostViewHolder2;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.snackbar.Snackbar;

/**
 * kind and target must be paired as constructed: 0 with CommentsActivity, 1 with
 * SettingsPostViewActivity, 2 with PostViewHolder, and any other value with PostViewHolder2. A
 * mismatch fails at the cast with a ClassCastException.
 */
public final class CompoundToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final int kind;
    public final Object target;

    public CompoundToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (kind) {
            case 0: {
                CommentsActivity activity = (CommentsActivity) target;
                // Login is checked before the button id, so a logged-out user only gets the
                // snackbar and the link's likes stays as it was. The toggle's checked state is not
                // reverted here.
                if (SessionManager.getInstance().isLoggedIn()) {
                    // Only the upvote and downvote ids are handled; any other checked id changes
                    // nothing.
                    if (checkedId == R.id.btn_upvote) {
                        if (isChecked) {
                            // likes is set before the request is issued, so the in-memory link
                            // already reflects the vote: true for up, false for down, null for
                            // none.
                            activity.link.likes = true;
                            SessionManager.getInstance().upvote(activity.link);
                        } else {
                            activity.link.likes = null;
                            SessionManager.getInstance().unvote(activity.link);
                        }
                    } else if (checkedId == R.id.btn_downvote) {
                        if (isChecked) {
                            activity.link.likes = false;
                            SessionManager.getInstance().downvote(activity.link);
                        } else {
                            activity.link.likes = null;
                            SessionManager.getInstance().unvote(activity.link);
                        }
                    }
                } else {
                    // -1: short snackbar duration
                    Snackbar
                            .make(activity.rootView, activity.getString(R.string.requires_login), -1)
                            .show();
                }
                break;
            }
            case 1: {
                SettingsPostViewActivity activity = (SettingsPostViewActivity) target;
                if (checkedId == R.id.btn_format_bold) {
                    if (isChecked) {
                        // Each branch writes the button's checked state straight into the boolean
                        // preference. commit writes synchronously, so the stored value is in place
                        // when renderLink runs.
                        SharedPreferences.Editor editor = activity
                                .getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE)
                                .edit();
                        editor.putBoolean("preference_post_title_font_weight", true);
                        editor.commit();
                    } else {
                        SharedPreferences.Editor editor =
                                activity.getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("preference_post_title_font_weight", false);
                        editor.commit();
                    }
                    activity.renderLink();
                    // This is raised on both the checked and the unchecked branch, so toggling a
                    // button and toggling it back still leaves settings marked as changed.
                    SettingsActivity.settingsChanged = true;
                } else if (checkedId == R.id.btn_format_italic) {
                    if (isChecked) {
                        SharedPreferences.Editor editor = activity
                                .getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE)
                                .edit();
                        editor.putBoolean("preference_post_title_text_style", true);
                        editor.commit();
                    } else {
                        SharedPreferences.Editor editor =
                                activity.getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("preference_post_title_text_style", false);
                        editor.commit();
                    }
                    activity.renderLink();
                    SettingsActivity.settingsChanged = true;
                }
                break;
            }
            case 2: {
                PostViewHolder holder = (PostViewHolder) target;
                // Unlike kind 0, a logged-out user is sent to the holder's callback instead of a
                // snackbar, and the button id is not looked at.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    holder.callback.onLoginRequired();
                } else if (checkedId == R.id.btn_upvote) {
                    if (isChecked) {
                        holder.post.likes = true;
                        SessionManager.getInstance().upvote(holder.post);
                    } else {
                        holder.post.likes = null;
                        SessionManager.getInstance().unvote(holder.post);
                    }
                } else if (checkedId == R.id.btn_downvote) {
                    if (isChecked) {
                        holder.post.likes = false;
                        SessionManager.getInstance().downvote(holder.post);
                    } else {
                        holder.post.likes = null;
                        SessionManager.getInstance().unvote(holder.post);
                    }
                }
                break;
            }
            // Same vote logic as kind 2, but the login prompt goes through the holder's listener
            // field instead of callback.
            default: {
                PostViewHolder2 holder = (PostViewHolder2) target;
                if (!SessionManager.getInstance().isLoggedIn()) {
                    holder.listener.onLoginRequired();
                } else if (checkedId == R.id.btn_upvote) {
                    if (isChecked) {
                        holder.post.likes = true;
                        SessionManager.getInstance().upvote(holder.post);
                    } else {
                        holder.post.likes = null;
                        SessionManager.getInstance().unvote(holder.post);
                    }
                } else if (checkedId == R.id.btn_downvote) {
                    if (isChecked) {
                        holder.post.likes = false;
                        SessionManager.getInstance().downvote(holder.post);
                    } else {
                        holder.post.likes = null;
                        SessionManager.getInstance().unvote(holder.post);
                    }
                }
                break;
            }
        }
    }
}
