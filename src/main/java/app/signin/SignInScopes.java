/*
 * Exposes one ApiComponent built with 2; the static block builds another ApiComponent and two
 * Scope objects without keeping any of them.
 */
package app.signin;

import apibase.ApiComponent;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes {

    public static final ApiComponent apiKey = new ApiComponent(2);

    static {
        new ApiComponent(3);
        new Scope("profile");
        new Scope("email");
    }
}
