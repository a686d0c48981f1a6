/*
 * Test helpers that connect to a host and echo each received line back, in three variants: a plain
 * Java socket; a Java socket whose raw descriptor number is handed to native code for reading and
 * writing; and a descriptor created natively and wrapped in Java streams.
 */
package com.talvetra.im;

import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;

class TestFd {
    public static final String TAG = "TestFd";

    //use native code to connect
    public static native void connectReadWriteByC(String host, int port);

    public static native void testConnectionManager();

    public static native void socketReadWrite(int sockfd);

    public static native FileDescriptor nativeGetSocketFd(String host, int port);

    //1 R/W in java  (module : pure java)
    public static void connectReadWriteByJava(String host, int port) throws IOException {
        Socket s = new Socket(host, port);
        InputStream is = s.getInputStream();
        OutputStream os = s.getOutputStream();
        //just for test
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            for (; ; ) {
                // readLine returns null at end of stream, which ends the loop, and the finally
                // block then closes the socket.
                String msg = reader.readLine();
                if (msg == null) {
                    return;
                }
                Log.i(TAG, "connectReadWriteByJava received : " + msg);
                // The echo has no line terminator and is encoded with the platform default
                // charset.
                os.write(("connectReadWriteByJava send from client : " + msg).getBytes());
            }
        } finally {
            s.close();
        }
    }

    //2 R/W in native code (module : jni + cpp)
    public static void connectByJavaReadWriteByC(String host, int port) throws IOException {
        Socket s = new Socket(host, port);
        InputStream is = s.getInputStream();
        // The cast assumes the socket input stream is a FileInputStream; if it is not, a
        // ClassCastException is thrown.
        FileDescriptor fd = ((FileInputStream) is).getFD();
        int descriptor = -1;
        try {
            // Reads the private int field descriptor by reflection; if that fails the stack trace
            // is printed and descriptor stays -1, so nothing reaches native code.
            Field field = FileDescriptor.class.getDeclaredField("descriptor");
            field.setAccessible(true);
            descriptor = (Integer) field.get(fd);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (descriptor > 0) {
            socketReadWrite(descriptor);
        }
    }

    //3 R/W in java using fd get from native code (module : jni + java )
    public static void connectByNativeFdReadWriteByJava(String host, int port) throws IOException {
        FileDescriptor fd = nativeGetSocketFd(host, port);
        InputStream is = new FileInputStream(fd);
        // Both streams share the one descriptor returned by native code.
        OutputStream os = new FileOutputStream(fd);
        //just for test
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            for (; ; ) {
                String msg = reader.readLine();
                if (msg == null) {
                    return;
                }
                Log.i(TAG, "connectByNativeFdReadWriteByJava received : " + msg);
                os.write(("connectByNativeFdReadWriteByJava send from client : " + msg).getBytes());
            }
        } finally {
            // Closing the reader also closes the input stream it wraps.
            reader.close();
            try {
                // Streams made from a descriptor do not own it, so the socket is closed here.
                Os.close(fd);
            } catch (ErrnoException ignored) {
            }
        }
    }
}
