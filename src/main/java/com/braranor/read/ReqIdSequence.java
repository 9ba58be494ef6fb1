/*
 * Hands out request ids under a lock. Each count call advances by one and returns the new value,
 * wrapping to getDefaultPriority once the value passes getBatchIdStart, so the first id is one
 * above the start.
 */
package com.braranor.read;

import com.braranor.fun.service.UmeService;

public final class ReqIdSequence implements CountSource
{
  private int currentId = UmeService.getDefaultPriority();

  public ReqIdSequence(UmeService service) {}
  
  @Override
  public final synchronized int count()
  {
    int i = this.currentId;
    int j = i + 1;
    this.currentId = j;
    if (this.currentId > UmeService.getBatchIdStart()) {
      this.currentId = UmeService.getDefaultPriority();
    }
    return this.currentId;
  }
}
