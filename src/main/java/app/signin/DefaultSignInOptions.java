/*
 * Provides one shared instance of an ApiOptions value with no fields. hashCode hashes a fixed
 * array of false and null entries, so every instance gets the same constant. equals compares only
 * constant null arguments and never reads values from either object.
 */
package app.signin;

import api.ApiOptions;

import id.DrawableLoader;

import java.util.Arrays;

public final class DefaultSignInOptions implements ApiOptions {

    public static final DefaultSignInOptions INSTANCE = new DefaultSignInOptions();

    @Override
    public int hashCode() {
        Boolean no = Boolean.FALSE;
        return Arrays.hashCode(new Object[]{no, no, null, no, no, null, null, null, null});
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DefaultSignInOptions)) {
            return false;
        }
        ((DefaultSignInOptions) other).getClass();
        return DrawableLoader.areEqual(null, null) && DrawableLoader.areEqual(null, null) && DrawableLoader.areEqual(null, null) && DrawableLoader.areEqual(null, null) && DrawableLoader.areEqual(null, null);
    }
}
