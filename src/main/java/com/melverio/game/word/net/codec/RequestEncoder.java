/*
 * MINA encoder that turns each outgoing IRequest into bytes by having the request write itself
 * into a new buffer, then passing that buffer on.
 */
package com.melverio.game.word.net.codec;

import com.melverio.game.word.net.request.IRequest;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class RequestEncoder extends ProtocolEncoderAdapter {

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        // Any message that is not an IRequest fails here with a ClassCastException.
        IRequest request = (IRequest) message;

        // The size of 16 is only a starting point, and auto-expand lets longer requests grow the
        // buffer.
        IoBuffer buffer = IoBuffer.allocate(16);
        buffer.setAutoExpand(true);
        request.write(buffer);
        out.write(buffer);
    }

}
