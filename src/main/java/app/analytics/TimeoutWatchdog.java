/*
 * Thread that waits up to timeout milliseconds for readyLatch to reach zero. If the wait expires
 * or is interrupted, it calls onTimeout on the tracker and sets timedOut. The tracker is held
 * weakly, so a collected tracker gets no callback and timedOut stays false.
 */
package app.analytics;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutWatchdog extends Thread {
   private final long timeout;
   final CountDownLatch readyLatch;
   boolean timedOut;
   private final WeakReference owner;

   public TimeoutWatchdog(AnalyticsTracker tracker, long timeout) {
      super();
      this.owner = new WeakReference(tracker);
      this.timeout = timeout;
      this.readyLatch = new CountDownLatch(1);
      this.timedOut = false;
      // The wait starts as soon as the watchdog is built; counting readyLatch down before the
      // timeout ends run without a callback.
      this.start();
   }

   private final void notifyTimeout() {
      AnalyticsTracker tracker = (AnalyticsTracker)this.owner.get();
      if(tracker != null) {
         tracker.onTimeout();
         this.timedOut = true;
      }
   }

   public final void run() {
      try {
         if(!this.readyLatch.await(this.timeout, TimeUnit.MILLISECONDS)) {
            this.notifyTimeout();
         }

         return;
      }
      catch(InterruptedException e) {
         this.notifyTimeout();
      }
   }
}
