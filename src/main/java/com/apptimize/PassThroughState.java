/*
 * A state stack that pushes each Value message unchanged, with null as its root state.
 */
package com.apptimize;

class PassThroughState extends StateStack<Value, Value>
{
    public PassThroughState()
    {
        super(Value.class, null);
    }

    @Override
    protected Value transform(Value msg)
    {
        return msg;
    }
}
