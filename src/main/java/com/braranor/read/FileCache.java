/*
 * Stores byte arrays in one file, keyed by the hash code of a string, and keeps an in-memory copy
 * of the file's fixed-size header blocks, which hold one 6-int entry per item. Each header block
 * holds 512 entries and links to the next block by file offset. open either reads that chain or
 * creates a fresh file, then rebuilds the hash index and two free lists from the entries. A slot's
 * key field gives its state: 0 for an unused slot on the slot free list, Integer.MAX_VALUE for a
 * free data extent on the size-sorted data free list, and any other value for a live item. put2
 * reuses the smallest free extent that fits, or appends at the end of the file, then rewrites all
 * header blocks; the public methods are synchronized on the instance.
 */
package com.braranor.read;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * 文件缓存组件
 *
 */
public final class FileCache {
/**
*       internal structure of each header block:
*
*       int mark0, int mark1, int version, int next header offset   [4]
*       entry [6 ints] * 512
*           key, length, data ptr, next link, time
**/

    private static final Logger LOG = LoggerFactory.getLogger();
    /**
     * File path; each operation opens its own RandomAccessFile on it and closes it again, so no
     * handle is held between calls.
     */
    private String path;
    /**
     * Cutoff in milliseconds since the epoch, compared during loadFile with each entry's stored
     * time; 0 or a negative value turns the check off.
     */
    private long expireBefore;
    /**
     * 已使用条目数量
     */
    private int entryCount;
    /**
     * Maps a key's hash code to the packed position of its entry, with the block index in the
     * upper 16 bits and the slot in the lower 16; it is null until open succeeds.
     */
    private IntTreeMap index;
    /**
     * Packed position of the smallest free data extent, or -1 when there is none; the list is
     * chained through each entry's value field in ascending length order.
     */
    private int dataFreeHead;
    /**
     * Packed position of the first unused slot, or -1 when every slot is in use; this list is
     * chained through the parent field and used last-in, first-out.
     */
    private int indexFreeHead;
    // 空闲索引单元数量
    private int freeSlotCount;
    // 空闲数据块数量
    private int freeBlockCount;
    /**
     * Total length of the live entries counted while loading; freeBytes is the total length on the
     * data free list, kept by insertFree and reset by sortFree.
     */
    private long usedBytes;
    private long freeBytes;
    //header block buffers
    private ArrayList buffers;
    /**
     * End of the file in bytes, where put2 appends new data and allocBlock places a new header
     * block; it is 12304 for a fresh file.
     */
    private long fileSize;

    /**
     * The list has no block and the index stays null, so open must succeed before entries are read
     * or written; get2 returns null in this state.
     */
    public FileCache() {
        buffers = new ArrayList(1);
        index = null;
    }

    /**
     * Writes every in-memory header block back to the file through a channel that writeHeaders
     * opens and closes itself.
     */
    public final synchronized void flush(){
        writeHeaders((FileChannel)null);
    }

    /**
     * Returns false for a null or empty path without touching the file. An existing file that
     * passes loadFile is reused. Otherwise createFile deletes whatever is at the path and starts
     * empty, so a file with wrong marks or shorter than one header block is discarded.
     */
    public final synchronized boolean open(String filePath,
                                           boolean needAutoJoin, long delOldFileBefore) {
    	if(null == filePath || filePath.length() <= 0){
    		return false;
    	}
    	this.path = filePath;
        this.expireBefore = delOldFileBefore;
        if (loadFile()) {
            return true;
        }

        if (createFile()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the time put2 stored with the entry (a currentTimeMillis value), or -1 for a null or
     * empty key, an unknown key, or a packed position outside the loaded blocks.
     */
    public final synchronized long getTime(String s){
        long r = -1;
        if ( s != null && s.length() > 0 ){
            int nKey = s.hashCode();
            int ptrIdx = index.get(nKey);
            if(ptrIdx < 0){
                return -1;
            }
            int nTCount = buffers.size();
            // Unpacks the position: for example, 131077 gives block (131077 >> 16) & 0xffff = 2
            // and slot 131077 & 0xffff = 5.
            int blkIdx = (ptrIdx>>NODE_BLK_SHIFT)&0xffff;
            int subIdx = (ptrIdx&0xffff);
            if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= nTCount)) {
                return -1;
            }
            IntBuffer  ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
            // Entries start after the 4 header ints and are 6 ints wide, so slot 5 begins at int 4
            // + 5*6 = 34 of its block.
            int idx = HEADER_INT_COUNT;
            idx += subIdx * DB_NODE_INT_NUM;
            return NodeBuffer.getPacked(ibuffer, idx);
        }
        return r;
    }

