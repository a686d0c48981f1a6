package com.talvetra.camerax.foundation.task;

/**
 * What a task hands back from execute(); each task declares its own.
 */
public interface ITaskResult {
}
