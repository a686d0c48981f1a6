// Stand-in for PLock (me.pqpo.plocklib, not on Maven Central): a lock that holds across threads and processes, a thread lock plus a file lock on a file in the temporary directory.
package me.pqpo.plocklib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public class PLock {

    private static PLock defaultLock;

    private final File file;
    private final ReentrantLock threadLock = new ReentrantLock();
    private RandomAccessFile raf;
    private FileLock fileLock;

    public static synchronized PLock getDefault() {
        if (defaultLock == null) {
            defaultLock = new PLock(new File(System.getProperty("java.io.tmpdir"), "plock_default.lock"));
        }
        return defaultLock;
    }

    public PLock(File file) {
        this.file = file;
    }

    public void lock() {
        threadLock.lock();
        if (threadLock.getHoldCount() > 1) {
            return;
        }
        try {
            raf = new RandomAccessFile(file, "rw");
            FileChannel channel = raf.getChannel();
            fileLock = channel.lock();
        } catch (IOException e) {
            // Without the file the lock still holds within this process.
            closeFile();
        }
    }

    public void unlock() {
        if (!threadLock.isHeldByCurrentThread()) {
            return;
        }
        if (threadLock.getHoldCount() == 1) {
            closeFile();
        }
        threadLock.unlock();
    }

    private void closeFile() {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
            if (raf != null) {
                raf.close();
            }
        } catch (IOException ignored) {
        }
        fileLock = null;
        raf = null;
    }
}