    /**
     * Returns a new array with the stored bytes. It returns null when the key is empty or unknown,
     * when the cache is not open, or when the read throws; any exception is printed and swallowed.
     */
    public final synchronized byte[] get2(String s) {
        byte[] r = null;
        if (s != null && s.length() > 0) {
        	if(null == index){
        		return null;
        	}
            int nKey = s.hashCode();
            int ptrIdx = index.get(nKey);
            if(ptrIdx < 0){
                return null;
            }
            int nTCount = buffers.size();
            int blkIdx = (ptrIdx>>NODE_BLK_SHIFT)&0xffff;
            int subIdx = (ptrIdx&0xffff);
            if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= nTCount)) {
                return null;
            }
            IntBuffer ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
            int idx = HEADER_INT_COUNT;
            idx += subIdx * DB_NODE_INT_NUM;
            // For a live entry, the parent field holds the data's file offset and the left field
            // its length, as put2 wrote them.
            int index = NodeBuffer.getParent(ibuffer, idx);
            int length = NodeBuffer.getLeft(ibuffer, idx);
            RandomAccessFile raFile = null;
            try{
                // The array is sized from the stored length before the file is opened, and the
                // read starts at the stored offset.
                r = new byte[length];
            	raFile = new RandomAccessFile(path, "rw");
                FileChannel fileChannel = raFile.getChannel();
                fileChannel.position(index);
                fileChannel.read(ByteBuffer.wrap(r));
            }catch(Throwable e){
            	e.printStackTrace();
            	r = null;
            }finally{
            	try{
            		if(null != raFile){
            			raFile.close();
            		}
            	}catch(Throwable e){
            		
            	}
            }
        }
        return r;
    }

    /**
     *
     * @param s key
     * @param byte1 data
     * @param timeType 未使用
     * @return 存储是否成功
     */
    public final synchronized boolean put2(String s, byte[] byte1, int timeType) {
        boolean ret = false;
        // Nothing is stored for a null or empty key or an empty array, and the method then returns
        // false.
        if((s != null) && (0 < s.length()) && (byte1 != null) && (0 < byte1.length)) {
            int key = s.hashCode();
            int itemLen = byte1.length;
            // An entry with the same hash code is released first, so its old data extent goes on
            // the free list and may be reused by this same call. Keys are compared only by
            // hashCode, so a different string with an equal hash replaces it.
            if(index.get(key) >= 0){
                removeKey(s, false);
            }
            int idx = -1;
            if(itemLen > 0) {//consider free reusable...
                int prev_blkIdx = -1;
                int prev_subIdx = -1;
                int nTCount = buffers.size();
                // First fit over the data free list. Because insertFree keeps that list in
                // ascending length order, the first extent long enough is also the smallest that
                // fits. prev_blkIdx and prev_subIdx track the predecessor so the chosen extent can
                // be unlinked.
                for(int free_idx = dataFreeHead; free_idx >= 0;) {
                    int blkIdx = (free_idx>>NODE_BLK_SHIFT)&0xffff;
                    int subIdx = (free_idx&0xffff);
                    if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= nTCount)) {
                        break;
                    }
                    IntBuffer  ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
                    int next_free_idx = HEADER_INT_COUNT;
                    next_free_idx += subIdx * DB_NODE_INT_NUM;
                    int thisLen = NodeBuffer.getLeft(ibuffer, next_free_idx);
                    int thisIdx = NodeBuffer.getParent(ibuffer, next_free_idx);
                    int nextIdx = NodeBuffer.getValue(ibuffer, next_free_idx);
                    if(thisLen >= itemLen) {
                        int resFreeIdx = -1;
                        // A longer extent is split and a fresh slot describes its tail; for
                        // example, a 300-byte extent at offset 20000 that takes 100 bytes leaves a
                        // 200-byte free extent at 20100.
                        if(thisLen > itemLen) {
                            resFreeIdx = allocBlock();
                            if(resFreeIdx < 0) {
                                System.err.println("Failed to alloc free item");
                                break;
                            }
                            int subCount = buffers.size();
                            blkIdx = (resFreeIdx>>NODE_BLK_SHIFT)&0xffff;
                            subIdx = (resFreeIdx&0xffff);
                            if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= subCount)) {
                                break;
                            }
                            int resPtr = HEADER_INT_COUNT;
                            resPtr += subIdx * DB_NODE_INT_NUM;
                            ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
                            NodeBuffer.setRight(ibuffer, resPtr, Integer.MAX_VALUE/*NIL*/);
                            // the unused rest of the block stays free
                            NodeBuffer.setParent(ibuffer, resPtr, thisIdx + itemLen);
                            NodeBuffer.setLeft(ibuffer, resPtr, thisLen - itemLen);
                        }
                        // Unlinks the chosen extent by pointing its predecessor, or the list head,
                        // at its successor.
                        if((prev_blkIdx >= 0) && (prev_subIdx >= 0)) {
                            ibuffer = ((ByteBuffer)buffers.get(prev_blkIdx)).asIntBuffer();
                            next_free_idx = HEADER_INT_COUNT;
                            next_free_idx += prev_subIdx * DB_NODE_INT_NUM;
                            NodeBuffer.setValue(ibuffer, next_free_idx, nextIdx);
                        }
                        else {
                            dataFreeHead = nextIdx;
                        }
                        // The tail is added only after the unlink, so insertFree walks a list that
                        // no longer holds the chosen extent.
                        if((resFreeIdx >= 0)) {
                            insertFree((resFreeIdx >> NODE_BLK_SHIFT) & 0xffff, resFreeIdx & 0xffff);
                        }
                        // The free extent's own slot becomes the new entry and keeps its data
                        // offset in the parent field.
                        idx = free_idx;
                        break;
                    }
                    prev_blkIdx = blkIdx;
                    prev_subIdx = subIdx;
                    int ptr = HEADER_INT_COUNT;
                    ptr += subIdx * DB_NODE_INT_NUM;
                    free_idx = NodeBuffer.getValue(ibuffer, ptr);
                }
            }
            boolean needUpdateInsexHead = false;
            // No extent fits, so the item takes an unused slot and its data is appended at
            // fileSize. allocBlock runs first because, if it adds a header block, it moves
            // fileSize past that block before the data offset is read.
            if(idx < 0) {
                idx = allocBlock();
                if(idx < 0) {
                    return false;
                }
                needUpdateInsexHead = true;
            }
            int indexPtr = idx;
            int subCount = buffers.size();
            int blkIdx = (indexPtr>>NODE_BLK_SHIFT)&0xffff;
            int subIdx = (indexPtr&0xffff);
            if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= subCount)) {
                return false;
            }
            IntBuffer  ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
            int blk_idx = HEADER_INT_COUNT;
            blk_idx += subIdx * DB_NODE_INT_NUM;
            // The parent field holds the data offset for a reused extent but the unused-slot link
            // for a fresh slot, which is why a fresh slot replaces it with fileSize.
            int dataIdx = NodeBuffer.getParent(ibuffer, blk_idx);//indexPtr has union space
            if(needUpdateInsexHead) {
                dataIdx = (int)fileSize;
            }
            // Fills in the entry: key, offset, length and time, plus a zero next link because the
            // entry is on no free list.
            NodeBuffer.setRight(ibuffer, blk_idx, key);
            NodeBuffer.setParent(ibuffer, blk_idx, dataIdx);
            NodeBuffer.setLeft(ibuffer, blk_idx, itemLen);
            NodeBuffer.setPacked(ibuffer, blk_idx, System.currentTimeMillis());
            NodeBuffer.setValue(ibuffer, blk_idx, 0);

            RandomAccessFile raFile = null;
            try{
                raFile = new RandomAccessFile(path, "rw");
                FileChannel fileChannel = raFile.getChannel();
                // The data goes to the file first, and the headers that point at it are written
                // only afterwards.
                fileChannel.position(dataIdx);
                fileChannel.write(ByteBuffer.wrap(byte1));
                if(false == writeHeaders(raFile.getChannel())){
                    throw new Exception("Failed to write file");
                }
                // The index, fileSize and entryCount change only after both writes succeed. For an
                // append, fileSize grows by the item length, for example from 12304 to 12404 for
                // 100 bytes in a fresh file.
                index.put(key, indexPtr);
                if(needUpdateInsexHead){
                    fileSize += itemLen; //update file size when write success
                }
                entryCount += 1;
                ret = true;
            }catch(Throwable e){
                e.printStackTrace();
                ret = false;
            }finally{
                try{
                    if(null != raFile){
                        raFile.close();
                    }
                }catch(Throwable e){
                }
            }
            // On failure the slot goes back where it came from: a fresh slot to the unused-slot
            // list, or a reused extent to the data free list, now with the item length as its
            // length.
            if(false == ret){
                if(needUpdateInsexHead){
                    pushFree(blkIdx, subIdx);
                }else{
                    insertFree(blkIdx, subIdx);
                }
            }
        }
        return ret;
    }

    /**
     * Drops the hash from the index and puts the entry's slot on the data free list with its
     * offset and length, so its bytes can be reused. Nothing happens for an empty key, an unknown
     * key, or a position outside the loaded blocks.
     */
    private synchronized void removeKey(String key, boolean isInvalidData) {
        if (key != null && key.length() > 0) {
            int hashKey = key.hashCode();
            int ptrIdx = index.get(hashKey);
            if (ptrIdx >= 0) {
                int nTCount = buffers.size();
                int blkIdx = (ptrIdx >> NODE_BLK_SHIFT) & 0xffff;
                int subIdx = (ptrIdx & 0xffff);
                if ( (subIdx >= 0) && (subIdx < SUB_ITEM_COUNT)
                     && (blkIdx >= 0) && (blkIdx < nTCount)) {
                    index.remove(hashKey);
                    insertFree(blkIdx, subIdx);
                }
            }
        }
        return;
    }

    /**
     * Writes the header blocks in list order: the first at offset 0, and each later one at the
     * offset in the previous block's next-offset int. It stops at the end of the list or at a
     * negative offset. A channel passed in stays open for its owner; with null, one is opened and
     * closed here. Returns false after printing any exception.
     */
    private boolean writeHeaders(FileChannel ch) {
        FileChannel fileChannel = ch;
        RandomAccessFile raFile = null;
        boolean ret = false;
        try {
            if(fileChannel == null) {
                raFile = new RandomAccessFile(path, "rw");
                fileChannel = raFile.getChannel();
            }
            int nTCount = buffers.size();
            int pos = 0;
            for(int i = 0; i < nTCount; i++){
                ByteBuffer ibuf = (ByteBuffer)buffers.get(i);
                // The position is reset before the write so the whole block is written, and after
                // it because asIntBuffer views start at the buffer's current position, and every
                // int index in this class assumes position 0.
                ibuf.position(0);
                fileChannel.position(pos);
                fileChannel.write(ibuf);
                ibuf.position(0);
                pos = ibuf.asIntBuffer().get(HEADER_NEXT_INDEX); //next tab
                if(pos < 0) {
                    break;
                }
            }
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        }
        try {
            if(raFile != null) {
                raFile.close();
                raFile = null;
            }
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Replaces any file at the path with one holding a single empty header block, and resets all
     * counters and both lists to match.
     */
    private boolean createFile() {
    	File file = new File(path);
        if(file.exists()){
        	file.delete();
        }
        RandomAccessFile raFile = null;
        try {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()){
                parentFile.mkdirs();
            }
            file.createNewFile();
            raFile = new RandomAccessFile(file, "rw");
            FileChannel fileChannel = raFile.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(SUB_NODE_HEADER_SIZE);
            IntBuffer  ibuffer = byteBuffer.asIntBuffer();
        	CoverDownloadListener.fillBuffer(ibuffer);
            ibuffer.put(HEADER_NEXT_INDEX, -1); //next tab
            ibuffer.put(HEADER_VER_INDEX, HEADER_DATA_VER); //version

            buffers = new ArrayList(1);
            buffers.add(byteBuffer);
            int nTCount = buffers.size();
            index = new IntTreeMap(nTCount*SUB_ITEM_COUNT + 16, 528);

            fileSize = (long)(SUB_NODE_HEADER_SIZE);
            entryCount = 0;
            dataFreeHead = -1;
            indexFreeHead = -1;
            freeBlockCount = 0;
            freeSlotCount = 0;
            freeBytes = 0;
            usedBytes = 0;

            //create free
            for(int i = 0; i < SUB_ITEM_COUNT; ++i) {
                // Slots are pushed in order 0 to 511, so the unused-slot list runs from slot 511
                // down to slot 0 and allocBlock hands out slot 511 first.
                int ptr = HEADER_INT_COUNT;
                ptr += i * DB_NODE_INT_NUM;
                NodeBuffer.setLeft(ibuffer, ptr, 0);
                NodeBuffer.setValue(ibuffer, ptr, 0);
                NodeBuffer.setRight(ibuffer, ptr, 0);
                NodeBuffer.setParent(ibuffer, ptr, indexFreeHead);
                indexFreeHead = CoverDownloadListener.packInts(0, i);
                freeSlotCount += 1;
            }
            // The new file only counts as created once this header block is written; a failure
            // here makes open return false.
            if (writeHeaders(fileChannel) == false) {
                return false;
            }
            LOG.infoIfEnabled("Create new file: " + path);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (raFile != null){
                    raFile.close();
                    raFile = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads the header chain of an existing file, checking both marks on each block, then rebuilds
     * the index and both free lists from the slot keys. Returns false if the file is missing, is
     * shorter than one header block, or its first block has wrong marks.
     */
    private boolean loadFile(){
        if(null == path || path.length() <= 0){
            return false;
        }
        File file = new File(path);
        if(!file.exists()){
            return false;
        }
        // fileSize starts at the file's length, so new data and blocks are appended after whatever
        // the file already holds.
        fileSize = file.length();
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(file, "rw");
            FileChannel fileChannel = raFile.getChannel();
            if (SUB_NODE_HEADER_SIZE > fileSize){
                throw new Exception("Invalid file size");
            }
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(SUB_NODE_HEADER_SIZE);
            fileChannel.position(0);
            fileChannel.read(byteBuffer);
            byteBuffer.position(0);
            IntBuffer fileBuffer = byteBuffer.asIntBuffer();
            int mark0 = fileBuffer.get(0);
            int mark1 = fileBuffer.get(1);
            if( ( HEADER_DATA_MARK0 != mark0) ||
                ( HEADER_DATA_MARK1 != mark1) ){
                throw new Exception("Invalid file mark");
            }
            fileBuffer.get(HEADER_VER_INDEX); // version is read but not checked
            buffers = new ArrayList(1);
            buffers.add(byteBuffer);

            int startOffset = SUB_NODE_HEADER_SIZE;
            int next_offs = fileBuffer.get(HEADER_NEXT_INDEX);
            // An offset below 12304, including 0 and -1, ends the chain, since a later block
            // cannot start inside the first one.
            for(; next_offs >= startOffset; ) {
                // A block that would run past the end of the file, or one whose marks differ, is
                // dropped by zeroing the previous block's next offset. For example, with a
                // 30000-byte file, an offset of 20000 exceeds 30000 - 12304 = 17696 and is cut
                // off.
                if(next_offs > (fileSize-startOffset)){
                    fileBuffer.put(HEADER_NEXT_INDEX, 0); //skip last
                    break;
                }
                ByteBuffer nextBuffer = ByteBuffer.allocateDirect(SUB_NODE_HEADER_SIZE);
                fileChannel.position(next_offs);
                fileChannel.read(nextBuffer);
                nextBuffer.position(0);
                IntBuffer nextIntBuffer = nextBuffer.asIntBuffer();
                mark0 = nextIntBuffer.get(0);
                mark1 = nextIntBuffer.get(1);
                if( ( HEADER_DATA_MARK0 != mark0) ||
                    ( HEADER_DATA_MARK1 != mark1) ){
                    fileBuffer.put(HEADER_NEXT_INDEX, 0); //skip last
                    break;
                }
                buffers.add(nextBuffer);
                next_offs = nextIntBuffer.get(HEADER_NEXT_INDEX);
                fileBuffer = nextIntBuffer;
            }

            // Counts, free lists and the index all start empty here and are rebuilt from the slots
            // alone.
            int nTCount = buffers.size();
            index = new IntTreeMap(nTCount*SUB_ITEM_COUNT + 16, 528);
            entryCount = 0;
            dataFreeHead = -1;
            indexFreeHead = -1;
            freeBlockCount = 0;
            freeSlotCount = 0;
            freeBytes = 0;
            usedBytes = 0;
            for(int blkIdx = 0 ; blkIdx < nTCount; ++ blkIdx) {
                fileBuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
                for(int idx = 0 ; idx < SUB_ITEM_COUNT; ++idx) {
                    int ptr = HEADER_INT_COUNT;
                    ptr += idx * DB_NODE_INT_NUM;
                    int key = NodeBuffer.getRight(fileBuffer, ptr); //key
                    // Key 0 marks an unused slot and Integer.MAX_VALUE a free data extent;
                    // insertFree puts extents back in size order, whatever their order on disk.
                    if(key == 0){
                        pushFree(blkIdx, idx);
                        continue;
                    }
                    else if(Integer.MAX_VALUE /*NIL*/ == key) {
                        insertFree(blkIdx, idx);
                        continue;
                    }
                    long itTm = NodeBuffer.getPacked(fileBuffer, ptr);
                    // A live entry whose time is before expireBefore becomes a free extent, so its
                    // key is no longer found and its data space can be reused.
                    if(expireBefore > 0 && itTm < expireBefore) {
                        LOG.debug("add del item,m_delOldFileBefore:"+expireBefore+",itTm:"+itTm+",i:"+idx);
                        //del none active
                        NodeBuffer.setRight(fileBuffer, ptr, Integer.MAX_VALUE/*NIL*/);
                        insertFree(blkIdx, idx);
                        continue;
                    }
                    int size = NodeBuffer.getLeft(fileBuffer, ptr);
                    // Live entries go into the index under their stored hash code and count toward
                    // usedBytes and entryCount.
                    int indexPtr = CoverDownloadListener.packInts(blkIdx, idx);
                    index.put(key, indexPtr);
                    usedBytes += (long)size;
                    ++entryCount;
                }
            }
            //join after startup
            int cnt = freeBlockCount;
            // Adjacent free extents are merged once after loading, and the headers are written
            // back only if a merge changed the free extent count.
            joinFree();
            if(cnt != freeBlockCount) {
                writeHeaders(fileChannel);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (raFile != null){
                    raFile.close();
                    raFile = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Adds a slot to the data free list in ascending length order by walking past every extent no
     * longer than this one, so equal lengths go after existing ones. For example, inserting 50
     * into 10→50→200 links it between the existing 50 and the 200. Sets the key to
     * Integer.MAX_VALUE, updates freeBlockCount and freeBytes, and ignores out-of-range positions.
     */
    private void insertFree(int blkIdx, int subIdx)
    {
        int thisSize = 0;
        int prevBlockIndex = -1;
        int prevSubIdx = -1;
        int curBlockIndex;
        int curSubIdx;
        int free_head = dataFreeHead;
        IntBuffer ibuffer = null;
        int nTCount = buffers.size();
        if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= nTCount)) {
            return;
        }
        int ptr = HEADER_INT_COUNT;
        ptr += subIdx * DB_NODE_INT_NUM;
        int indexPtr = ptr;
        IntBuffer  oldibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
        thisSize = NodeBuffer.getLeft(oldibuffer, ptr);

        // the free list is kept sorted by size
        while(free_head >= 0) {
            curBlockIndex = (free_head>>NODE_BLK_SHIFT)&0xffff;
            curSubIdx = (free_head&0xffff);
            if((curSubIdx < 0) || (curSubIdx >= SUB_ITEM_COUNT) || (curBlockIndex < 0) || (curBlockIndex >= nTCount)) {
                break;
            }
            ibuffer = ((ByteBuffer)buffers.get(curBlockIndex)).asIntBuffer();
            ptr = HEADER_INT_COUNT+curSubIdx * DB_NODE_INT_NUM;
            int curSize = NodeBuffer.getLeft(ibuffer, ptr);
            if(curSize > thisSize) {
                break;
            }
            //get next
            prevBlockIndex = curBlockIndex;
            prevSubIdx = curSubIdx;
            free_head = NodeBuffer.getValue(ibuffer, ptr);
        }
        // When there is a predecessor, it now points here, and this slot takes over the
        // predecessor's old successor, which is free_head, or -1 when appending at the end.
        if(prevBlockIndex >= 0 && (prevSubIdx >= 0)) {
            ibuffer = ((ByteBuffer)buffers.get(prevBlockIndex)).asIntBuffer();
            ptr = HEADER_INT_COUNT;
            ptr += prevSubIdx * DB_NODE_INT_NUM;
            NodeBuffer.setValue(ibuffer, ptr, CoverDownloadListener.packInts(blkIdx, subIdx));
            ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
            NodeBuffer.setValue(ibuffer, indexPtr, free_head);
            NodeBuffer.setRight(ibuffer, indexPtr, Integer.MAX_VALUE/*NIL*/);  //NIL
        } else { //first
            // The shortest extent so far becomes the new head and links to the old head.
            ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
            NodeBuffer.setValue(ibuffer, indexPtr, dataFreeHead);
            NodeBuffer.setRight(ibuffer, indexPtr, Integer.MAX_VALUE/*NIL*/);  //NIL
            
            dataFreeHead = CoverDownloadListener.packInts(blkIdx, subIdx);
        }
        freeBlockCount += 1;
        freeBytes += (long)thisSize;
    }
    
    /**
     * Pushes a slot onto the unused-slot list through its parent field and sets its key to 0, the
     * value loadFile reads as unused.
     */
    private void pushFree(int blockIndex, int subIdx)
    {
        int nodePtr = 0;
        int ptr = HEADER_INT_COUNT;
        int blkTCnt = buffers.size();
        if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blockIndex < 0) || (blockIndex >= blkTCnt)) {
            return;
        }
        ptr += subIdx * DB_NODE_INT_NUM;
        nodePtr = ptr;
        IntBuffer ibuffer = ((ByteBuffer)buffers.get(blockIndex)).asIntBuffer();
        NodeBuffer.setParent(ibuffer, nodePtr, indexFreeHead);
        NodeBuffer.setRight(ibuffer, nodePtr, 0);  //NIL
        indexFreeHead = CoverDownloadListener.packInts(blockIndex, subIdx);
        freeSlotCount += 1;
    }

    /**
     * Pops the first unused slot and returns its packed position, or -1 if that position is out of
     * range. When no slot is free, it first appends a header block of 512 fresh slots at fileSize,
     * records that offset in the current last block, grows fileSize by 12304 and writes all
     * headers so the file holds the new link.
     */
    private int allocBlock() {
        if(indexFreeHead < 0) {
            int blkTCnt = buffers.size();
            LOG.debug("add header: " + (blkTCnt+1));
            IntBuffer ibuffer = ((ByteBuffer)buffers.get(blkTCnt-1)).asIntBuffer();
            ibuffer.put(HEADER_NEXT_INDEX, (int)fileSize); // next tag
            ibuffer = null;
            fileSize += SUB_NODE_HEADER_SIZE;

            ByteBuffer newBuffer = ByteBuffer.allocateDirect(SUB_NODE_HEADER_SIZE);
            IntBuffer nibuffer = newBuffer.asIntBuffer();
            nibuffer.put(HEADER_NEXT_INDEX, -1); //next tab
        	CoverDownloadListener.fillBuffer(nibuffer);
            buffers.add(newBuffer);

            // The new block's slots are pushed as in createFile, so its slot 511 is handed out
            // first; blkTCnt is the new block's index.
            for(int i = 0; i < SUB_ITEM_COUNT; ++i) {
                int ptr = HEADER_INT_COUNT;
                ptr += i * DB_NODE_INT_NUM;
                NodeBuffer.setLeft(nibuffer, ptr, 0);
                NodeBuffer.setValue(nibuffer, ptr, 0);
                NodeBuffer.setRight(nibuffer, ptr, 0);
                NodeBuffer.setParent(nibuffer, ptr, indexFreeHead);
                indexFreeHead = CoverDownloadListener.packInts(blkTCnt, i);
                freeSlotCount += 1;
            }
            //write block tag
            writeHeaders((FileChannel)null);
        }
        int retBlkIndex = indexFreeHead;
        int blkTCnt = buffers.size();
        int blkIdx = (retBlkIndex >> NODE_BLK_SHIFT) & 0xffff;
        int subIdx = (retBlkIndex & 0xffff);
        if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= blkTCnt)) {
            return -1;
        }
        IntBuffer ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
        int ptr = HEADER_INT_COUNT;
        ptr += subIdx * DB_NODE_INT_NUM;
        // The popped slot's parent field holds the next unused slot, which becomes the new head.
        indexFreeHead = NodeBuffer.getParent(ibuffer, ptr);
        freeSlotCount -= 1;
        return retBlkIndex;
    }

    /**
     * Merges free extents that touch in the file, moving each absorbed slot to the unused-slot
     * list, and repeats whole passes until one merges nothing; then it re-sorts the list because
     * lengths have changed. Does nothing when no extent is free.
     */
    private void joinFree() {
        if(freeBlockCount <= 0) {
            return;
        }
        boolean changed = true;
        int free_head = dataFreeHead;
        int blkTCnt = buffers.size();
        // maps the end address of each free block to its index
        IntTreeMap free_item_tree = new IntTreeMap(freeBlockCount, 10);
        // Keys the helper map by each extent's end offset (offset plus length), so looking up an
        // extent's start offset finds the extent that ends right before it.
        for(int free_idx = free_head ; free_idx >= 0; ) {
            int blkIdx = (free_idx>>NODE_BLK_SHIFT)&0xffff;
            int subIdx = (free_idx&0xffff);
            if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= blkTCnt)) {
                break;
            }
            IntBuffer  ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
            int next_free_idx = HEADER_INT_COUNT;
            next_free_idx += subIdx * DB_NODE_INT_NUM;
            int key = NodeBuffer.getParent(ibuffer, next_free_idx) + NodeBuffer.getLeft(ibuffer, next_free_idx);
            free_item_tree.put(key, free_idx);
            free_idx = NodeBuffer.getValue(ibuffer, next_free_idx);
        }
        while(changed) {
            free_head = dataFreeHead;
            changed = false;
            int free_prev_blkIdx = -1;
            int free_prev_subIdx = -1;
            for(int free_idx = free_head; free_idx >= 0; ) {
                boolean joined = false;
                int free_blkIdx = (free_idx>>NODE_BLK_SHIFT)&0xffff;
                int free_subIdx = (free_idx&0xffff);
                if((free_subIdx < 0) || (free_subIdx >= SUB_ITEM_COUNT) || (free_blkIdx < 0) || (free_blkIdx >= blkTCnt)) {
                    break;
                }
                IntBuffer  ibuffer = ((ByteBuffer)buffers.get(free_blkIdx)).asIntBuffer();
                int next_free_idx = HEADER_INT_COUNT;
                next_free_idx += free_subIdx * DB_NODE_INT_NUM;
                int free_size = NodeBuffer.getLeft(ibuffer, next_free_idx);
                int right_free_addr = NodeBuffer.getParent(ibuffer, next_free_idx);
                free_idx = NodeBuffer.getValue(ibuffer, next_free_idx);
                // A non-negative result is a free extent that ends where this one starts. For
                // example, an extent at 1000 of 200 bytes ends at 1200; the extent at 1200 of 300
                // bytes finds it, and the first grows to 500 bytes ending at 1500.
                int right_free = free_item_tree.get(right_free_addr);
                if((right_free >= 0)){
                    int right_free_blkIdx = (right_free>>NODE_BLK_SHIFT)&0xffff;
                    int right_free_subIdx = (right_free&0xffff);
                    if((right_free_subIdx >= 0) && (right_free_subIdx < SUB_ITEM_COUNT) && (right_free_blkIdx >= 0) && (right_free_blkIdx < blkTCnt)) {
                        changed = true;
                        joined = true;
                        ibuffer = ((ByteBuffer)buffers.get(right_free_blkIdx)).asIntBuffer();
                        next_free_idx = HEADER_INT_COUNT;
                        next_free_idx += right_free_subIdx * DB_NODE_INT_NUM;
                        int right_free_size = NodeBuffer.getLeft(ibuffer, next_free_idx);
                        NodeBuffer.setLeft(ibuffer, next_free_idx, free_size + right_free_size);
                        //insert new
                        free_item_tree.remove(right_free_addr);
                        // The merged extent's map key moves from its old end to its new end, which
                        // is the current extent's start plus its length.
                        free_item_tree.put(right_free_addr + free_size, right_free);
                        NodeBuffer.setRight(((ByteBuffer)buffers.get(free_blkIdx)).asIntBuffer(),
                                            HEADER_INT_COUNT+free_subIdx*DB_NODE_INT_NUM, 0);
                        //remove free
                        if((free_prev_blkIdx >= 0) && (free_prev_subIdx >= 0)) {
                            ibuffer = ((ByteBuffer)buffers.get(free_prev_blkIdx)).asIntBuffer();
                            int off_copy = HEADER_INT_COUNT;
                            off_copy += free_prev_subIdx * DB_NODE_INT_NUM;
                            NodeBuffer.setValue(ibuffer, off_copy, free_idx);
                        }
                        else {
                            dataFreeHead = free_idx;
                        }
                        // The absorbed slot, already unlinked from the data free list, goes onto
                        // the unused-slot list; freeBytes stays the same because the bytes now
                        // belong to the merged extent.
                        pushFree(free_blkIdx, free_subIdx);
                        freeBlockCount -= 1;
                        LOG.debug("Join: " + right_free_addr + "," + free_size + "+" + right_free_size +
                                   ",cnt:" + freeBlockCount);
                    }
                }
                // The predecessor advances only past extents that stay in the list; after a merge
                // it already links to the next extent.
                if(!joined) {
                    free_prev_blkIdx = free_blkIdx;
                    free_prev_subIdx = free_subIdx;
                }
            }
        }
        // merged blocks have grown, so the list is rebuilt in size order
        sortFree();
    }

    /**
     * Collects every position first, because insertFree rewrites the very next links being walked;
     * then it clears the list and its counters and reinserts each position in size order.
     */
    private void sortFree() {
        ArrayList items = new ArrayList();
        int blkTCnt = buffers.size();
        for(int free_idx = dataFreeHead; free_idx >= 0; ) {
            int blkIdx = (free_idx>>NODE_BLK_SHIFT)&0xffff;
            int subIdx = (free_idx&0xffff);
            if((subIdx < 0) || (subIdx >= SUB_ITEM_COUNT) || (blkIdx < 0) || (blkIdx >= blkTCnt)) {
                break;
            }
            items.add(Integer.valueOf(free_idx));
            IntBuffer ibuffer = ((ByteBuffer)buffers.get(blkIdx)).asIntBuffer();
            free_idx = NodeBuffer.getValue(ibuffer, HEADER_INT_COUNT + subIdx * DB_NODE_INT_NUM);
        }
        dataFreeHead = -1;
        freeBlockCount = 0;
        freeBytes = 0;
        for(int i = 0; i < items.size(); i++) {
            int free_idx = ((Integer)items.get(i)).intValue();
            insertFree((free_idx>>NODE_BLK_SHIFT)&0xffff, free_idx&0xffff);
        }
    }

    /**
     * Header layout: ints 0 and 1 are the marks loadFile checks, int 2 is the version, and int 3
     * is the offset of the next header block.
     */
    private static final int HEADER_DATA_MARK0          = (1431135570);
    private static final int HEADER_DATA_MARK1          = (1700881478);
    private static final int HEADER_DATA_VER            = (1);
    private static final int HEADER_VER_INDEX           = (2);
    private static final int HEADER_NEXT_INDEX          = (3);
    private static final int HEADER_INT_COUNT           = (4); // mark0, mark1, version, next header offset
    private static final int DB_NODE_INT_NUM            = (6);
    /**
     * Packed positions keep the block index above this shift and the slot in the low 16 bits, so
     * each part ranges from 0 to 65535, and slots must also be below 512.
     */
    private static final int NODE_BLK_SHIFT             = (16);

    private static final int BLOCK_COUNT                = (512);  // 每一个文件块的条目容量
    private static final int SUB_ITEM_COUNT             = (BLOCK_COUNT);
    /**
     * Also the smallest file loadFile accepts and the lowest offset a later block may start at.
     */
    private static final int SUB_NODE_HEADER_SIZE       = ((HEADER_INT_COUNT + SUB_ITEM_COUNT*DB_NODE_INT_NUM)*4); // 12304 bytes
}
