/*
 * Declares one method that returns a Task from the Play services tasks library.
 */
package app.component;

import com.google.android.gms.tasks.Task;

public interface TaskSupplier
{
    Task getTask();
}
