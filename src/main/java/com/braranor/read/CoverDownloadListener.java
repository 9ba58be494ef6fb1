package com.braranor.read;

import com.braranor.fun.App;

import java.nio.IntBuffer;

/**
 * Adapter callback that forwards cover requests to the owner's throttled download.
 */
public class CoverDownloadListener implements FunItemCallback {

    CoverDownloadListener() {
    }

    CoverDownloadListener(OnlineBookController bookController) {
        this.owner = bookController;
    }

    // high 16 bits from the first value, low 16 bits from the second
    public static int packInts(int high, int low) {
        // The shift binds before the masks. packInts(3, 0x1FFFF) gives 0x0003FFFF, and bits of
        // high above 16 are dropped.
        return high << 16 & ~0xffff | 0xffff & low;
    }

    // writes two fixed marker values at positions 0 and 1
    public static void fillBuffer(IntBuffer intBuff) {
        // Absolute puts leave the buffer's position unchanged. Capacity must be at least 2.
        intBuff.put(0, 1431135570);
        intBuff.put(1, 1700881478);
    }

    @Override
    public final void onItemChosen(BookItem funItem) {

        if (App.debugMode) {
            OnlineBookController.logger.verbose("Adaptor ask to download funId: " + funItem.funId + ", imgName: " + funItem.imgName);
        }

        OnlineBookController.downloadCover(this.owner, funItem);
    }

    private OnlineBookController owner;
}
