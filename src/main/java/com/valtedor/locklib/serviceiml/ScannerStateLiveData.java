/*
 * Observable scanner state that publishes itself as its own value: each mutator changes one or two
 * flags and then calls postValue(this), so observers always receive the same object and read its
 * current fields. Because postValue hands the update to the main thread, several quick changes may
 * reach observers as a single notification.
 */
package com.valtedor.locklib.serviceiml;

import androidx.lifecycle.LiveData;

public class ScannerStateLiveData extends LiveData<ScannerStateLiveData> {
        public boolean ready;
        /**
         * Only active gets an explicit initial value; finished starts false by Java default until
         * markFinished or reset touches it.
         */
        public  boolean active=false;
        public boolean finished;
        public boolean enabled;

        public ScannerStateLiveData(final boolean ready, final boolean enabled) {
            this.ready = ready;
            this.enabled = enabled;

            // Posting from the constructor gives observers the initial state as soon as they
            // attach.
            postValue(this);
        }

        /**
         * Clears ready and finished but leaves active and enabled unchanged; it is the only
         * synchronized mutator here.
         */
        public synchronized void reset() {
            ready = false;
            finished = false;

            postValue(this);
        }

        public void markReady() {
            ready = true;

            postValue(this);
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isActive() {
            return active;
        }

        public void markFinished() {
            finished = true;
            postValue(this);
        }

        public void activate() {
            this.active = true;
            postValue(this);
        }

        public void deactivate() {
            this.active = false;
            postValue(this);
        }

        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
            postValue(this);
        }
    }
