/*
 * Connects to a remote device over a classic RFCOMM socket and exchanges raw bytes with it.
 * doConnect submits a ConnectTask to a shared executor. The task creates a secure or insecure
 * socket, connects it, wraps the socket and its streams in a Session, submits that to a shared
 * MultiTaskEngine and reports connected after a short sleep. The Session's read fills the shared
 * buffer slot 0 and starts parsing. write sends through the current session, in chunks when
 * needed. A write failure or the session's cleanup runs release, which clears session, closes the
 * socket and reports the disconnect.
 */
package com.valvidor.android.device.bluetooth.classic;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.bluetooth.AbstractBluetoothClient;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.engine.MultiTaskEngine;
import com.valvidor.engine.Task;
import com.valvidor.util.ByteUtil;
import com.valvidor.util.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BluetoothClient extends AbstractBluetoothClient {

   /**
    * Shared by all instances, so connect attempts from every client go through one pool.
    */
   private static final ThreadPoolExecutor connectExecutor;
   private static final MultiTaskEngine<Session> taskEngine;

   static {
      // Passed as the maximum pool size; for example, 4 processors give 4 * 2 + 1 = 9.
      int coreCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
      connectExecutor = new ThreadPoolExecutor(1, coreCount,
            15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
               private final AtomicInteger threadNumber = new AtomicInteger(1);

               @Override
               public Thread newThread(Runnable r) {
                  return new Thread(r, BluetoothClient.class.getSimpleName()
                        + " Connect Thread #" + threadNumber.getAndIncrement());
               }
            });
      // Lets even the single core thread exit after 15 seconds idle, so no thread lingers between
      // connects.
      connectExecutor.allowCoreThreadTimeOut(true);

      // One engine shared by every client runs each connected Session.
      taskEngine = new MultiTaskEngine<>(20, 10, 15000);
   }

   /**
    * 蓝牙SPP固定UUID
    */
   public final static UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   /**
    * Service record UUID for the socket; a null constructor argument becomes SERIAL_PORT_UUID.
    */
   private UUID uuid;
   private Future connectFuture;
   private ConnectTask connectTask;
   /**
    * Non-null only while a connection is up. ConnectTask sets it after connecting, release clears
    * it, and write and disconnect read it.
    */
   private Session session;

   public BluetoothClient(Context context, BluetoothDevice device) {
      // Uses a minimum read size of 0 and the serial port UUID.
      this(context, device, 0, null);
   }

   public BluetoothClient(Context context,
                          BluetoothDevice remoteDevice,
                          int minReadSize,
                          @Nullable UUID uuid) {
      super(context, remoteDevice, minReadSize);
      if (uuid == null) {
         uuid = SERIAL_PORT_UUID;
      }
      this.uuid = uuid;
   }

   /**
    * 传输数据
    */
   @Override
   public void write(byte[] bytes) throws IOException {
      // Copies the field to a local so a concurrent release nulling session cannot break a write
      // midway; with no session the bytes are dropped silently.
      Session current = session;
      if (current == null) {
         return;
      }
      logValues(" -----》 " + ByteUtil.toHexString(bytes));
      // Splits data larger than readBufferSize into chunks. For example, 50 bytes with a size of
      // 20 go out as [0,20), [20,40) and [40,50). Each chunk is its own Session.write and so
      // dispatches its own 1006 message. A size of 0 or less disables chunking.
      if (readBufferSize > 0 && bytes.length > readBufferSize) {
         for (int offset = 0; offset < bytes.length; offset += readBufferSize) {
            int end = offset + readBufferSize;
            // Clips the last chunk to the end of the array.
            if (end > bytes.length) {
               end = bytes.length;
            }
            current.write(Arrays.copyOfRange(bytes, offset, end));
         }
      } else {
         current.write(bytes);
      }
   }

   /**
    * Interrupting the future alone may not end a blocking socket connect. ConnectTask.cancel also
    * closes the socket so the attempt fails, and remove drops the task if it is still queued.
    */
   private void cancelConnect() {
      if (connectFuture != null) {
         connectFuture.cancel(true);
      }
      if (connectTask != null) {
         logValues();
         connectTask.cancel();
         connectExecutor.remove(connectTask);
      }
   }

   @Override
   protected void doConnect() {
      // Always connects securely; an insecure socket is only used through enqueueConnect(false).
      enqueueConnect(true);
   }

   @Override
   protected void onConnectTimeout() {
      logValues();
      // Stops the running attempt before the superclass handles the timeout.
      cancelConnect();
      super.onConnectTimeout();
   }

   @Override
   public void disconnect() {
      super.disconnect();
      logValues();
      cancelConnect();
      // With a live session the engine cancels it, and the disconnect is reported from the
      // session's release. handleDisconnect is called directly only when no session exists.
      if (session != null) {
         taskEngine.cancel(session);
      } else {
         handleDisconnect();
      }
   }

   /**
    * Each call replaces connectTask and connectFuture, so cancelConnect reaches only the latest
    * attempt.
    */
   public void enqueueConnect(boolean secure) {
      logValues("enqueue connect task");
      ConnectTask task = connectTask = new ConnectTask(getDevice(), uuid, secure);
      connectFuture = connectExecutor.submit(task);
   }

   /**
    * Lets ConnectTask and Session both pass themselves to CloseableHelper.closeAll.
    */
   private interface Closeable {
      void closeAll(java.io.Closeable... closeables);
   }

   private class ConnectTask implements Runnable, Closeable {
      private BluetoothDevice device;
      private UUID serviceUuid;
      private boolean secure;
      /**
       * Volatile because cancel runs on the caller's thread while run checks the flag on the
       * executor thread.
       */
      private volatile boolean cancelled;
      private BluetoothSocket socket;
      private InputStream inputStream;
      private OutputStream outputStream;

      ConnectTask(BluetoothDevice device,
                  UUID serviceUuid,
                  boolean secure) {
         this.device = device;
         this.serviceUuid = serviceUuid;
         this.secure = secure;
         this.cancelled = false;
      }

      private void closeStreams() {
         // close socket stream.
         closeAll(socket, inputStream, outputStream); // also close socket.
      }

      /**
       * Sets the flag before closing, so when a blocking call in run fails, the flag already shows
       * the cancellation.
       */
      void cancel() {
         cancelled = true;
         closeStreams();
      }

      public BluetoothDevice getDevice() {
         return device;
      }

      @Override
      public void run() {
         // The timeout starts when the task actually runs, not when it is queued.
         startTimeout();
         // 获取通信用的Socket
         try {
            if (secure) {
               socket = device.createRfcommSocketToServiceRecord(serviceUuid);
            } else {
               // getInsecurexxx 方法, 不需要SPP协众的配对验证
               socket = device.createInsecureRfcommSocketToServiceRecord(serviceUuid);
            }
         } catch (IOException e) {
            logError(e, null);
            handleConnectFailure(e);
            return;
         }
         // A cancel that arrived during socket creation, or a null socket, releases everything and
         // reports failure before any connect.
         if (cancelled || socket == null) {
            closeStreams();
            handleConnectFailure(null);
            return;
         }
         logValues("create bluetooth socket success, start connect");
         try {
            // 建立连接
            getAdapter().cancelDiscovery();
            // Connects only a socket that is not already connected.
            if (!socket.isConnected()) {
               socket.connect();
            }
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            logValues("bluetooth socket connect success");
            // The session is published before connected is reported, so writes issued right after
            // the report find it.
            session = new Session(socket, inputStream, outputStream);
            taskEngine.submit(session);
            // sleep 500ms before reporting the connection, retrying up to 5 times if interrupted
            int count = 0;
            boolean awaked = false;
            // Each interrupt counts as one retry. The interrupt flag is cleared by the catch.
            // After 5 interrupts, connected is reported anyway unless the task was cancelled.
            while (!awaked && count < 5) {
               try {
                  Thread.sleep(500);
                  awaked = true;
               } catch (InterruptedException ex) {
                  Timber.error(ex, null);
                  ++count;
               }
            }
            // A cancel during the sleep suppresses the connected report.
            if (!cancelled) {
               notifyConnected();
            }
         } catch (IOException ex) {
            // The IOException is only logged; failure is reported with a null cause after the
            // socket and streams are closed.
            logError(ex, (secure ? "secure" : "insecure") + " bluetooth socket connect failed");
            closeStreams();
            handleConnectFailure(null);
         }
      }

      @Override
      public void closeAll(java.io.Closeable... closeables) {
         CloseableHelper.closeAll(this, closeables);
      }
   }

   /**
    * Owns the connected socket and streams, is run by taskEngine, and tears the connection down
    * through release.
    */
   private class Session extends Task implements Closeable {
      private BluetoothSocket socket;
      private InputStream inputStream;
      private OutputStream outputStream;

      Session(BluetoothSocket socket, InputStream inputStream, OutputStream outputStream) {
         this.socket = socket;
         this.inputStream = inputStream;
         this.outputStream = outputStream;
      }

      /**
       * Clears session first so new writes stop using this connection, then stops parsing, closes
       * the socket and streams, and finally reports the disconnect.
       */
      private void release() {
         session = null;
         stopDataParse();
         closeAll(socket, inputStream, outputStream);
         handleDisconnect();
      }

      @Override
      public void cleanup() {
         super.cleanup();
         release();
      }

      @Override
      public Result execute(int tag) {
         // Only tag 1 does work, a read; any other tag returns null.
         switch (tag) {
            case 1:
               return read();
            default:
               return null;
         }
      }

      public Result read() {
         // Ends the task once the stream or socket is gone or the socket is no longer connected.
         if (inputStream == null || socket == null || !socket.isConnected()) {
            return Result.RESULT_EXIT;
         }
         try {
            ByteBuf buffer;
            int remaining;
            // Buffer slot 0 is created lazily with the write buffer size and byte order. Its free
            // space caps each read, so a 1024-byte buffer holding 1000 bytes takes at most 24.
            synchronized (bufferLock) {
               buffer = buffers.get(0);
               if (buffer == null) {
                  buffer = ByteBuf.allocate(getWriteBufferSize());
                  buffer.order(getByteOrder());
                  buffers.put(0, buffer);
               }
               remaining = buffer.remaining();
            }
            // A full buffer means nothing is read this round; the task is redone and the data
            // stays in the stream.
            if (remaining <= 0) {
               logInfo("no buffer remaining to cache data now, buffer size is " + getWriteBufferSize());
               return Result.RESULT_REDO;
            }
            // Only logs. The read below is still capped at remaining, and the rest waits in the
            // stream for the next round.
            if (remaining < inputStream.available()) {
               logInfo("has no large-enough buffer remaining to cache data now" +
                     ", buffer size: " + getWriteBufferSize()
                     + ", remaining: " + remaining + ", data length: " + inputStream.available());
            }
            byte[] buf = new byte[remaining];
            int cnt = inputStream.read(buf);
            logValues(" 《----- " + ByteUtil.format(buf, 0, cnt));
            synchronized (bufferLock) {
               // Written under bufferLock, the same lock used to fetch the buffer above.
               buffer.writeBytes(buf, 0, cnt);
            }
            // Parsing is started after every chunk that is read.
            startDataParse();
         } catch (IOException ex) {
            logError(ex, " bluetooth socket inputstream read failed");
            return Result.RESULT_EXIT;
         }
         return Result.RESULT_REDO;
      }

      void write(byte[] bytes) throws IOException {
         if (outputStream == null) {
            return;
         }
         try {
            outputStream.write(bytes);
            // One 1006 message carrying the sent bytes follows each successful stream write.
            dispatchMsg(new Msg(1006, bytes));
         } catch (IOException ex) {
            logError(ex, null);
            // A failed write tears down the whole connection, then rethrows to the caller of
            // BluetoothClient.write.
            release();
            throw ex;
         }
      }

      @Override
      public void closeAll(java.io.Closeable... closeables) {
         CloseableHelper.closeAll(this, closeables);
      }
   }
}
