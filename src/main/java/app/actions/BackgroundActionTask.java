/*
 * Performs one of five account actions on a worker thread: an OAuth login, editing a post, editing
 * a comment, adding a comment reply, or sending a message. Each constructor fixes the action code
 * in kind and reuses the shared fields differently. The task then runs in AsyncTask order.
 * onPreExecute shows a progress dialog. doInBackground either exchanges the login code for tokens
 * or calls submit for the network request. onPostExecute closes the dialog and either stores the
 * new account or passes the returned thing id to finishWithResult, which sends a result back to
 * the calling activity or shows a toast.
 */
package app.actions;

import app.network.Hosts;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.google.android.gms.tasks.Tasks;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.LoginActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import accounts.AccountStore;
import appcheck.AppCheckProvider;
import appcheck.AppCheckTokenResult;
import app.callbacks.DisplayUtils;
import billing.AppConfig;
import app.errors.JsonParseException;
import app.errors.ApiException;
import json.JsonArray;
import json.JsonObject;
import app.listeners.TaskFailureListener;
import model.Thing;
import app.network.RedditApi;
import app.network.SessionManager;
import parser.JsonParser;
import app.text.HtmlText;
import app.ui2.ProgressDialog2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Runs a login, a post edit, a comment edit or reply, or a message send off the UI thread.
 */
public final class BackgroundActionTask extends AsyncTask {
    /**
     * The activity that started the task; every branch casts it to the concrete activity type that
     * its constructor accepted, so kind and activity type must stay paired.
     */
    public final Activity activity;
    /**
     * For kinds 0, 2, 3 and 4 this holds the ProgressDialog2 shown during the request; for the
     * login kind it holds the LoginActivity, which onPreExecute uses as a Context for string
     * lookup.
     */
    public final Object dialog;
    /**
     * Holds different things by kind: the edited Comment (kind 2), the reply parent Thing (kind
     * 3), the login ProgressDialog (kind 1), or a rate-limit message written by submit for kinds 0
     * and 4.
     */
    public Object result;
    /**
     * For login this is the OAuth grant type; for kinds 0 and 4 it is the first argument sent to
     * the API; for kinds 2 and 3 it carries the markdown body that is submitted and later
     * converted to HTML.
     */
    public final String grantType;
    /**
     * For kinds 0, 1 and 4 this is set by the constructor (for login it is the authorization
     * code); for kinds 2 and 3 it starts null and is set only when submit records a rate-limit
     * message.
     */
    public String text;
    // 0 edit post, 1 log in, 2 edit comment, 3 add comment, 4 send message
    public final int kind;

    /**
     * Sets up a post edit (kind 0); text is both sent to the API and returned to EditPostActivity
     * as EDITED_POST on success.
     */
    public BackgroundActionTask(EditPostActivity activity, String grantType, String text) {
        this.kind = 0;
        this.activity = activity;
        this.dialog = new ProgressDialog2(activity);
        this.grantType = grantType;
        this.text = text;
    }

    /**
     * Sets up a message send (kind 4); grantType and text become the two arguments of the posting
     * call in submit's default branch.
     */
    public BackgroundActionTask(SendMessageActivity activity, String grantType, String text) {
        this.kind = 4;
        this.activity = activity;
        this.dialog = new ProgressDialog2(activity);
        this.grantType = grantType;
        this.text = text;
    }

    /**
     * Sets up a comment edit (kind 2); the original comment is kept in result so its name and
     * score can be reused.
     */
    public BackgroundActionTask(MarkdownEditorActivity activity, Comment result, String grantType) {
        this.kind = 2;
        this.activity = activity;
        this.dialog = new ProgressDialog2(activity);
        this.result = result;
        this.grantType = grantType;
    }

    /**
     * Sets up login (kind 1): the grant type is fixed to authorization_code, the code goes in
     * text, and a platform ProgressDialog built on the given context is stored in result rather
     * than dialog.
     */
    public BackgroundActionTask(LoginActivity activity, LoginActivity context, String code) {
        this.kind = 1;
        this.activity = activity;
        this.dialog = context;
        this.grantType = "authorization_code";
        this.text = code;
        this.result = new ProgressDialog(context);
    }

