package com.torremex.www.eatdelivery.stepertouch

/**
 * Implement this and register it through Stepper.addStepCallback to hear about value changes.
 */
interface OnStepCallback {

    /**
     * The listener for receiving notifications when the stepper buttons are tapped and the value is incremented or decremented.
     *
     * @param value    The new quantity value that was set on this Stepper.
     * @param positive Whether the Stepper was incremented (`true`) or decremented (`false`).
     */
    fun onStep(value: Int, positive: Boolean)

}
