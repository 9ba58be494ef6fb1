/*
 * Stores byte arrays under string keys in one file made of 12304-byte header blocks plus data
 * regions; all header blocks are held in memory as direct buffers and are chained on disk through
 * an offset in int 3 of each block. Each header holds 512 six-int item slots after four header
 * ints. A slot is spare (right field 0, stacked through its parent field), free (right
 * Integer.MAX_VALUE, a reusable region with offset in parent and length in left, listed by
 * ascending length through its value field), or used (right holds the key's hash, with offset,
 * length and a millisecond timestamp). open loads or creates the file and builds the index that
 * the other public methods rely on. put3 places data in a free region that fits or appends it at
 * fileSize, then flushes the headers so the file matches memory.
 */
package com.braranor.read;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

public final class BlockCache
{
  private static final Logger2 log           = LoggerFactory2.getLogger();
  private String           path           = null;
  /**
   * Offset where the next appended header block or data goes; it starts as the on-disk length at
   * load and grows by 12304 per added header block and by each appended payload.
   */
  private long             fileSize       = 0;
  /**
   * Cutoff in milliseconds: at load, used items whose timestamp is below it become free; 0 or less
   * disables this.
   */
  private long             deleteBefore   = 0;

  /**
   * Header blocks in chain order; a block's position in this list is the buffer index packed into
   * slot references, and block 0 lives at file offset 0.
   */
  private ArrayList buffers     = new ArrayList(1);

  /**
   * Live entries counted at load and raised by each successful put3.
   */
  private int              itemCount      = 0;
  private int              freeCount      = 0;
  /**
   * Packed reference of the first free item, or -1 when the free list is empty.
   */
  private int              freeHead;
  private int              spareCount     = 0;
  /**
   * Packed reference of the top spare slot, or -1 when none is left, which makes allocSpare add a
   * header block.
   */
  private int              spareHead;
  /**
   * Sum of used item lengths found at load.
   */
  private long             usedBytes      = 0;
  /**
   * Total length of all items passed through insertFree.
   */
  private long             freeBytes      = 0;
  /**
   * Maps a key's hash to its packed slot reference; get returns a negative value when the key is
   * absent.
   */
  private IntAvlMap index          = null;

  /**
   * Returns a slot to the spare stack: its parent field links to the previous head, and right = 0
   * marks it spare, which is how loadFile recognises it on the next open. Out-of-range references
   * are ignored.
   */
  private void pushSpare(int buffidx, int itemidx)
  {
    if (itemidx < 0 || itemidx >= 512 || buffidx < 0 || buffidx >= this.buffers.size())
      return;

    // Slot i starts at int 4 + 6*i, after the four header ints; slot 511 starts at int 3070, and
    // the last slot ends at int 3076, which is the 12304 bytes of a block.
    int bi = itemidx * 6 + 4;
    IntBuffer intbuf = ((ByteBuffer)this.buffers.get(buffidx)).asIntBuffer();
    NodeBuffer2.setParent(intbuf, bi, this.spareHead);
    NodeBuffer2.setRight(intbuf, bi, 0);
    this.spareHead = MainDownloadHelper.packShorts(buffidx, itemidx);
    this.spareCount += 1;
  }

  /**
   * Drops a key from the index and moves its slot to the free list, so put3 can reuse its data
   * region; the header reaches disk only through a later flush.
   */
  private synchronized void removeKey(String path, boolean purgedownload)
  {
    if ((path == null) || (path.length() <= 0))
      return;

    int key = path.hashCode();
    int value = this.index.get(key);
    if (value < 0)
      return;

    int bufnum = this.buffers.size();

    // References decode as buffer index in the high 16 bits and slot index in the low 16 bits, so
    // 0x00030005 names slot 5 of block 3.
    int buffidx = value >> 16 & 0xFFFF;
    int itemidx = value & 0xFFFF;

    if ((itemidx < 0) || (itemidx >= 512))
      return;
    if ((buffidx < 0) || (buffidx >= bufnum))
      return;

    this.index.remove(key);

    insertFree(buffidx, itemidx);
  }

