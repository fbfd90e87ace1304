/*
 * Maintains two TCP connections to the probe and moves their data to a BaseProcessor. A poll
 * thread calls pollDevice every 100 ms, which reopens the sockets while disconnected and otherwise
 * sends a heartbeat on the data socket and the processor's command on the control socket. Socket
 * callbacks track connection state, which needs both sockets connected, tell the processor of
 * power changes, and start or stop a queue thread. Incoming bytes are queued by socket and handed
 * to onPacketReceived or onStatusReceived on that queue thread.
 */
package com.mimero.imaging;

import java.util.ArrayList;

public class StreamManager {
   /** The probe's address; its access point serves 192.168.1.1. Runs and tests set this machine. */
   public static String deviceHost = "192.168.1.1";
   protected TcpSocket dataSocket;
   protected TcpSocket controlSocket;
   /**
    * Counts polls; it paces reconnect attempts and is passed to buildCommand.
    */
   protected int pollCount = 0;
   protected StreamManager.PollThread pollThread = null;
   private byte[] heartbeat = new byte[4];
   protected boolean connected = false;
   /**
    * Guards creation of queueThread in onConnectionChanged and its teardown in onDisconnected.
    */
   private Object queueLock = new Object();
   private DataQueueThread queueThread = null;
   protected BaseProcessor processor;

   public StreamManager() {}

   public StreamManager(BaseProcessor baseProcessor) {
      this.processor = baseProcessor;
   }

   public synchronized void start() {
      // A second start while the poll thread is still running is ignored; after stop a new thread
      // is created.
      if (this.pollThread != null && this.pollThread.isRunning()) {
         return;
      }

      this.pollThread = new PollThread();
      this.pollThread.start();
   }

   public void onConnectionChanged(TcpSocket tcpSocket) {
      boolean wasConnected = this.connected;
      TcpSocket socket = this.controlSocket;
      // connected becomes true only when both sockets report connected; this method never sets it
      // back to false, which onDisconnected does.
      if (socket != null && socket.isConnected()) {
         socket = this.dataSocket;
         if (socket != null && socket.isConnected()) {
            this.connected = true;
         }
      }

      if (this.connected) {
         socket = this.dataSocket;
         if (socket != null) {
            // The data socket gets timeout 0 and the control socket 5000, the same values
            // onSocketData reapplies after each read.
            socket.setTimeout(0);
         }

         socket = this.controlSocket;
         if (socket != null) {
            socket.setTimeout(5000);
         }
      }

      boolean nowConnected = this.connected;
      // applyPower fires only on a transition, so repeated callbacks while already connected do
      // not repeat it.
      if (wasConnected != nowConnected) {
         this.processor.applyPower(nowConnected);
      }

      if (!wasConnected && this.connected) {
         synchronized(this.queueLock) {
            // At most one queue thread exists, created on the false-to-true transition.
            if (this.queueThread == null) {
               this.queueThread = new DataQueueThread();
               this.queueThread.setPriority(5);
               this.queueThread.start();
            }
         }
      }
   }

   public void onSocketData(TcpSocket tcpSocket, byte[] bytes, int length) {
      byte[] data;
      // Copies only the first length bytes when the array is larger; a zero or negative length
      // yields null so nothing is queued, but the timeout is still reset.
      if (length > 0) {
         data = bytes;
         if (bytes.length > length) {
            data = new byte[length];
            System.arraycopy(bytes, 0, data, 0, length);
         }
      } else {
         data = null;
      }

      TcpSocket socket = this.dataSocket;
      // Routes by socketId, set to 2 for data and 3 for control in openSockets; chunks arriving
      // while there is no queue thread are dropped.
      if (socket != null && tcpSocket.socketId == socket.socketId) {
         if (data != null && this.processor != null) {
            DataQueueThread queue = this.queueThread;
            if (queue != null) {
               queue.enqueueData(data);
            }
         }

         tcpSocket.setTimeout(0);
      } else {
         socket = this.controlSocket;
         if (socket != null && tcpSocket.socketId == socket.socketId) {
            if (data != null && this.processor != null) {
               DataQueueThread queue = this.queueThread;
               if (queue != null) {
                  queue.enqueueStatus(data);
               }
            }

            tcpSocket.setTimeout(5000);
         }
      }
   }

   public synchronized void stop() {
      if (this.pollThread != null) {
         this.pollThread.stopPolling();
      }

      this.pollThread = null;
      this.closeSockets();
   }

   public void onDisconnected(TcpSocket tcpSocket) {
      boolean wasConnected = this.connected;
      this.connected = false;
      // applyPower(false) is sent only if the manager had been connected; the queue thread is then
      // stopped and its pending chunks discarded.
      if (wasConnected) {
         this.processor.applyPower(false);
      }

      if (!this.connected) {
         synchronized(this.queueLock) {
            if (this.queueThread != null) {
               this.queueThread.stopQueues();
               this.queueThread = null;
            }
         }
      }
   }

