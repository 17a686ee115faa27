package unnamed;

import androidx.core.math.MathUtils;

/**
 * One candidate split of a total size into small, medium and large items. A lower cost is better.
 */
public final class SizeArrangement {
	// Fields
	public final int priority;
	public final float cost;
	public int smallCount;
	public float smallSize;
	public int mediumCount;
	public float mediumSize;
	public final int largeCount;
	public float largeSize;
	// Static method to find best SizeArrangement
	public static SizeArrangement findBest(float size, float sizeMultiplier, float minSizeLimit, float sizeLimit, int[] smList, float mediumSize, int[] mdList, float largeSize, int[] lrList) {
		SizeArrangement best = null;
		// Priority counts candidates in loop order from 1, so later combinations weigh their size
		// error more heavily.
		int priorityCount = 1;
		for(int largeCount : lrList) {
			for(int mediumCount : mdList) {
				for(int smallCount : smList) {
					// Create our SizeArrangement instance
					SizeArrangement inst = new SizeArrangement(priorityCount, sizeMultiplier, minSizeLimit, sizeLimit, smallCount, mediumSize, mediumCount, largeSize, largeCount, size);
					// Grab best if necessary
					if(best == null || inst.cost < best.cost) {
						// Nothing can beat zero, so the search stops early.
						if(inst.cost == 0.0f) {
							// Found instance of 0 cost
							return inst;
						}
						best = inst;
					}
					// Each candidate gets the next priority
					priorityCount++;
				}
			}
		}
		// This is null only when one of the count lists is empty.
		return best;
	}

	public SizeArrangement(int priority, float sizeMult, float minSizeLimit, float sizeLimit, int smallCount, float mediumSize, int mediumCount, float largeSize, int largeCount, float size) {
		this.priority = priority;
		// Small size starts as sizeMult clamped to [minSizeLimit, sizeLimit].
		this.smallSize = MathUtils.clamp(sizeMult, minSizeLimit, sizeLimit);
		this.smallCount = smallCount;
		this.mediumSize = mediumSize;
		this.mediumCount = mediumCount;
		this.largeSize = largeSize;
		this.largeCount = largeCount;
		this.adjust(size, minSizeLimit, sizeLimit, largeSize);
		this.cost = this.computeCost(largeSize);
	}

	// Count of all size instances
	public int getTotalCount() {
		return this.smallCount + this.mediumCount + this.largeCount;
	}

	// Formula: cost = |target - actual| * priority
	public final float computeCost(float targetLargeSize) {
		// An invalid arrangement costs Float.MAX_VALUE, so any valid one beats it.
		return !this.isValid() ? Float.MAX_VALUE : Math.abs(targetLargeSize - this.largeSize) * (float)this.priority;
	}

	// Size left for each large item once the small items and half of the medium ones are placed
	public final float computeSize(float size, int sc, float scoreMult, int mc, int lc) {
		float halfMedium = mc / 2.0f;
		// Each medium item counts as half a large item. Example: size 100, sc 2, scoreMult 10, mc
		// 2, lc 3 gives (100 - 3*10) / (3 + 1) = 17.5.
		return (size - ((float)sc + halfMedium) * (sc <= 0 ? 0.0f : scoreMult)) / ((float)lc + halfMedium);
	}

	public final float getTotalSize() {
		return this.largeSize * (float)this.largeCount + this.mediumSize * (float)this.mediumCount + this.smallSize * (float)this.smallCount;
	}

	// Fits the item sizes to the available size
	public final void adjust(float size, float minSizeLimit, float sizeLimit, float targetLargeSize) {
		// Compute total size and size delta
		float totalSize = this.getTotalSize();
		float sizeDelta = size - totalSize;
		// Adjust small sizes on potential growth
		if ((this.smallCount > 0) && (sizeDelta > 0.0f)) {
			// Growth is capped at sizeLimit and shrinking is floored at minSizeLimit.
			this.smallSize += Math.min(sizeDelta / (float) this.smallCount, sizeLimit - this.smallSize);
		} else if ((this.smallCount > 0) && (sizeDelta < 0.0f)) {
			// Adjust small sizes on potential shrink
			this.smallSize += Math.max(sizeDelta / (float) this.smallCount, minSizeLimit - this.smallSize);
		}
		// Small size is zero when there are no small items
		float scoreMult = 0.0f;
		if (this.smallCount > 0) {
			scoreMult = this.smallSize;
		}
		// This is forced to 0 when there are no small items.
		this.smallSize = scoreMult;
		float computedLargeSize = this.computeSize(size, this.smallCount, scoreMult, this.mediumCount, this.largeCount);
		this.largeSize = computedLargeSize;
		// Medium starts at the midpoint of small and large.
		this.mediumSize = (this.smallSize + computedLargeSize) / 2.0f;
		if ((this.mediumCount > 0) && (computedLargeSize != targetLargeSize)) {
			float largeSizeGap = (targetLargeSize - computedLargeSize) * (float)this.largeCount;
			// At most 10% of the total medium size moves toward the target large size.
			float sizeBuffer = Math.min(Math.abs(largeSizeGap), this.mediumSize * 0.1f * (float) this.mediumCount);
			if (largeSizeGap > 0.0f) {
				// Large target size > large actual size
				this.mediumSize -= sizeBuffer / (float) this.mediumCount;
				this.largeSize += (float) sizeBuffer / (float) this.largeCount;
			} else {
				// Large target size < large actual size
				this.mediumSize += sizeBuffer / (float) this.mediumCount;
				this.largeSize -= (float) sizeBuffer / (float) this.largeCount;
			}
		}
	}

	public final boolean isValid() {
		if (this.largeCount > 0 && this.smallCount > 0 && this.mediumCount > 0) {
			// All three counts present requires strict ordering of large, medium and small sizes.
			return this.largeSize > this.mediumSize && this.mediumSize > this.smallSize;
		} else {
			// Without medium items only large > small is checked. If large or small items are
			// absent, any sizes pass.
			return this.largeCount > 0 && this.smallCount > 0 ? this.largeSize > this.smallSize : true;
		}
	}

	@Override
	public String toString() {
		return "Arrangement [priority=" + this.priority + ", smallCount=" + this.smallCount + ", smallSize=" + this.smallSize + ", mediumCount=" + this.mediumCount + ", mediumSize=" + this.mediumSize + ", largeCount=" + this.largeCount + ", largeSize=" + this.largeSize + ", cost=" + this.cost + "]";
	}
}
