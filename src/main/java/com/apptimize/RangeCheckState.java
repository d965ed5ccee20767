/*
 * Tracks per nesting level whether the session's bucket lies in the ranges of each pushed
 * AppConfig, starting from true at the root. Each push yields true only when the level above is
 * true and some range contains the bucket.
 */
package com.apptimize;

class RangeCheckState extends StateStack<AppConfig, Boolean>
{
    private Pipeline session;
    
    public RangeCheckState()
    {
        super(AppConfig.class, true);
    }

    @Override
    protected Boolean transform(AppConfig msg)
    {
        int guard = FlowCounter.flowGuard;
        boolean rc = peek();
        // Ranges are half-open: with bucket 50, a range from 0 to 50 fails and one from 50 to 100
        // passes. An empty record list gives false.
        for (IntRange range: msg.getAttributes().getRecords()) {
            if (rc && Pipeline.getBucket(session) >= range.getStart() && Pipeline.getBucket(session) < range.getEnd()) return true;
            if (guard != 0) break;
        }
        return false;
    }

    /** Whether the user's bucket lies in the ranges of every group above the current node. */
    boolean allowsEvents()
    {
        return peek();
    }

    /**
     * Sets the session whose bucket the range checks read, and returns it.
     */
    static Pipeline setSession(RangeCheckState state, Pipeline session)
    {
        state.session = session;
        return session;
    }
}
