package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import java.util.LinkedList;

/**
 * Data handed back by DataLoadTask, with the control code the caller set on the task so it can
 * tell its requests apart.
 */
public class TaskResult {
    public int theControlCode;
    public LinkedList theData;
}
