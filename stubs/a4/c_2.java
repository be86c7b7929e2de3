// Stand-in (not served library): Google DataTransport's event Priority.
package a4;

public enum c_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
