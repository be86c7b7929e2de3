// Stand-in (not served library): Google DataTransport's Transport; a(event, callback) schedules
// an event for sending and reports the outcome to callback.
package d4;

import a4.a_2;
import a4.f_2;

public interface o_2 {
    void a(a_2 event, f_2 callback);
}
