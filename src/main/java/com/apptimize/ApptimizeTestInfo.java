package com.apptimize;

import java.util.Date;

/**
 * What the app can learn about a test the device is enrolled in: the test, the variant, when the test
 * started and when the device entered it, and whether and in which phase the user took part.
 */
public class ApptimizeTestInfo {
    private final String testName;
    private final long enrolledVariantId;
    private final String enrolledVariantName;
    private final long testId;
    private final Date testStartedDate;
    private final Date testEnrolledDate;
    private final boolean participated;
    private final int cycle;
    private final int currentPhase;
    private final int participationPhase;

    ApptimizeTestInfo(String testName, long enrolledVariantId, String enrolledVariantName, long testId,
                      Date testStartedDate, Date testEnrolledDate, boolean participated, int cycle,
                      int currentPhase, int participationPhase) {
        this.testName = testName;
        this.enrolledVariantId = enrolledVariantId;
        this.enrolledVariantName = enrolledVariantName;
        this.testId = testId;
        this.testStartedDate = testStartedDate;
        this.testEnrolledDate = testEnrolledDate;
        this.participated = participated;
        this.cycle = cycle;
        this.currentPhase = currentPhase;
        this.participationPhase = participationPhase;
    }

    public String getTestName() {
        return testName;
    }

    public long getEnrolledVariantId() {
        return enrolledVariantId;
    }

    public String getEnrolledVariantName() {
        return enrolledVariantName;
    }

    public long getTestId() {
        return testId;
    }

    /** When the test started, or null. */
    public Date getTestStartedDate() {
        return testStartedDate;
    }

    /** When the device entered the variant, or null. */
    public Date getTestEnrolledDate() {
        return testEnrolledDate;
    }

    public boolean userHasParticipated() {
        return participated;
    }

    public int getCycle() {
        return cycle;
    }

    public int getCurrentPhase() {
        return currentPhase;
    }

    /** The phase the user took part in (0 when not yet). */
    public int getParticipationPhase() {
        return participationPhase;
    }
}
