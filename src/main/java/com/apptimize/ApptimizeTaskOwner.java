package com.apptimize;

/**
 * What hands the facade's tasks out (the runtime); the tasks keep it.
 */
interface ApptimizeTaskOwner {
}
