/*
 * Measures engagement time from a start mark, reports it in a Bundle under _et, and reschedules
 * timer after each report. startTime marks where the window begins and lastTime the last reported
 * point. recordEngagement reads both, while start, restart and the constructor reset them
 * together.
 */
package unnamed;

import android.os.Bundle;

public final class EngagementTracker {
   public final ll4 app;
   public final lh3 timer;
   public long startTime;
   public long lastTime;

   /**
    * Returns the milliseconds since lastTime and moves lastTime forward: lastTime 2000 and ret
    * 3500 give 1500, and lastTime becomes 3500.
    */
   public final long computeDelta(long ret) {
      long ret2 = ret - lastTime;
      lastTime = ret;
      return ret2;
   }

   public static void sendEngagement(EngagementTracker tracker) {
      tracker.app.k();
      tracker.recordEngagement(false, false, tracker.app.l().a());
      tracker.app.n().u(tracker.app.l().a());
   }

   public final void resetTimer(long time) {
      timer.a();
   }

   public final void start() {
      timer.a();
      long now;
      if (app.a().s(pj3.f1)) {
         now = app.l().a();
         startTime = now;
      } else {
         now = 0L;
         startTime = 0L;
      }

      lastTime = now;
   }

   public final void restart(long time) {
      app.k();
      timer.a();
      this.startTime = time;
      this.lastTime = time;
   }

   public final boolean recordEngagement(boolean force, boolean skipEvent, long time) {
      app.k();
      app.u();
      if (app.a_4.o()) {
         app.e().r.b(app.l().currentTimeMillis());
      }

      // Example: startTime 5000 and time 5600 give 600, which returns false unless force is set.
      long elapsed = time - startTime;
      if (!force && elapsed < 1000L) {
         app.g().J().b("Screen exposed for less than 1000 ms. Event not sent. time", elapsed);
         return false;
      } else {
         long engagement;
         // With skipEvent true the whole window is reported, lastTime is left unchanged and no _e
         // event is logged.
         if (!skipEvent) {
            engagement = this.computeDelta(time);
         } else {
            engagement = elapsed;
         }

         app.g().J().b("Recording user engagement, ms", engagement);
         Bundle params = new Bundle();
         params.putLong("_et", engagement);
         boolean screenFlag = app.a().S() ^ true;
         mo4.X(app.r().C(screenFlag), params, true);
         if (!skipEvent) {
            app.q().W0("auto", "_e", params);
         }

         startTime = time;
         timer.a();
         lh3 task = timer;
         Long delay = (Long) pj3.b0.a(null);
         task.b(delay);
         return true;
      }
   }

   public EngagementTracker(ll4 app) {
      this.app = app;
      timer = new am4(this, app.a_4);
      startTime = app.l().a();
      lastTime = startTime;
   }
}
