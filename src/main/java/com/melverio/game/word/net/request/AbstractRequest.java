/*
 * Frames a request as three big-endian shorts followed by the payload from writeData. Subclasses
 * supply the op type and the payload.
 */
package com.melverio.game.word.net.request;

import org.apache.mina.core.buffer.IoBuffer;

public abstract class AbstractRequest implements IRequest {

    public abstract int type();
    public abstract int dataLength();
    public abstract void writeData(IoBuffer buffer);

    private static int ALLOCATE_SIZE = 16;

    @Override
    public int length() {
        return 8 + dataLength();
    }

    @Override
    public void write(IoBuffer buffer) {
        // The payload goes into a temporary buffer first so its size is known before the header is
        // written.
        IoBuffer tempBuffer = IoBuffer.allocate(ALLOCATE_SIZE);
        tempBuffer.setAutoExpand(true);
        writeData(tempBuffer);
        tempBuffer.flip();
        // For a 30-byte payload the header is 34, then the type, then 30, followed by the payload.
        buffer.putShort((short) (4 + tempBuffer.limit()));
        buffer.putShort((short) type());
        buffer.putShort((short) (tempBuffer.limit()));
        buffer.put(tempBuffer);
        buffer.flip();
    }

}
