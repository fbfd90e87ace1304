package com.braverix.uart;

/**
 * Thin front over UartCommImpl. Each instance owns its own UartCommImpl, so a handle from uartInit
 * works only through the same UartComm object.
 */
public class UartComm {
    UartCommImpl mUartCommImpl = null;
    UartCommImpl.Rs485 mRs485 = null;

    public UartComm()
    {
        mUartCommImpl = new UartCommImpl();
        // Rs485 is an inner class of UartCommImpl, so it needs the impl instance. It shares that
        // impl's port table and its send and receive calls.
        mRs485 = mUartCommImpl.new Rs485();
    }

    public int recv(int fd, int[] data, int dataSize) {
        return mUartCommImpl.recv(fd, data, dataSize);
    }

    /**
     * nMicroseconds is passed through unchanged. The Java path counts it in 10 ms polling steps.
     */
    public int recvWithTimeOut(int fd, int[] data, int dataSize, int nMicroseconds) {
        return mUartCommImpl.recvWithTimeOut(fd, data, dataSize, nMicroseconds);
    }

    public int send(int fd, int[] data, int dataSize)
    {
        return mUartCommImpl.send(fd, data, dataSize);
    }

    public int setOpt(int fd, int nSpeed, int nBits, int nEvent, int nStop)
    {
        return mUartCommImpl.setOpt(fd, nSpeed, nBits, nEvent, nStop);
    }

    public int setRS485WriteRead(int iType)
    {
        return 0;
    }

    public int uartInit(String cDevnode)
    {
        return mUartCommImpl.uartInit(cDevnode);
    }

    public int uartDestroy(int fd)
    {
        return mUartCommImpl.uartDestroy(fd);
    }

    /**
     * Non-static inner class. Every Rs485 made from one UartComm forwards to the same mRs485, so
     * they share one open port handle.
     */
    public class Rs485
    {
        /*
         * rs485号架打开
         * @param (byte) boardAddress : 板号地址
         * @param (byte) doorNumber : 货道逻辑id
         * @param (byte[5]) readBuffer ：readBuffer为传进来的存放结果字节数组，传进来时需要用new byte[5]
         * @return (int) -1：发送失败
         *             0：发送成功，且接收成功
         */
        public int rs485OpenGrid(int boardAddress, int doorNumber, int[] readBuffer)
        {
            return mRs485.rs485OpenGrid(boardAddress, doorNumber, readBuffer);
        }


        /**
         * 查询rs485板号地址
         * @param  byte boardCount 最多查询几个板号 一般为1
         * @param  byte maxBoardAddress 扫描板号地址上限（从0扫描到该值之前）
         * @param  byte[] readBuffer 结果字节数组 new byte[5]
         * @return (int) -1 发送失败
         *         板号实际查询到的数量
         *         boardCount-板号查询结果数组
         */
        public int rs485GetBoardAddress(int boardCount, int maxBoardAddress, int[] readBuffer)
        {
            return mRs485.rs485GetBoardAddress(boardCount, maxBoardAddress, readBuffer);
        }


        /**
         * 获取格口状态
         * @param  byte boardAddress 板号地址
         * @param  byte doorNumber 格口编号
         * @param  byte[] readBuffer 字节数组结果buffer，new byte[7]
         * @return (int) -1：发送失败
         *          0：发送成功，且接收成功
         */
        public int rs485GetDoorState(int boardAddress, int doorNumber, int[] readBuffer)
        {
            return	mRs485.rs485GetDoorState(boardAddress, doorNumber, readBuffer);
        }


        /**
         * 获取协议ID
         * @param  byte boardAddress 板号地址
         * @param  byte[] readBuffer
         * @return (int)  -1：发送失败
         *           0：发送成功，且接收成功
         */
        public int rs485GetProtocalID(int boardAddress, int[] readBuffer)
        {
            return mRs485.rs485GetProtocalID(boardAddress, readBuffer);
        }


        /**
         * 初始化RS485
         * @return true
         */
        public boolean rs485Init()
        {
            return mRs485.rs485Init();
        }


        /**
         * 释放RS485
         */
        public void rs485Destroy()
        {
            mRs485.rs485Destroy();
        }
    }
}
