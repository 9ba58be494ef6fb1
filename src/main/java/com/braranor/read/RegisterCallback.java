/*
 * Links the HTTP layer to RegisterTask. On completion it stops if checkResponse returns true or
 * the task is already finished; otherwise it parses the response body.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;

final class RegisterCallback extends AbstractHttpHandler2 {
	private RegisterTask task = null;
	
	RegisterCallback(RegisterTask task) {
		this.task = task;
	}
	
	@Override
	protected final void onComplete() {
		// check result
		if (task.checkResponse(this)) return;
		if (task.isFinished()) return;

		task.parseXml(
		  new ByteArrayInputStream(responseBody), null);
	}
}
