package app.async.core;

import com.async.task.TaskExecutor;

/** Another name the song dialogs use for {@link TaskExecutor}; it adds nothing. */
public class AsyncRunner extends TaskExecutor {
}
