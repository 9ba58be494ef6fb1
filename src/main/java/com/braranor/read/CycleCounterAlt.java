/*
 * Synchronized id source that counts up from the service's id step and wraps back to it once past
 * the id maximum.
 */
package com.braranor.read;

import com.braranor.read.service.UmeService;

public final class CycleCounterAlt implements CountSource {
	public CycleCounterAlt(UmeService serivce) {
	}

	private int counter = UmeService.getIdStep();

	@Override
	public final synchronized int count() {
		// The first call returns step plus one, but after a wrap the step itself is returned.
		this.counter += 1;
		if (this.counter > UmeService.getIdMax()) {
			this.counter = UmeService.getIdStep();
		}
		return this.counter;
	}
}
