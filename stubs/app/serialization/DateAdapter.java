// Stand-in for Firebase encoders (not served here): the default Date (timestamp) encoder.
package app.serialization;

import app.encoders.TypeAdapter;

public final class DateAdapter implements TypeAdapter {
}
