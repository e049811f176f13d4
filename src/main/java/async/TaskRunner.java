package async;

import com.async.task.TaskExecutor;

/** Another name the player and home screens use for {@link TaskExecutor}; it adds nothing. */
public class TaskRunner extends TaskExecutor {
}
