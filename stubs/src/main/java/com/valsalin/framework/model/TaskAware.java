// Stand-in for the maker's framework class (the framework can't be had): a query that runs as an async export task.
package com.valsalin.framework.model;

public interface TaskAware {

    Long getTaskTotalCount();

    String getTaskName();

    void setTaskId(Long taskId);
}