 /**
  * Writes each in-memory header block to disk by following the chain: block 0 goes to offset 0,
  * and each next block goes to the offset held in int 3 of the block just written. With a null
  * channel it opens and closes the file itself; failures are printed and reported as false.
  */
 private boolean flush(FileChannel out)
  {
    boolean result = true;
    RandomAccessFile rfile = null;

    FileChannel fchannel = out;

    try
    {
      if (out == null)
      {
        rfile = new RandomAccessFile(this.path, "rw");
        fchannel = rfile.getChannel();
      }

      long offset = 0L;
      int bufnum = this.buffers.size();

      for (int i = 0; i < bufnum; i++)
      {
        ByteBuffer buf = (ByteBuffer)this.buffers.get(i);

        ((Buffer)buf).position(0);
        fchannel.position(offset);

        fchannel.write(buf);
        ((Buffer)buf).position(0);

        // A negative next offset (-1 in the last block) ends the chain.
        offset = buf.asIntBuffer().get(3);
        if (offset < 0L)
          break;
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      result = false;
    }

    if (rfile != null)
    {
      try { rfile.close(); }
      catch (Throwable localThrowable6) {
      }
    }

    return result;
  }

  /**
   * Marks a slot free (right = Integer.MAX_VALUE) and links it into the free list through each
   * item's value field. The slot's length and offset fields must already describe its region.
   * freeCount grows by one and freeBytes by the slot's length.
   */
  private void insertFree(int buffidx, int itemidx)
  {
    int bufnum = this.buffers.size();

    if ((itemidx < 0) || (itemidx >= 512))
      return;
    if ((buffidx < 0) || (buffidx >= bufnum))
      return;

    int bi = itemidx * 6 + 4;
    int itlen = NodeBuffer2.getLeft(((ByteBuffer)this.buffers.get(buffidx)).asIntBuffer(), bi);

    // the free list is kept sorted by ascending length
    int v = this.freeHead;
    int prev_buffidx = -1;
    int prev_itemidx = -1;
    int next_v = -1;

    // Walks past every item whose length is not greater than the new one, so equal lengths stay in
    // arrival order; inserting 20 into 10, 30 stops at the 30 item, with prev at the 10 item and
    // next_v pointing at the 30 item.
    while (v >= 0)
    {
      int it_buffidx = v >> 16 & 0xFFFF;
      int it_itemidx = v & 0xFFFF;

      if ((it_itemidx < 0) || (it_itemidx >= 512))
        break;
      if ((it_buffidx < 0) || (it_buffidx >= bufnum))
        break;

      IntBuffer it_intbuf = ((ByteBuffer)this.buffers.get(it_buffidx)).asIntBuffer();
      int it_i = it_itemidx * 6 + 4;

      if (NodeBuffer2.getLeft(it_intbuf, it_i) > itlen)
        break;

      v = NodeBuffer2.getValue(it_intbuf, it_i);
      next_v = v;
      prev_itemidx = it_itemidx;
      prev_buffidx = it_buffidx;
    }

    // Splices the slot in after prev, or pushes it at the head when no item is shorter or equal.
    if ((prev_buffidx >= 0) && (prev_itemidx >= 0))
    {
      NodeBuffer2.setValue(((ByteBuffer)this.buffers.get(prev_buffidx)).asIntBuffer(), prev_itemidx * 6 + 4, MainDownloadHelper.packShorts(buffidx, itemidx));
      IntBuffer intbuf = ((ByteBuffer)this.buffers.get(buffidx)).asIntBuffer();
      NodeBuffer2.setValue(intbuf, bi, next_v);
      NodeBuffer2.setRight(intbuf, bi, Integer.MAX_VALUE);
    }
    else
    {
      IntBuffer intbuf = ((ByteBuffer)this.buffers.get(buffidx)).asIntBuffer();
      NodeBuffer2.setValue(intbuf, bi, this.freeHead);
      NodeBuffer2.setRight(intbuf, bi, Integer.MAX_VALUE);
      this.freeHead = MainDownloadHelper.packShorts(buffidx, itemidx);
    }

    this.freeCount += 1;
    this.freeBytes += itlen;
  }

  /**
   * Replaces any file at path with a fresh one holding a single header block whose 512 slots are
   * all spare, and resets every counter and list to match; data will be appended from offset
   * 12304.
   */
  private boolean createFile()
  {
    File dbfile = new File(this.path);
    if (dbfile.exists())
    {
      dbfile.delete();
    }
    boolean result = false;

    RandomAccessFile rfile = null;

    try
    {
      File mFDir = dbfile.getParentFile();
      if ((mFDir != null) && (mFDir.exists() != true))
      {
        mFDir.mkdirs();
      }

      dbfile.createNewFile();

      rfile = new RandomAccessFile(dbfile, "rw");
      FileChannel fchannel = rfile.getChannel();

      ByteBuffer buf = ByteBuffer.allocateDirect(12304);
      IntBuffer intbuf = buf.asIntBuffer();

      MainDownloadHelper.fillBufferHeader(intbuf);

      // Sets no next block yet (-1 ends the chain in flush and loadFile) and version 1.
      intbuf.put(3, -1);
      intbuf.put(2, 1);

      this.buffers = new ArrayList(1);

      this.buffers.add(buf);

      int bufferNum = this.buffers.size();
      // Sizes the index from the number of slots across the blocks.
      this.index = new IntAvlMap(512 * bufferNum + 16, 528);

      this.fileSize = 12304L;
      this.itemCount = 0;
      this.freeHead = -1;
      this.spareHead = -1;
      this.freeCount = 0;
      this.spareCount = 0;
      this.freeBytes = (this.usedBytes = 0L);

      int i = 0;
      int bi = 4;
      // Slots are pushed in order 0 to 511, so slot 511 is popped first and slot 0 last.
      while (i < 512)
      {
        NodeBuffer2.setLeft(intbuf, bi, 0);
        NodeBuffer2.setValue(intbuf, bi, 0);
        NodeBuffer2.setRight(intbuf, bi, 0);
        NodeBuffer2.setParent(intbuf, bi, this.spareHead);

        this.spareHead = MainDownloadHelper.packShorts(0, i);
        this.spareCount += 1;

        i++;
        bi += 6;
      }

      // The new header reaches disk only through flush; result stays false if that write fails.
      if (flush(fchannel))
      {
        result = true;

        log.debug("Create new file: " + this.path);
      }
    }
    catch (Throwable localThrowable1)
    {
      localThrowable1.printStackTrace();
    }

    if (rfile != null)
    {
      try { rfile.close(); }
      catch (Throwable localThrowable7) {
      }
    }
    return result;
  }

  /**
   * Rebuilds the whole in-memory state from an existing file: it reads and checks the header
   * chain, then classifies every slot. Returns false when the path is empty, the file is missing
   * or shorter than one block, the first block's marks differ, or a read throws, which lets open
   * create a new file instead.
   */
  private boolean loadFile()
  {
    boolean result = false;

    if ((this.path == null) || (this.path.length() <= 0))
    {
      return result;
    }

    File dbfile = new File(this.path);
    if (dbfile.exists() != true)
    {
      return result;
    }

    this.fileSize = dbfile.length();

    RandomAccessFile rfile = null;

    try
    {
      rfile = new RandomAccessFile(dbfile, "rw");

      FileChannel fchannel = rfile.getChannel();

      if (12304L > this.fileSize)
      {
        throw new Exception("Invalid file size");
      }

      ByteBuffer buf = ByteBuffer.allocateDirect(12304);

      fchannel.position(0L);
      fchannel.read(buf);

      ((Buffer)buf).position(0);

      IntBuffer intbuf = buf.asIntBuffer();
      int mark1 = intbuf.get(0);
      int mark2 = intbuf.get(1);

      // every header block starts with these two marks
      if ((1431135570 != mark1) || (1700881478 != mark2))
      {
        throw new Exception("Invalid file mark");
      }

      int ver = intbuf.get(2);

      this.buffers = new ArrayList(1);
      this.buffers.add(buf);

      long offset = intbuf.get(3);
      // Follows the chain while offsets lie past the first block. An offset without room for a
      // full block (with fileSize 30000, anything above 17696), or a block with wrong marks, ends
      // the chain and sets the last good block's next pointer to 0.
      while (offset >= 12304L)
      {
        if (offset > this.fileSize - 12304L)
        {
          buf.asIntBuffer().put(3, 0);
          break;
        }

        ByteBuffer buf2 = ByteBuffer.allocateDirect(12304);

        fchannel.position(offset);
        fchannel.read(buf2);

        ((Buffer)buf2).position(0);
        IntBuffer newintbuf = buf2.asIntBuffer();

        mark1 = newintbuf.get(0);
        mark2 = newintbuf.get(1);

        if ((1431135570 != mark1) || (1700881478 != mark2))
        {
          buf.asIntBuffer().put(3, 0);
          break;
        }

        this.buffers.add(buf2);
        buf = buf2;
        offset = newintbuf.get(3);
      }
      int bufferNum = this.buffers.size();
      this.index = new IntAvlMap(512 * bufferNum + 16, 528);

      this.itemCount = 0;
      this.freeHead = -1;
      this.spareHead = -1;
      this.freeCount = 0;
      this.spareCount = 0;
      this.freeBytes = (this.usedBytes = 0L);

      // Classifies slots by their right field: 0 is spare, Integer.MAX_VALUE is free, and anything
      // else is the key hash of a live entry.
      Iterator bi = this.buffers.iterator();
      int bufidx = 0;

      while (bi.hasNext())
      {
        ByteBuffer tmpbuf = (ByteBuffer)bi.next();
        IntBuffer ib = tmpbuf.asIntBuffer();

        int itemidx = 0;

        int index = 4;
        while (itemidx < 512)
        {
          int rr = NodeBuffer2.getRight(ib, index);

          if (rr == 0)
          {
            pushSpare(bufidx, itemidx);
          }
          else if (Integer.MAX_VALUE == rr)
          {
            insertFree(bufidx, itemidx);
          }
          else
          {
            long itemtm = NodeBuffer2.getLong(ib, index);

            // Entries stored before deleteBefore are turned into free regions; the changed right
            // field reaches disk only if a flush follows.
            if ((this.deleteBefore > 0L) && (itemtm < this.deleteBefore))
            {
              log.trace("add del item,m_delOldFileBefore:" + this.deleteBefore + ",itTm:" + itemtm + ",i:" + itemidx);
              NodeBuffer2.setRight(ib, index, Integer.MAX_VALUE);

              insertFree(bufidx, itemidx);
            }
            else
            {
              // The index is rebuilt from the slots alone, so the header is the only record of
              // which keys exist.
              this.index.put(rr, MainDownloadHelper.packShorts(bufidx, itemidx));

              this.usedBytes += NodeBuffer2.getLeft(ib, index);
              this.itemCount += 1;
            }
          }

          index += 6;
          itemidx++;
        }

        bufidx++;
      }

      // Joins adjacent free regions, and writes the headers back only when mergeFree changed the
      // free count.
      int oldfree = this.freeCount;

      mergeFree();

      if (oldfree != this.freeCount)
      {
        flush(fchannel);
      }

      result = true;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    if (rfile != null)
    {
      try { rfile.close(); }
      catch (Throwable localThrowable5) {
      }
    }
    return result;
  }

  /**
   * Pops a slot off the spare stack and returns its packed reference, or -1 if the head is out of
   * range. When the stack is empty, it first appends a header block at fileSize, links the
   * previous last block to it, pushes its 512 slots and flushes, so the new block is on disk
   * before any of its slots is used.
   */
  private int allocSpare()
  {
    if (this.spareHead < 0)
    {
      int bufnum = this.buffers.size();

      log.trace("add header: " + (bufnum + 1));

      ByteBuffer prevbuf = (ByteBuffer)this.buffers.get(bufnum - 1);
      // Places the new block at the current end of file: with fileSize 40000, the old last block's
      // next pointer becomes 40000 and fileSize becomes 52304.
      prevbuf.asIntBuffer().put(3, (int)this.fileSize);
      this.fileSize += 12304L;

      ByteBuffer newbuf = ByteBuffer.allocateDirect(12304);
      IntBuffer intbuf = newbuf.asIntBuffer();

      intbuf.put(3, -1);
      MainDownloadHelper.fillBufferHeader(intbuf);

      this.buffers.add(newbuf);

      int i = 0;
      int bi = 4;

      while (i < 512)
      {
        NodeBuffer2.setLeft(intbuf, bi, 0);
        NodeBuffer2.setValue(intbuf, bi, 0);
        NodeBuffer2.setRight(intbuf, bi, 0);
        NodeBuffer2.setParent(intbuf, bi, this.spareHead);

        // bufnum is the list size before the add, so it is the new block's index.
        this.spareHead = MainDownloadHelper.packShorts(bufnum, i);
        this.spareCount += 1;

        i++;
        bi += 6;
      }

      flush(null);
    }

    int result = -1;

    int bufnum = this.buffers.size();

    int buffidx = this.spareHead >> 16 & 0xFFFF;
    int itemidx = this.spareHead & 0xFFFF;

    if ((itemidx < 0) || (itemidx >= 512))
      return result;
    if ((buffidx < 0) || (buffidx >= bufnum))
      return result;

    ByteBuffer buf = (ByteBuffer)this.buffers.get(buffidx);
    IntBuffer intbuf = buf.asIntBuffer();

    // A spare slot's parent field holds the next spare reference.
    int nextspare = NodeBuffer2.getParent(intbuf, itemidx * 6 + 4);

    result = this.spareHead;
    this.spareHead = nextspare;
    this.spareCount -= 1;

    return result;
  }

  /**
   * Joins free regions that touch in the file: for each free item, a region ending at the item's
   * start offset absorbs it, and the absorbed slot leaves the free list and becomes spare. Passes
   * repeat until one makes no merge.
   */
  private void mergeFree()
  {
    if (this.freeCount <= 0)
      return;

    int bufnum = this.buffers.size();
    // maps the end offset of each free block to its item
    IntAvlMap offmap = new IntAvlMap(this.freeCount, 10);

    int v = this.freeHead;
    while (v >= 0)
    {
      int buffidx = v >> 16 & 0xFFFF;
      int itemidx = v & 0xFFFF;

      if ((itemidx < 0) || (itemidx >= 512))
        break;
      if ((buffidx < 0) || (buffidx >= bufnum))
        break;

      ByteBuffer buf = (ByteBuffer)this.buffers.get(buffidx);
      IntBuffer intbuf = buf.asIntBuffer();
      int bi = itemidx * 6 + 4;

      int itlen = NodeBuffer2.getLeft(intbuf, bi);
      int itoff = NodeBuffer2.getParent(intbuf, bi);

      offmap.put(itoff + itlen, v);

      v = NodeBuffer2.getValue(intbuf, bi);
    }

    boolean mergeflag = true;
    // For example, A at 100 with length 50 and B at 150 with length 30 give offmap {150: A, 180:
    // B}. Visiting B finds A at key 150, so A grows to 80, key 150 is dropped, 180 now maps to A,
    // and B's slot goes to the spare stack.
    while (mergeflag)
    {
      int prev_buffidx = -1;
      int prev_itemidx = -1;
      int it_v = this.freeHead;
      mergeflag = false;

      while (it_v >= 0)
      {
        int it_buffidx = it_v >> 16 & 0xFFFF;
        int it_itemidx = it_v & 0xFFFF;

        if ((it_itemidx < 0) || (it_itemidx >= 512))
          break;
        if ((it_buffidx < 0) || (it_buffidx >= bufnum))
          break;

        ByteBuffer it_buf = (ByteBuffer)this.buffers.get(it_buffidx);
        IntBuffer it_intbuf = it_buf.asIntBuffer();
        int it_i = it_itemidx * 6 + 4;

        int it_len = NodeBuffer2.getLeft(it_intbuf, it_i);
        int it_off = NodeBuffer2.getParent(it_intbuf, it_i);

        it_v = NodeBuffer2.getValue(it_intbuf, it_i);

        boolean merged = false;

        // a free block that ends where this one starts absorbs it
        int n = offmap.get(it_off);
        if (n >= 0)
        {
          int next_buffidx = n >> 16 & 0xFFFF;
          int next_itemidx = n & 0xFFFF;

          if ((next_itemidx >= 0) && (next_itemidx < 512) && (next_buffidx >= 0) && (next_buffidx < bufnum))
          {
            mergeflag = true;
            merged = true;

            ByteBuffer next_buf = (ByteBuffer)this.buffers.get(next_buffidx);
            IntBuffer next_intbuf = next_buf.asIntBuffer();
            int next_i = next_itemidx * 6 + 4;

            int next_len = NodeBuffer2.getLeft(next_intbuf, next_i);

            NodeBuffer2.setLeft(next_intbuf, next_i, next_len + it_len);

            // Keeps offmap in step with the absorbing region's new end, so a region starting there
            // can join in the same pass.
            offmap.remove(it_off);
            offmap.put(it_off + it_len, n);

            NodeBuffer2.setRight(it_intbuf, it_i, 0);

            // Unlinks the absorbed item; prev only advances past items that stay, so it still
            // points at the predecessor.
            if ((prev_buffidx >= 0) && (prev_itemidx >= 0))
            {
              ByteBuffer prev_buf = (ByteBuffer)this.buffers.get(prev_buffidx);
              IntBuffer prev_intbuf = prev_buf.asIntBuffer();

              NodeBuffer2.setValue(prev_intbuf, prev_itemidx * 6 + 4, it_v);
            }
            else
            {
              this.freeHead = it_v;
            }

            pushSpare(it_buffidx, it_itemidx);

            // freeBytes is unchanged, since the joined length is the same total.
            this.freeCount -= 1;

            log.trace("Join: " + it_off + "," + it_len + "+" + next_len + ",cnt:" + this.freeCount);
          }
        }

        if (!merged)
        {
          prev_buffidx = it_buffidx;
          prev_itemidx = it_itemidx;
        }
      }
    }
  }

  /**
   * Writes the in-memory header blocks to disk; put3 writes data regions directly.
   */
  public final synchronized void sync()
  {
    flush(null);
  }

  /**
   * Sets the path and deletion cutoff, then loads the file. Only if loading fails and create is
   * true is a new file made, which deletes whatever is at the path.
   */
  public final synchronized boolean open(String fpath, boolean create, long deleteTimeMax)
  {
    boolean result = false;
    if ((fpath != null) && (fpath.length() > 0))
    {
      this.path = fpath;
      this.deleteBefore = deleteTimeMax;

      if (loadFile())
        result = true;
      else if (create)
        result = createFile();
    }
    return result;
  }

  /**
   * Stores data under path, replacing an existing entry with the same hash. The region comes from
   * the first free item, in list order, that is at least data.length long, with any excess split
   * into a new free item; otherwise a spare slot is taken and the data is appended at fileSize.
   * The data is written and the headers flushed before the index is updated.
   */
  public final synchronized boolean put3(String path, byte[] data, int etag)
  {
    boolean result = false;

    if ((path == null) || (path.length() <= 0))
    {
      return result;
    }
    if ((data == null) || (data.length <= 0))
    {
      return result;
    }

    // Entries are keyed by path.hashCode() alone, so two paths with the same hash code address the
    // same slot.
    int key = path.hashCode();
    int bufsize = data.length;

    // The old slot goes to the free list before the search, so this very write can reuse its
    // region.
    if (this.index.get(key) >= 0)
    {
      removeKey(path, false);
    }

    int bufnum = this.buffers.size();

    boolean alloc_spare = false;
    int value = -1;
    int v = -1;
    int prev_v = this.freeHead;
    int prev_buffidx = -1;
    int prev_itemidx = -1;

    if (bufsize > 0)
    {
      // first fit in the free list
      while (prev_v >= 0)
      {
        int buffidx = prev_v >> 16 & 0xFFFF;
        int itemidx = prev_v & 0xFFFF;

        if ((itemidx < 0) || (itemidx >= 512))
          break;
        if ((buffidx < 0) || (buffidx >= bufnum))
          break;

        ByteBuffer buf = (ByteBuffer)this.buffers.get(buffidx);
        IntBuffer intbuf = buf.asIntBuffer();
        int bi = itemidx * 6 + 4;

        int itlen = NodeBuffer2.getLeft(intbuf, bi);
        int itoff = NodeBuffer2.getParent(intbuf, bi);

        v = NodeBuffer2.getValue(intbuf, bi);

        if (itlen >= bufsize)
        {
          ByteBuffer p_buf;
          Object buf2;
          int spare = -1;
          // Splits the block: a free item at 20000 with length 1000 that takes 600 bytes keeps
          // offset 20000, and a spare slot becomes a free item at 20600 with length 400.
          // allocSpare may append a header block here.
          if (itlen > bufsize)
          {
            // the unused rest of the block becomes a new free item
            spare = allocSpare();
            if (spare < 0)
            {
              System.err.println("Failed to alloc free item");
              break;
            }

            int myBufferNum = this.buffers.size();

            int spbufidx = spare >> 16 & 0xFFFF;
            int spitemidx = spare & 0xFFFF;

            if ((spitemidx < 0) || (spitemidx >= 512))
              break;
            if ((spbufidx < 0) || (spbufidx >= myBufferNum))
              break;

            buf = (ByteBuffer)this.buffers.get(spbufidx);
            intbuf = buf.asIntBuffer();
            bi = spitemidx * 6 + 4;

            NodeBuffer2.setRight(intbuf, bi, Integer.MAX_VALUE);
            NodeBuffer2.setParent(intbuf, bi, itoff + bufsize);
            NodeBuffer2.setLeft(intbuf, bi, itlen - bufsize);
          }

          // Unlinks the chosen item before inserting the remainder; insertFree could place the
          // remainder right after prev, and this setValue would then drop it.
          if ((prev_buffidx >= 0) && (prev_itemidx >= 0))
          {
            p_buf = (ByteBuffer)this.buffers.get(prev_buffidx);
            buf2 = p_buf.asIntBuffer();
            NodeBuffer2.setValue((IntBuffer)buf2, prev_itemidx * 6 + 4, v);
          }
          else
          {
            this.freeHead = v;
          }
          if(spare >= 0)
          {
        	  int freebuffidx = spare >> 16 & 0xFFFF;
        	  int freeitemidx = spare & 0xFFFF;
        	  
        	  insertFree(freebuffidx, freeitemidx);
          }
          value = prev_v;
          break;
        }
        prev_buffidx = buffidx;
        prev_itemidx = itemidx;
        prev_v = v;
      }
    }

    // No free region fits, or allocating the remainder slot failed, so the data is appended.
    if (value < 0)
    {
      value = allocSpare();
      alloc_spare = true;

      if (value < 0)
      {
        return result;
      }
    }

    bufnum = this.buffers.size();

    int buffidx = value >> 16 & 0xFFFF;
    int itemidx = value & 0xFFFF;

    if ((itemidx < 0) || (itemidx >= 512))
      return result;
    if ((buffidx < 0) || (buffidx >= bufnum))
      return result;

    ByteBuffer buf = (ByteBuffer)this.buffers.get(buffidx);
    IntBuffer intbuf = buf.asIntBuffer();
    int bi = itemidx * 6 + 4;

    // A reused free item already holds its offset in parent; a spare slot's parent is a stack
    // link, so it is replaced by the end of file.
    long tmpfilesize = NodeBuffer2.getParent(intbuf, bi);
    if (alloc_spare == true)
    {
      tmpfilesize = (int)this.fileSize;
    }
    // right holds the key, which also marks the slot as used for loadFile.
    NodeBuffer2.setRight(intbuf, bi, key);
    NodeBuffer2.setParent(intbuf, bi, (int)tmpfilesize);
    NodeBuffer2.setLeft(intbuf, bi, bufsize);
    NodeBuffer2.setLong(intbuf, bi, System.currentTimeMillis());
    NodeBuffer2.setValue(intbuf, bi, 0);

    RandomAccessFile rfile = null;

    try
    {
      rfile = new RandomAccessFile(this.path, "rw");
      FileChannel fchannel = rfile.getChannel();

      fchannel.position(tmpfilesize);
      fchannel.write(ByteBuffer.wrap(data));

      // Flush writes the updated header, so the slot's key, offset and length reach disk along
      // with the data.
      if (!flush(rfile.getChannel()))
      {
        throw new Exception("Failed to write file");
      }

      // The index and counters change only after both writes succeed; fileSize grows only for
      // appended data.
      this.index.put(key, value);
      if (alloc_spare == true)
      {
        this.fileSize += bufsize;
      }
      this.itemCount += 1;

      result = true;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      result = false;

      // On failure the slot is handed back: a fresh spare goes to the stack, and a reused free
      // block goes back to the free list with its length now data.length.
      if (alloc_spare == true)
      {
        pushSpare(buffidx, itemidx);
      }
      else
      {
        insertFree(buffidx, itemidx);
      }
    }
    if (rfile != null)
    {
      try { rfile.close(); }
      catch (Throwable localThrowable8) {
      }
    }
    return result;
  }

  /**
   * Returns a new array read from the entry's offset with its stored length. Returns null if the
   * path is empty, the index is not built, the key is absent, its reference is out of range, or
   * the read throws.
   */
  public final synchronized byte[] get3(String path)
  {
    byte[] res = null;

    if ((path == null) || (path.length() <= 0))
    {
      return res;
    }
    if (this.index == null)
    {
      return res;
    }

    int key = path.hashCode();

    int value = this.index.get(key);
    if (value < 0)
    {
      return res;
    }

    int bufnum = this.buffers.size();

    int buffidx = value >> 16 & 0xFFFF;
    int itemidx = value & 0xFFFF;

    if ((itemidx < 0) || (itemidx >= 512))
      return res;
    if ((buffidx < 0) || (buffidx >= bufnum))
      return res;

    ByteBuffer buf = (ByteBuffer)this.buffers.get(buffidx);
    IntBuffer intbuf = buf.asIntBuffer();
    int bi = itemidx * 6 + 4;

    long tmpfilesize = NodeBuffer2.getParent(intbuf, bi);
    int bufsize = NodeBuffer2.getLeft(intbuf, bi);

    RandomAccessFile rfile = null;

    try
    {
      byte[] tmpbuf = new byte[bufsize];
      rfile = new RandomAccessFile(this.path, "rw");

      FileChannel fchannel = rfile.getChannel();

      fchannel.position(tmpfilesize);
      fchannel.read(ByteBuffer.wrap(tmpbuf));

      res = tmpbuf;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      res = null;
    }
    if (rfile != null)
    {
      try { rfile.close(); }
      catch (Throwable localThrowable8) {
      }
    }
    return res;
  }

  /**
   * True when the index holds the path's hash; no data is read.
   */
  public final synchronized boolean contains(String path)
  {
    boolean result = false;

    if ((path == null) || (path.length() <= 0))
    {
      return result;
    }

    int key = path.hashCode();

    int value = this.index.get(key);
    if (value >= 0)
      result = true;
    return result;
  }

  /**
   * Returns the System.currentTimeMillis value that put3 recorded for the entry, or -1 when the
   * entry is absent.
   */
  public final synchronized long getTimestamp(String path)
  {
    long result = -1L;

    if ((path == null) || (path.length() <= 0))
    {
      return result;
    }

    int key = path.hashCode();

    int value = this.index.get(key);
    if (value < 0)
    {
      return result;
    }

    int bufnum = this.buffers.size();

    int buffidx = value >> 16 & 0xFFFF;
    int itemidx = value & 0xFFFF;

    if ((itemidx < 0) || (itemidx >= 512))
      return result;
    if ((buffidx < 0) || (buffidx >= bufnum))
      return result;

    ByteBuffer buf = (ByteBuffer)this.buffers.get(buffidx);
    IntBuffer intbuf = buf.asIntBuffer();
    int bi = itemidx * 6 + 4;

    result = NodeBuffer2.getLong(intbuf, bi);

    return result;
  }
}