   protected synchronized void pollDevice() {
      this.pollCount++;
      if (!this.isStreaming()) {
         // retry the connection every tenth poll
         if (this.pollCount % 10 == 0) {
            this.openSockets();
         }
      } else {
         if (this.dataSocket != null) {
            this.dataSocket.send(this.heartbeat, 2000);
         }

         if (this.processor != null) {
            // The processor decides from pollCount whether a command is due; null means nothing is
            // sent.
            byte[] command = this.processor.buildCommand(this.pollCount);
            if (command != null && this.controlSocket != null) {
               this.controlSocket.send(command, 2000);
            }
         }
      }
   }

   public synchronized boolean isStreaming() {
      return this.connected;
   }

   protected void openSockets() {
      // Sockets are created once and reused; only unconnected ones reconnect, to port 5002 for
      // data and 5003 for control with the same 990 argument.
      if (this.dataSocket == null) {
         this.dataSocket = new TcpSocket(this);
         this.dataSocket.socketId = 2;
      }

      if (!this.dataSocket.isConnected()) {
         this.dataSocket.connect(deviceHost, 5002, 990);
      }

      if (this.controlSocket == null) {
         this.controlSocket = new TcpSocket(this);
         this.controlSocket.socketId = 3;
      }

      if (!this.controlSocket.isConnected()) {
         this.controlSocket.connect(deviceHost, 5003, 990);
      }
   }

   /**
    * Sockets are nulled after closing so the next openSockets creates fresh ones.
    */
   protected void closeSockets() {
      TcpSocket socket = this.dataSocket;
      if (socket != null) {
         socket.close();
         this.dataSocket = null;
      }

      socket = this.controlSocket;
      if (socket != null) {
         socket.close();
         this.controlSocket = null;
      }
   }

   private class DataQueueThread extends Thread {
      protected ArrayList<byte[]> dataQueue = new ArrayList<>();
      /**
       * Total bytes held in dataQueue, updated under the dataQueue lock on add and remove.
       */
      protected int queuedBytes = 0;
      protected ArrayList<byte[]> statusQueue = new ArrayList<>();
      private volatile boolean stopped = false;

      protected void stopQueues() {
         synchronized(this.dataQueue) {
            this.dataQueue.clear();
         }

         synchronized(this.statusQueue) {
            this.statusQueue.clear();
         }

         // Both queues are cleared before stopped is set, so pending chunks are not delivered.
         this.stopped = true;
      }

      protected void enqueueData(byte[] bytes) {
         boolean full;
         synchronized(this.dataQueue) {
            this.dataQueue.add(bytes);
            this.queuedBytes += bytes.length;
            // The chunk is always added; once the total passes 84000 bytes the caller sleeps 10 ms
            // before returning.
            full = this.queuedBytes > 84000;
         }

         // back off briefly when the backlog grows too large
         if (full) {
            try {
               Thread.sleep(10L);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      protected void enqueueStatus(byte[] bytes) {
         synchronized(this.statusQueue) {
            this.statusQueue.add(bytes);
         }
      }

      @Override
      public void run() {
         super.run();
         while (!this.stopped) {
            // Each pass hands at most one data chunk and then one status chunk to the processor,
            // so neither queue starves the other, and the processor runs outside the queue locks
            // so enqueueing is not blocked meanwhile.
            while (this.dataQueue.size() > 0 || this.statusQueue.size() > 0) {
               byte[] status;
               byte[] data;
               synchronized(this.dataQueue) {
                  status = null;
                  if (this.dataQueue.size() > 0) {
                     data = this.dataQueue.get(0);
                     this.dataQueue.remove(0);
                     this.queuedBytes -= data.length;
                  } else {
                     data = null;
                  }
               }

               if (data != null) {
                  StreamManager.this.processor.onPacketReceived(data);
               }

               synchronized(this.statusQueue) {
                  if (this.statusQueue.size() > 0) {
                     status = this.statusQueue.get(0);
                     this.statusQueue.remove(0);
                  }
               }

               if (status != null) {
                  StreamManager.this.processor.onStatusReceived(status);
               }
            }

            try {
               // Reached only when both queues are empty.
               Thread.sleep(5L);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   protected class PollThread extends Thread {
      private boolean running = true;

      public void stopPolling() {
         this.running = false;
      }

      public boolean isRunning() {
         return this.running;
      }

      @Override
      public void run() {
         // pollDevice is synchronized on the manager like start, stop and isStreaming, so a poll
         // and a stop never overlap.
         while (this.running) {
            StreamManager.this.pollDevice();

            try {
               Thread.sleep(100L);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }
}
