/*
 * Wraps either a no-argument or a one-argument RxJava action. Each execute overload runs only the
 * action it matches, so calling the other form does nothing.
 */
package com.lanlalin.common.command;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * An action a view runs, with or without a parameter.
 */
public class ReplyCommand<T> {

    private Action0 execute0;
    private Action1<T> execute1;

    public ReplyCommand(Action0 execute) {
        this.execute0 = execute;
    }

    public ReplyCommand(Action1<T> execute) {
        this.execute1 = execute;
    }

    public void execute() {
        if (execute0 != null) {
            execute0.call();
        }
    }

    /**
     * Does nothing when the command was built with an Action0.
     */
    public void execute(T parameter) {
        if (execute1 != null) {
            execute1.call(parameter);
        }
    }
}
