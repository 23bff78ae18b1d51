/*
 * Writes a fixed four-byte packet directly instead of using the JSON body and framing of
 * AbstractRequest.
 */
package com.melverio.game.word.application.client.request;

import com.melverio.game.word.net.request.IRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class GeneralInfoRequest implements IRequest {

    @Override
    public int length() {
        return 8;
    }

    @Override
    public void write(IoBuffer buffer) {
        buffer.put(new byte[] {0, 2, 0, (byte) 201});
        // Flip sets the limit to the four bytes just written and the position to zero, so the
        // encoder can read them out.
        buffer.flip();
    }

    @Override
    public String toString() {
        return "GeneralInfoRequest []";
    }

}
