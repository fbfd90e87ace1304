/*
 * Tracks three TCP sockets in connectStage: its own command socket with id 1 as bit 1, the
 * inherited control socket as bit 2 and the data socket as bit 4. Only when the value reaches 7 is
 * the link marked connected and the processor powered up; losing any socket powers it down.
 * Received bytes are trimmed and passed to the processor, and pollDevice retries connecting every
 * tenth poll while the link is down.
 */
package com.mimero.imaging;

import android.util.Log;

public class SocketManager extends StreamManager {
    protected int connectStage = 0;
    protected TcpSocket socket;

    public SocketManager(BaseProcessor processor) {
        super(processor);
    }

    @Override
    public void onConnectionChanged(TcpSocket socket) {
        Log.d("TTT", "onSocketConnected: " + socket.socketId);
        if( socket.socketId == this.socket.socketId ){
            // Each connect event adds its socket's value, so after all three sockets connect once
            // the total is 1 + 2 + 4 = 7.
            ++connectStage;
        }else if( socket.socketId == controlSocket.socketId ){
            connectStage += 2;
        }else if( socket.socketId == dataSocket.socketId ){
            connectStage += 4;
        }
        boolean activeBefore = connected;
        if( connectStage == 7 ){
            connected = true;
            // Read timeouts on the control and data sockets are turned off once all three are up.
            controlSocket.setTimeout(0);
            dataSocket.setTimeout(0);
        }
        // applyPower is called only when the connected state changes, not on every event.
        if( activeBefore != connected ){
            processor.applyPower(connected);
        }
    }

    @Override
    public void onSocketData(TcpSocket socket, byte[] data, int count) {
        // The data is trimmed to count bytes; a count of zero or less delivers nothing.
        if( count > 0 ){
            if( data.length > count ){
                byte[] dest = new byte[count ];
                System.arraycopy(data, 0, dest, 0, count);
                data = dest;
            }
        }else{
            data = null;
        }
        // Bytes from the control socket go to onPacketReceived, and bytes from any other socket go
        // to onStatusReceived.
        if( socket.socketId == controlSocket.socketId ){
            if( data != null ) {
                if (processor != null) {
                    processor.onPacketReceived(data);
                }
            }
        }else {
            if( data != null ) {
                if (processor != null) {
                    processor.onStatusReceived(data);
                }
            }
        }
        socket.setTimeout(0);
    }

    public void sendPacket(byte[] data) {
        if( socket != null ){
            socket.send(data, 0);
        }
    }

    @Override
    public void onDisconnected(TcpSocket socket) {
        Log.d("TTT", "onSocketDisconnected: " + socket.socketId);
        boolean activeBefore = connected;
        // This clears 1 for its own socket or when that socket is null, 2 for the control socket
        // or when it is null, and 4 for the data socket or when it is null; any other id clears
        // nothing.
        if( this.socket != null && socket.socketId != this.socket.socketId ){
            if( controlSocket != null && socket.socketId != controlSocket.socketId ){
                if( dataSocket == null || socket.socketId == dataSocket.socketId ){
                    connectStage &= 0xfb;
                }
            }else{
                connectStage &= 0xfd;
            }
        }else{
            connectStage &= 0xfe;
        }
        // Any missing bit marks the link down.
        if( connectStage < 7 ){
            connected = false;
        }
        if( activeBefore != connected ){
            processor.applyPower(connected);
        }
    }

    @Override
    protected void pollDevice() {
        ++pollCount;
        if( !connected ){
            // Reconnection is attempted only every tenth poll while disconnected.
            if( (pollCount%10) == 0 ){
                openSockets();
            }
        }
    }

    @Override
    protected void openSockets() {
        Log.d("TTT", "connect...");
        super.openSockets();
        // The own socket is created once with id 1 and reused until closeSockets, and it connects
        // to port 5001 only when not already connected.
        if( socket == null ) {
            socket = new TcpSocket(this);
            socket.socketId = 1;
        }
        if( !socket.isConnected() ) {
            socket.connect(deviceHost, 5001, 990);
        }
    }

    @Override
    protected void closeSockets() {
        super.closeSockets();
        if( socket != null ){
            socket.close();
            // Cleared so that the next openSockets creates a new socket.
            socket = null;
        }
    }
}
