/*
 * Sign-in callback: onResult receives the SignInResult, and onFailure signals failure without any
 * details.
 */
package app.signin;

import api.ApiClient;

import signinapi.SignInResult;

public interface SignInListener extends ApiClient {

    public void onResult(SignInResult signInResult);

    public void onFailure();
}
