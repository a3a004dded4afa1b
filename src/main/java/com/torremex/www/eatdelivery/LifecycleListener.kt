/*
 * Observes a lifecycle owner: on start it sets a shared flag marking a return from background, and
 * on stop it resets the landing screen's location counter to 1.
 */
package com.torremex.www.eatdelivery

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.torremex.www.eatdelivery.landing.LandingActivity
import com.torremex.www.eatdelivery.utils.GlobalConstants

class LifecycleListener : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // app moved to foreground
        GlobalConstants.appReturnedFromBackground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        // app moved to background
        LandingActivity.CurrentLocationCount = 1
    }
}
