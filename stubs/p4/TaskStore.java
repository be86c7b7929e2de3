// Stand-in (not served library): the store ConfigTaskLoader creates for its tasks; nothing reads it.
package p4;

public final class TaskStore {
}
