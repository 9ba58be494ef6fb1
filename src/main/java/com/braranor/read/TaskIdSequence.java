/*
 * Hands out task ids under a lock. Each count call advances by one and returns the new value,
 * wrapping to getDownloadIdStart once the value passes getUploadIdStart, so the first id is one
 * above the start.
 */
package com.braranor.read;

import com.braranor.fun.service.UmeService;

public final class TaskIdSequence
  implements CountSource
{
  private int currentId = UmeService.getDownloadIdStart();

  public TaskIdSequence(UmeService service) {}

  @Override
  public final synchronized int count()
  {
    int i = this.currentId;
    int j = i + 1;
    this.currentId = j;
    if (this.currentId > UmeService.getUploadIdStart()) {
      this.currentId = UmeService.getDownloadIdStart();
    }
    return this.currentId;
  }
}
