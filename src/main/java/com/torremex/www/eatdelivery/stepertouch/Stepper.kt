/*
 * Contract for a counter with min, max, value, step size and text color that reports steps to
 * registered OnStepCallback listeners.
 */
package com.torremex.www.eatdelivery.stepertouch

interface Stepper {
    fun setMin(min: Int)
    fun setMax(max: Int)
    fun setValue(value: Int)
    fun getValue(): Int
    fun addStepCallback(callback: OnStepCallback)
    fun removeStepCallback(callback: OnStepCallback)
    fun notifyStepCallback(value: Int, positive: Boolean)
    fun setStepperTextColor(color: Int)
    fun setStepValue(stepValue:Int)

}
