/*
 * Keeps a stack of states derived from messages of one type: push turns a matching message into a
 * new state and pop drops the top one, while both ignore other messages. The constructor seeds the
 * default state. push and pop must be paired on the same messages, or pop can remove the default
 * and peek then throws EmptyStackException.
 */
package com.apptimize;

import java.util.Stack;

public abstract class StateStack<V,S>
{
    private Stack<S> stack = new Stack<S>();
    private Class<V> type;
    public static int flowGuard;
    public static int counter;
    
    public StateStack(Class<V> clazz, S defaultState)
    {
        this.type = clazz;
        stack.push(defaultState);
    }

    /**
     * transform runs before its result is pushed, so peek inside it still returns the parent
     * level's state.
     */
    protected abstract S transform(V value);
    
    public void push(DocumentNode message2)
    {
        if (type.isInstance(message2)) stack.push(transform(type.cast(message2)));
    }

    public S peek()
    {
        return stack.peek();
    }
    
    public void pop(DocumentNode message2)
    {
        if (type.isInstance(message2)) stack.pop();
    }
}
