/*
 * Holds a non-null session id as a value object whose equality, hash and text form all come from
 * that id alone.
 */
package app.sessions;

import collections.Checks;

public final class SessionDetails {

    public final String sessionId;

    public SessionDetails(String sessionId) {
        // Rejecting null here lets hashCode call sessionId.hashCode() with no null check.
        Checks.checkNotNull(sessionId, "sessionId");
        this.sessionId = sessionId;
    }



    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof SessionDetails) {
                SessionDetails that = (SessionDetails)other;
                if (Checks.areEqual(this.sessionId, that.sessionId)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.sessionId.hashCode();
    }

    @Override
    public final String toString() {
        // Prints as SessionDetails(sessionId=abc) for the id abc.
        StringBuilder builder = new StringBuilder("SessionDetails(sessionId=");
        return builder.append(this.sessionId).append(')').toString();
    }
}
