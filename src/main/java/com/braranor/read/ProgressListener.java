package com.braranor.read;

public class ProgressListener {

    public void onProgress(int processed) {
        // no need to impl if you don't care progress
    }
    
}
