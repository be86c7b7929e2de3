// Stand-in (not served library): Google DataTransport's TransportScheduleCallback under its shrunk
// name; a(e) reports how scheduling an event ended (null on success).
package a4;

public interface f_2 {
    void a(Exception exception);
}
