/*
 * Declares two yes/no checks, canPullDown and canPullUp, that an implementing view answers.
 */
package com.sylavan.widget.pullrefresh;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