    /**
     * Sets up a reply (kind 3) to a parent Thing; the parent's name is sent as the target and its
     * runtime type later chooses which parent extra is returned.
     */
    public BackgroundActionTask(MarkdownEditorActivity activity, Thing result, String grantType) {
        this.kind = 3;
        this.activity = activity;
        this.dialog = new ProgressDialog2(activity);
        this.result = result;
        this.grantType = grantType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object doInBackground(Object[] objects) {
        // Every non-login kind returns submit()'s id String (or null). Login returns a Boolean
        // instead, and onPostExecute casts the status the same way.
        switch (kind) {
            case 0:
                return submit();
            case 1: {
                // Login succeeds only if no exception escapes and the exchange filled all three
                // fields on LoginActivity.
                boolean success = true;
                try {
                    // Exchange the authorization code for access and refresh tokens
                    exchangeCodeForTokens(grantType, text);
                    // exchangeCodeForTokens swallows its own failures and just leaves these fields
                    // null, so this null check is what detects a failed exchange.
                    if (((LoginActivity) activity).accessToken == null || ((LoginActivity) activity).refreshToken == null || ((LoginActivity) activity).username == null) {
                        // Something went wrong! Report it on the UI thread
                        ((LoginActivity) activity).runOnUiThread(new LoginErrorRunnable(this, 0));
                        // LoginErrorRunnable gets code 0 when the exchange finished but left a
                        // field null. It is posted with runOnUiThread because this code runs on
                        // the worker thread.
                        success = false;
                    }
                } catch (Exception e) {
                    // An error has occurred! Report it on the UI thread
                    ((LoginActivity) activity).runOnUiThread(new LoginErrorRunnable(this, 1));
                    // Code 1 marks an exception thrown from the exchange step, as opposed to the
                    // missing-field case above.
                    success = false;
                }
                // The Boolean is autoboxed and arrives as the status argument of onPostExecute.
                return success;
            }
            // Kinds 2, 3 and the default (kind 4) all go through submit, which branches on kind
            // again to pick the request.
            case 2:
                return submit();
            case 3:
                return submit();
            default:
                return submit();
        }
    }

    /**
     * Sends the edit, reply or message and returns the id of the resulting thing, or null on failure.
     */
    public final String submit() {
        // Each branch returns the new or edited thing's id from json.data.things[0].data.id. It
        // returns null when the session is not logged in, the server reports errors or a rate
        // limit, or any lookup or cast throws.
        switch (kind) {
            case 0: {
                String response = null;
                if (SessionManager.getInstance().isLoggedIn()) {
                    try {
                        // Sends grantType and text to the edit endpoint; a null reply leaves
                        // response null.
                        JsonObject jsonObject = RedditApi.editUserText(grantType, text);
                        if (jsonObject != null) {
                            JsonObject jsonObject2 = (JsonObject) jsonObject.get("json");
                            if (jsonObject2 != null) {
                                // errors is read in its own try so that a value that is not an
                                // array counts as no errors instead of aborting the parse.
                                JsonArray errors = null;
                                try {
                                    errors = ((JsonArray) jsonObject2.get("errors"));
                                } catch (Exception e) {
                                }
                                // A rate limit wins over errors and data: no id is read, so
                                // finishWithResult takes the failure path and shows this message.
                                if (jsonObject2.get("ratelimit") != null) {
                                    // Kind 0 casts the ratelimit value straight to double. Kinds 3
                                    // and 4 instead read it as a String and parse it.
                                    double remaining = (double) jsonObject2.get("ratelimit");
                                    String message = ((EditPostActivity) activity).getString(R.string.rate_limit_message, DisplayUtils.formatSeconds(remaining));
                                    // Stored in result because finishWithResult's kind 0 branch
                                    // shows result as the toast text when it is non-null.
                                    result = message;
                                } else if (errors != null && errors.size() > 0) {
                                } else {
                                    // Reached only when there is no rate limit and errors is null
                                    // or empty. A non-empty errors array falls through the empty
                                    // branch above, leaving response null so the generic failure
                                    // string is shown.
                                    JsonObject dataObject = (JsonObject) jsonObject2.get("data");
                                    if (dataObject != null) {
                                        JsonArray things = (JsonArray) dataObject.get("things");
                                        if (things != null) {
                                            // things.get(0) is read without a size check; any
                                            // failure here is caught by the outer catch and
                                            // response stays null.
                                            JsonObject object = (JsonObject) things.get(0);
                                            dataObject = (JsonObject) object.get("data");
                                            if (dataObject != null) {
                                                // Only the bare id is returned; callers rebuild the
                                                // full name by adding the t1_ prefix.
                                                response = (String) dataObject.get("id");
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // A null here makes finishWithResult keep the activity open and show a toast.
                return response;
            }
            // Edits a comment, using the same response walk as kind 0 but different request
            // arguments and a different error slot.
            case 2: {
                String response = null;
                if (SessionManager.getInstance().isLoggedIn()) {
                    try {
                        // Targets the original comment by its full name; grantType carries the new
                        // markdown body.
                        JsonObject jsonObject = RedditApi.editUserText(((Comment) result).name, grantType);
                        if (jsonObject != null) {
                            JsonObject jsonObject2 = (JsonObject) jsonObject.get("json");
                            if (jsonObject2 != null) {
                                JsonArray errors = null;
                                try {
                                    errors = ((JsonArray) jsonObject2.get("errors"));
                                } catch (Exception e) {
                                }
                                // For example, ratelimit 42.0 is passed to
                                // DisplayUtils.formatSeconds, and the result fills the
                                // rate_limit_message resource.
                                if (jsonObject2.get("ratelimit") != null) {
                                    double remaining = (double) jsonObject2.get("ratelimit");
                                    String message = ((MarkdownEditorActivity) activity).getString(R.string.rate_limit_message, DisplayUtils.formatSeconds(remaining));
                                    // Kinds 2 and 3 keep the rate-limit message in text, because
                                    // result already holds the comment or parent. Their
                                    // finishWithResult branches read text.
                                    this.text = message;
                                } else if (errors != null && errors.size() > 0) {
                                } else {
                                    JsonObject dataObject = (JsonObject) jsonObject2.get("data");
                                    if (dataObject != null) {
                                        JsonArray things = (JsonArray) dataObject.get("things");
                                        if (things != null) {
                                            JsonObject object = (JsonObject) things.get(0);
                                            dataObject = (JsonObject) object.get("data");
                                            if (dataObject != null) {
                                                response = (String) dataObject.get("id");
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                return response;
            }
            // Posts a reply under the parent Thing stored in result, with grantType as the reply
            // body.
            case 3: {
                String response = null;
                if (SessionManager.getInstance().isLoggedIn()) {
                    try {
                        // The parent's full name is the target, so a Comment or a Link parent both
                        // work as long as name is set.
                        JsonObject jsonObject = RedditApi.postCommentReply(((Thing) result).name, grantType);
                        if (jsonObject != null) {
                            JsonObject jsonObject2 = (JsonObject) jsonObject.get("json");
                            if (jsonObject2 != null) {
                                JsonArray errors = null;
                                try {
                                    errors = ((JsonArray) jsonObject2.get("errors"));
                                } catch (Exception e) {
                                }
                                if (jsonObject2.get("ratelimit") != null) {
                                    // The value is cast to String, so a numeric ratelimit would
                                    // throw ClassCastException here. The outer catch then returns
                                    // null with no message set.
                                    String str = (String) jsonObject2.get("ratelimit");
                                    if (str != null) {
                                        double remaining = Double.parseDouble(str);
                                        String message = ((MarkdownEditorActivity) activity).getString(R.string.rate_limit_message, DisplayUtils.formatSeconds(remaining));
                                        // text was null for this kind until now, so a non-null
                                        // text in finishWithResult always means a rate limit was
                                        // hit.
                                        this.text = message;
                                    }
                                } else if (errors != null && errors.size() > 0) {
                                } else {
                                    JsonObject dataObject = (JsonObject) jsonObject2.get("data");
                                    if (dataObject != null) {
                                        JsonArray things = (JsonArray) dataObject.get("things");
                                        if (things != null) {
                                            JsonObject object = (JsonObject) things.get(0);
                                            dataObject = (JsonObject) object.get("data");
                                            if (dataObject != null) {
                                                response = (String) dataObject.get("id");
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                return response;
            }
            // Handles kind 4 and any other code. The constructors only produce 0 to 4, so in
            // practice this is the message send.
            default: {
                String response = null;
                if (SessionManager.getInstance().isLoggedIn()) {
                    try {
                        // The message is sent through the same posting call as replies, with
                        // grantType and text as its two arguments.
                        JsonObject jsonObject = RedditApi.postCommentReply(grantType, text);
                        if (jsonObject != null) {
                            JsonObject jsonObject2 = (JsonObject) jsonObject.get("json");
                            if (jsonObject2 != null) {
                                JsonArray errors = null;
                                try {
                                    errors = ((JsonArray) jsonObject2.get("errors"));
                                } catch (Exception e) {
                                }
                                if (jsonObject2.get("ratelimit") != null) {
                                    String str = (String) jsonObject2.get("ratelimit");
                                    if (str != null) {
                                        double remaining = Double.parseDouble(str);
                                        String message = ((SendMessageActivity) activity).getString(R.string.rate_limit_message, DisplayUtils.formatSeconds(remaining));
                                        // Kind 4 stores the message in result (null from its
                                        // constructor), and finishWithResult's kind 4 branch reads
                                        // result for the toast.
                                        this.result = message;
                                    }
                                } else if (errors != null && errors.size() > 0) {
                                } else {
                                    JsonObject dataObject = (JsonObject) jsonObject2.get("data");
                                    if (dataObject != null) {
                                        JsonArray things = (JsonArray) dataObject.get("things");
                                        if (things != null) {
                                            JsonObject object = (JsonObject) things.get(0);
                                            dataObject = (JsonObject) object.get("data");
                                            if (dataObject != null) {
                                                response = (String) dataObject.get("id");
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // For example, a reply whose things[0].data.id is abc123 returns "abc123", and
                // finishWithResult reports success.
                return response;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPostExecute(Object status) {
        // Runs on the UI thread after doInBackground; every kind except login goes straight to
        // finishWithResult.
        switch (kind) {
            case 0: {
                finishWithResult((String) status);
                break;
            }
            case 1: {
                // For login, result holds the ProgressDialog. Dismissing can throw if the window
                // is already gone, so the error is ignored and the task continues.
                if (((ProgressDialog) result).isShowing()) {
                    try {
                        ((ProgressDialog) result).dismiss();
                    } catch (Exception e) {
                    }
                }
                // status is the Boolean from doInBackground's login branch; false or a failed
                // exchange leads to RESULT_CANCELED.
                if ((Boolean) status) {
                    // We have the access token and refresh token!!
                    String username = ((LoginActivity) activity).username;
                    String accessToken = ((LoginActivity) activity).accessToken;
                    String refreshToken = ((LoginActivity) activity).refreshToken;
                    // Create a new account
                    // Let's get the preferences and see what accounts we have stored already
                    SharedPreferences prefs = ((LoginActivity) activity).getSharedPreferences(
                            "com.elneren.nfr_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The stored account list is kept as one serialized string under
                    // KEY_ACCOUNTS_LIST in the app's private preferences.
                    String json = prefs.getString(
                            "KEY_ACCOUNTS_LIST", null);

                    // Deserialize the stored list
                    ArrayList<String> accountsList = AccountStore.parseAccounts(json);

                    // The list is rebuilt so the account just logged in ends up first and appears
                    // only once.
                    ArrayList<String> updatedAccounts = new ArrayList<String>();

                    // parseAccounts can return null, for example when nothing was stored yet, and
                    // then the list holds only the new username.
                    if (accountsList != null) {
                        // If the name exists, remove the duplicate
                        // So that it can be added as the top of the list
                        // We do not want duplicates
                        accountsList.remove(username);
                        // Add the rest back to our new list
                        updatedAccounts.addAll(accountsList);
                    }
                    // For example, stored [u1, u2] with login as u2 gives [u2, u1], while a new u3
                    // gives [u3, u1, u2].
                    updatedAccounts.add(0, username);

                    // Serialize and store in preferences
                    String serializedAccounts = AccountStore.serializeAccounts(updatedAccounts);
                    // Tokens are stored per user under the username plus a fixed suffix, so
                    // logging in again as the same user overwrites that user's previous tokens.
                    editor.putString("KEY_ACCOUNTS_LIST", serializedAccounts);
                    // Now add the new account's tokens.
                    editor.putString(username + "_accesstoken", accessToken);
                    editor.putString(username + "_refreshtoken", refreshToken);
                    // commit writes synchronously, so the account and tokens are saved before the
                    // activity finishes and its caller reads them.
                    editor.commit();

                    // On success the caller only gets RESULT_OK with an empty intent and must read
                    // the new account from preferences.
                    Intent i = new Intent();
                    ((LoginActivity) activity).setResult(LoginActivity.RESULT_OK, i);
                    ((LoginActivity) activity).finish();

                } else {
                    // Failures finish the login screen with RESULT_CANCELED; the error itself was
                    // already reported by LoginErrorRunnable.
                    Intent i = new Intent();
                    ((LoginActivity) activity).setResult(LoginActivity.RESULT_CANCELED, i);
                    ((LoginActivity) activity).finish();
                }
                break;
            }
            case 2: {
                finishWithResult((String) status);
                break;
            }
            case 3: {
                finishWithResult((String) status);
                break;
            }
            case 4: {
                finishWithResult((String) status);
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPreExecute() {
        // Shows a kind-specific progress message before the background work starts. Each branch
        // depends on the dialog and activity types set by its constructor.
        switch (kind) {
            case 0: {
                ((ProgressDialog2) dialog).setMessage(((EditPostActivity) activity).getString(R.string.editing_post));
                ((ProgressDialog2) dialog).show();
                break;
            }
            // Login uses the ProgressDialog in result and the context kept in dialog, unlike the
            // other kinds.
            case 1: {
                ((ProgressDialog) result).setMessage(((Context) dialog).getString(R.string.logging_in));
                ((ProgressDialog) result).show();
                break;
            }
            case 2: {
                ((ProgressDialog2) dialog).setMessage(((MarkdownEditorActivity) activity).getString(R.string.editing_comment));
                ((ProgressDialog2) dialog).show();
                break;
            }
            case 3: {
                ((ProgressDialog2) dialog).setMessage(((MarkdownEditorActivity) activity).getString(R.string.adding_comment));
                ((ProgressDialog2) dialog).show();
                break;
            }
            case 4: {
                ((ProgressDialog2) dialog).setMessage(((SendMessageActivity) activity).getString(R.string.sending_message));
                ((ProgressDialog2) dialog).show();
                break;
            }
        }
    }

    /**
     * Closes the progress dialog, then on a non-null id returns a result to the activity and
     * finishes it. On null it shows the stored rate-limit message, or a default failure string, as
     * a long toast.
     */
    public final void finishWithResult(String response) {
        switch (kind) {
            case 0: {
                try {
                    // dismiss can throw IllegalArgumentException when the dialog's window is no
                    // longer attached; that case is ignored so the result is still handled.
                    if (((ProgressDialog2) dialog) != null && ((ProgressDialog2) dialog).isShowing()) {
                        ((ProgressDialog2) dialog).dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // Do nothing.
                }

                // Success returns the submitted text rather than anything read from the server
                // response.
                if (response != null) {
                    // Success! Return the edited text to the calling activity
                    Intent i = new Intent();
                    // The caller receives the edited text under EDITED_POST.
                    i.putExtra("EDITED_POST", text);
                    ((EditPostActivity) activity).setResult(EditPostActivity.RESULT_OK, i);
                    ((EditPostActivity) activity).finish();
                } else {
                    // result is non-null here only if submit found a rate limit, because the kind
                    // 0 constructor never sets it.
                    String errorStr = result != null ? (String) result
                            : ((EditPostActivity) activity).getString(R.string.post_not_edited);
                    Toast.makeText(activity, errorStr, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2: {
                try {
                    if (((ProgressDialog2) dialog) != null && ((ProgressDialog2) dialog).isShowing()) {
                        ((ProgressDialog2) dialog).dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // Do nothing.
                }

                // The edited comment is rebuilt on the client, using the server-returned id with
                // the local body, author and timestamps.
                if (response != null) {
                    try {
                        // Build a comment object for the edited comment
                        Comment editedComment = new Comment();
                        // For example, a returned id abc123 gives name t1_abc123 and kind t1.
                        editedComment.id = response;
                        editedComment.name = "t1_" + response;
                        editedComment.kind = "t1";
                        editedComment.parentId = ((Comment) result).name;
                        // grantType holds the markdown that was submitted, so the displayed body
                        // matches what was sent, converted to HTML locally.
                        editedComment.body = HtmlText.toHtml(grantType);
                        // The score is copied from the original comment, while likes is forced to
                        // true.
                        editedComment.score = ((Comment) result).score;
                        editedComment.likes = true;
                        editedComment.author = SessionManager.getInstance().username != null ? SessionManager.getInstance()
                                .username
                                : ((MarkdownEditorActivity) activity).getString(R.string.you);
                        editedComment.setAuthorFlairText("");
                        // createdUtc and the edited value are set from the current time in
                        // seconds. For example, 5000 ms gives 5.0.
                        editedComment.createdUtc = System.currentTimeMillis() / 1000.0F;
                        editedComment.linkTitle = "";
                        // The edited marker is the current time in seconds, turned into a String.
                        editedComment.setEdited(String.valueOf((System.currentTimeMillis() / 1000.0f)));
                        // Success! Return the edited comment to the calling activity
                        Intent i = new Intent();
                        // EDITED_COMMENT carries the rebuilt Comment back. If any step above
                        // throws, the catch leaves the activity open without a result or toast.
                        i.putExtra("EDITED_COMMENT", editedComment);
                        ((MarkdownEditorActivity) activity).setResult(EditPostActivity.RESULT_OK, i);
                        ((MarkdownEditorActivity) activity).finish();
                    } catch (Exception e) {
                    }
                } else {
                    // text is non-null only when submit recorded a rate limit for this kind, so it
                    // takes priority over the generic message.
                    String errorStr = text != null ? text
                            : ((MarkdownEditorActivity) activity).getString(R.string.comment_not_edited);
                    Toast.makeText(activity, errorStr, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 3: {
                try {
                    if (((ProgressDialog2) dialog) != null && ((ProgressDialog2) dialog).isShowing()) {
                        ((ProgressDialog2) dialog).dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // Do nothing.
                }

                // A new reply is built locally from the returned id, with score 1, likes true, and
                // the current user or the "you" string as author.
                if (response != null) {
                    try {
                        // Create a comment object for the new comment.
                        Comment newComment = new Comment();
                        newComment.id = response;
                        newComment.name = "t1_" + response;
                        newComment.kind = "t1";
                        // parentId is the parent's full name, so the caller can place the reply
                        // under that Comment or Link.
                        newComment.parentId = ((Thing) result).name;
                        newComment.body = HtmlText.toHtml(grantType);
                        // The score starts at 1 and likes is set to true, so the reply shows as
                        // upvoted without reloading from the server.
                        newComment.score = 1;
                        newComment.likes = true;
                        newComment.author = SessionManager.getInstance().username != null ? SessionManager.getInstance().username : ((MarkdownEditorActivity) activity).getString(R.string.you);
                        newComment.setAuthorFlairText("");
                        newComment.createdUtc = System.currentTimeMillis() / 1000.0F;
                        newComment.linkTitle = "";
                        // Send it back to the parent activity
                        Intent i = new Intent();
                        // The parent extra comes from the activity's own reply target, not from
                        // result. If result is neither a Comment nor a Link, COMMENT_PARENT is
                        // left out.
                        if (result instanceof Comment) {
                            i.putExtra("COMMENT_PARENT", ((MarkdownEditorActivity) activity).replyToComment);
                        } else if (result instanceof Link) {
                            i.putExtra("COMMENT_PARENT", ((MarkdownEditorActivity) activity).replyToLink);
                        }
                        // NEW_COMMENT and, where set, COMMENT_PARENT go back with RESULT_OK; an
                        // exception while building them leaves the activity open with no feedback.
                        i.putExtra("NEW_COMMENT", newComment);
                        ((MarkdownEditorActivity) activity).setResult(EditPostActivity.RESULT_OK, i);
                        ((MarkdownEditorActivity) activity).finish();
                    } catch (Exception e) {
                    }
                } else {
                    // As for kind 2, a non-null text here is the rate-limit message set by submit.
                    String errorStr = text != null ? text :
                            ((MarkdownEditorActivity) activity).getString(R.string.comment_not_added);
                    Toast.makeText(activity, errorStr, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 4: {
                try {
                    if (((ProgressDialog2) dialog) != null && ((ProgressDialog2) dialog).isShowing()) {
                        ((ProgressDialog2) dialog).dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // Do nothing.
                }

                // A sent message only shows a toast and finishes, without calling setResult, so
                // the caller gets no data back.
                if (response != null) {
                    Toast.makeText(activity, ((SendMessageActivity) activity).getString(R.string.message_sent), Toast.LENGTH_LONG).show();
                    ((SendMessageActivity) activity).finish();
                } else {
                    // result holds a rate-limit message only if submit set one; the kind 4
                    // constructor leaves it null.
                    String errorStr = result != null ? (String) result
                            : ((SendMessageActivity) activity).getString(R.string.message_not_sent);
                    Toast.makeText(activity, errorStr, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Token exchange endpoint; Hosts.map is applied to it before the connection opens.
     */
    private static final String AUTH_TOKEN_ENDPOINT = "https://token-exchange.example";

    /**
     * Runs on the worker thread: it gets an App Check token, posts the code to the token endpoint,
     * stores the access and refresh tokens on LoginActivity, then looks up the username. Any
     * exception is caught, so failure shows up only as null fields.
     */
    public final void exchangeCodeForTokens(String grantType, String authCode) {
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        // Parameters are sent in this order as a form body: grant_type, code, redirect_uri, rc_id.
        params.add(new Pair<String, String>("grant_type", grantType));
        params.add(new Pair<String, String>("code", authCode));
        params.add(new Pair<String, String>("redirect_uri", "http://redirect.example/oauth/callback"));
        // A null AppConfig.rcId is sent as an empty value, so the rc_id parameter is always
        // present.
        String uploadID = AppConfig.rcId != null ? AppConfig.rcId : "";
        params.add(new Pair<String, String>("rc_id", uploadID));

        try {
            // Tasks.await blocks until the App Check token task completes and throws on failure.
            // Play services does not allow it on the main thread, which is why it is called from
            // doInBackground.
            AppCheckTokenResult tokenResult = (AppCheckTokenResult) Tasks.await(AppCheckProvider.getInstance().getToken()
                    .addOnFailureListener(new TaskFailureListener(8, this)));
            // The token is sent as the X-Firebase-AppCheck header by requestAuthToken.
            String token = tokenResult.token;
            // requestAuthToken returns null for a 204 reply, an unparseable or empty body, or
            // caught I/O errors. All of these leave the tokens unset.
            JsonObject json = requestAuthToken(token, params);
            // Either token can be null if its key is missing; doInBackground treats any null field
            // as a failed login.
            if (json != null) {
                ((LoginActivity) activity).accessToken = (String) json.get("access_token");
                ((LoginActivity) activity).refreshToken = (String) json.get("refresh_token");
                String tokenType = (String) json.get("token_type");
                Long expiresIn = (Long) json.get("expires_in");
                String scope = (String) json.get("scope");

                // Now get the username, while we're at it
                if (((LoginActivity) activity).accessToken != null) {
                    // This gives us the username.
                    json = fetchUserInfo();
                    // The username is set only when the profile lookup returns an object, and it
                    // is read from that object's name key.
                    if (json != null) {
                        ((LoginActivity) activity).username = (String) json.get("name");
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Fetches the signed-in user's profile with the access token that exchangeCodeForTokens has
     * just stored, so it must be called after that field is set. Any failure, including a non-2xx
     * status, ends in a null return.
     */
    public final JsonObject fetchUserInfo() {
        InputStream inputStream = null;
        URL url = null;
        BufferedReader bufferedReader;

        try {
            // Construct a URL object
            url = new URL(Hosts.map("https://oauth.reddit.com/api/v1/me"));

            HttpURLConnection conn = null;
            JsonParser jsonParser;

            // Open the connection
            conn = (HttpURLConnection) url.openConnection();

            // set up the connection
            conn.setReadTimeout(15000);
            // Connect and read timeouts are 15 seconds each, so a stalled server ends the login
            // attempt with a caught exception.
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("User-Agent", AppConfig.userAgent());
            // The access token is sent as a bearer token; if it were still null, the header value
            // would be the text "bearer null".
            conn.setRequestProperty("Authorization", "bearer " + ((LoginActivity) activity).accessToken);

            // Perform the request and fail on an unsuccessful status.
            conn.connect();
            // The status check uses integer division: 200 or 204 divided by 100 gives 2 and
            // passes, while 401 gives 4 and throws ApiException, which the catch below turns into
            // null.
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            if (responseMessage == null) {
                responseMessage = "No response";
            }
            if (responseCode / 100 != 2) {
                throw new ApiException(responseMessage);
            } else {

                // Get the content, set up the reader
                inputStream = conn.getInputStream();
                // Only the first line of the body is read and parsed, so the JSON has to arrive on
                // a single line.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                // Read in the response from the content
                String line = bufferedReader.readLine();
                // The reader is closed right after reading; the finally block also closes the
                // underlying stream.
                bufferedReader.close();

                // Parse the JSON response
                jsonParser = new JsonParser();
                Object obj = null;
                try {
                    obj = jsonParser.parse(line);
                    // An empty JSON object, compared without regard to case, is treated the same
                    // as no response and gives null.
                    if (obj != null && !obj.toString().equalsIgnoreCase("{}")) {
                        if (obj instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) obj;
                            return jsonObject;
                        } else if (obj instanceof JsonArray) {
                            // A top-level array is wrapped under the key array, so callers always
                            // get a JsonObject.
                            JsonArray jsonArray = (JsonArray) obj;
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.put("array", jsonArray);
                            return jsonObject;
                        } else {
                            // Any other parsed value, such as a string or number, is wrapped under
                            // the key response as its toString text.
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.put("response", obj.toString());
                            return jsonObject;
                        }
                    } else {
                        return null;
                    }
                } catch (JsonParseException e) {
                    return null;
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (IOException e) {
            // Both catch blocks return null; ApiException from a bad status and parse failures end
            // up here the same way.
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // The input stream is closed in finally, so it is released on success and on every
            // early return; an error while closing is ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // Do nothing.  Could not close the input stream.
            }
        }
    }

    /**
     * The charset used to decode the token response.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * POSTs the form-encoded parameters with the App Check token as a header and parses a one-line
     * JSON reply. It returns null on 204, on empty or non-object, non-array bodies, and on the
     * caught I/O and state errors. Other exceptions, including ApiException for non-2xx status, go
     * to the caller, which in this class is exchangeCodeForTokens.
     */
    public static JsonObject requestAuthToken(String firebaseToken, ArrayList<Pair<String, String>> params) throws ApiException {
        InputStream inputStream = null;
        URL url = null;
        BufferedReader bufferedReader;

        try {
            // Construct a URL object
            url = new URL(Hosts.map(AUTH_TOKEN_ENDPOINT));

            HttpURLConnection conn = null;
            OutputStream os = null;
            BufferedWriter writer = null;
            JsonParser jsonParser;

            // Open the connection
            conn = (HttpURLConnection) url.openConnection();

            // set up the connection
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            // POST with doOutput set to true is what lets the parameters go in the request body.
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("User-Agent", AppConfig.userAgent());
            // The App Check token goes in the X-Firebase-AppCheck header and is not part of the
            // form body.
            conn.setRequestProperty("X-Firebase-AppCheck", firebaseToken);

            // getOutputStream opens the connection, so the explicit connect() later does nothing
            // more, and the body is fully written before the response is read.
            os = conn.getOutputStream();
            try {
                // The body is written as UTF-8; the inner finally closes the writer and the stream
                // even if the write throws.
                writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // For example, the login parameters become
                // grant_type=authorization_code&code=...&redirect_uri=...&rc_id=... in list order.
                writer.write(buildQuery(params));
                writer.flush();
            } finally {
                if (writer != null) {
                    writer.close();
                }
                os.close();
            }

            // Perform the request and fail on an unsuccessful status.
            conn.connect();
            // getResponseCode sends the request if needed and blocks until the status line arrives
            // or the 15-second read timeout expires.
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            if (responseMessage == null) {
                responseMessage = "No response";
            }
            // Only the numeric status is logged, tagged with the LoginActivity class name.
            Log.d(LoginActivity.class.getName(), "The response is: " + responseCode);
            // As in fetchUserInfo, a status from 200 to 299 passes; anything else throws
            // ApiException with the status message, or "No response" when the message is null.
            if (responseCode / 100 != 2) {
                throw new ApiException(responseMessage);
            } else {
                // A 204 has no body, so null is returned before any attempt to read one.
                if (responseCode == 204) {
                    return null;
                } else {
                    // Get the content, set up the reader
                    inputStream = conn.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));

                    // Read in the response from the content
                    String line = bufferedReader.readLine();
                    // Only the first line of the body is used, so a token reply spread over
                    // several lines would be parsed incompletely.
                    bufferedReader.close();

                    // Parse the JSON response
                    jsonParser = new JsonParser();
                    Object obj = null;
                    try {
                        obj = jsonParser.parse(line);
                        // An empty object is treated as no tokens, so exchangeCodeForTokens leaves
                        // every field null.
                        if (obj != null && !obj.toString().equalsIgnoreCase("{}")) {
                            if (obj instanceof JsonObject) {
                                JsonObject jsonObject = (JsonObject) obj;
                                return jsonObject;
                            } else if (obj instanceof JsonArray) {
                                // A top-level array is wrapped under array, the same as in
                                // fetchUserInfo.
                                JsonArray jsonArray = (JsonArray) obj;
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.put("array", jsonArray);
                                return jsonObject;
                            } else {
                                // Unlike fetchUserInfo, a bare scalar reply is rejected here and
                                // gives null.
                                return null;
                            }
                        } else {
                            return null;
                        }
                    } catch (JsonParseException e) {
                        return null;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        } catch (NullPointerException e) {
        } finally {
            // The response stream is closed on every path, including early returns, and any
            // IOException from close is ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // Do nothing.  Could not close the input stream.
            }
        }
        // Reached only after one of the empty catch blocks above, so those failures give the same
        // null as an empty reply.
        return null;

    }

    /**
     * Builds an application/x-www-form-urlencoded string, joining each key=value pair with & in
     * list order; an empty list gives an empty string.
     */
    public static String buildQuery(ArrayList<Pair<String, String>> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        boolean first = true;

        // The first flag keeps an & from appearing before the first pair or after the last one.
        for (Pair<String, String > pair : params) {
            if (first) {
                first = false;
            } else {
                query.append("&");
            }

            // Both key and value are URL-encoded as UTF-8, so a value like "a b&c" becomes
            // a+b%26c; a null key or value would throw NullPointerException from URLEncoder.
            query.append(URLEncoder.encode(pair.first, "UTF-8"));
            query.append("=");
            query.append(URLEncoder.encode(pair.second, "UTF-8"));
        }

        return query.toString();
    }

}
