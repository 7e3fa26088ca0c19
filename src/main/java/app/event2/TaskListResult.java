/*
 * Carries two TaskProgress lists, one in newTaskList and one in dayTaskList, together with a final
 * success flag, message and name. pullSuccess forwards every value unchanged. pullFale sets the
 * flag false and both lists null, so callers must check isSuccess or test each list for null
 * before iterating. Each list can be replaced independently through its own setter.
 */
package app.event2;

import com.brimenex.app.mainpage.bean.TaskProgress;
import app.eventbus.SerializableModel;

import java.util.List;

public class TaskListResult extends SerializableModel {

    /**
     * The two list parameters have the same type, so passing them in the wrong order compiles;
     * newTaskList comes first and dayTaskList second.
     */
    public TaskListResult(boolean isSuccess, String message, String nameStr, List<TaskProgress> newTaskList, List<TaskProgress> dayTaskList) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.nameStr = nameStr;
        this.newTaskList = newTaskList;
        this.dayTaskList = dayTaskList;
    }

    public static TaskListResult pullSuccess(boolean isSuccess, String message, String nameStr, List<TaskProgress> newTaskList, List<TaskProgress> dayTaskList){
        return new TaskListResult(isSuccess, message, nameStr, newTaskList, dayTaskList);
    }

    public static TaskListResult pullFale(String message, String nameStr){
        return new TaskListResult( false, message, nameStr, null, null);
    }

    private final boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    private final String message;

    public List<TaskProgress> getNewTaskList() {
        return newTaskList;
    }

    public void setNewTaskList(List<TaskProgress> newTaskList) {
        this.newTaskList = newTaskList;
    }

    private List<TaskProgress> newTaskList;

    public List<TaskProgress> getDayTaskList() {
        return dayTaskList;
    }

    public void setDayTaskList(List<TaskProgress> dayTaskList) {
        this.dayTaskList = dayTaskList;
    }

    private List<TaskProgress> dayTaskList;

    public String getNameStr() {
        return nameStr;
    }

    private final String nameStr;

}
